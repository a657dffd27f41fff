package app.ads

import android.content.Context

internal object DatabaseProviderFactory : (Context) -> k6.c_2 {

    /**
     * Each call opens a new DatabaseOpenHelper and provider; nothing is shared between calls.
     */
    override fun invoke(applicationContext: Context) = k6.c_2(DatabaseOpenHelper(applicationContext))

}
