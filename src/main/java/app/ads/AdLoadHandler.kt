/*
 * Routes each load result by whether it carries an error: results without one go to a new
 * StateFoldHandler, and failed ones go to a new CachedLoadStep together with the error.
 */
package app.ads

import app.ads.error.LoadError

internal class AdLoadHandler(
    private val requestor: AdRequestor,
    private val listener: AdLoadListener,
) : (LoadResult) -> Unit {

    override fun invoke(result: LoadResult) {
        fun handleTerminal(loadAdContext: LoadResult) {
            StateFoldHandler(requestor, listener).invoke(loadAdContext)
        }

        fun handleError(loadAdContext: LoadResult, error: LoadError) {
            CachedLoadStep(requestor, listener).invoke(loadAdContext, error)
        }

        // Reading the error once into a local is what lets the null check below smart-cast it.
        val errorState = result.error

        if (errorState == null) {
            handleTerminal(result)
        } else {
            handleError(result, errorState)
        }
    }

}
