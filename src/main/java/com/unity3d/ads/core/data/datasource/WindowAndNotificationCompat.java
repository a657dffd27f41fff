/*
 * Static pass-throughs to two newer platform calls: reading the top-right rounded corner from
 * window insets, and setting a notification's big picture from an Icon.
 */
package com.unity3d.ads.core.data.datasource;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class WindowAndNotificationCompat {
  /**
   * Queries the top-right corner only; may return null when that corner isn't rounded.
   */
  public static RoundedCorner topRightCorner(WindowInsets windowInsets) {
    return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
  }

  /**
   * Both wrapped calls exist only from API 31, so callers must check the API level first.
   */
  public static void setBigPicture(Notification.BigPictureStyle style, Icon bigPicture) {
    style.bigPicture(bigPicture);
  }
}
