/*
 * Returns the shared EmptyResult object each time it is invoked.
 */
package app.ads

object DefaultResultSupplier : () -> Any {
    override fun invoke(): Any {
        return EmptyResult
    }
}
