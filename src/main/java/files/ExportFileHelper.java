/*
 * Resolves a content Uri to a filesystem path by querying its DATA column through the
 * ContentResolver.
 */
package files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** File paths of MediaStore items. */
public final class ExportFileHelper {
    /** The file path behind a MediaStore content Uri; null when the store has none for it. */
    public static String getPath(Context context, Uri uri) {
        // Try-with-resources closes the cursor on every path, and a null cursor is allowed because
        // a null resource is simply not closed.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return null;
    }
}
