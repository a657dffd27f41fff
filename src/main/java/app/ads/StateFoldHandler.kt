package app.ads

internal class StateFoldHandler(private val state: AppRequest, private val tokenStore: AdTokenMgr) : (LoadResult) -> Unit {
    override fun invoke(loadResult: LoadResult) {
        val actual: AdTokenMgr = tokenStore
        val param = state.adUnitId
        val result = loadResult.adUnit
        // Stores the unit before loading so the loader sees the updated request.
        actual.put(param, result)
        state.adUnit = result
        actual.adLoader.load(state, tokenStore.config.id, actual, actual)
    }
}
