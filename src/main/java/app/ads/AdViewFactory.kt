package app.ads

/**
 * A Factory that accepts [provider] and [settings] to provide [FileCache] creations.
 ***/
internal class AdViewFactory(
    private val provider: AdProvider,
    private val settings: AdSettings,
) : Function0<FileCache> {
    /**
     * Options are read on each call, so each cache gets those current at creation.
     */
    override fun invoke() = FileCache(provider.context, settings.options())
}
