// Stand-in for kotlinx.serialization's serializer lookups: ask its public serializer() / serializerOrNull().
package lookup

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import kotlin.reflect.KClass
import kotlin.reflect.KType

object SerializerLookup {
    // Null when the type's own class has no serializer; a missing type-argument serializer throws
    // only when failOnMissingTypeArgSerializer is set.
    fun find(module: SerializersModule, type: KType, failOnMissingTypeArgSerializer: Boolean): KSerializer<Any?>? {
        val found = module.serializerOrNull(type)
        return if (found == null && failOnMissingTypeArgSerializer && type.arguments.isNotEmpty()) module.serializer(type) else found
    }

    // The class's own (compiled) serializer built with the given type-argument serializers, or null.
    fun compiled(kClass: KClass<*>, vararg typeArgumentsSerializers: KSerializer<Any?>): KSerializer<*>? =
        try {
            serializer(kClass, typeArgumentsSerializers.asList(), false)
        } catch (e: SerializationException) {
            null
        }
}
