// Stand-in for the image picker's copy task: copies picked files into Pictures/<folder> and has the media scanner index them.
package imagepicker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

public final class CopyFilesTask implements Runnable {
    private final Context context;
    private final List<File> files;
    private final String folderName;

    public CopyFilesTask(Context context, List<File> files, String folderName) {
        this.context = context;
        this.files = files;
        this.folderName = folderName;
    }

    @Override
    public void run() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        String[] copies = new String[files.size()];
        try {
            for (int i = 0; i < copies.length; i++) {
                File copy = new File(folder, files.get(i).getName());
                try (InputStream in = new FileInputStream(files.get(i)); OutputStream out = new FileOutputStream(copy)) {
                    copy(in, out);
                }
                copies[i] = copy.getPath();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MediaScannerConnection.scanFile(context, copies, null, null);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }
}
