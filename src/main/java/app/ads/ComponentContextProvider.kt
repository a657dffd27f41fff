package app.ads

/**
 * A capability for retrieving android-specific context elements from platform components.
 */
internal class ComponentContextProvider(private val component: AndroidComponent) : () -> ViewContext {

    /**
     * environment() is called again on every invoke, so no ViewContext is cached.
     */
    override fun invoke() = ViewContext(component.context, component.environment())

}
