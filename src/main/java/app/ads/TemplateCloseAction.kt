/*
 * Closes the impression's controller, or logs an error when there is no impression.
 */
package app.ads

internal class TemplateCloseAction(private val owner: AdSession) : () -> Unit {

    override fun invoke() {
        val impression = owner.impression

        when {
            // An impression that is not an AdUnitRenderer fails this cast, and nothing here
            // catches it.
            impression != null -> (impression as AdUnitRenderer).controller.close()
            else -> Logger.error("Impression interface is missing in template close", null)
        }
    }

}
