// Stand-in for the image picker: opens the system camera into a new cache file (through the app's FileProvider) and hands that file back.
package imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public final class ImagePicker {
    /** The request code openCamera uses; the caller's onActivityResult hands it to handleCameraResult. */
    private static final int CAMERA_REQUEST = 34964;

    public final Context context;
    public final String folderName;
    public final boolean copyToPublicFolder;
    /** The file the camera is writing into, until its result is handled. */
    public PickedFile cameraFile;

    public ImagePicker(Context context, String folderName, boolean copyToPublicFolder) {
        this.context = context;
        this.folderName = folderName;
        this.copyToPublicFolder = copyToPublicFolder;
    }

    private File newFile(String extension) {
        File dir = new File(context.getCacheDir(), "imagepicker");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + extension);
    }

    public void openCamera(Activity activity) {
        File file = newFile(".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        cameraFile = new PickedFile(uri, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    /** Hands back the camera's file, or an error when the camera wrote nothing into it. */
    public void handleCameraResult(Activity activity, DefaultCallback callback) {
        PickedFile picked = cameraFile;
        cameraFile = null;
        if (picked == null || picked.file.length() == 0) {
            callback.onImagePickerError(new ImagePickerException(new IOException("The camera returned no picture")));
            return;
        }
        try {
            if (copyToPublicFolder) new CopyFilesTask(activity, Collections.singletonList(picked.file), folderName).run();
            callback.onMediaFilesPicked(new PickedFile[]{picked});
        } catch (RuntimeException e) {
            callback.onImagePickerError(new ImagePickerException(e));
        }
    }

    public void handleGalleryResult(Intent data, Activity activity, DefaultCallback callback) {
        handlePickedUri(data.getData(), callback);
    }

    public void handleDocumentsResult(Intent data, Activity activity, DefaultCallback callback) {
        handlePickedUri(data.getData(), callback);
    }

    /** Copies a picked content Uri into a cache file and hands that back. */
    private void handlePickedUri(Uri uri, DefaultCallback callback) {
        File file = newFile(".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            CopyFilesTask.copy(in, out);
        } catch (IOException | RuntimeException e) {
            callback.onImagePickerError(new ImagePickerException(e));
            return;
        }
        callback.onMediaFilesPicked(new PickedFile[]{new PickedFile(uri, file)});
    }

    public void deleteCameraFile() {
        if (cameraFile != null) cameraFile.file.delete();
        cameraFile = null;
    }

    public void clearCameraFile() {
        cameraFile = null;
    }

    public static final class Builder {
        public final Context context;
        public boolean copyToPublicFolder;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
