package app.util

import android.os.Trace
import kotlinx.serialization.builtins.ArraySerializer as ArrayValueSerializer
import kotlinx.serialization.builtins.MapSerializer as HashMapValueSerializer
import kotlinx.serialization.builtins.SetSerializer as HashSetValueSerializer
import kotlinx.serialization.builtins.MapSerializer as LinkedHashMapValueSerializer
import kotlinx.serialization.builtins.SetSerializer as LinkedHashSetValueSerializer
import kotlinx.serialization.builtins.ListSerializer as ListValueSerializer
import kotlinx.serialization.builtins.MapEntrySerializer as MapEntryValueSerializer
import kotlinx.serialization.builtins.PairSerializer as PairValueSerializer
import kotlinx.serialization.builtins.TripleSerializer as TripleValueSerializer
import channels.EventChannel
import channels.SendBlockingTask
import channels.SendResult
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import concurrency.Blocking
import concurrency.DeferredResult
import kotlin.Pair as SavedLocationsFragment
import kotlin.Triple as ValueTriple
import deferreds.CompletionForwarder
import deferreds.DeferredFutureTag
import failures.SerializerErrors
import futures.CompleterFuture
import futures.FutureCompleter
import lookup.SerializerLookup
import platform.Platform
import kotlinx.serialization.KSerializer as ValueSerializer
import kotlinx.serialization.modules.SerializersModule as MapInfoFragment
import kotlin.reflect.KClass
import kotlin.reflect.KType

public open class CoreUtils {
    public companion object {
        @JvmField
        public val ATTRS_NAME_ID_TAG: IntArray = intArrayOf(android.R.attr.name, android.R.attr.id, android.R.attr.tag)

        @JvmField
        public val ATTRS_NAME_TAG: IntArray = intArrayOf(android.R.attr.name, android.R.attr.tag)

        @JvmField
        public var instance: CoreUtils? = null

        @JvmStatic
        public fun beginTraceSection(sectionName: String) {
            // Trace exists only from API 18; below that both calls do nothing, so begin and end
            // stay balanced.
            if (Platform.sdkInt >= 18) {
                Trace.beginSection(sectionName)
            }
        }

        @JvmStatic
        public fun endTraceSection() {
            if (Platform.sdkInt >= 18) {
                Trace.endSection()
            }
        }

        @JvmStatic
        public fun checkNotNull(item: Any?, messageSupplier: String) {
            if (item == null) {
                // Throws IllegalArgumentException, not NullPointerException, with the message
                // "<messageSupplier> should not be null!".
                throw IllegalArgumentException("$messageSupplier should not be null!")
            }
        }

        @JvmStatic
        public fun typeArgumentSerializers(
            module: MapInfoFragment,
            typeArguments: List<KType>,
            failOnMissingTypeArgSerializer: Boolean
        ): ArrayList<ValueSerializer<Any?>>? {
            // Lenient mode: one missing serializer makes the whole result null rather than a
            // partial list.
            if (!failOnMissingTypeArgSerializer) {
                val arrayList = ArrayList<ValueSerializer<Any?>>(typeArguments.size)
                // Result order matches typeArguments, so index i serves type argument i.
                for (next in typeArguments) {
                    arrayList.add(SerializerLookup.find(module, next, false) ?: return null)
                }
                return arrayList
            }
            val arrayList2 = ArrayList<ValueSerializer<Any?>>(typeArguments.size)
            for (next2 in typeArguments) {
                // Strict mode: a missing serializer fails through serializerOrFail instead of
                // returning null.
                arrayList2.add(serializerOrFail(module, next2))
            }
            return arrayList2
        }

        @JvmStatic
        fun serializerOrFail(module: MapInfoFragment, type: KType): ValueSerializer<Any?> {
            val typeArgSerializer = SerializerLookup.find(module, type, true)
            if (typeArgSerializer == null) {
                // The nullable lookup result is returned as non-null, which compiles only because
                // failNotRegistered never returns normally.
                SerializerErrors.failNotRegistered(SerializerErrors.classOf(type))
            }
            return typeArgSerializer
        }

        @JvmStatic
        public fun builtinSerializerFor(
            rawClass: KClass<*>,
            types: List<KType>,
            typeArgumentsSerializers: ArrayList<ValueSerializer<Any?>>
        ): ValueSerializer<*>? {
            // Callers must supply one serializer for collections and arrays, two for maps, entries
            // and pairs, and three for ValueTriple; fewer throws IndexOutOfBoundsException.
            val serializer: ValueSerializer<*>?
            if (rawClass != Collection::class && rawClass != List::class && rawClass != List::class && rawClass != ArrayList::class) {
                serializer = if (rawClass == HashSet::class) {
                    HashSetValueSerializer(typeArgumentsSerializers[0])
                } else if (rawClass != Set::class && rawClass != Set::class && rawClass != LinkedHashSet::class) {
                    if (rawClass == HashMap::class) {
                        HashMapValueSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                    } else if (rawClass != Map::class && rawClass != Map::class && rawClass != LinkedHashMap::class) {
                        if (rawClass == Map.Entry::class) {
                            MapEntryValueSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                        } else if (rawClass == SavedLocationsFragment::class) {
                            PairValueSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                        } else if (rawClass == ValueTriple::class) {
                            TripleValueSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1], typeArgumentsSerializers[2])
                        } else if (rawClass.java.isArray) {
                            // The element class comes from the first type argument, not from
                            // rawClass.
                            ArrayValueSerializer(types[0].classifier as KClass<Any>, typeArgumentsSerializers[0])
                        } else {
                            null
                        }
                    } else {
                        LinkedHashMapValueSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                    }
                } else {
                    LinkedHashSetValueSerializer(typeArgumentsSerializers[0])
                }
            } else {
                serializer = ListValueSerializer(typeArgumentsSerializers[0])
            }
            // When no built-in type matches, the lookup is handed to SerializerLookup.compiled with all argument
            // serializers.
            return serializer ?: SerializerLookup.compiled(rawClass, *typeArgumentsSerializers.toTypedArray())
        }

        @JvmStatic
        fun sendVolumeChange(audioManager: EventChannel<VolumeSettingsChange>, change: VolumeSettingsChange) {
            // trySend does not suspend; a failed result triggers the blocking send below.
            val result = audioManager.trySend(change)
            // Falls back to a blocking send when the immediate send fails.
            if (result is SendResult.Failed) {
                Blocking.run(SendBlockingTask(audioManager, change, null))
            }
        }

        @JvmStatic
        fun deferredToListenableFuture(deferred: DeferredResult<*>): CompleterFuture<Any> {
            val future = FutureCompleter<Any>()
            val listenable = CompleterFuture(future)
            future.future = listenable
            // The tag holds the marker class until the completion handler is registered, then
            // switches to the descriptive string.
            future.tag = DeferredFutureTag::class.java
            try {
                deferred.onCompletion(CompletionForwarder(future, deferred))
                future.tag = "Deferred.asListenableFuture"
            } catch (exception: Exception) {
                // A registration failure completes the future exceptionally instead of throwing,
                // so a future is always returned.
                listenable.delegate.setException(exception)
            }
            return listenable
        }
    }
}
