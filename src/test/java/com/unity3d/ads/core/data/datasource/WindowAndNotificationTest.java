/*
 * Checks two helpers. topRightCorner picks the top-right rounded corner out of window insets and
 * gives null when none is set. setBigPicture puts an Icon on a big-picture style, so a
 * notification built from it carries that icon under EXTRA_PICTURE_ICON.
 */
package com.unity3d.ads.core.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Notification;
import android.graphics.drawable.Icon;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowAndNotificationTest {

    @Test
    public void readsTopRightCornerAndSetsBigPicture() {
        // Insets built with no rounded corners give null.
        assertNull(WindowAndNotificationCompat.topRightCorner(new WindowInsets.Builder().build()));
        RoundedCorner topRight = new RoundedCorner(RoundedCorner.POSITION_TOP_RIGHT, 24, 300, 10);
        WindowInsets insets = new WindowInsets.Builder()
                .setRoundedCorner(RoundedCorner.POSITION_TOP_LEFT, new RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 8, 8, 8))
                .setRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT, topRight)
                .build();
        // A top-left corner is present too, so this shows the helper selects the corner by its
        // position.
        assertEquals(topRight, WindowAndNotificationCompat.topRightCorner(insets));

        Icon icon = Icon.createWithResource(RuntimeEnvironment.getApplication(), android.R.drawable.ic_menu_camera);
        Notification.BigPictureStyle style = new Notification.BigPictureStyle();
        WindowAndNotificationCompat.setBigPicture(style, icon);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setStyle(style)
                .build();
        // The notification carries the same Icon instance that was set on the style.
        assertSame(icon, notification.extras.getParcelable(Notification.EXTRA_PICTURE_ICON, Icon.class));
    }
}
