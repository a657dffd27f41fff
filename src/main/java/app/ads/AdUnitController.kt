/*
 * Hands its constructor arguments to BaseAdController, adding AndroidVersion as the final base
 * argument. It also exposes uiPoster and sdkConfig as public properties, and handleAdEvent ignores
 * every event string.
 */
package app.ads

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class AdUnitController(
  adUnitLoader: AdLoadParams,
  adUnitRenderer: AdUnitRenderer,
  uiPoster: DelayedTaskRunner,
  sdkConfig: AtomicReference<SdkConfig>,
  backgroundExecutor: ScheduledExecutorService,
  adApiCallbackSender: AdFormatLabels,
  session: SessionCounter,
  base64Wrapper: Base64Wrapper,
  eventTracker: EventTracker
) : BaseAdController(
  adUnitLoader,
  adUnitRenderer,
  sdkConfig,
  backgroundExecutor,
  adApiCallbackSender,
  session,
  base64Wrapper,
  eventTracker,
  AndroidVersion
) {
  val uiPoster: DelayedTaskRunner = uiPoster
  /**
   * The same AtomicReference instance is passed to the BaseAdController constructor.
   */
  val sdkConfig: AtomicReference<SdkConfig> = sdkConfig

  override fun handleAdEvent(event: String) {}
}
