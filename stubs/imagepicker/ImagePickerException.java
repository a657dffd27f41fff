// Stand-in for the image picker's exception: wraps what went wrong while picking.
package imagepicker;

public final class ImagePickerException extends Exception {
    public ImagePickerException(Throwable cause) {
        super(cause);
    }
}
