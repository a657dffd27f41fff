/*
 * Supplies a new TrackingBodyBuilder on each invoke, always constructed with a null argument.
 */
package app.ads

class NullPayloadFactory : Function0<Any?> {
    override fun invoke(): Any {
        return TrackingBodyBuilder(null)
    }
}
