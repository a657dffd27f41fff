/*
 * Cancels the SOS message dialog and leaves the stored message unchanged; the non-null parameter
 * requires a dialog.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.content.DialogInterface

class SosMessageCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
