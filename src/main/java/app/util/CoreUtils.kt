/*
 * Holds static helpers on a companion object: trace sections gated by SDK level, a null check,
 * serializer resolution for generic types, a volume-change send with a fallback, and a bridge from
 * a deferred result to a listenable future. The serializer helpers work as a pipeline.
 * typeArgumentSerializers builds one serializer per type argument, either leniently or through
 * serializerOrFail, and builtinSerializerFor uses that list to build a serializer for the raw
 * class. The two trace helpers share one SDK check and must be called in pairs. The only shared
 * state is the mutable instance field.
 */
package app.util

import android.os.Build
import android.os.Trace
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapEntrySerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.TripleSerializer
import channels.EventChannel
import channels.SendBlockingTask
import channels.SendResult
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import concurrency.Blocking
import concurrency.DeferredResult
import deferreds.CompletionForwarder
import deferreds.DeferredFutureTag
import failures.SerializerErrors
import futures.CompleterFuture
import futures.FutureCompleter
import lookup.SerializerLookup
import platform.Platform
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule
import kotlin.reflect.KClass
import kotlin.reflect.KType

public open class CoreUtils {
    public companion object {
        /**
         * Index 0 is name, 1 is id and 2 is tag; ATTRS_NAME_TAG leaves out id, so there tag sits
         * at index 1.
         */
        @JvmField
        public val ATTRS_NAME_ID_TAG: IntArray = intArrayOf(android.R.attr.name, android.R.attr.id, android.R.attr.tag)

        @JvmField
        public val ATTRS_NAME_TAG: IntArray = intArrayOf(android.R.attr.name, android.R.attr.tag)

        @JvmField
        public var instance: CoreUtils? = null

        @JvmStatic
        public fun beginTraceSection(sectionName: String) {
            // Begin and end use the same SDK check, so below API 18 both do nothing and the
            // pairing still holds. Each begin must be matched by exactly one end on the same
            // thread.
            if (Platform.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.beginSection(sectionName)
            }
        }

        @JvmStatic
        public fun endTraceSection() {
            if (Platform.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.endSection()
            }
        }

        @JvmStatic
        public fun checkNotNull(item: Any?, name: String) {
            if (item == null) {
                // Throws IllegalArgumentException, not NullPointerException, with the message
                // "<name> should not be null!".
                throw IllegalArgumentException("$name should not be null!")
            }
        }

        @JvmStatic
        public fun typeArgumentSerializers(
            module: SerializersModule,
            typeArguments: List<KType>,
            failOnMissingTypeArgSerializer: Boolean
        ): ArrayList<KSerializer<Any?>>? {
            // Lenient mode passes false to the lookup and stops at the first missing serializer.
            // For [String, Foo] with nothing found for Foo, the whole call returns null and the
            // String serializer already found is dropped. An empty argument list returns an empty
            // list, not null.
            if (!failOnMissingTypeArgSerializer) {
                val lenientList = ArrayList<KSerializer<Any?>>(typeArguments.size)
                for (typeArgument in typeArguments) {
                    lenientList.add(SerializerLookup.find(module, typeArgument, false) ?: return null)
                }
                return lenientList
            }
            // Strict mode never returns null; each argument goes through serializerOrFail, which
            // handles the first one with no serializer.
            val strictList = ArrayList<KSerializer<Any?>>(typeArguments.size)
            for (typeArgument in typeArguments) {
                strictList.add(serializerOrFail(module, typeArgument))
            }
            return strictList
        }

        @JvmStatic
        fun serializerOrFail(module: SerializersModule, type: KType): KSerializer<Any?> {
            // The lookup passes true as its third argument. When it finds nothing,
            // failNotRegistered gets the class that SerializerErrors.classOf takes from the type.
            val typeArgSerializer = SerializerLookup.find(module, type, true)
            if (typeArgSerializer == null) {
                SerializerErrors.failNotRegistered(SerializerErrors.classOf(type))
            }
            return typeArgSerializer
        }

        @JvmStatic
        public fun builtinSerializerFor(
            rawClass: KClass<*>,
            types: List<KType>,
            typeArgumentsSerializers: ArrayList<KSerializer<Any?>>
        ): KSerializer<*>? {
            // Callers must supply one serializer for collections and arrays, two for maps, entries
            // and pairs, and three for Triple; fewer throws IndexOutOfBoundsException.
            val serializer: KSerializer<*>?
            if (rawClass != Collection::class && rawClass != List::class && rawClass != List::class && rawClass != ArrayList::class) {
                // HashSet, Set and LinkedHashSet all map to SetSerializer built from the first
                // argument serializer.
                serializer = if (rawClass == HashSet::class) {
                    SetSerializer(typeArgumentsSerializers[0])
                } else if (rawClass != Set::class && rawClass != Set::class && rawClass != LinkedHashSet::class) {
                    // HashMap, Map and LinkedHashMap all map to MapSerializer. For example,
                    // LinkedHashMap with [String, Int] serializers gives MapSerializer(String,
                    // Int).
                    if (rawClass == HashMap::class) {
                        MapSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                    } else if (rawClass != Map::class && rawClass != Map::class && rawClass != LinkedHashMap::class) {
                        // Map.Entry, Pair and Triple each map to their own serializer, which reads
                        // the argument serializers in order.
                        if (rawClass == Map.Entry::class) {
                            MapEntrySerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                        } else if (rawClass == Pair::class) {
                            PairSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                        } else if (rawClass == Triple::class) {
                            TripleSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1], typeArgumentsSerializers[2])
                        } else if (rawClass.java.isArray) {
                            ArraySerializer(types[0].classifier as KClass<Any>, typeArgumentsSerializers[0])
                        } else {
                            // Classes are compared for exact equality, so a subclass such as
                            // TreeMap matches no branch and goes to the compiled lookup.
                            null
                        }
                    } else {
                        MapSerializer(typeArgumentsSerializers[0], typeArgumentsSerializers[1])
                    }
                } else {
                    SetSerializer(typeArgumentsSerializers[0])
                }
            } else {
                // Collection, List and ArrayList all map to ListSerializer built from the first
                // argument serializer.
                serializer = ListSerializer(typeArgumentsSerializers[0])
            }
            // When no built-in type matches, the lookup is handed to SerializerLookup.compiled with all argument
            // serializers.
            return serializer ?: SerializerLookup.compiled(rawClass, *typeArgumentsSerializers.toTypedArray())
        }

        @JvmStatic
        fun sendVolumeChange(channel: EventChannel<VolumeSettingsChange>, change: VolumeSettingsChange) {
            // trySend does not wait for the send. Only a SendResult.Failed result leads to a
            // second attempt, and any other result ends the call.
            val result = channel.trySend(change)
            // Falls back to a blocking send when the immediate send fails.
            if (result is SendResult.Failed) {
                Blocking.run(SendBlockingTask(channel, change, null))
            }
        }

        @JvmStatic
        fun deferredToListenableFuture(deferred: DeferredResult<*>): CompleterFuture<Any> {
            // The completer and the returned future are linked both ways before onCompletion is
            // called, so the forwarder receives a completer already tied to its future.
            val future = FutureCompleter<Any>()
            val listenable = CompleterFuture(future)
            future.future = listenable
            // The tag holds the DeferredFutureTag class until registration succeeds, and then a
            // descriptive string replaces it. If registration throws, the class stays as the tag.
            future.tag = DeferredFutureTag::class.java
            try {
                deferred.onCompletion(CompletionForwarder(future, deferred))
                future.tag = "Deferred.asListenableFuture"
            } catch (exception: Exception) {
                // A throw from onCompletion does not propagate. It is set on the delegate of the
                // listenable future, so the caller still gets a future, already failed with that
                // exception.
                listenable.delegate.setException(exception)
            }
            return listenable
        }
    }
}
