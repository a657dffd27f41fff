/*
 * Creates the ad component, a view helper and an OmSdkSession on first request, then returns the
 * same instances afterward. The session is built from the other two, so requesting it first also
 * creates both of them.
 */
package app.ads

internal class AdComponentRegistry(
    androidComponent: AndroidComponent,
    applicationComponent: ApplicationComponent,
) : AdComponentProvider {

    private val adComponent = lazy {
        AdComponentImpl(
            context = androidComponent.context,
            window = androidComponent.window(),
            fonts = androidComponent.fonts(),
            applicationScope = applicationComponent.applicationScope(),
        )
    }

    private val viewHelper = lazy { ViewHelper() }

    private val controller = lazy {
        OmSdkSession(
            adComponent = getAdComponent(),
            viewHelper = viewHelper.value,
        )
    }

    override fun getAdComponent(): AdComponentImpl {
        return adComponent.value
    }

    override fun getController(): OmSdkSession {
        return controller.value
    }
}
