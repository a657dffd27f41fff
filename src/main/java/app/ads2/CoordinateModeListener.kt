/*
 * Switches a coordinate form between decimal and degrees-minutes-seconds entry when a radio button
 * changes, carrying the current values across. Choosing rbLatLng converts the DMS fields into
 * decimal latitude and longitude and shows the decimal layout. Any other choice converts the
 * decimal fields into DMS and shows the degree layout. For both latitude and longitude, a
 * direction spinner at position 1 stands for a negative value. The address field's next-focus
 * target follows whichever layout is shown.
 */
package app.ads2

import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import com.alrorio.smart.gps.altimeter.altitude.app.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import kotlin.math.abs

class CoordinateModeListener(
    val etLngSeconds: EditText,
    val etLngMinutes: EditText,
    val etLngDegrees: EditText,
    val etLatMinutes: EditText,
    val etLatDegrees: EditText,
    val etLatSeconds: EditText,
    val spinLatDir: Spinner,
    val etLatitude: EditText,
    val spinLongDir: Spinner,
    val etLongitude: EditText,
    val layoutLatLng: LinearLayout,
    val layoutDegrees: LinearLayout,
    val etAddress: EditText

) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {

        if (checkedId == R.id.rbLatLng) {
            try {
                val lngSeconds = etLngSeconds.getText().toString().trim { it <= ' ' }
                val lngMinutes = etLngMinutes.getText().toString().trim { it <= ' ' }
                val latDegrees = etLatDegrees.getText().toString().trim { it <= ' ' }
                val latMinutes = etLatMinutes.getText().toString().trim { it <= ' ' }
                val lngDegrees = etLngDegrees.getText().toString().trim { it <= ' ' }
                val latSeconds = etLatSeconds.getText().toString().trim { it <= ' ' }

                // All three parts must be filled; otherwise the decimal field keeps its old text.
                if (latMinutes.isNotEmpty() && latDegrees.isNotEmpty() && latSeconds.isNotEmpty()) {
                    val latDeg = latDegrees.toDouble()
                    val latMin = latMinutes.toDouble()
                    val latSec = latSeconds.toDouble()
                    // For example, 40°, 30' and 36" give (30*60+36)/3600 + 40 = 1836/3600 + 40 =
                    // 40.51, or -40.51 when the spinner is at position 1.
                    val decLatLng = (((latMin * 60) + latSec) / 3600) + latDeg

                    etLatitude.setText(
                        ((if (spinLatDir.selectedItemPosition == 1) decLatLng * -1 else decLatLng).toString() + "")
                    )
                }
                if (lngSeconds.isNotEmpty() && lngMinutes.isNotEmpty() && lngDegrees.isNotEmpty()) {
                    val lngSec = lngSeconds.toDouble()
                    val lngMin = lngMinutes.toDouble()
                    val lngDeg = lngDegrees.toDouble()
                    val decLatLng = (((lngMin * 60) + lngSec) / 3600) + lngDeg
                    etLongitude.setText(
                        ((if (spinLongDir.selectedItemPosition == 1) decLatLng * -1 else decLatLng).toString() + "")
                    )
                }
            } catch (e: Exception) {
                // One catch covers both conversions, so an unparseable latitude part also skips
                // the longitude. The layout still switches afterwards.
                e.printStackTrace()
            }
            layoutLatLng.setVisibility(View.VISIBLE)
            layoutDegrees.setVisibility(View.GONE)

            // Keyboard Next from the address field goes to the first field of the layout now
            // visible.
            etAddress.setNextFocusDownId(R.id.etLatitude)
        } else {
            val decLat = etLatitude.getText().toString()
            val decLng = etLongitude.getText().toString()
            // An empty decimal field leaves the matching DMS fields as they are.
            if (decLat.isNotEmpty()) {
                //Convert decimal format to degree minutes seconds format
                try {
                    val latD = decLat.toDouble()
                    // The absolute value is converted so the degree token has no minus sign; the
                    // sign goes to the spinner instead.
                    val dmsLat = Location.convert(
                        abs(latD),
                        Location.FORMAT_SECONDS
                    )
                    val latLngTokens =
                        dmsLat.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // The seconds token may carry a fraction written with the default locale's
                    // decimal separator. That separator is looked up so the fraction can be cut
                    // off, leaving whole seconds only.
                    val format = NumberFormat.getInstance() as DecimalFormat
                    val symbols: DecimalFormatSymbols = format.decimalFormatSymbols
                    val decimal = symbols.decimalSeparator
                    // Resetting to 0 first lets a positive value clear an earlier negative choice.
                    spinLatDir.setSelection(0)
                    if (latD < 0) {
                        spinLatDir.setSelection(1)
                    }
                    etLatDegrees.setText(latLngTokens[0])
                    etLatMinutes.setText(latLngTokens[1])
                    etLatSeconds.setText(latLngTokens[2].substringBefore(decimal))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (decLng.isNotEmpty()) {
                //Convert decimal format to degree minutes seconds format
                try {
                    // Follows the same steps as the latitude, writing to the longitude fields and
                    // spinner.
                    val longD = decLng.toDouble()
                    val dmsLong = Location.convert(
                        abs(longD),
                        Location.FORMAT_SECONDS
                    )
                    val tokens =
                        dmsLong.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val format = NumberFormat.getInstance() as DecimalFormat
                    val symbols: DecimalFormatSymbols = format.decimalFormatSymbols
                    val decimal = symbols.decimalSeparator
                    spinLongDir.setSelection(0)
                    if (longD < 0) spinLongDir.setSelection(1)
                    etLngDegrees.setText(tokens[0])
                    etLngMinutes.setText(tokens[1])
                    etLngSeconds.setText(tokens[2].substringBefore(decimal))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            layoutLatLng.setVisibility(View.GONE)
            layoutDegrees.setVisibility(View.VISIBLE)
            etAddress.setNextFocusDownId(R.id.etLatDegrees)
        }
    }
}
