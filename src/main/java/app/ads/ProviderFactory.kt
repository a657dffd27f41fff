/*
 * Builds a new PreferenceStore over the locator's shared preferences on each invoke.
 */
package app.ads

class ProviderFactory(val source: ServiceLocator) : Function0<Any> {
    override fun invoke(): Any {
        return PreferenceStore(source.sharedPreferences)
    }
}
