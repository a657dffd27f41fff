/*
 * Switches a camera flash on or off as a torch through the system CameraManager; turnOn and
 * turnOff both go through setTorch, which acts on the first camera id whose characteristics report
 * a flash.
 */
package torch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Turns the flash of the first camera that has one on and off as a torch.
 */
public final class TorchController {
    /**
     * Starts false and is assigned only after setTorchMode returns, so a thrown
     * CameraAccessException leaves it unchanged.
     */
    public boolean isOn;
    private final CameraManager cameraManager;

    public TorchController(FragmentActivity activity) {
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    public void turnOn() throws CameraAccessException {
        setTorch(true);
    }

    public void turnOff() throws CameraAccessException {
        setTorch(false);
    }

    // Without a camera that has a flash nothing changes and isOn stays as it was.
    private void setTorch(boolean on) throws CameraAccessException {
        for (String cameraId : cameraManager.getCameraIdList()) {
            // A missing FLASH_INFO_AVAILABLE value (null) counts as no flash.
            if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                cameraManager.setTorchMode(cameraId, on);
                isOn = on;
                return;
            }
        }
    }
}
