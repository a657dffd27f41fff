// Stand-in for kotlinx.serialization's missing-serializer failure: throws SerializationException.
package failures

import kotlinx.serialization.SerializationException
import kotlin.reflect.KClass
import kotlin.reflect.KType

object SerializerErrors {
    fun failNotRegistered(kClass: KClass<*>): Nothing =
        throw SerializationException("Serializer for class '${kClass.simpleName}' is not found.")

    fun classOf(type: KType): KClass<*> = type.classifier as KClass<*>
}
