// Stand-in for the image picker's result callback: told of the picked files or of the error.
package imagepicker;

public abstract class DefaultCallback {
    public abstract void onMediaFilesPicked(PickedFile[] files);

    public abstract void onImagePickerError(Throwable error);
}
