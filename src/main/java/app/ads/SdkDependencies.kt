/*
 * Bundles the context, background scheduler, initializer and identity, and takes tokenGenerator
 * without exposing it as a property.
 */
package app.ads

import android.content.Context
import java.util.concurrent.ScheduledExecutorService

class SdkDependencies(
    val context: Context,
    val backgroundExecutor: ScheduledExecutorService,
    val sdkInitializer: SdkInitializer,
    tokenGenerator: TokenGenerator,
    val identity: Identity,
)
