/*
 * Wraps BitmapFactory to decode an input stream into a bitmap, returning null when decoding fails.
 */
package app.ads

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

object StreamBitmapDecoder : (InputStream) -> Bitmap? {
    override fun invoke(input: InputStream): Bitmap? {
        return BitmapFactory.decodeStream(input)
    }
}
