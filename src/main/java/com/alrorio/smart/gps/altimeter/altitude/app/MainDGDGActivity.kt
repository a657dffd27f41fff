package com.alrorio.smart.gps.altimeter.altitude.app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.Locale
import com.google.gson.Gson
import room.HistoryDetailActivity
import trip.history.HistoryViewModel
import trip.history.TripHistory
import trip.history.TripWithDetails

class MainDGDGActivity {
    class DeleteTripClickListener(private val activity: MainDGDGActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val showDeleteDialog = AlertDialog.Builder(activity.context)
            showDeleteDialog.setTitle("Delete Trip!")
            showDeleteDialog.setMessage("Do you want to delete current trip?")
            showDeleteDialog.setPositiveButton("Yes", DeleteTripDialogListener(this)).setNegativeButton("Cancel", CancelDeleteDialogListener()).create().show()
            activity.playPauseSheet.dismiss()
        }

        class DeleteTripDialogListener(private val listener: DeleteTripClickListener) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                listener.activity.automaticRecordingImageView!!.setImageResource(R.drawable.ic_play_automatic_history)
                resetAltitudeHistory(listener.activity)
            }
        }

        class CancelDeleteDialogListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        }
    }

    class SaveTripClickListener(private val activity: MainDGDGActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (AltitudeDGHistoryService.instance.historyNodes.isEmpty()) {
                activity.showToast("No history node recorded yet")
                return
            }
            val showSaveDialog = AlertDialog.Builder(activity.context)
            showSaveDialog.setTitle("Save Trip")
            showSaveDialog.setMessage("Enter trip title")
            val title = EditText(activity.context)
            showSaveDialog.setView(title)
            showSaveDialog.setPositiveButton("Save", SaveTripDialogListener(this, title)).setNegativeButton("Cancel", CancelSaveDialogListener()).create().show()
            activity.playPauseSheet.dismiss()
        }

        class SaveTripDialogListener(private val listener: SaveTripClickListener, private val text: EditText) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val altitudeHistory = AltitudeDGHistoryService.instance
                val editable = text.text.toString()
                if (!AltitudeDGHistoryService.isPaused) {
                    if (!(AltitudeDGHistoryService.currentLocation == null)) {
                        altitudeHistory.recordHistoryNode()
                    }
                }
                val firstNode = altitudeHistory.historyNodes[0]
                val lastNode = altitudeHistory.historyNodes[altitudeHistory.historyNodes.size - 1]
                val trip = TripHistory(editable, AltitudeDGHistoryService.label, firstNode.time, lastNode.time, AltitudeDGHistoryService.stepCount, java.lang.String.format(Locale.ENGLISH, "%.2f", AltitudeDGHistoryService.totalDistance).toDouble(), java.lang.String.format(Locale.ENGLISH, "%.2f", AltitudeDGHistoryService.maxSpeed).toDouble(), java.lang.String.format(Locale.ENGLISH, "%.2f", AltitudeDGHistoryService.averageSpeed).toDouble(), firstNode.latitude, firstNode.longitude, lastNode.latitude, lastNode.longitude, AltitudeDGHistoryService.maxAltitude)
                val tripWithDetails = TripWithDetails(trip, altitudeHistory.historyNodes)
                val insertTrip = HistoryViewModel(altitudeHistory.getApplication())
                HistoryViewModel.InsertTripTask(insertTrip.dao).execute(tripWithDetails)
                val detailHistoryIntent = Intent(listener.activity, HistoryDetailActivity::class.java)
                detailHistoryIntent.putExtra("clickedHistoryWithDetails", Gson().toJson(tripWithDetails))
                detailHistoryIntent.putExtra("isNewTrip", true)
                listener.activity.startActivity(detailHistoryIntent)
                listener.activity.automaticRecordingImageView!!.setImageResource(R.drawable.ic_play_automatic_history)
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
