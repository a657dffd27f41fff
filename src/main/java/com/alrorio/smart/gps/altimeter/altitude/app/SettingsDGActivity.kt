/*
 * Shows and edits the app's settings: GPS, location and barometer switches, unit and format
 * choices, photo label size and color, and an SOS number and message. onCreate fills every label
 * from stored preferences before it attaches the switch listeners, so restoring a switch does not
 * write its value back. Clicks on setting rows go to unitListener. For each unit or format it
 * opens a single-choice dialog whose selection listener writes into a one-element array, and only
 * the OK handler saves that index and relabels the row. Altitude, speed and distance changes also
 * send a broadcast so other components can react.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.thebluealliance.spectrum.SpectrumDialog
import app.ads2.AddEditLocationActivity
import app.ads2.BarometerCheckListener
import app.ads2.UnitUtils

class SettingsDGActivity : AddEditLocationActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * onCreate assigns every lateinit view field after setContentView; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var gpsSwitch: Switch
    lateinit var locationSwitch: Switch
    lateinit var barometerSwitch: Switch
    lateinit var altitudeUnitText: TextView
    lateinit var tempUnitText: TextView
    lateinit var pressureUnitText: TextView
    lateinit var speedUnitText: TextView
    lateinit var distanceUnitText: TextView
    lateinit var gpsCoordFormatText: TextView
    lateinit var timeFormatText: TextView
    lateinit var visibilityUnitText: TextView
    lateinit var labelSizeText: TextView
    lateinit var windUnitText: TextView
    lateinit var labelColorText: TextView
    lateinit var sosNumberText: TextView
    lateinit var sosMessageText: TextView

    /**
     * Palette read from resources in onCreate; the stored "photoLabelColor" value is a position in
     * this array, and the color picker maps a chosen color back to that position.
     */
    lateinit var photoLabelColors: IntArray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dg_settings)
        // The ad container frame is handed to AppDGController.loadBannerAd together with this
        // activity.
        AppDGController.loadBannerAd(findViewById<FrameLayout>(R.id.adViewFrameLayout), this)

        var toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The title is blanked so the toolbar shows only the up arrow, and onOptionsItemSelected
        // handles that arrow.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sosNumberText = findViewById(R.id.tvSOSNumber)
        sosMessageText = findViewById(R.id.tvSOSMessage)

        gpsSwitch = findViewById(R.id.gpsSwitch)
        locationSwitch = findViewById(R.id.locationSwitch)
        barometerSwitch = findViewById(R.id.barometerSwitch)
        altitudeUnitText = findViewById(R.id.tvAltitudeUnit)
        pressureUnitText = findViewById(R.id.tvPressureUnit)
        speedUnitText = findViewById(R.id.tvSpeedUnit)
        distanceUnitText = findViewById(R.id.tvDistanceUnit)
        tempUnitText = findViewById(R.id.tvTempUnit)
        gpsCoordFormatText = findViewById(R.id.tvGPSCoordFormat)
        timeFormatText = findViewById(R.id.tvTimeFormat)
        labelSizeText = findViewById(R.id.tvLabelSize)
        visibilityUnitText = findViewById<TextView>(R.id.tvVisibilityUnit)
        windUnitText = findViewById<TextView>(R.id.tvWindUnit)
        labelColorText = findViewById(R.id.tvLabelColor)

        // All three switch flags live in the "main" preferences file and default to true when
        // never saved.
        val gpsStatus = getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("gps", true)
        val locationStatus =
            getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("location", true)
        val barometerStatus =
            getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("barometer", true)


        // The checked states are set before the change listeners are attached further down, so
        // restoring them here does not trigger a write back to preferences.
        gpsSwitch.isChecked = gpsStatus
        locationSwitch.isChecked = locationStatus
        barometerSwitch.isChecked = barometerStatus



        // The match ignores case, and only "feet" and "mile" change the text; any other stored
        // unit leaves the layout's default text in place.
        val altitudeUnit = UnitUtils.getAltitudeUnit(this)
        when {
            altitudeUnit.equals("feet", ignoreCase = true) -> altitudeUnitText.text = "Feet"
            altitudeUnit.equals("mile", ignoreCase = true) -> altitudeUnitText.text = "Mile"
        }

        // Fixed labels cover indexes 1 to 3; index 0 or any other value keeps the layout's default
        // text.
        when (prefs.getInt(context, "pressureUnit")) {
            1 -> pressureUnitText.text = "atm"
            2 -> pressureUnitText.text = "psi"
            3 -> pressureUnitText.text = "inHg"
        }

        // Each stored index below is used directly as a position in its resource string array, so
        // it must be within that array's bounds or the lookup throws.
        labelSizeText.text =
            getResources().getStringArray(R.array.photoLabelSize)[prefs.getInt(
                context,
                "photoLabelSize"
            )]
        tempUnitText.text = getResources().getStringArray(R.array.tempUnits)[prefs.getInt(
            context,
            "tempUnit"
        )]
        windUnitText.text =
            getResources().getStringArray(R.array.windSpeedUnits)[prefs.getInt(
                context,
                "windSpeedUnit"
            )]
        visibilityUnitText.text =
            getResources().getStringArray(R.array.visibilityUnits)[prefs.getInt(
                context,
                "visibilityUnit"
            )]
        speedUnitText.text =
            getResources().getStringArray(R.array.speedUnits)[prefs.getInt(
                context,
                "speedUnit"
            )]
        distanceUnitText.text =
            getResources().getStringArray(R.array.distanceUnits)[prefs.getInt(
                context,
                "distanceUnit"
            )]


        // The swatch background is cast to GradientDrawable, so the layout must give tvLabelColor
        // that kind of background. The stored color index must also fall within the palette.
        photoLabelColors = resources.getIntArray(R.array.photoLabelColors)
        (labelColorText.background as GradientDrawable).setColor(
            resources.getIntArray(R.array.photoLabelColors)[prefs.getInt(
                context,
                "photoLabelColor"
            )]
        )

        // The SOS values are read from the "mpPref" file by pointing prefs.sharedPreferences at it
        // first; an unset key gives an empty string.
        prefs.sharedPreferences = context.getSharedPreferences("mpPref", Context.MODE_PRIVATE)
        sosNumberText.text = prefs.sharedPreferences.getString("sosNumber", "")

        prefs.sharedPreferences = context.getSharedPreferences("mpPref", Context.MODE_PRIVATE)
        sosMessageText.text = prefs.sharedPreferences.getString("sosMessage", "")


        // An empty stored value is shown as the placeholder "Not set yet". The placeholder is
        // never written to preferences.
        if (sosNumberText.text.toString().isEmpty()) {
            sosNumberText.text = "Not set yet"
        }

        if (sosMessageText.text.toString().isEmpty()) {
            sosMessageText.text = "Not set yet"
        }


        // Entry 0 is the default; only a stored value of exactly 1 switches to entry 1, so any
        // other value also shows entry 0.
        gpsCoordFormatText.text =
            getResources().getStringArray(R.array.gpsCoordinateFormats)[0]
        if (prefs.getInt(context, "gpsCoordFormat") == 1)
            gpsCoordFormatText.text =
                getResources().getStringArray(R.array.gpsCoordinateFormats)[1]

        // Only a stored value of 1 changes the time label; otherwise the layout text stays.
        if (prefs.getInt(context, "timeFormat") == 1)
            timeFormatText.text = getResources().getStringArray(R.array.timeFormats)[1]

        // Each toggle is written immediately with commit, which writes synchronously, so the flag
        // is saved before the callback returns.
        gpsSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                getSharedPreferences(
                    "main",
                    Context.MODE_PRIVATE
                ).edit().putBoolean("gps", isChecked).commit()
            }
        })

        locationSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                getSharedPreferences(
                    "main",
                    Context.MODE_PRIVATE
                ).edit().putBoolean("location", isChecked).commit()
            }
        })

        // Barometer toggles are handed to BarometerCheckListener, which receives this activity.
        barometerSwitch.setOnCheckedChangeListener(BarometerCheckListener(this))

        // When hideLogos is set, the three logo views and textView4 are removed from layout with
        // GONE rather than just hidden.
        if (AppDGController.hideLogos) {
            findViewById<View>(R.id.ivLogoGPSCoordinates).visibility = View.GONE
            findViewById<View>(R.id.ivLogoLocationCamera).visibility = View.GONE
            findViewById<View>(R.id.ivLogoCompass).visibility = View.GONE
            findViewById<View>(R.id.textView4).visibility = View.GONE
        }

    }

    /**
     * Defers entirely to the default back behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The home (up) button finishes the activity. Every item returns true, so all menu clicks
     * count as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    /**
     * Dispatches on the clicked view's id. Unit and format rows follow one pattern: read the
     * current index, show a single-choice dialog with it checked, and collect taps in a
     * one-element array. Pressing OK saves the index and relabels the row. For example, if the
     * stored index is 2 and the user taps 0 then 1 and presses OK, 1 is saved; pressing CANCEL
     * saves nothing. Ids that are not listed do nothing.
     */
    fun unitListener(view: View) {
        // Declared without a value; every branch that reads it assigns it first.
        var selectedIndex: Int

        when (view.id) {

            R.id.clAltitudeUnit -> {
                // This match is exact and case-sensitive, unlike the display code in onCreate. Any
                // value other than "feet" or "mile" preselects entry 0.
                when (UnitUtils.getAltitudeUnit(this)) {
                    "feet" -> selectedIndex = 1
                    "mile" -> selectedIndex = 2
                    else -> {
                        selectedIndex = 0
                    }
                }
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Altitude Unit")

                val altitudeUnits = resources.getStringArray(R.array.altitudeUnits)
                // holds the picked index until OK is pressed
                val selected = intArrayOf(selectedIndex)
                // The list opens with the current unit checked. Each tap only updates selected[0]
                // through AltitudeUnitSelectListener.
                builder.setSingleChoiceItems(
                    altitudeUnits, selectedIndex,
                    AltitudeUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // The index is turned back into the stored unit string. An index
                            // outside 0 to 2 saves nothing, but the broadcast below is still sent.
                            when (selected[0]) {
                                0 -> {
                                    UnitUtils.setAltitudeUnit(
                                        this@SettingsDGActivity,
                                        "meter"
                                    )
                                    altitudeUnitText.text = "Meter"
                                }
                                1 -> {
                                    UnitUtils.setAltitudeUnit(
                                        this@SettingsDGActivity,
                                        "feet"
                                    )
                                    altitudeUnitText.text = "Feet"
                                }
                                2 -> {
                                    UnitUtils.setAltitudeUnit(
                                        this@SettingsDGActivity,
                                        "mile"
                                    )
                                    altitudeUnitText.text = "Mile"
                                }
                            }
                            // Sends an Intent with the action "unitsSettingsChanged" to any
                            // registered receiver; only the altitude, speed and distance branches
                            // do this.
                            sendBroadcast(Intent("unitsSettingsChanged"))
                        }

                    })
                // The cancel listener is empty. The dialog still closes by default, and the
                // pending index in selected is dropped.
                builder.setNegativeButton(
                    "CANCEL",
                    AltitudeUnitCancelListener()
                )
                builder.create().show()
            }
            // Pressure and the cases after it save the list position itself with
            // prefs.setInt(context, value, key); note that the value comes before the key.
            R.id.clPressureUnit -> {
                selectedIndex = prefs.getInt(
                    context,
                    "pressureUnit"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Pressure Unit")

                val pressureUnits = resources.getStringArray(R.array.pressureUnits)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    pressureUnits, selectedIndex,
                    PressureUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "pressureUnit")
                            // The row label comes from the pressureUnits array, while onCreate
                            // uses fixed strings for indexes 1 to 3. The two must match for the
                            // label to stay the same after a restart.
                            pressureUnitText.text = pressureUnits[selected[0]]
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    PressureUnitCancelListener()
                )
                builder.create().show()
            }

            // Same pattern for temperature, saved under "tempUnit"; no broadcast is sent.
            R.id.clTempUnit -> {
                selectedIndex = prefs.getInt(
                    context,
                    "tempUnit"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Temperature Unit")

                val tempUnits = resources.getStringArray(R.array.tempUnits)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    tempUnits, selectedIndex,
                    TempUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "tempUnit")
                            tempUnitText.text = tempUnits[selected[0]]
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    TempUnitCancelListener()
                )
                builder.create().show()
            }

            // Same pattern for wind speed, saved under "windSpeedUnit"; no broadcast is sent.
            R.id.clWindUnit -> {
                selectedIndex = prefs.getInt(
                    context,
                    "windSpeedUnit"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Wind Speed Unit")

                val windUnits = resources.getStringArray(R.array.windSpeedUnits)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    windUnits, selectedIndex,
                    WindUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "windSpeedUnit")
                            windUnitText.text = windUnits[selected[0]]
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    WindUnitCancelListener()
                )
                builder.create().show()
            }

            // Same pattern for visibility, saved under "visibilityUnit"; no broadcast is sent.
            R.id.clVisibilityUnit -> {
                selectedIndex = prefs.getInt(
                    context,
                    "visibilityUnit"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Visibility Unit")

                val visibilityUnits = resources.getStringArray(R.array.visibilityUnits)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    visibilityUnits, selectedIndex,
                    VisibilityUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "visibilityUnit")
                            visibilityUnitText.text = visibilityUnits[selected[0]]
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    VisibilityUnitCancelListener()
                )
                builder.create().show()
            }

            // Same pattern for speed, saved under "speedUnit".
            R.id.clSpeedUnit -> {
                selectedIndex = prefs.getInt(
                    context,
                    "speedUnit"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Speed Unit")

                val speedUnits = resources.getStringArray(R.array.speedUnits)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    speedUnits, selectedIndex,
                    SpeedUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "speedUnit")
                            speedUnitText.text = speedUnits[selected[0]]

                            // Speed changes are broadcast so other components that convert speeds
                            // can react.
                            sendBroadcast(Intent("unitsSettingsChanged"))
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    SpeedUnitCancelListener()
                )
                builder.create().show()
            }


            // Same pattern for distance, saved under "distanceUnit", and the change is broadcast
            // after saving.
            R.id.clDistanceUnit -> {
                selectedIndex = prefs.getInt(
                    context,
                    "distanceUnit"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Distance Unit")

                val distanceUnits = resources.getStringArray(R.array.distanceUnits)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    distanceUnits, selectedIndex,
                    DistanceUnitSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "distanceUnit")
                            distanceUnitText.text = distanceUnits[selected[0]]

                            sendBroadcast(Intent("unitsSettingsChanged"))
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    DistanceUnitCancelListener()
                )
                builder.create().show()
            }

            // Saves the chosen coordinate format position; onCreate only tells apart 1 from
            // everything else.
            R.id.clGPSCoordFormat -> {
                selectedIndex = prefs.getInt(
                    context,
                    "gpsCoordFormat"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("GPS coordinate format")

                val formats = resources.getStringArray(R.array.gpsCoordinateFormats)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    formats, selectedIndex,
                    GpsFormatSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "gpsCoordFormat")
                            gpsCoordFormatText.text = formats[selected[0]]
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    GpsFormatCancelListener()
                )
                builder.create().show()
            }
            // Same pattern for time format, saved under "timeFormat"; onCreate only reacts to the
            // value 1.
            R.id.clTimeFormat -> {
                selectedIndex = prefs.getInt(
                    context,
                    "timeFormat"
                )
                var alertDialogBuilder = AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Time format")

                val formats = resources.getStringArray(R.array.timeFormats)
                val selected = intArrayOf(selectedIndex)
                alertDialogBuilder.setSingleChoiceItems(
                    formats, selectedIndex,
                    TimeFormatSelectListener(selected)
                )
                alertDialogBuilder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "timeFormat")
                            timeFormatText.text = formats[selected[0]]
                        }

                    })
                alertDialogBuilder.setNegativeButton(
                    "CANCEL",
                    TimeFormatCancelListener()
                )
                alertDialogBuilder.create().show()
            }

            // Same pattern for photo label size, saved under "photoLabelSize".
            R.id.clLabelSize -> {
                selectedIndex = prefs.getInt(
                    context,
                    "photoLabelSize"
                )
                var builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Label size")

                val sizes = resources.getStringArray(R.array.photoLabelSize)
                val selected = intArrayOf(selectedIndex)
                builder.setSingleChoiceItems(
                    sizes, selectedIndex,
                    LabelSizeSelectListener(selected)
                )
                builder.setPositiveButton(
                    "OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            prefs.setInt(context, selected[0], "photoLabelSize")
                            labelSizeText.text = sizes[selected[0]]
                        }

                    })
                builder.setNegativeButton(
                    "CANCEL",
                    LabelSizeCancelListener()
                )
                builder.create().show()
            }
            // Opens a SpectrumDialog configured through a Bundle of keys, instead of the
            // AlertDialog pattern the other rows use.
            R.id.clLabelColor -> {
                val config: Bundle = Bundle()
                config.putIntArray("colors", photoLabelColors)
                config.putCharSequence("title", "Label color")
                // The picker closes as soon as a color is tapped, so no confirm step is needed.
                config.putBoolean("should_dismiss_on_color_selected", true)
                val listener: SpectrumDialog.OnColorSelectedListener =
                    SpectrumDialog.OnColorSelectedListener { positiveResult, color ->
                        if (positiveResult) {
                            // A linear search turns the chosen color back into a palette index.
                            // With duplicate colors the first match wins. For example, picking the
                            // third color of a three-color palette saves index 2.
                            var colorPref = -1;
                            for (i in 0..photoLabelColors.size - 1) {
                                if (photoLabelColors[i] == color) {
                                    colorPref = i
                                    break
                                }
                            }
                            // If the color is not in the palette, the saved index stays unchanged,
                            // but the swatch is still recolored to the chosen color.
                            if (colorPref != -1)
                                prefs.setInt(context, colorPref, "photoLabelColor")
                            (labelColorText.background as GradientDrawable).setColor(color)
                        }

                    }

                // This local shadows the outer selectedIndex. The stored index must be within the
                // palette or the lookup throws.
                var selectedIndex = prefs.getInt(
                    context, "photoLabelColor"
                )

                val color = photoLabelColors[selectedIndex]

                // Both the selected key and the "origina_selected_color" key get the currently
                // saved color.
                config.putInt(
                    "selected_color",
                    color
                )
                config.putInt(
                    "origina_selected_color",
                    color
                )
                // The picker is drawn with a border width of 1.
                config.putInt("border_width", 1)

                val fragment: SpectrumDialog = SpectrumDialog()
                fragment.arguments = config
                fragment.setOnColorSelectedListener(listener)
                // Shown through the support fragment manager under the tag "colorsDialog".
                fragment.show(supportFragmentManager, "colorsDialog")
            }


            // Opens a free-text dialog prefilled from prefs.getString(context, "sosMessage");
            // pressing Save writes the text back.
            R.id.clSOSMessage -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("SOS Message")
                val input = EditText(context)
                input.setText(prefs.getString(context, "sosMessage"))
                builder.setView(input)
                builder.setPositiveButton(
                    "Save",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val sosMessageValue: String = input.text.toString()
                            // Points prefs at the "mpPref" file before editing; this is the same
                            // file onCreate reads, so the saved value shows on the next start.
                            prefs.sharedPreferences =
                                context.getSharedPreferences("mpPref", Context.MODE_PRIVATE)
                            prefs.editor = prefs.sharedPreferences.edit()
                            prefs.editor.putString("sosMessage", sosMessageValue)
                            prefs.editor.commit()
                            sosMessageText.text = sosMessageValue
                            // Saving an empty text clears the stored value, and the label falls
                            // back to the placeholder.
                            if (sosMessageText.text.toString().isEmpty()) {
                                sosMessageText.text = "Not set yet"
                            }
                            // The dialog is assumed non-null here. cancel closes it after the
                            // value has been committed.
                            dialog!!.cancel()
                        }
                    })
                builder.setNegativeButton(
                    "Cancel",
                    SosMessageCancelListener()
                )
                builder.create().show()
            }
            // Same flow as the message dialog, for the number saved under "sosNumber".
            R.id.clSOSNumber -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("SOS Number")
                val input = EditText(context)
                input.setText(prefs.getString(context, "sosNumber"))
                // TYPE_CLASS_PHONE brings up a phone-number keyboard. It does not check the saved
                // text.
                input.inputType = InputType.TYPE_CLASS_PHONE

                builder.setView(input)
                builder.setPositiveButton(
                    "Save",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val sosNumberValue: String = input.text.toString()
                            prefs.sharedPreferences =
                                context.getSharedPreferences("mpPref", Context.MODE_PRIVATE)
                            prefs.editor = prefs.sharedPreferences.edit()
                            prefs.editor.putString("sosNumber", sosNumberValue)
                            prefs.editor.commit()
                            sosNumberText.text = sosNumberValue
                            if (sosNumberText.text.toString().isEmpty()) {
                                sosNumberText.text = "Not set yet"
                            }
                            dialog!!.cancel()
                        }
                    })
                builder.setNegativeButton(
                    "Cancel",
                    SosNumberCancelListener()
                )
                builder.create().show()
            }

            // Each logo opens another app's store listing through a market: URI. If startActivity
            // throws, for example because no app handles that scheme, the catch falls back to a
            // web URL.
            R.id.ivLogoLocationCamera -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dga.smart.gpscamera.timestamp.newfree")
                    )
                )
            } catch (exception: Exception) {
                var intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dga.smart.gpscamera.timestamp.newfree" + "&hl=en")
                )
                // The web fallback is started only if some activity can resolve it; otherwise a
                // toast tells the user.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(context, "No app found to open play store", Toast.LENGTH_LONG)
                        .show()
                }

            }
            // Same market-then-web fallback for a different package id.
            R.id.ivLogoGPSCoordinates -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dga.smart.gpslocation.share.photostamp")
                    )
                )
            } catch (exception: Exception) {
                var intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dga.smart.gpslocation.share.photostamp" + "&hl=en")
                )
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(context, "No app found to open play store", Toast.LENGTH_LONG)
                        .show()
                }

            }
            // Same market-then-web fallback for a third package id.
            R.id.ivLogoCompass -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dga.accurate.compass.direction")
                    )
                )
            } catch (exception: Exception) {
                var intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dga.accurate.compass.direction" + "&hl=en")
                )
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(context, "No app found to open play store", Toast.LENGTH_LONG)
                        .show()
                }

            }

        }
    }


}
