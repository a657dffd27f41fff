/*
 * Copies the tapped altitude list position into slot zero of the shared array, where the OK
 * handler reads it.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.content.DialogInterface

class AltitudeUnitSelectListener(val selected: IntArray) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        selected[0] = which
    }
}
