// Stand-in for the image picker's picked file: the file and the Uri it was written or read through.
package imagepicker;

import android.net.Uri;

import java.io.File;

public final class PickedFile {
    public final Uri uri;
    public final File file;

    public PickedFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }
}
