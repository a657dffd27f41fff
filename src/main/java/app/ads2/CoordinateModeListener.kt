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
    val etLatitude: EditText,
    val etLongitude: EditText,
    val etLatDegrees: EditText,
    val etLongDegrees: EditText,
    val etLatMinutes: EditText,
    val etLongMinutes: EditText,
    val spinLatDir: Spinner,
    val etDecLat: EditText,
    val spinLongDir: Spinner,
    val etDecLong: EditText,
    val latLong: LinearLayout,
    val degree: LinearLayout,
    val etSearchTemp: EditText

) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, tab: Int) {

        if (tab == R.id.rbLatLng) {
            try {
                val latitude = etLatitude.getText().toString().trim { it <= ' ' }
                val longitude = etLongitude.getText().toString().trim { it <= ' ' }
                val latMinutes = etLatMinutes.getText().toString().trim { it <= ' ' }
                val longDegrees = etLongDegrees.getText().toString().trim { it <= ' ' }
                val latDegrees = etLatDegrees.getText().toString().trim { it <= ' ' }
                val longMinutes = etLongMinutes.getText().toString().trim { it <= ' ' }

                if (longDegrees.isNotEmpty() && latMinutes.isNotEmpty() && longMinutes.isNotEmpty()) {
                    val latD = latMinutes.toDouble()
                    val longD = longDegrees.toDouble()
                    val longM = longMinutes.toDouble()
                    val decLatLng = (((longD * 60) + longM) / 3600) + latD

                    etDecLat.setText(
                        ((if (spinLatDir.selectedItemPosition == 1) decLatLng * -1 else decLatLng).toString() + "")
                    )
                }
                if (latitude.isNotEmpty() && longitude.isNotEmpty() && latDegrees.isNotEmpty()) {
                    val latD = latitude.toDouble()
                    val longD = longitude.toDouble()
                    val latM = latDegrees.toDouble()
                    val decLatLng = (((longD * 60) + latD) / 3600) + latM
                    etDecLong.setText(
                        ((if (spinLongDir.selectedItemPosition == 1) decLatLng * -1 else decLatLng).toString() + "")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            latLong.setVisibility(View.VISIBLE)
            degree.setVisibility(View.GONE)

            etSearchTemp.setNextFocusDownId(R.id.etLatitude)
        } else {
            val decLat = etDecLat.getText().toString()
            val decLng = etDecLong.getText().toString()
            if (decLat.isNotEmpty()) {
                //Convert decimal format to degree minutes seconds format
                try {
                    val latD = decLat.toDouble()
                    val dmsLat = Location.convert(
                        abs(latD),
                        Location.FORMAT_SECONDS
                    )
                    val latLngTokens =
                        dmsLat.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    val format = NumberFormat.getInstance() as DecimalFormat
                    val symbols: DecimalFormatSymbols = format.decimalFormatSymbols
                    val decimal = symbols.decimalSeparator
                    spinLatDir.setSelection(0)
                    if (latD < 0) {
                        spinLatDir.setSelection(1)
                    }
                    etLatMinutes.setText(latLngTokens[0])
                    etLongDegrees.setText(latLngTokens[1])
                    etLongMinutes.setText(latLngTokens[2].substringBefore(decimal))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (decLng.isNotEmpty()) {
                //Convert decimal format to degree minutes seconds format
                try {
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
                    etLatDegrees.setText(tokens[0])
                    etLongitude.setText(tokens[1])
                    etLatitude.setText(tokens[2].substringBefore(decimal))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            latLong.setVisibility(View.GONE)
            degree.setVisibility(View.VISIBLE)
            etSearchTemp.setNextFocusDownId(R.id.etLatDegrees)
        }
    }
}
