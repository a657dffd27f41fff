/*
 * Writes the switch's new checked state to the "barometer" key with commit, which writes
 * synchronously.
 */
package app.ads2

import android.content.Context
import android.widget.CompoundButton
import com.alrorio.smart.gps.altimeter.altitude.app.SettingsDGActivity

/** Stores the barometer switch in "main", beside the gps and location switches. */
class BarometerCheckListener(private val activity: SettingsDGActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // buttonView is ignored, so only isChecked matters and the listener can be set on any
        // switch.
        activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("barometer", isChecked).commit()
    }
}
