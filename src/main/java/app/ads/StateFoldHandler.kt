/*
 * Saves the loaded ad unit under the request's id, attaches it to the request, then starts a load
 * through the store's loader, passing the store as both trailing arguments.
 */
package app.ads

internal class StateFoldHandler(private val request: AppRequest, private val tokenStore: AdTokenMgr) : (LoadResult) -> Unit {
    override fun invoke(loadResult: LoadResult) {
        val adUnitId = request.adUnitId
        val adUnit = loadResult.adUnit
        tokenStore.put(adUnitId, adUnit)
        request.adUnit = adUnit
        tokenStore.adLoader.load(request, tokenStore.config.id, tokenStore, tokenStore)
    }
}
