/*
 * Opens the camera as soon as the screen is created, then shows the returned photo under a label
 * with the location's altitude, coordinates, time and address. onCreate reads the label size and
 * color settings and the location passed in the intent, asks for camera permission (and storage
 * permission before Q) where the platform needs it, and then starts the picker. onActivityResult
 * routes the picker's results to callback, which fixes the photo's orientation and fills the
 * label. The menu lets the user recolor or resize the label and save. Saving either writes the
 * rendered layout as a JPEG and points the stored location at it, or hands the location to the
 * inherited location dialog, while a cancelled pick, a picker error or a refused permission closes
 * the screen.
 */
package com.alrorio.smart.gps.altimeter.altitude.app

import android.Manifest
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface

import com.thebluealliance.spectrum.SpectrumDialog

import app.ads2.AddEditLocationActivity
import app.ads2.UnitUtils
import app.model.MyLocation
import app.storage.PreferenceStore

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import files.ExportFileHelper
import imagepicker.CopyFilesTask
import imagepicker.ImagePicker
import imagepicker.ImagePickerException
import imagepicker.PickedFile
import imagepicker.DefaultCallback
import app.settings.SettingsStore

/**
 * Builds on AddEditLocationActivity for showLocationDialog and groupDatabase. The fields below are
 * set up in onCreate before any picker result can arrive, because callback and applyLabelSize
 * dereference them with !!.
 */
class TakePictureDGActivity : AddEditLocationActivity() {

    /**
     * Multiplier on the base label size: 0.6, 0.8 or 1.0 for size index 0, 1 or 2. Any other index
     * leaves it unchanged, and at its initial 0 the label text and logo shrink to zero.
     */
    var labelScale: Float = 0f
    /**
     * ARGB color applied to both label texts, taken from the photoLabelColors resource array.
     */
    var labelColor: Int = 0
    /**
     * Display width in pixels, measured in onCreate; the label size grows linearly with it.
     */
    var screenWidth: Int = 0
    var labelColors: IntArray? = null
    /**
     * Index stored under photoLabelSize; it also marks the preselected row of the size dialog.
     */
    var labelSizeIndex: Int = 0
    /**
     * init gives an empty MyLocation, but onCreate replaces it with the intent's "location" extra,
     * which is null when that extra is absent.
     */
    var location: MyLocation?
    var settings: SettingsStore? = null

    var easyImage: ImagePicker? = null
    var photoView: ImageView? = null
    var picLayout: ConstraintLayout? = null
    var infoText: TextView? = null
    var logoView: ImageView? = null
    var appNameText: TextView? = null
    var locationStore: PreferenceStore? = null
    /**
     * -1 means the location is not stored yet; 0 or more is the position in locationStore's list
     * that Save overwrites.
     */
    var updateIndex: Int = 0

    init {
        location = MyLocation()
        updateIndex = -1
    }

    /**
     * Result handler for the picker. onMediaFilesPicked receives the picked files and
     * onImagePickerError the error. Either way, getting no usable image ends the activity.
     */
    private val callback = object : DefaultCallback() {
        override fun onMediaFilesPicked(files: Array<PickedFile>) {
            // Only the first picked file is used; an empty array closes the screen.
            if (files.size > 0) {
                val imageFile = files[0].file
                try {
                    // EXIF orientation values: 6 = 90°, 3 = 180°, 8 = 270°
                    val orientation = ExifInterface(imageFile.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                    // Flipped, transposed or undefined EXIF values fall through the when and are
                    // treated like no rotation.
                    var angle = 0

                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270
                    }

                    // photos without rotation are left as they are
                    if (angle != 0) {
                        // Decodes the full image, rotates it clockwise by angle and writes it back
                        // over the same file at JPEG quality 100, so the pixels themselves end up
                        // upright; a 4000x3000 file with orientation 6 becomes 3000x4000.
                        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                        val matrix = Matrix()
                        matrix.postRotate(angle.toFloat())
                        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        // The source bitmap is recycled once the rotated copy exists, so at most
                        // two full-size images are held at once.
                        bitmap.recycle()
                        val fileOutputStream = FileOutputStream(imageFile)
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        rotatedBitmap.recycle()
                        fileOutputStream.close()
                    }
                } catch (e: Exception) {
                    // A failure here is only logged; the file is then shown as stored, without
                    // rotation.
                    Log.i("devlog", e.toString())
                }

                // Decodes the file again, so the label sits on the rewritten, rotated version
                // whenever rotation succeeded.
                photoView!!.setImageBitmap(BitmapFactory.decodeFile(files[0].file.absolutePath))

                // Both formats use the device default locale. The 24-hour text goes into date and
                // the 12-hour text into postalCode, and the timeFormat setting below picks which
                // one the label shows.
                val dateFormat24h = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                val dateFormat12h = SimpleDateFormat("dd/MM/yyyy hh:mm aa")
                val currentDate = Date()
                location!!.date = dateFormat24h.format(currentDate)
                location!!.postalCode = dateFormat12h.format(currentDate)

                // altitude is a string in meters. It is shown as is for meters, or parsed and
                // converted to two decimals for feet or miles, with the English locale so the
                // decimal mark is a dot.
                var altitude = location!!.altitude
                var altitudeString = " m"
                val unit = UnitUtils.getAltitudeUnit(this@TakePictureDGActivity)
                if (unit == "feet") {
                    altitude = String.format(Locale.ENGLISH, "%.2f", UnitUtils.metersToFeet(altitude.toDouble()))
                    altitudeString = " ft"
                } else if (unit == "mile") {
                    altitude = String.format(Locale.ENGLISH, "%.2f", UnitUtils.metersToMiles(altitude.toDouble()))
                    altitudeString = " mi"
                }

                var latitude = location!!.latitude
                var longitude = location!!.longitude
                try {
                    // gpsCoordFormat 1 swaps in the city and district fields as the coordinate
                    // texts; any other value, or a failure reading the setting, keeps the raw
                    // latitude and longitude.
                    val coordFormat = SettingsStore().getInt(this@TakePictureDGActivity, "gpsCoordFormat")
                    if (coordFormat == 1) {
                        latitude = location!!.city
                        longitude = location!!.district
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                var timeString: String? = location!!.date
                // timeFormat 0 selects the 12-hour text; every other value keeps the 24-hour one.
                if (SettingsStore().getInt(this@TakePictureDGActivity, "timeFormat") == 0) {
                    timeString = location!!.postalCode
                }

                val infoString = "Altitude: $altitude$altitudeString" +
                        "\nLatitude: $latitude" +
                        "\nLongitude: $longitude" +
                        "\nDate/Time: $timeString" +
                        "\nAddress: ${location!!.address}"

                infoText!!.text = infoString
                // Restyles the label with the current scale and color each time a photo arrives.
                applyLabelSize()

            } else {
                Log.i("devlog", "finish 1")
                finish()
            }
        }

        // Any picker failure, including the one raised from the video branch of onActivityResult,
        // closes the screen.
        override fun onImagePickerError(e: Throwable) {
            Log.i("devlog", "finish 2 $e")
            finish()
        }
    }

    /**
     * Returns where the JPEG was written. From Q this is a path resolved from the new MediaStore
     * entry, or empty when the insert returns null; before Q it is the absolute file path. Each
     * name carries the current epoch milliseconds, so repeated saves add new files.
     */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap): String {
        var path: String
        var fos: OutputStream

        // From Q the image goes through MediaStore into Pictures/GPSAltimeter/saved_images, and an
        // IOException from opening or writing the stream propagates to the caller.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "GPSAltimeter_" + System.currentTimeMillis() + ".jpg")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/GPSAltimeter/saved_images")
            }

            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            path = uri?.let { ExportFileHelper.getPath(this, it)} ?: ""
            fos = uri?.let { contentResolver.openOutputStream(it) } as OutputStream

        }else {
            // Before Q the folder is created directly under the public Pictures directory; the
            // result of mkdirs is not checked.
            val imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            val appDir = File(imgDir, "/GPSAltimeter/saved_images")
            appDir.mkdirs()
            val file = File(appDir, "GPSAltimeter_" + System.currentTimeMillis() + ".jpg")
            path = file.absolutePath
            fos = FileOutputStream(file)
        }

        // The stream is closed even when compress throws; the bitmap stays owned by the caller.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } finally {
            fos.close()
        }

        return path
    }

    /**
     * Derives one size from the screen width and scale, used in sp for the two texts and in pixels
     * for the logo. At 1080 px width and scale 0.8, size = 1080 / 60 * 0.8 = 14.4, so the texts
     * get 14.4 sp and the logo a 14 * 3 = 42 px square. The logo's parent must be a LinearLayout,
     * because its layout params are cast to that type.
     */
    private fun applyLabelSize() {
        val size = screenWidth / 60.0f * labelScale
        infoText!!.setTextColor(labelColor)
        appNameText!!.setTextColor(labelColor)
        infoText!!.textSize = size
        appNameText!!.textSize = size
        val params = logoView!!.layoutParams as LinearLayout.LayoutParams
        params.height = size.toInt() * 3
        params.width = params.height
        logoView!!.layoutParams = params
    }

    /**
     * Routes the picker's results by request code to the matching ImagePicker handler, and each
     * handler reports to callback. Codes outside 34961..34965 are left to the superclass call. Any
     * result other than RESULT_OK for a picker code discards the pending camera file and closes
     * the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picker = easyImage!!
        // 34961..34965 are the image picker's request codes
        if (requestCode in 34961..34965) {
            if (resultCode == RESULT_OK) {
                // 34961 and 34962 need returned data; without it the result is dropped and nothing
                // further happens.
                if (requestCode == 34961 && data != null) {
                    picker.handleDocumentsResult(data, this, callback)
                } else if (requestCode == 34962 && data != null) {
                    picker.handleGalleryResult(data, this, callback)
                } else if (requestCode == 34963) {
                    // The chooser can return a gallery pick, in which case the camera file
                    // prepared for it is deleted. If it returns nothing, the file written by the
                    // camera app is used instead.
                    Log.d("EasyImage", "File returned from chooser")
                    if (data != null && (data.data != null || data.clipData != null) && data.data != null) {
                        picker.handleGalleryResult(data, this, callback)
                        picker.deleteCameraFile()
                    } else if (picker.cameraFile != null) {
                        picker.handleCameraResult(this, callback)
                    }
                } else if (requestCode == 34964) {
                    picker.handleCameraResult(this, callback)
                } else if (requestCode == 34965) {
                    Log.d("EasyImage", "Video returned from camera")
                    // Wraps the camera file as the single picked file and calls callback directly
                    // instead of going through a picker handler; the camera file is cleared
                    // afterwards whether or not it existed.
                    val cameraFile = picker.cameraFile
                    if (cameraFile != null) {
                        val cameraUri = cameraFile.uri
                        try {
                            if (cameraUri.toString().isEmpty()) {
                                // read and write uri permission flags
                                revokeUriPermission(cameraUri, 3)
                            }
                            val pickedFiles = arrayListOf(cameraFile)
                            if (picker.copyToPublicFolder) {
                                val folderName = picker.folderName
                                val fileList = pickedFiles.mapTo(ArrayList()) { it.file }
                                // Runnable.run executes on the current thread, so any copy
                                // finishes before the callback runs.
                                Thread(CopyFilesTask(this, fileList, folderName)).run()
                            }
                            callback.onMediaFilesPicked(pickedFiles.toTypedArray())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            callback.onImagePickerError(ImagePickerException(e))
                        }
                    }
                    picker.clearCameraFile()
                }
            } else {
                picker.deleteCameraFile()
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The views, label settings and location are all read before the camera is opened, because the
     * picker result handled in callback dereferences them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_dg_picture)

        val adContainer = findViewById<FrameLayout>(R.id.adViewFrameLayout)
        AppDGController.loadBannerAd(adContainer, this@TakePictureDGActivity)

        supportActionBar?.let {
            it.setTitle("")
            it.setDisplayHomeAsUpEnabled(true)
        }

        labelColors = resources.getIntArray(R.array.photoLabelColors)
        settings = SettingsStore()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels

        // The stored size index picks labelScale here with the same mapping the size dialog uses
        // in onOptionsItemSelected.
        labelSizeIndex = settings!!.getInt(context, "photoLabelSize")

        when (labelSizeIndex) {
            0 -> labelScale = 0.6f
            1 -> labelScale = 0.8f
            2 -> labelScale = 1.0f
        }

        // The stored photoLabelColor value is used directly as an index into photoLabelColors.
        labelColor = resources.getIntArray(R.array.photoLabelColors)[settings!!.getInt(this, "photoLabelColor")]
        photoView = findViewById(R.id.imageView2)

        picLayout = findViewById(R.id.picConstraintLayout)
        infoText = findViewById(R.id.textView)
        logoView = findViewById(R.id.ivLogo)
        appNameText = findViewById(R.id.tvAppName)

        // Without a "location" extra, location becomes null and Save shows "Location not fetched".
        location = intent.getSerializableExtra("location") as MyLocation?
        updateIndex = intent.getIntExtra("update_index", -1)
        locationStore = PreferenceStore(this)
        val mainHandler = Handler()

        // The builder only supplies the context and the copyToPublicFolder flag; the picker's
        // folder name is the app name string.
        val builder = ImagePicker.Builder(this)
        builder.copyToPublicFolder = false
        val folderName = resources.getString(R.string.app_name)
        easyImage = ImagePicker(builder.context, folderName, builder.copyToPublicFolder)

        // Below M permissions are granted at install, so the camera opens at once. From Q only
        // CAMERA is requested, and on M through P WRITE_EXTERNAL_STORAGE is requested too, which
        // matches saveBitmap writing directly to public Pictures on those versions. Both requests
        // use code 100 and end in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            easyImage!!.openCamera(this)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 100)
            } else {
                easyImage!!.openCamera(this)
            }
        } else {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                easyImage!!.openCamera(this)
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save_pic_dg_menu, menu)
        return true
    }

    /**
     * Every item, including unknown ones, reports the event as handled by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {}
            // The color dialog opens with the current labelColor preselected and closes as soon as
            // a color is picked.
            R.id.actionTextColor -> {
                val bundle = Bundle()
                bundle.putIntArray("colors", labelColors)
                bundle.putCharSequence("title", "Label color")
                bundle.putBoolean("should_dismiss_on_color_selected", true)
                val listener = object : SpectrumDialog.OnColorSelectedListener {
                    override fun onColorSelected(positiveResult: Boolean, color: Int) {
                        if (positiveResult) {
                            // The picked color is looked up in labelColors, and the same index is
                            // read back from the resource array that labelColors was loaded from;
                            // a color outside the palette is ignored.
                            val index = labelColors!!.indexOfFirst { it == color }
                            if (index != -1) {
                                labelColor = resources.getIntArray(R.array.photoLabelColors)[index]
                                applyLabelSize()
                            }
                        }
                    }
                }
                val selectedColor = labelColor
                bundle.putInt("selected_color", selectedColor)
                bundle.putInt("origina_selected_color", selectedColor)
                bundle.putInt("border_width", 1)
                val spectrum = SpectrumDialog()
                spectrum.arguments = bundle
                spectrum.setOnColorSelectedListener(listener)
                spectrum.show(supportFragmentManager, "colorsDialog")
            }
            R.id.actionTextSize -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Label size")
                // One-element array used as a mutable holder. SizeSelectListener writes the tapped
                // row into it and the OK handler reads it, so only OK changes labelSizeIndex, and
                // the choice is not written back to settings here.
                val selectedIndex = intArrayOf(labelSizeIndex)
                builder.setSingleChoiceItems(resources.getStringArray(R.array.photoLabelSize), labelSizeIndex,
                    SizeSelectListener(selectedIndex)
                )
                builder.setPositiveButton("OK"
                ) { dialog, which ->
                    val selectedSizeIndex = selectedIndex[0]
                    labelSizeIndex = selectedSizeIndex
                    when (selectedSizeIndex) {
                        0 -> labelScale = 0.6f
                        1 -> labelScale = 0.8f
                        2 -> labelScale = 1.0f
                    }
                    applyLabelSize()
                }
                builder.setNegativeButton("CANCEL", CancelClickListener())
                builder.create().show()
            }
            R.id.save -> {
                if (updateIndex >= 0) {
                    var imagePath = ""
                    try {
                        // Renders picLayout, with the photo and label together, at its current
                        // on-screen pixel size.
                        val bitmap = Bitmap.createBitmap(picLayout!!.width, picLayout!!.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        picLayout!!.draw(canvas)
                        imagePath = saveBitmap(bitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // The stored entry keeps its picture, and the screen stays open for another try.
                        showToast("Image could not be saved")
                        return true
                    }
                    // The image path goes into note, and the entry at updateIndex is replaced in
                    // place, so the list keeps its order and length.
                    location!!.note = imagePath
                    val locations = locationStore!!.locations
                    locations.removeAt(updateIndex)
                    locations.add(updateIndex, location)
                    locationStore!!.saveLocations(locations)
                    Toast.makeText(this@TakePictureDGActivity, "Image Updated Successfully", Toast.LENGTH_SHORT).show()
                    this@TakePictureDGActivity.finish()
                } else if (location != null) {
                    // A new location is passed to the inherited showLocationDialog with true and
                    // -1; no image is written on this path.
                    showLocationDialog(true, location!!, groupDatabase!!, -1, null, null)
                } else {
                    showToast("Location not fetched")
                }
            }
            android.R.id.home -> {
                finish()
            }
        }
        return true
    }

    /**
     * This checks the current grant state instead of grantResults and ignores the request code.
     * A refusal closes the screen, so the next visit requests it again. Below M it does nothing,
     * since the camera was already opened in onCreate.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // From Q, only CAMERA decides the outcome; on M through P both CAMERA and
        // WRITE_EXTERNAL_STORAGE must be held, matching what onCreate requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                finish()
            } else {
                easyImage!!.openCamera(this)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                easyImage!!.openCamera(this)
            } else {
                finish()
            }
        }
    }

    /**
     * Handler for CANCEL that does nothing; the dialog closes and labelSizeIndex keeps its value.
     */
    class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Records the tapped row in the shared array without closing the dialog, so the choice only
     * takes effect on OK.
     */
    class SizeSelectListener(private val selectedIndex: IntArray) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            selectedIndex[0] = which
        }
    }
}
