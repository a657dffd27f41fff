/*
 * Forwards each load failure to BaseAdController.onAdFailToLoad, passing the error type before the
 * location.
 */
package app.ads

import model.LoadError

class AdFailToLoadReference(private val receiver: BaseAdController) : (String?, LoadError.Type) -> Unit {
  override fun invoke(location: String?, loadError: LoadError.Type) {
    receiver.onAdFailToLoad(loadError, location)
  }
}
