/*
 * Does nothing when pressed, so the time-format dialog closes without saving the choice.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.content.DialogInterface

class TimeFormatCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

}
