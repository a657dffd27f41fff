/*
 * Shows and handles a dialog for adding or editing a saved location, and serves as a base activity
 * that other screens extend. onCreate fills the shared state (context, analytics, resources,
 * settings, group database), loads the geoid correction grid once, and builds a sound pool for
 * some activity types. showLocationDialog relies on that state. It stores the spinner and
 * database, then calls populateGroupSpinner, which fills savedGroups so the save handler can map a
 * spinner position to a group id. The handler checks the typed coordinates in decimal or
 * degree-minute-second form, builds display text with FormUtils and writes the location list
 * through PreferenceStore.
 */
package app.ads2

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.location.Location
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryDGActivity
import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryListingDGActivity
import com.alrorio.smart.gps.altimeter.altitude.app.AltitudeDGHistoryService
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController
import com.alrorio.smart.gps.altimeter.altitude.app.MainDGDGActivity
import com.alrorio.smart.gps.altimeter.altitude.app.R
import com.alrorio.smart.gps.altimeter.altitude.app.TakePictureDGActivity
import com.google.firebase.analytics.FirebaseAnalytics

import geoid.GeoidCorrection
import app.model.LabelEntry
import app.model.MyLocation
import app.savedlocations.SavedLocationAdapter
import app.storage.GroupDatabase
import app.storage.PreferenceStore
import androidx.core.app.ActivityCompat
import config.Args
import app.settings.SettingsStore

import java.io.BufferedInputStream
import java.io.IOException
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

import org.json.JSONArray
import org.json.JSONObject

/**
 * Open so that screens can extend it. Because onCreate sets context to this, the type checks on
 * context below branch on the runtime subclass, such as TakePictureDGActivity or MainDGDGActivity.
 */
open class AddEditLocationActivity : BaseActivity() {
    /**
     * Index 0 holds the no-group label and index i + 1 holds the label of savedGroups[i], so
     * spinner positions are shifted by one from savedGroups.
     */
    lateinit var groupNames: Array<String?>

    lateinit var groupAdapter: CustomSpinnerAdapter
    /**
     * Filled only by populateGroupSpinner; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var savedGroups: ArrayList<LabelEntry>

    /**
     * Built only in onCreate for the main and history activities; for every other subclass it
     * stays null and both sound ids stay 0.
     */
    var soundPool: SoundPool? = null
    var startSoundId: Int = 0
    var stopSoundId: Int = 0
    var latitudeAdapter: CustomSpinnerAdapter? = null
    /**
     * Set by showLocationDialog before populateGroupSpinner runs, because that method dereferences
     * it with !!.
     */
    var groupSpinner: Spinner? = null

    /**
     * Both the event name and its eventType parameter carry the same string; analytics must
     * already be set by onCreate.
     */
    fun logPurchasePrompt() {
        val params = Bundle()
        params.putString("eventType", "DGA_Altimeter_Purchase_Prompt_Dialog")
        analytics.logEvent("DGA_Altimeter_Purchase_Prompt_Dialog", params)
    }

    /**
     * When isNew is true, location may be null for prefilling, but saving dereferences it, so it
     * must be non-null by then. When editing, the changed fields reach storage only by saving
     * allPref as a whole, so location is expected to be the same object held in that list, and
     * index its row in adapter.
     */
    fun showLocationDialog(
        isNew: Boolean,
        location: MyLocation?,
        groupDatabase: GroupDatabase,
        index: Int,
        adapter: SavedLocationAdapter?,
        allPref: ArrayList<MyLocation>?
    ) {
        // populateGroupSpinner reads its groups through groupDatabase, so the passed database has
        // to be stored before the spinner is filled.
        this.groupDatabase = groupDatabase
        // Not cancelable, so back presses and outside taps are ignored and only the two buttons
        // close the dialog.
        val dialog = Dialog(context, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_dg_edit_location)
        dialog.setCancelable(false)

        val yes = dialog.findViewById<Button>(R.id.btnYes)
        val no = dialog.findViewById<Button>(R.id.btnNo)
        val title = dialog.findViewById<EditText>(R.id.etTitle)
        val address = dialog.findViewById<EditText>(R.id.etAddress)
        val rgCoordinateType = dialog.findViewById<RadioGroup>(R.id.rgCoordinatesTYpe)
        val latitude = dialog.findViewById<EditText>(R.id.etLatitude)
        val longitude = dialog.findViewById<EditText>(R.id.etLongitude)
        val latDegree = dialog.findViewById<EditText>(R.id.etLatDegrees)
        val latMinute = dialog.findViewById<EditText>(R.id.etLatMinutes)
        val latSecond = dialog.findViewById<EditText>(R.id.etLatSeconds)
        val lngDegree = dialog.findViewById<EditText>(R.id.etLngDegrees)
        val lngMinute = dialog.findViewById<EditText>(R.id.etLngMinutes)
        val lngSecond = dialog.findViewById<EditText>(R.id.etLngSeconds)
        val spinnerNS = dialog.findViewById<Spinner>(R.id.spNorthSouth)
        val spinnerEW = dialog.findViewById<Spinner>(R.id.spEastWest)
        val layoutLatLng = dialog.findViewById<LinearLayout>(R.id.llLatLng)
        val layoutDegree = dialog.findViewById<LinearLayout>(R.id.llDegrees)
        val altitude = dialog.findViewById<EditText>(R.id.etAltitude)
        val favourite = dialog.findViewById<CheckBox>(R.id.cbFavourite)
        groupSpinner = dialog.findViewById<Spinner>(R.id.spGroups)
        if (!isNew) {
            title.setText(location!!.name)
            address.setText(location.address)
            latitude.setText(location.latitude)
            longitude.setText(location.longitude)
            altitude.setText(location.altitude)
            // The favourite checkbox is stored in the location's valid field, and it is read back
            // from there when editing.
            favourite.isChecked = location.valid
            val pageTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            pageTitle.text = "Edit Location"
            // The group id is kept in timeInMillis, as the save handler writes it below, so it is
            // used here to preselect that group.
            populateGroupSpinner(location.timeInMillis)
        } else {
            if (location != null) {
                address.setText(location.address)
                latitude.setText(location.latitude)
                longitude.setText(location.longitude)
                altitude.setText(location.altitude)
            }
            // With -1 no stored group matches, so the spinner stays on position 0, the no-group
            // entry, unless some group has id -1.
            populateGroupSpinner(-1)
        }

        // The save handler treats position 1 of each direction spinner as south or west, so these
        // arrays must keep that order.
        val latDirection = res!!.getStringArray(R.array.latitudeDirections)
        latitudeAdapter = CustomSpinnerAdapter(context, latDirection)

        val lngDirection = res!!.getStringArray(R.array.longitudeDirections)
        val longitudeAdapter = CustomSpinnerAdapter(context, lngDirection)
        longitudeAdapter.setDropDownViewResource(R.layout.lv_custom_spinner_dg_drop_down)

        latitudeAdapter!!.setDropDownViewResource(R.layout.lv_custom_spinner_dg_drop_down)
        spinnerNS.adapter = latitudeAdapter
        spinnerEW.adapter = longitudeAdapter
        // This listener does nothing; the chosen group is read from selectedItemPosition only when
        // saving.
        groupSpinner!!.onItemSelectedListener = SpinnerSelectionListener()

        // The save handler reads the field set that matches the checked button, rbLatLng or the
        // other one, so the ids this listener switches on must agree with it.
        rgCoordinateType.setOnCheckedChangeListener(
            CoordinateModeListener(
                lngSecond,
                lngMinute,
                lngDegree,
                latMinute,
                latDegree,
                latSecond,
                spinnerNS,
                latitude,
                spinnerEW,
                longitude,
                layoutLatLng,
                layoutDegree,
                address,
            )
        )

        // The listener is registered before this call, so checking rbDegrees here also runs the
        // mode switch for users whose setting is 1.
        if (prefs.getInt(context, "gpsCoordFormat") == 1) {
            rgCoordinateType.check(R.id.rbDegrees)
        }

        // Checks run in a fixed order: title, address, coordinates, altitude. At the first failure
        // a toast is shown and the handler returns with the dialog still open, so nothing is
        // saved.
        yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                FormUtils.hideKeyboard(this@AddEditLocationActivity, true, dialog)
                var lat: Double
                var lng: Double
                // The trim predicate removes spaces and all control characters from both ends.
                val placeTitle = title.text.toString().trim { it <= ' ' }
                if (placeTitle.isEmpty()) {
                    showToast("Please enter title")
                    return
                }
                val placeAddress = address.text.toString().trim { it <= ' ' }
                if (placeAddress.isEmpty()) {
                    showToast("Please enter address")
                    return
                }
                if (rgCoordinateType.checkedRadioButtonId == R.id.rbLatLng) {
                    val latitudeStr = latitude.text.toString().trim { it <= ' ' }
                    if (latitudeStr.isEmpty()) {
                        showToast("Please enter latitude")
                        return
                    }
                    val longitudeStr = longitude.text.toString().trim { it <= ' ' }
                    if (longitudeStr.isEmpty()) {
                        showToast("Please enter longitude")
                        return
                    }

                    // The elvis return works because showToast returns Unit, the same as onClick.
                    // The range checks below include the limits, so 90 and -180 are accepted.
                    lat = latitudeStr.toDoubleOrNull() ?: return showToast("Please enter valid latitude")
                    lng = longitudeStr.toDoubleOrNull() ?: return showToast("Please enter valid longitude")

                    if (lat < -90 || lat > 90) {
                        showToast("Please enter valid latitude")
                        return
                    }
                    if (lng < -180 || lng > 180) {
                        showToast("Please enter valid longitude")
                        return
                    }
                } else {
                    val latDegreeStr = latDegree.text.toString().trim { it <= ' ' }
                    if (latDegreeStr.isEmpty()) {
                        showToast("Please enter latitude degrees")
                        return
                    }
                    val latMinuteStr = latMinute.text.toString().trim { it <= ' ' }
                    if (latMinuteStr.isEmpty()) {
                        showToast("Please enter latitude minutes")
                        return
                    }
                    val latSecondStr = latSecond.text.toString().trim { it <= ' ' }
                    if (latSecondStr.isEmpty()) {
                        showToast("Please enter latitude seconds")
                        return
                    }
                    val lngDegreeStr = lngDegree.text.toString().trim { it <= ' ' }
                    if (lngDegreeStr.isEmpty()) {
                        showToast("Please enter longitude degrees")
                        return
                    }
                    val lngMinuteStr = lngMinute.text.toString().trim { it <= ' ' }
                    if (lngMinuteStr.isEmpty()) {
                        showToast("Please enter longitude minutes")
                        return
                    }
                    val lngSecondStr = lngSecond.text.toString().trim { it <= ' ' }
                    if (lngSecondStr.isEmpty()) {
                        showToast("Please enter longitude seconds")
                        return
                    }

                    val latDeg = latDegreeStr.toDouble()
                    val latMin = latMinuteStr.toDouble()
                    val latSec = latSecondStr.toDoubleOrNull() ?: return showToast("Please enter valid latitude seconds")
                    val lngDeg = lngDegreeStr.toDouble()
                    val lngMin = lngMinuteStr.toDouble()
                    val lngSec = lngSecondStr.toDoubleOrNull() ?: return showToast("Please enter valid longitude seconds")

                    // Degrees may equal 90 or 180 only with zero minutes and seconds, while minutes
                    // and seconds must be below 60.
                    if (latDeg > 90 || latDeg == 90.0 && latMin + latSec > 0) {
                        showToast("Please enter valid latitude degrees")
                        return
                    }
                    if (latMin >= 60) {
                        showToast("Please enter valid latitude minutes")
                        return
                    }
                    if (latSec >= 60) {
                        showToast("Please enter valid latitude seconds")
                        return
                    }
                    if (lngDeg > 180 || lngDeg == 180.0 && lngMin + lngSec > 0) {
                        showToast("Please enter valid longitude degrees")
                        return
                    }
                    if (lngMin >= 60) {
                        showToast("Please enter valid longitude minutes")
                        return
                    }
                    if (lngSec >= 60) {
                        showToast("Please enter valid longitude seconds")
                        return
                    }

                    // For example, 40° 26' 46'' gives 40 + (26 * 60 + 46) / 3600 = 40 + 1606 /
                    // 3600 ≈ 40.4461111.
                    lat = latDeg + (latMin * 60 + latSec) / 3600
                    lng = lngDeg + (lngMin * 60 + lngSec) / 3600

                    // The sign is applied only after the magnitude is built, since the degree
                    // fields are read as unsigned values and the spinners carry the hemisphere.
                    if (spinnerNS.selectedItemPosition == 1) {
                        // south
                        lat *= -1
                    }
                    if (spinnerEW.selectedItemPosition == 1) {
                        // west
                        lng *= -1
                    }
                }

                val altitudeStr = altitude.text.toString().trim { it <= ' ' }
                if (altitudeStr.isEmpty()) {
                    showToast("Please enter altitude")
                    return
                }
                // 0 stands for no group. Spinner position p greater than 0 maps to savedGroups[p -
                // 1], matching the offset in groupNames.
                var groupID: Long = 0

                if (groupSpinner!!.selectedItemPosition > 0) {
                    groupID = savedGroups[groupSpinner!!.selectedItemPosition - 1].id
                }
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale
                // is. An altitude of 1234.5 is stored as "1234.50", and coordinates keep seven
                // decimals.
                val alt = String.format(Locale.ENGLISH, "%.2f", altitudeStr.toDoubleOrNull() ?: return showToast("Please enter valid altitude"))
                val latText = String.format(Locale.ENGLISH, "%.7f", lat)
                val lngText = String.format(Locale.ENGLISH, "%.7f", lng)
                // The first format is 24-hour and goes into date; the second is 12-hour with an
                // AM/PM marker and goes into postalCode. Both use the default locale.
                val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                val displayDateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa")
                val date = Date()
                val pref = PreferenceStore(context)

                if (isNew) {
                    val loc = location!!
                    // When saving from the picture screen, picLayout is drawn at its current size
                    // into a bitmap and saved. The returned path becomes the note. If the save
                    // throws IOException, the note stays empty.
                    if (context is TakePictureDGActivity) {
                        val pictureActivity = context as TakePictureDGActivity
                        var contentImageUrl = ""
                        try {
                            val layout = pictureActivity.picLayout!!
                            val totalWidth = layout.width
                            val totalHeight = layout.height
                            val bitmapImage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmapImage)
                            layout.draw(canvas)
                            contentImageUrl = pictureActivity.saveBitmap(bitmapImage)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        loc.note = contentImageUrl
                    } else {
                        loc.note = ""
                    }
                    loc.name = placeTitle
                    loc.address = placeAddress
                    loc.altitude = alt
                    // timeInMillis holds the group id and timestamp holds whatever getGroupById
                    // returns for it, so the group is stored on the location itself.
                    loc.timeInMillis = groupID
                    loc.timestamp = groupDatabase.getGroupById(groupID)
                    loc.valid = favourite.isChecked
                    loc.latitude = latText
                    loc.longitude = lngText
                    var point = Location("")
                    point.setLatitude(lat)
                    point.setLongitude(lng)
                    // FormUtils returns the latitude and longitude in degree-minute-second text,
                    // which is kept in the city and district fields.
                    var coordinates = FormUtils.formatCoordinates(point)
                    loc.city = coordinates[0]
                    loc.district = coordinates[1]
                    loc.date = dateFormat.format(date)
                    loc.postalCode = displayDateFormat.format(date)
                    // The whole list is read, extended by one entry and written back. An unchanged
                    // duplicate is appended again rather than merged.
                    val allLocations = pref.locations
                    allLocations.add(loc)
                    pref.saveLocations(allLocations)
                    Toast.makeText(context, "Location Saved", Toast.LENGTH_SHORT).show()

                    // The note is non-empty only when a picture was saved above. Its path is
                    // queued on pendingTags when that list exists.
                    if (loc.note.isNotEmpty()) AltitudeDGHistoryService.pendingTags?.add(loc.note)

                    dialog.dismiss()
                    // On the picture screen the controller flag is raised and the activity closes
                    // after saving.
                    if (context is TakePictureDGActivity) {
                        AppDGController.locationSaved = true
                        finish()
                    }
                } else {
                    val loc = location!!
                    loc.name = placeTitle
                    loc.address = placeAddress
                    loc.altitude = alt
                    loc.timeInMillis = groupID
                    loc.timestamp = groupDatabase.getGroupById(groupID)
                    loc.valid = favourite.isChecked
                    loc.latitude = latText
                    loc.longitude = lngText
                    var point = Location("")
                    point.setLatitude(lat)
                    point.setLongitude(lng)
                    var coordinates = FormUtils.formatCoordinates(point)
                    loc.city = coordinates[0]
                    loc.district = coordinates[1]
                    // Both the adapter and the list are needed to persist the edit and refresh the
                    // row. Without them the error toast shows, but the location object has already
                    // been changed in memory.
                    if (adapter != null && allPref != null) {
                        pref.saveLocations(ArrayList(allPref))
                        Toast.makeText(context, "Location Updated", Toast.LENGTH_SHORT).show()
                        adapter.notifyItemChanged(index)
                    } else {
                        Toast.makeText(
                            context,
                            "Error while updating location entry",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    dialog.dismiss()
                }
                // When the main screen saves without a list adapter, the bottom navigation
                // switches to the saved tab. This can happen after an add or an edit.
                if (context is MainDGDGActivity) {
                    if (adapter == null) {
                        val activity = context as MainDGDGActivity
                        activity.bottomNavigationView
                            .selectedItemId = R.id.saved_fragment
                    }
                }
            }
        })

        // Cancel only closes the dialog; no field is written to the location.
        no.setOnClickListener(DismissOnClickListener(dialog))

        dialog.show()
    }

    class SpinnerSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {}

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * Needs res, which is set in onCreate.
     */
    fun showGenericError() {
        showToast(res!!.getString(R.string.something_wrong))
    }

    /**
     * Uses the one-argument getColor and ignores the theme; res must already be set.
     */
    fun colorCompat(colorResId: Int): Int {
        @Suppress("DEPRECATION")
        return res!!.getColor(colorResId)
    }

    /**
     * The fields set here are shared with every method above, so no dialog or helper may run
     * before this completes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        analytics = FirebaseAnalytics.getInstance(this)
        // The raw stream is opened on every create but read only while the static loaded flag is
        // false, so the grid is parsed once per process. A failed or false read leaves the flag
        // false, so the next activity tries again.
        val inputStream = resources.openRawResource(R.raw.egm96_delta)
        if (!GeoidCorrection.loaded) {
            try {
                GeoidCorrection.loaded =
                    GeoidCorrection.readGrid(BufferedInputStream(inputStream))
            } catch (x: Exception) {
                GeoidCorrection.loaded = false
                System.err.println("failed to read stream $x")
            }
        }
        // Closed in every case, including when the grid was already loaded and the stream was
        // never read.
        inputStream.close()
        pendingArgs = intent.extras
        groupDatabase = GroupDatabase(this)
        res = resources
        prefs = SettingsStore()
        fragmentManager = supportFragmentManager

            // The history start and stop sounds are loaded only for these activity types, with at
            // most three streams playing at once. SoundPool loads asynchronously, so a sound may
            // not be ready to play right after this.
            if (context is MainDGDGActivity || context is AltitudeDGHistoryDGActivity
                || context is AltitudeDGHistoryListingDGActivity
            ) {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                soundPool = SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build()
                this.startSoundId = soundPool!!.load(this, R.raw.snd_start_history, 1)
                this.stopSoundId = soundPool!!.load(this, R.raw.snd_stop_history, 1)
            }
    }

    /**
     * The toolbar home arrow closes this activity; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        if (item.itemId == android.R.id.home) {
            finish()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Refreshed on each resume, so a rotation or display change updates the shared screen width.
     */
    override fun onResume() {
        super.onResume()
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        Args.screenWidth = size.x
    }

    object FormUtils {
        @JvmStatic
        fun formatCoordinates(location: Location?): Array<String?> {
            val latitude = Location.convert(abs(location!!.latitude), Location.FORMAT_SECONDS)
            val longitude = Location.convert(abs(location.longitude), Location.FORMAT_SECONDS)
            val latitudeParts =
                latitude.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            val longitudeParts =
                longitude.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            val decimalFormatSymbols =
                (NumberFormat.getInstance() as DecimalFormat).decimalFormatSymbols
            val separator = decimalFormatSymbols.decimalSeparator

            val latitudeDirection = if (location.latitude < 0) "S" else "N"
            // Two apostrophes mark seconds and one marks minutes.
            val formattedLatitude =
                "${latitudeParts[0]}° ${latitudeParts[1]}\' ${
                    latitudeParts[2].substringBefore(
                        separator
                    )
                }\'\' $latitudeDirection"

            val longitudeDirection = if (location.longitude < 0) "W" else "E"
            val formattedLongitude =
                "${longitudeParts[0]}° ${longitudeParts[1]}\' ${
                    longitudeParts[2].substringBefore(
                        separator
                    )
                }\'\' $longitudeDirection"

            return arrayOf(formattedLatitude, formattedLongitude)
        }

        @JvmStatic
        fun hideKeyboard(activity: Activity, fromDialog: Boolean, dialog: Dialog?) {
            val inputManager = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (fromDialog) {
                val currentFocusedView = dialog!!.currentFocus
                if (currentFocusedView != null && currentFocusedView.windowToken != null && EditText::class.java.isAssignableFrom(
                        currentFocusedView.javaClass
                    )
                ) {
                    inputManager.hideSoftInputFromWindow(
                        currentFocusedView.windowToken,
                        0
                    )
                } else {
                    dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                }
            } else {
                val view = activity.currentFocus
                if (view != null && view.windowToken != null && EditText::class.java.isAssignableFrom(
                        view.javaClass
                    )
                ) {
                    inputManager.hideSoftInputFromWindow(
                        view.windowToken,
                        0
                    )
                } else {
                    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                }
            }
        }
    }

    /**
     * Used for the cancel button so it closes the dialog without side effects.
     */
    class DismissOnClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Valid only after populateGroupSpinner has run at least once.
     */
    fun getSavedGroups(): ArrayList<LabelEntry> {
        return savedGroups
    }

    /**
     * Empty hooks for subclasses to override, with requestCode telling results apart.
     */
    open fun onJsonArrayResult(requestCode: Int, json: JSONArray?) {}
    open fun onJsonObjectResult(requestCode: Int, json: JSONObject?) {}

    /**
     * Returns false when no active network exists and true only when that network reports
     * connected.
     */
    val isNetworkAvailable: Boolean
        get() {
            val connectivityManager =
                context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo =
                connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    /**
     * For groups A with id 5 and B with id 9 and groupId 9, the names become [no group, A, B],
     * index is 1 and position 2 is selected. If ids repeat, the last match wins. groupDatabase and
     * groupSpinner must be set first.
     */
    fun populateGroupSpinner(groupId: Long) {
        savedGroups = groupDatabase!!.allGroups
        groupNames = Array(savedGroups.size + 1) { "" }
        groupNames[0] = getString(R.string.no_group)
        var index = -1
        for (i in savedGroups.indices) {
            groupNames[i + 1] = savedGroups[i].label
            if (savedGroups[i].id == groupId) {
                index = i
            }
        }
        groupAdapter = CustomSpinnerAdapter(context, groupNames)
        groupAdapter.setDropDownViewResource(R.layout.lv_custom_spinner_dg_drop_down)
        groupSpinner!!.adapter = groupAdapter
        if (index != -1) {
            groupSpinner!!.setSelection(index + 1)
        }
    }

    companion object {
        /**
         * Pads whole numbers to at least two digits, so 7 becomes "07".
         */
        @JvmField
        val TWO_DIGIT_FORMAT = DecimalFormat("00")
        @JvmField
        val SECONDS_FORMAT: SimpleDateFormat = SimpleDateFormat("ss", Locale.US)

        @JvmStatic
        @Throws(ParseException::class)
        fun formatHoursMinutes(milliseconds: Long): String {
            return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(milliseconds)
                )
            )
        }

        @JvmStatic
        fun activityIcon(activityType: String?): Int {
            return when (activityType) {
                "Hiking" -> R.drawable.hiking
                "Cycling" -> R.drawable.cycling
                "Running" -> R.drawable.running
                else -> R.drawable.walk
            }
        }
    }

    /**
     * Requests coarse and fine location together. The outcome returns through the activity's
     * permission result callback with this requestCode.
     */
    fun requestLocationPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this@AddEditLocationActivity, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            ), requestCode
        )
    }
}
