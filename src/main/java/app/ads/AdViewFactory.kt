package app.ads

/**
 * A Factory that accepts [provider] and [settings] to provide [AdView2] creations.
 ***/
internal class AdViewFactory(
    private val provider: AdProvider,
    private val settings: AdSettings,
) : Function0<AdView2> {
    /**
     * Options are read on each call, so each view gets those current at creation.
     */
    override fun invoke() = AdView2(provider.context, settings.options())
}
