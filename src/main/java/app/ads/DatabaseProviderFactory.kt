/*
 * Builds an ExoPlayer DefaultDatabaseProvider around a new DatabaseOpenHelper for the given
 * context on every call.
 */
package app.ads

import android.content.Context

internal object DatabaseProviderFactory : (Context) -> com.google.android.exoplayer2.database.DefaultDatabaseProvider {

    override fun invoke(applicationContext: Context) = com.google.android.exoplayer2.database.DefaultDatabaseProvider(DatabaseOpenHelper(applicationContext))

}
