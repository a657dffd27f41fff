/*
 * Shows the stored altitude readings for one day. onCreate reads the day label from the
 * "selectedMonth" extra. After a purchase the list shows at once; otherwise a rewarded ad loads
 * behind a non-cancelable dialog, and earning the reward calls showReadings. showReadings turns
 * the label back into the stored date format, keeps the history entries whose date string matches,
 * and formats each altitude in the chosen unit.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ads2.AddEditLocationActivity
import app.ads2.HistoryRewardedLoader
import app.ads2.RewardedAdLogCallback
import app.ads2.UnitUtils
import app.model.AltitudeHistoryModel
import app.storage.PreferenceStore
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import java.text.SimpleDateFormat
import java.util.Locale

/** One day of the altitude history: each stored reading with its time, unlocked by a purchase or a rewarded ad. */
class AltitudeDGHistoryDGActivity : AddEditLocationActivity() {
    lateinit var readingsList: ListView
    lateinit var lockedView: View

    /**
     * An inner class, so onUserEarnedReward can call this activity's showReadings.
     */
    inner class RewardEarnedListener : OnUserEarnedRewardListener {
        override fun onUserEarnedReward(rewardItem: RewardItem) {
            showReadings()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_altitude_dg_history)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("selectedMonth")
        readingsList = findViewById(R.id.lvReadings)
        lockedView = findViewById(R.id.btnUnlock)
        // Each tap on the unlock view starts another rewarded load, with a new dialog each time.
        lockedView.setOnClickListener { loadRewardedAd() }
        if (AppDGController.isInAppPurchased) showReadings() else loadRewardedAd()
    }

    fun loadRewardedAd() {
        // setCancelable(false) stops a back press from closing the dialog; the dialog is handed to
        // HistoryRewardedLoader with the request.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_interstitial_ad_dialog)
        dialog.setCancelable(false)
        dialog.show()
        val request = AppDGController.buildAdRequest(true)
        RewardedAd.load(this, getString(R.string.admob_video_ad_weather_fragment_hf), request,
            HistoryRewardedLoader(this, request, dialog, RewardedAdLogCallback(), RewardEarnedListener()))
    }

    // The readings of the day the list row showed, in stored order, in the chosen altitude unit.
    fun showReadings() {
        lockedView.visibility = View.GONE
        // The extra must match this pattern exactly: the weekday and month name are parsed, and
        // the day is rewritten as dd-MM-yyyy. A missing extra fails on !!, and text that does not
        // match makes parse throw.
        val listDate = SimpleDateFormat("EEEE - MMMM dd, yyyy", Locale.US)
        val storedDate = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val day = storedDate.format(listDate.parse(intent.getStringExtra("selectedMonth")!!)!!)
        val unit = UnitUtils.getAltitudeUnit(this)
        val rows = ArrayList<String>()
        // Entries keep their stored order, and dates are compared as strings, so a date stored in
        // any other format never matches.
        for (reading in PreferenceStore(this).altitudeHistory as ArrayList<AltitudeHistoryModel>) {
            if (reading.date != day) continue
            // Any unit other than "feet" or "mile" prints metres; for example, 100.5 shows as
            // "100.50 m".
            val value = when (unit) {
                "feet" -> String.format(Locale.ENGLISH, "%.2f ft", UnitUtils.metersToFeet(reading.altitude.toDouble()))
                "mile" -> String.format(Locale.ENGLISH, "%.4f mi", UnitUtils.metersToMiles(reading.altitude.toDouble()))
                else -> String.format(Locale.ENGLISH, "%.2f m", reading.altitude)
            }
            // Three spaces separate the stored time text from the formatted value.
            rows.add(reading.time + "   " + value)
        }
        readingsList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }
}
