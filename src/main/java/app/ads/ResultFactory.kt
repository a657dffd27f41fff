/*
 * Supplies a new EmptyResult instance on every call.
 */
package app.ads

object ResultFactory : () -> EmptyResult {
    override fun invoke(): EmptyResult {
        return EmptyResult()
    }
}
