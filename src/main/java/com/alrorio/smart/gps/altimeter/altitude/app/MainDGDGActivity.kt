/*
 * The activity runs the main screen. A bottom navigation bar swaps a new fragment into flContainer
 * on each pick, and an interstitial is put in front of every third pick by the user. The toolbar
 * menu opens the other screens. Trip recording goes through the static state of
 * AltitudeDGHistoryService: toggleRecording starts the service, togglePause and the nested save
 * and delete listeners read and change its fields, and resetAltitudeHistory ends the trip. The
 * service reports back through broadcasts caught by historyReceiver. The activity also
 * rebroadcasts location and address updates inside the app package, shows a one-time guided tour,
 * and shows an exit dialog on back.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ads2.AddEditLocationActivity
import app.ads2.AltitudeModeClickListener
import app.ads2.CancelDialogClickListener
import app.ads2.ClickHandler
import app.ads2.ConsentInfoFailureListener
import app.ads2.ConsentInfoSuccessListener
import app.ads2.CyclingModeClickListener
import app.ads2.FullScreenReturnCallback
import app.ads2.HeightAnimatorUpdateListener
import app.ads2.HikingClickListener
import app.ads2.MainButtonClickListener
import app.ads2.MainNavBackClickListener
import app.ads2.MainNavClickListener
import app.ads2.NotificationPermissionClickListener
import app.ads2.PauseClickListener
import app.ads2.ReviewFlowCompleteListener
import app.ads2.SaveClickListener
import app.model.MyLocation
import app.savedlocations.ActionClickListener
import app.ui.CancelDialogListener
import app.ui.CompassFragment
import app.ui.CurrentWeatherFragment
import app.ui.DeleteLocationsListener
import app.ui.SavedLocationsFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.google.gson.Gson
import listeners.AltitudeFragment
import review.ReviewFlowManager
import room.HistoryFragment
import room.RoomHistoryActivity
import room.HistoryDetailActivity
import trip.history.HistoryViewModel
import trip.history.TripHistory
import trip.history.TripWithDetails

class MainDGDGActivity : AddEditLocationActivity() {
    /**
     * Last fix passed to onLocationUpdated; it stays null until the first one, and the
     * take-picture menu item refuses to open while it is null.
     */
    @JvmField var lastLocation: Location? = null
    /**
     * Kept so each location broadcast can carry the latest address; it stays empty until
     * onAddressUpdated runs.
     */
    @JvmField var address: String = ""
    @JvmField var pendingNavigationAction: Int = -1
    /**
     * Tab picks since the last interstitial. Programmatic selections lower it by one first, so the
     * increment in handleNavigationItem cancels out and those selections are not counted.
     */
    @JvmField var navigationAdCounter: Int = 0
    /**
     * Tab held back while the interstitial is up; handlePendingNavigation shows it and clears it.
     */
    @JvmField var pendingNavigationItem: MenuItem? = null
    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var deleteAllButton: View
    lateinit var deleteImageView: View
    lateinit var saveImageView: View
    lateinit var pauseImageView: View
    lateinit var hikingImageView: View
    lateinit var exerciseTypeImageView: ImageView
    lateinit var exerciseTypeSheet: Dialog
    lateinit var playPauseSheet: Dialog
    lateinit var consentInformation: ConsentInformation
    lateinit var lineView: View
    lateinit var tourDialog: Dialog
    @JvmField var automaticRecordingImageView: ImageView? = null
    /**
     * Copied to AltitudeDGHistoryService.label when a recording starts.
     */
    @JvmField var selectedExerciseType: String = "Walk"
    /**
     * Index into both the tourTexts string array and tourViewIds.
     */
    @JvmField var tourStep: Int = 0
    @JvmField var tourTargetView: View? = null
    /**
     * One target view per tour step. Its size fixes the last step, so tourTexts needs at least
     * this many entries or texts[tourStep] throws.
     */
    @JvmField var tourViewIds: IntArray = intArrayOf(R.id.altitude_fragment, R.id.ivAutomaticRecording, R.id.compass_fragment,
        R.id.actionWeatherFragment, R.id.hikingImageView, R.id.pauseImageView, R.id.saved_fragment, R.id.saveImageView,
        R.id.deleteImageView, R.id.actionHistory, R.id.toolbar)

    // Every third tab the user picks is shown after an interstitial; tour and code switches lower the
    // counter first, so they never count.
    fun handleNavigationItem(item: MenuItem): Boolean {
        // Example: after the startup selection the counter is 0. The user's picks raise it to 1,
        // then 2, then 3; the third pick resets it to 0 and defers the switch until after the ad.
        navigationAdCounter++
        if (navigationAdCounter >= 3 && !AppDGController.isInAppPurchased) {
            navigationAdCounter = 0
            pendingNavigationItem = item
            AppDGController.showInterstitialAd(this, FullScreenReturnCallback(this))
            // Returning true lets the bar mark the item as selected, even though its fragment only
            // arrives after the ad.
            return true
        }
        showTab(item.itemId)
        return true
    }

    /**
     * Clearing the item before showing it makes a repeated call a no-op, and it returns at once
     * when nothing is pending.
     */
    fun handlePendingNavigation() {
        val item = pendingNavigationItem ?: return
        pendingNavigationItem = null
        showTab(item.itemId)
    }

    private fun showTab(itemId: Int) {
        // A fresh fragment is built on every switch. Any id not listed here, including
        // altitude_fragment, gets AltitudeFragment.
        val fragment: Fragment = when (itemId) {
            R.id.compass_fragment -> CompassFragment()
            R.id.actionWeatherFragment -> CurrentWeatherFragment()
            R.id.saved_fragment -> SavedLocationsFragment()
            R.id.actionHistory -> HistoryFragment()
            else -> AltitudeFragment()
        }
        // commitAllowingStateLoss lets the switch run even after the state has been saved, as can
        // happen when coming back from the ad.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss()
        // Hidden on every switch; the saved tab shows it again while it lists locations.
        deleteAllButton.visibility = View.GONE
    }

    /**
     * Callers set tourStep and tourTargetView before calling. Back is INVISIBLE on the first step,
     * so it keeps its layout space, and Next gives way to Done on the last step: with 11 ids, step
     * 10 shows only Done.
     */
    fun showTourStep() {
        val texts = resources.getStringArray(R.array.tourTexts)
        tourDialog.findViewById<TextView>(R.id.tvTourText).text = texts[tourStep]
        tourDialog.findViewById<View>(R.id.btnTourBack).visibility = if (tourStep > 0) View.VISIBLE else View.INVISIBLE
        tourDialog.findViewById<View>(R.id.btnTourNext).visibility = if (tourStep < tourViewIds.size - 1) View.VISIBLE else View.GONE
        tourDialog.findViewById<View>(R.id.btnTourDone).visibility = if (tourStep == tourViewIds.size - 1) View.VISIBLE else View.GONE
        // The pointer line grows towards the middle of the step's target.
        val target = tourTargetView ?: return
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        // The line animates from 0 to the target's vertical screen centre. For a view at y 400
        // that is 100 tall, it ends at 450. HeightAnimatorUpdateListener receives every frame.
        val animator = ValueAnimator.ofFloat(0f, (location[1] + target.height / 2).toFloat())
        animator.addUpdateListener(HeightAnimatorUpdateListener(this))
        animator.duration = 300
        animator.start()
    }

    /**
     * The view is ignored. Request code 333 makes a grant lead, in onRequestPermissionsResult, to
     * the altitude fragment's location-settings check.
     */
    fun refreshDGListener(view: View?) {
        requestLocationPermission(333)
    }

    fun onAddressUpdated(addressText: String) {
        address = addressText
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(Intent("addressUpdatedBCR").setPackage(packageName).putExtra("addressString", addressText))
    }

    fun onLocationUpdated(location: Location) {
        lastLocation = location
        // The address sent is whatever onAddressUpdated stored last, which may still be empty.
        sendBroadcast(Intent("locationUpdatedBCR").setPackage(packageName).putExtra("lat", location.latitude)
            .putExtra("lng", location.longitude).putExtra("altitude", location.altitude).putExtra("addressString", address))
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only updates views that exist.
     */
    private val historyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "historyTimerUpdatedBR" -> {
                    // Seconds are elapsedMillis / 1000 % 60, padded by TWO_DIGIT_FORMAT; for
                    // example 125000 ms gives "05" after the part from formatHoursMinutes. The
                    // step count is written only when an AltitudeFragment is in flContainer.
                    findViewById<TextView>(R.id.tvTripTime).text =
                        formatHoursMinutes(AltitudeDGHistoryService.elapsedMillis) + ":" + TWO_DIGIT_FORMAT.format(AltitudeDGHistoryService.elapsedMillis / 1000 % 60)
                    (supportFragmentManager.findFragmentById(R.id.flContainer) as? AltitudeFragment)?.stepCounterText?.text = AltitudeDGHistoryService.stepCount.toString()
                }
                "noStepCounterSensorAvailable" -> showToast("No step counter on this device: steps are not counted")
                // On the service's stop action the record icon goes back to play.
                AltitudeDGHistoryService.ACTION_STOP_ALTITUDE_HISTORY -> automaticRecordingImageView!!.setImageResource(R.drawable.ic_play_automatic_history)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_dg)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        deleteAllButton = findViewById(R.id.deleteAllButton)
        deleteImageView = findViewById(R.id.deleteImageView)
        saveImageView = findViewById(R.id.saveImageView)
        pauseImageView = findViewById(R.id.pauseImageView)
        hikingImageView = findViewById(R.id.hikingImageView)
        exerciseTypeImageView = findViewById(R.id.exerciseTypeImageView)
        automaticRecordingImageView = findViewById(R.id.ivAutomaticRecording)
        // Every selection passes through here, the programmatic ones from onCreate and onResume
        // included.
        bottomNavigationView.setOnItemSelectedListener { handleNavigationItem(it) }

        exerciseTypeSheet = Dialog(this, R.style.Theme_Dialog)
        exerciseTypeSheet.setContentView(R.layout.sheet_exercise_type)
        exerciseTypeSheet.findViewById<View>(R.id.tvWalk).setOnClickListener(AltitudeModeClickListener(this, 1))
        exerciseTypeSheet.findViewById<View>(R.id.tvHiking).setOnClickListener(HikingClickListener(this))
        exerciseTypeSheet.findViewById<View>(R.id.tvCycling).setOnClickListener(CyclingModeClickListener(this, 1))
        // The hiking button opens the exercise type sheet.
        hikingImageView.setOnClickListener { exerciseTypeSheet.show() }
        exerciseTypeImageView.setOnClickListener(ClickHandler(this, 1))

        playPauseSheet = Dialog(this, R.style.Theme_Dialog)
        playPauseSheet.setContentView(R.layout.sheet_play_pause)
        playPauseSheet.findViewById<View>(R.id.tvPauseTrip).setOnClickListener(PauseClickListener(this))
        playPauseSheet.findViewById<View>(R.id.tvSaveTrip).setOnClickListener(SaveClickListener(this))
        playPauseSheet.findViewById<View>(R.id.tvDeleteTrip).setOnClickListener(MainButtonClickListener(this, 0))
        automaticRecordingImageView!!.setOnClickListener { toggleRecording() }
        pauseImageView.setOnClickListener { togglePause() }
        saveImageView.setOnClickListener(SaveTripClickListener(this))
        deleteImageView.setOnClickListener(DeleteTripClickListener(this))
        // Restores the icon and the trip controls when the service is already tracking, for
        // example when the activity is recreated during a trip.
        if (AltitudeDGHistoryService.isTracking) automaticRecordingImageView!!.setImageResource(R.drawable.ic_pause_automatic_history)
        showTripControls(AltitudeDGHistoryService.isTracking)
        // The saved tab shows this button while it lists locations; it asks before deleting them all.
        deleteAllButton.setOnClickListener {
            // The cast requires the saved tab to fill flContainer when this button is tapped.
            AlertDialog.Builder(this).setTitle("Delete All").setMessage("Do you want to delete all saved locations?")
                .setPositiveButton("Yes", DeleteLocationsListener(supportFragmentManager.findFragmentById(R.id.flContainer) as SavedLocationsFragment))
                .setNegativeButton("Cancel", CancelDialogListener()).show()
        }

        val filter = IntentFilter("historyTimerUpdatedBR")
        filter.addAction("noStepCounterSensorAvailable")
        filter.addAction(AltitudeDGHistoryService.ACTION_STOP_ALTITUDE_HISTORY)
        // From Android 13 registerReceiver takes an export flag, and older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(historyReceiver, filter, RECEIVER_EXPORTED) else registerReceiver(historyReceiver, filter)

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Consent status is refreshed on every creation; the success and failure listeners handle
        // the outcome.
        consentInformation.requestConsentInfoUpdate(this, ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(),
            ConsentInfoSuccessListener(this), ConsentInfoFailureListener())

        // Each onCreate replaces the shared dialog, so onBackPressed shows the one built most
        // recently.
        exitDialog = Dialog(this, R.style.Theme_Dialog)
        exitDialog!!.setContentView(R.layout.dialog_dg_exit)
        exitDialog!!.findViewById<View>(R.id.btnCancel).setOnClickListener { exitDialog!!.dismiss() }
        exitDialog!!.findViewById<View>(R.id.btnExit).setOnClickListener { exitDialog!!.dismiss(); finish() }
        exitDialog!!.findViewById<View>(R.id.btnRate).setOnClickListener {
            val manager = ReviewFlowManager(this)
            // The same manager goes to the completion listener so it can carry the review flow on.
            manager.requestReviewFlow().addOnCompleteListener(ReviewFlowCompleteListener(this, manager))
        }
        exitDialog!!.findViewById<View>(R.id.tvRateOnStore).setOnClickListener(ActionClickListener(this, 1))

        tourDialog = Dialog(this, R.style.Theme_Dialog_FullScreen)
        tourDialog.setContentView(R.layout.dialog_dg_tour)
        // Back presses and outside taps do not close the tour; only its buttons move or end it.
        tourDialog.setCancelable(false)
        lineView = tourDialog.findViewById(R.id.lineView)
        tourDialog.findViewById<View>(R.id.btnTourNext).setOnClickListener(MainNavClickListener(this, 0))
        tourDialog.findViewById<View>(R.id.btnTourBack).setOnClickListener(MainNavBackClickListener(this, 0))
        tourDialog.findViewById<View>(R.id.btnTourDone).setOnClickListener(NotificationPermissionClickListener(this, tourDialog, false))

        // Only on a fresh start. On recreation the fragment manager restores the fragment that was
        // shown. The decrement offsets the increment that the following selection triggers.
        if (savedInstanceState == null) {
            navigationAdCounter--
            bottomNavigationView.selectedItemId = R.id.altitude_fragment
        }
        if (prefs.getBoolean(context, "prefShowTour")) {
            // The flag is cleared before the tour shows, so the tour appears only once even if the
            // activity is recreated partway through it.
            prefs.setBoolean(context, "prefShowTour", false)
            tourStep = 0
            tourDialog.show()
            // Step 0 points at the altitude fragment area.
            tourTargetView = findViewById(tourViewIds[0])
            showTourStep()
        }
    }

    override fun onResume() {
        super.onResume()
        // A location saved from the photo screen is shown in the saved tab.
        if (AppDGController.locationSaved) {
            AppDGController.locationSaved = false
            // The same offset keeps this programmatic switch out of the ad count.
            navigationAdCounter--
            bottomNavigationView.selectedItemId = R.id.saved_fragment
        }
    }

    override fun onDestroy() {
        // Unregistering before super ends delivery to views that are about to go.
        unregisterReceiver(historyReceiver)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back never finishes the activity directly; only the dialog's Exit button does.
        exitDialog!!.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_dg_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each menu id maps to a screen class; ids not handled here go to super.
        val screen: Class<*> = when (item.itemId) {
            R.id.actionSettings -> SettingsDGActivity::class.java
            R.id.actionAltitudeHistory -> AltitudeDGHistoryListingDGActivity::class.java
            R.id.actionGroups -> SavedLocationsGroupsDGActivity::class.java
            R.id.actionFavourites -> FavouritesDGLocationsDGActivity::class.java
            R.id.actionOffline -> OfflineDGAltitudeDGActivity::class.java
            // Trips are listed as the History tab lists them; while they are locked the tab offers the unlock.
            R.id.actionTrips -> if (HistoryFragment.isHistoryUnlocked(this)) RoomHistoryActivity::class.java else {
                bottomNavigationView.selectedItemId = R.id.actionHistory
                return true
            }
            R.id.actionTakePicture -> TakePictureDGActivity::class.java
            else -> return super.onOptionsItemSelected(item)
        }
        val intent = Intent(this, screen)
        // The photo screen needs a fix, and it gets it as a MyLocation.
        if (screen == TakePictureDGActivity::class.java) {
            val location = lastLocation
            if (location == null) {
                showToast("Location not fetched yet")
                return true
            }
            val coordinates = FormUtils.formatCoordinates(location)
            val now = Date()
            // Locale.ENGLISH keeps a dot as the decimal mark whatever the device locale: latitude
            // and longitude get 7 decimals and altitude gets 2. Both timestamps come from one
            // Date, once in 24-hour form and once in 12-hour form with a marker, so they agree.
            intent.putExtra("location", MyLocation(String.format(Locale.ENGLISH, "%.7f", location.latitude), coordinates[0],
                String.format(Locale.ENGLISH, "%.7f", location.longitude), coordinates[1], String.format(Locale.ENGLISH, "%.2f", location.altitude),
                SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(now), SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(now), address))
            intent.putExtra("update_index", -1)
        }
        startActivity(intent)
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A cancelled request delivers an empty array and counts as denied; otherwise every entry
        // must be granted.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // 333 comes from refreshDGListener and 334 from toggleRecording, which runs again after
        // the grant.
        if (requestCode == 333 && granted) {
            (supportFragmentManager.findFragmentById(R.id.flContainer) as? AltitudeFragment)?.checkLocationSettings()
        } else if (requestCode == 334 && granted) {
            toggleRecording()
        }
    }

    // Not recording: starts the trip service. Recording: offers pause, save and delete.
    private fun toggleRecording() {
        if (AltitudeDGHistoryService.isTracking) {
            playPauseSheet.show()
            return
        }
        // Without fine location it requests code 334 and stops here; the grant calls this method
        // again.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission(334)
            return
        }
        // The label is set before the service starts so the trip carries it from the beginning.
        AltitudeDGHistoryService.label = selectedExerciseType
        ContextCompat.startForegroundService(this, Intent(this, AltitudeDGHistoryService::class.java))
        automaticRecordingImageView!!.setImageResource(R.drawable.ic_pause_automatic_history)
        showTripControls(true)
        // soundPool may be null, and then no sound plays.
        soundPool?.play(startSoundId, 1f, 1f, 1, 0, 1f)
    }

    // Pause, save and delete act on a recorded trip, so they show only while one is recorded.
    fun showTripControls(recording: Boolean) {
        // Shows or hides the whole trip control row at once.
        findViewById<View>(R.id.llTripControls).visibility = if (recording) View.VISIBLE else View.GONE
    }

    // Steps taken while paused are kept out of the trip's count, as the service counts them.
    private fun togglePause() {
        // Does nothing when no trip is being recorded.
        if (!AltitudeDGHistoryService.isTracking) return
        playPauseSheet.dismiss()
        if (AltitudeDGHistoryService.isPaused) {
            AltitudeDGHistoryService.isPaused = false
            (pauseImageView as? ImageView)?.setImageResource(R.drawable.ic_pause_automatic_history)
            soundPool?.play(startSoundId, 1f, 1f, 1, 0, 1f)
        } else {
            // Example: with a sensor total of 1200 and 200 steps already set aside as paused, the
            // base becomes 1000.
            AltitudeDGHistoryService.pauseBaseSteps = AltitudeDGHistoryService.totalSensorSteps - AltitudeDGHistoryService.pausedSteps
            AltitudeDGHistoryService.isPaused = true
            (pauseImageView as? ImageView)?.setImageResource(R.drawable.ic_play_automatic_history)
            soundPool?.play(stopSoundId, 1f, 1f, 1, 0, 1f)
        }
    }

    companion object {
        /**
         * Kept in the companion, so one dialog is shared by all instances of the activity.
         */
        @JvmField var exitDialog: Dialog? = null
    }

    /**
     * Asks before deleting. The play/pause sheet closes whether or not the user confirms.
     */
    class DeleteTripClickListener(private val activity: MainDGDGActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val deleteDialog = AlertDialog.Builder(activity.context)
            deleteDialog.setTitle("Delete Trip!")
            deleteDialog.setMessage("Do you want to delete current trip?")
            deleteDialog.setPositiveButton("Yes", DeleteTripDialogListener(this)).setNegativeButton("Cancel", CancelDeleteDialogListener()).create().show()
            activity.playPauseSheet.dismiss()
        }

        class DeleteTripDialogListener(private val listener: DeleteTripClickListener) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Confirming discards the recorded nodes without saving them.
                listener.activity.automaticRecordingImageView!!.setImageResource(R.drawable.ic_play_automatic_history)
                resetAltitudeHistory(listener.activity)
            }
        }

        class CancelDeleteDialogListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Cancel only closes the dialog and leaves the trip running.
                dialog.cancel()
            }
        }
    }

    class SaveTripClickListener(private val activity: MainDGDGActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // This check protects the first and last node reads in SaveTripDialogListener.
            if (AltitudeDGHistoryService.instance.historyNodes.isEmpty()) {
                activity.showToast("No history node recorded yet")
                return
            }
            val saveDialog = AlertDialog.Builder(activity.context)
            saveDialog.setTitle("Save Trip")
            saveDialog.setMessage("Enter trip title")
            // The title is saved exactly as typed, even when empty.
            val title = EditText(activity.context)
            saveDialog.setView(title)
            saveDialog.setPositiveButton("Save", SaveTripDialogListener(this, title)).setNegativeButton("Cancel", CancelSaveDialogListener()).create().show()
            activity.playPauseSheet.dismiss()
        }

        class SaveTripDialogListener(private val listener: SaveTripClickListener, private val titleInput: EditText) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val altitudeHistory = AltitudeDGHistoryService.instance
                val title = titleInput.text.toString()
                // While recording and with a known location, one final node is added so the trip
                // ends where the user is. When paused, the last stored node stands.
                if (!AltitudeDGHistoryService.isPaused) {
                    if (!(AltitudeDGHistoryService.currentLocation == null)) {
                        altitudeHistory.recordHistoryNode()
                    }
                }
                // The first and last nodes give the trip's start and end times and coordinates.
                val firstNode = altitudeHistory.historyNodes[0]
                val lastNode = altitudeHistory.historyNodes[altitudeHistory.historyNodes.size - 1]
                val trip = TripHistory(title, AltitudeDGHistoryService.label, firstNode.time, lastNode.time, AltitudeDGHistoryService.stepCount, java.lang.String.format(Locale.ENGLISH, "%.2f", AltitudeDGHistoryService.totalDistance).toDouble(), java.lang.String.format(Locale.ENGLISH, "%.2f", AltitudeDGHistoryService.maxSpeed).toDouble(), java.lang.String.format(Locale.ENGLISH, "%.2f", AltitudeDGHistoryService.averageSpeed).toDouble(), firstNode.latitude, firstNode.longitude, lastNode.latitude, lastNode.longitude, AltitudeDGHistoryService.maxAltitude)
                val tripWithDetails = TripWithDetails(trip, altitudeHistory.historyNodes)
                val viewModel = HistoryViewModel(altitudeHistory.getApplication())
                // The same TripWithDetails object is stored and also sent to the detail screen.
                HistoryViewModel.InsertTripTask(viewModel.dao).execute(tripWithDetails)
                val detailHistoryIntent = Intent(listener.activity, HistoryDetailActivity::class.java)
                // The detail screen receives the trip as Gson JSON, marked as new.
                detailHistoryIntent.putExtra("clickedHistoryWithDetails", Gson().toJson(tripWithDetails))
                detailHistoryIntent.putExtra("isNewTrip", true)
                listener.activity.startActivity(detailHistoryIntent)
                listener.activity.automaticRecordingImageView!!.setImageResource(R.drawable.ic_play_automatic_history)
                // The reset runs last, after the trip has been built from the service's values.
                resetAltitudeHistory(listener.activity)
            }
        }

        class CancelSaveDialogListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        }
    }

    class EmptyTaskCompleteListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
        }
    }
}

/** Ends the recorded trip: stops the service and clears what it gathered. */
fun resetAltitudeHistory(activity: MainDGDGActivity) {
    // The service is stopped before its static values are cleared.
    activity.stopService(Intent(activity, AltitudeDGHistoryService::class.java))
    // A new list, as the saved trip keeps the old one until it is stored in the background.
    AltitudeDGHistoryService.instance?.historyNodes = ArrayList()
    // Each of these trip values goes back to its starting value, so the next recording begins from
    // zero.
    AltitudeDGHistoryService.isTracking = false
    AltitudeDGHistoryService.isPaused = false
    AltitudeDGHistoryService.maxAltitude = 0.0
    AltitudeDGHistoryService.totalDistance = 0.0
    AltitudeDGHistoryService.maxSpeed = 0.0
    AltitudeDGHistoryService.currentSpeed = 0.0
    AltitudeDGHistoryService.averageSpeed = 0.0
    AltitudeDGHistoryService.speedSampleCount = 0
    AltitudeDGHistoryService.stepCount = 0
    AltitudeDGHistoryService.pauseBaseSteps = 0
    AltitudeDGHistoryService.pausedSteps = 0
    AltitudeDGHistoryService.elapsedMillis = 0
    AltitudeDGHistoryService.currentLocation = null
    // Hides the trip controls and plays the stop sound.
    activity.showTripControls(false)
    activity.soundPool?.play(activity.stopSoundId, 1f, 1f, 1, 0, 1f)
}
