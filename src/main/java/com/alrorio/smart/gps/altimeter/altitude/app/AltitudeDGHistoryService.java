/*
 * Runs a started foreground service that tracks a trip. Fused location fixes give a
 * geoid-corrected altitude, the speed and the distance, while a step counter or an accelerometer
 * gives the steps. A one second timer records a history node every 15 seconds into a list in
 * memory and into the stored altitude history. Most state is held in public static fields that the
 * sensor thread, the timer thread and the location callback write without locking. onCreate sets
 * up the sensors, the foreground notification, the timer and the units receiver; onStartCommand
 * must then run to create the stores, load the units, start location updates and set isTracking,
 * and onDestroy releases all of it.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import geoid.GeoPoint;
import geoid.GeoidCorrection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.AltitudeHistoryModel;
import app.storage.PreferenceStore;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.ads2.UnitUtils;

import trip.history.HistoryNode;

import app.settings.SettingsStore;

/**
 * Trip state lives in static fields, so it outlives any one instance and other classes can see it;
 * the instance fields hold the service's own helpers.
 */
public class  AltitudeDGHistoryService extends Service {

    /**
     * Stays true until onCreate finds neither a step counter nor an accelerometer.
     */
    public static boolean hasStepSensor = true;

    /**
     * onStartCommand sets isTracking and onDestroy clears it; while it is false, or while isPaused
     * is true, fixes are dropped and the timer adds no time and records no nodes.
     */
    public static boolean isTracking;
    public static boolean isPaused;

    /**
     * Copied into each history node as it is recorded.
     */
    public static String label = "";
    /**
     * Entries gathered between two nodes are joined with commas into the next node's photos field
     * and then cleared; the list is created in onCreate.
     */
    public static ArrayList<String> pendingTags;

    /**
     * Only recordHistoryNode raises this, using each node's altitude rounded to two decimals.
     */
    public static double maxAltitude;
    /**
     * Sum of the haversine distances in meters between consecutive fixes; because a pause clears
     * the fix, the gap across a pause adds nothing.
     */
    public static double totalDistance;

    /**
     * Speeds are in meters per second, as Location.getSpeed reports them; averageSpeed is the
     * running mean over speedSampleCount fixes.
     */
    public static double maxSpeed;
    public static double currentSpeed;
    public static double averageSpeed;
    public static long speedSampleCount;

    /**
     * totalSensorSteps is the raw total from the step counter or the accelerometer tally, and
     * stepCount is what the trip shows.
     */
    public static int stepCount;
    public static int totalSensorSteps;
    /**
     * This code only reads pauseBaseSteps; while paused, pausedSteps is the total minus it and
     * keeps its last value after resuming.
     */
    public static int pauseBaseSteps;
    public static int pausedSteps;
    /**
     * Taken from totalSensorSteps on the first sensor event, so steps made before tracking are not
     * counted.
     */
    public static int stepBaseline;
    /**
     * Grows by 1000 on each tick that is tracking, unpaused and has a fix, and sets the 15 second
     * node schedule.
     */
    public static long elapsedMillis;

    /**
     * Latest geoid-corrected fix. It is null before the first fix and after any fix that arrives
     * while stopped or paused, which stops notification updates and node recording.
     */
    public static Location currentLocation;

    /**
     * Formats the day each reading is filed under, as day-month-year.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Runs the one second tick on its own background thread and is cancelled in onDestroy.
     */
    public final Timer timer = new Timer();

    /**
     * onCreate sets both to this; appContext is the Context given to the stores, the location
     * client and the unit lookups.
     */
    public static AltitudeDGHistoryService instance;

    @SuppressLint("StaticFieldLeak")
    public static AltitudeDGHistoryService appContext;

    /**
     * Created lazily in onStartCommand; recordHistoryNode needs it to exist.
     */
    public PreferenceStore preferenceStore;

    /**
     * Filled by refreshUnits: altitudeUnit is the stored unit name, and the two labels are the
     * suffixes shown in the notification.
     */
    public String altitudeUnit, altitudeLabel, speedLabel;

    /**
     * Cleared after the first sensor event, which sets stepBaseline.
     */
    public boolean firstSample = true;

    /**
     * smoothedValues holds the last accelerometer x, y and z; latestValues refers to the array
     * last processed.
     */
    public final float[] smoothedValues = new float[3];
    public float[] latestValues = new float[3];

    /**
     * lastFilteredValue is the previous y reading; after a counted step, inCooldown blocks the
     * next 22 samples from counting.
     */
    public double lastFilteredValue;
    public boolean inCooldown;
    public int cooldownCounter;

    /**
     * Smallest change in y between consecutive samples, in m/s², that counts as a step.
     */
    public final double stepThreshold = 0.8;

    /**
     * Created once in onStartCommand; locationUpdatesActive keeps updates from being requested
     * twice and is cleared in onDestroy.
     */
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    public boolean locationUpdatesActive;

    /**
     * The build methods store notificationBuilder here, so updateNotification only has to change
     * the text and post it again.
     */
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    /**
     * Replaced on each recorded node and read for the reading's day, time and minute of day.
     */
    public Calendar calendar;
    /**
     * The step counter if there is one, else the accelerometer, else null.
     */
    public Sensor stepSensor;

    public SensorManager sensorManager;

    /**
     * Runs on the sensor thread for either sensor type; both paths end in the same step arithmetic
     * and notification refresh.
     */
    public final SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {

            // The step counter reports a running total, so it is stored as it comes and the
            // baseline below subtracts the earlier steps.
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) totalSensorSteps = (int) event.values[0];

            else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Smooth the raw accelerometer readings in place
                float[] values = event.values;
                if (smoothedValues != null) {
                    for (int i = 0; i < values.length; i++) {
                        float previous = smoothedValues[i];
                        // With a factor of 1.0, each value becomes the new reading; for example, a
                        // previous 2.0 and a reading of 3.0 give 3.0.
                        smoothedValues[i] = (values[i] - previous) * 1.0F + previous;
                    }
                    values = smoothedValues;
                }
                latestValues = values;

                smoothedValues[0] = latestValues[0];
                smoothedValues[1] = latestValues[1];
                smoothedValues[2] = latestValues[2];

                // While in cooldown, each sample lowers the counter, and cooldown ends on the
                // sample that takes it to -1; outside cooldown the counter is held at 22.
                if (inCooldown) {
                    inCooldown = --cooldownCounter >= 0;
                } else cooldownCounter = 22;

                // A jump on the y axis outside the cooldown counts as a step
                if (Math.abs(lastFilteredValue - smoothedValues[1]) > stepThreshold && !inCooldown) {
                    // Only the accelerometer path adds steps here. Example: y moving from 9.5 to
                    // 10.4 changes by 0.9, which is above 0.8 and counts one step; then 22 samples
                    // are ignored.
                    totalSensorSteps++;
                    inCooldown = true;
                    cooldownCounter = 22;
                }

                // Updated on every sample, cooldown ones included, so each comparison is against
                // the sample just before it.
                lastFilteredValue = smoothedValues[1];
            }

            if (firstSample) stepBaseline = totalSensorSteps;
            firstSample = false;

            // Example: pauseBaseSteps 1200 and a total of 1250 during a pause give 50 paused
            // steps.
            if (isPaused) pausedSteps = totalSensorSteps - pauseBaseSteps;

            // Example: a baseline of 1000, a total of 1500 and 50 paused steps give 450.
            stepCount = totalSensorSteps - stepBaseline - pausedSteps;

            // Without a fix the notification has no altitude to show.
            if (currentLocation != null) updateNotification(AltitudeDGHistoryService.this);
        }
    };

    @Override
    public void onCreate() {

        // appContext is set first because the notification builders and the stores use it.
        appContext = this;
        pendingTags = new ArrayList<>();

        instance = this;
        historyNodes = new ArrayList<>();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The hardware step counter is preferred and the accelerometer is the fallback.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepSensor == null) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (stepSensor != null) {
                // The accelerometer tally starts at zero, and a starting cooldown of 5 keeps the
                // first five samples from counting, including the first comparison against a
                // lastFilteredValue of 0.
                totalSensorSteps = 0;
                cooldownCounter = 5;
                inCooldown = true;
            }
        }

        if (stepSensor == null) {
            hasStepSensor = false;
            // With no sensor, listeners are told by broadcast, and stepCount is never updated
            // here.
            sendBroadcast(new Intent("noStepCounterSensorAvailable"));
        } else {
            hasStepSensor = true;
            sensorManager.registerListener(sensorListener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Foreground id 2000 matches the id updateNotification posts under; API 34 and up also
        // declares the location type. A failure is only printed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Notification.Builder notificationBuilder = buildChannelNotification(appContext);
                startForeground(2000, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder = buildChannelNotification(appContext);
                startForeground(2000, notificationBuilder.build());
            } else {
                Notification.Builder notificationBuilder = buildLegacyNotification();
                startForeground(2000, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Length of a tick in milliseconds, also added to elapsedMillis on each tracked tick.
        int SERVICE_DELAY = 1000;

        TimerTask appServiceTimerTask = new TimerTask() {
            public void run() {
                // Sent on every tick, whether or not a trip is being tracked.
                Intent intent = new Intent("historyTimerUpdatedBR");
                sendBroadcast(intent);

                if (isTracking && !isPaused && currentLocation != null) {
                    // Example: the first tracked tick reaches 1000 ms with an empty list and
                    // records; after that, nodes are recorded at 15000 ms, 30000 ms and so on.
                    elapsedMillis += SERVICE_DELAY;

                    updateNotification(AltitudeDGHistoryService.this);

                    // Record a node at the start and then every 15 seconds
                    if (historyNodes.isEmpty() || elapsedMillis / 1000 % 15 == 0) {
                        recordHistoryNode();

                        sendBroadcast(new Intent("historyNodeAdded"));
                    }
                }
            }
        };

        // The first run comes after one second, and later runs follow at a fixed rate.
        timer.scheduleAtFixedRate(appServiceTimerTask, SERVICE_DELAY, SERVICE_DELAY);

        // From API 33, a receiver registered at runtime must state an export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(unitsReceiver, new IntentFilter("unitsSettingsChanged"), RECEIVER_EXPORTED);
        } else {
            registerReceiver(unitsReceiver, new IntentFilter("unitsSettingsChanged"));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);

        if (locationClient != null) locationClient.removeLocationUpdates(locationCallback);

        locationUpdatesActive = false;

        if (unitsReceiver != null) unregisterReceiver(unitsReceiver);

        if (stepSensor != null) sensorManager.unregisterListener(sensorListener);

        if (timer != null) timer.cancel();

        // The static flags are cleared last, so readers of them see the trip as stopped.
        isTracking = false;
        isPaused = false;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {

            if (ACTION_STOP_ALTITUDE_HISTORY.equals(intent.getAction())) {
                // stopSelfResult stops the service only if startId is the latest start; the
                // broadcast lets listeners know the history was stopped.
                stopSelfResult(startId);

                sendBroadcast(new Intent(ACTION_STOP_ALTITUDE_HISTORY));

                return START_STICKY;
            }
        }

        // The null checks make repeated start commands reuse the stores, the client and the
        // callback.
        if (preferenceStore == null) preferenceStore = new PreferenceStore(appContext);
        if (settings == null) settings = new SettingsStore();

        // Follows the settings creation because refreshUnits reads settings.
        refreshUnits();

        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(appContext);
            // Asks for high-accuracy fixes every second, and only after at least 1 m of movement.
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setSmallestDisplacement(1f);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);

                    // Clearing the fix while stopped or paused halts the timer's nodes and makes
                    // the first fix after resuming add no distance.
                    if (!isTracking || isPaused) {
                        currentLocation = null;
                        return;
                    }

                    Location currentTrackPoint = locationResult.getLastLocation();
                    // Convert the ellipsoid altitude to height above the geoid
                    currentTrackPoint.setAltitude(currentTrackPoint.getAltitude() - GeoidCorrection.getGeoidHeight(new GeoPoint(currentTrackPoint.getLatitude(), currentTrackPoint.getLongitude())));

                    speedSampleCount++;
                    // Running mean: an average of 2.0 over 3 fixes and a new speed of 6.0 give
                    // (2.0 × 3 + 6.0) / 4 = 3.0.
                    averageSpeed = (averageSpeed * (speedSampleCount - 1) + currentTrackPoint.getSpeed()) / speedSampleCount;

                    currentSpeed = currentTrackPoint.getSpeed();
                    if (maxSpeed < currentSpeed) maxSpeed = currentSpeed;

                    if (currentLocation != null) {
                        // Distance is only added between two consecutive fixes taken while
                        // tracking.
                        totalDistance += distance(currentTrackPoint, currentLocation);
                    }

                    currentLocation = currentTrackPoint;

                    updateNotification(AltitudeDGHistoryService.this);
                }
            };
        }

        // Without fine location permission on API 23 and up, no updates are requested and the flag
        // stays false, so a later start can try again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationUpdatesActive = false;
        } else if (!locationUpdatesActive && locationClient != null && locationRequest != null && locationCallback != null) {
            locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            locationUpdatesActive = true;
        }

        // Set even without permission; the timer then waits for a fix.
        isTracking = true;

        return START_STICKY;
    }

    // Haversine distance in meters
    private double distance(@NonNull Location currentLocation, @NonNull Location lastLocation) {
        // Mean Earth radius in meters. Example: two points on the equator 0.001° of longitude
        // apart give 2 × 6371009 × asin(sin(0.0000087 rad)), about 111.2 m.
        int earthRadius = 6371009;

        LatLng startPos = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        LatLng endPos = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        double startLat = Math.toRadians(startPos.latitude);
        double startLng = Math.toRadians(startPos.longitude);
        double endLat = Math.toRadians(endPos.latitude);
        double dLng = startLng - Math.toRadians(endPos.longitude);

        double sinHalfLat = Math.sin((startLat - endLat) * 0.5);
        double sinHalfLng = Math.sin(dLng * 0.5);
        double a = Math.cos(startLat) * (sinHalfLng * sinHalfLng);

        // Combines sin² of half the latitude gap with cos(endLat)·cos(startLat)·sin² of half the
        // longitude gap, then takes 2R·asin of the square root.
        return Math.asin(Math.sqrt(Math.cos(endLat) * a + sinHalfLat * sinHalfLat)) * 2.0 * earthRadius;
    }

    public void recordHistoryNode() {
        // The fix is read once, as the location callback may clear it meanwhile; without one no
        // node is recorded. Formatting with Locale.ENGLISH keeps a '.' decimal point that
        // parseDouble accepts. Example: 123.456 becomes 123.46.
        Location location = currentLocation;
        if (location == null) return;
        double altitude = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", location.getAltitude()));
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // Each node takes its timestamp from a new Calendar.
        calendar = Calendar.getInstance();
        calendar.getTime();
        long date = calendar.getTimeInMillis();

        double tripDistance = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", totalDistance));

        double speed = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", currentSpeed));
        // Coordinates keep seven decimals; for example, 47.12345678 becomes 47.1234568.
        double tripLatitude = Double.parseDouble(String.format(Locale.ENGLISH, "%.7f", lat));
        double tripLongitude = Double.parseDouble(String.format(Locale.ENGLISH, "%.7f", lng));

        // Uses the stepCount and label current at this tick.
        HistoryNode historyNode = new HistoryNode(date, stepCount, tripDistance, speed, label, tripLatitude, tripLongitude, altitude);

        if (altitude > maxAltitude) maxAltitude = altitude;

        // Example: tags a and b become "a,b", and an empty list gives an empty string.
        historyNode.photos = TextUtils.join(",", pendingTags);
        pendingTags.clear();

        historyNodes.add(historyNode);

        // Each node is also a reading of the daily altitude history, filed under its day.
        ArrayList<AltitudeHistoryModel> readings = preferenceStore.getAltitudeHistory();
        // Minute of day is hour × 60 + minute, so 14:35 gives 875. The altitude is passed twice as
        // a float, and the accuracy is passed as a string.
        readings.add(new AltitudeHistoryModel(sdf.format(calendar.getTime()), new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(calendar.getTime()), tripLatitude, tripLongitude, "GPS", String.valueOf(location.getAccuracy()), (float) altitude, (float) altitude, date, calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)));
        // The whole stored list is read, extended by one and saved again for each node.
        preferenceStore.saveAltitudeHistory(readings);
    }

    private DecimalFormat twoDigitNumbers = new DecimalFormat("00");

    /**
     * Used both as the action of the notification's stop intent and as the broadcast sent when
     * stopping.
     */
    public static final String ACTION_STOP_ALTITUDE_HISTORY = "actionStopAltitudeHistory";

    public final BroadcastReceiver unitsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null && intent.getAction().equals("unitsSettingsChanged")) {
                refreshUnits();
                // Reposts at once so the new units show without waiting for the next fix or tick.
                if (currentLocation != null) updateNotification(AltitudeDGHistoryService.this);
            }
        }
    };

    /**
     * Can be called from the timer thread, the sensor thread and the location callback, so the
     * fix is read once and a cleared one skips the update. Requires refreshUnits to have run.
     */
    public static void updateNotification(AltitudeDGHistoryService service) {

        Location location = currentLocation;
        if (location == null) return;
        double altitude = location.getAltitude();

        // Only "feet" and "mile" are converted; any other unit is shown in meters.
        if (service.altitudeUnit.equals("feet")) altitude = UnitUtils.metersToFeet(altitude);
        else if (service.altitudeUnit.equals("mile")) altitude = UnitUtils.metersToMiles(altitude);

        double speed = currentSpeed;

        // Speed is matched against the short label; any other label shows the raw meters per
        // second.
        if (service.speedLabel.equals("km/h")) speed = UnitUtils.metersToKmh(speed);
        else if (service.speedLabel.equals("mile/h")) speed = UnitUtils.metersToMph(speed);

        // Example: in meters with 450 steps, the text begins "Altitude 123.46m | Steps 450".
        String notificationText = "Altitude " + String.format(Locale.ENGLISH, "%.2f", altitude) + service.altitudeLabel
                + " | Steps " + stepCount + " | Speed " + String.format(Locale.ENGLISH, "%.2f", speed) + service.speedLabel;

        // Skipped if no builder has been stored yet.
        if (service.notificationBuilder != null && service.notificationManager != null) {

            service.notificationBuilder.setContentText(notificationText);
            // Id 2000 replaces the foreground notification instead of adding a new one.
            service.notificationManager.notify(2000, service.notificationBuilder.build());
        }
    }

    public Notification.Builder buildChannelNotification(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = getString(R.string.app_name);
            // The app name serves as both channel id and name; the channel plays no sound, so text
            // updates are silent.
            NotificationChannel channel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelName);
            channel.setSound(null, null);

            int flags;

            // FLAG_MUTABLE is used from API 31 on and FLAG_IMMUTABLE below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(context, MainDGDGActivity.class).putExtra("fromNotificationClick", true), flags);

            // The stop intent comes back to this service, where onStartCommand handles its action.
            Intent stopAppService = new Intent(getApplicationContext(), getClass());
            stopAppService.setAction(ACTION_STOP_ALTITUDE_HISTORY);

            PendingIntent pendingIntentStopAppService = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentStopAppService = PendingIntent.getService(getApplicationContext(), 0, stopAppService, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntentStopAppService = PendingIntent.getService(getApplicationContext(), 0, stopAppService, PendingIntent.FLAG_IMMUTABLE);
            }

            Notification.Action stopAction = new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.icon), "Stop", pendingIntentStopAppService).build();

            // The channel must exist before a notification is posted with its id.
            notificationManager.createNotificationChannel(channel);

            notificationBuilder = new Notification.Builder(this, channelName)
                    .setContentTitle(getString(R.string.current_altitude))
                    .setContentText("Altitude history is active")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.icon)
                    .addAction(stopAction)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

            return notificationBuilder;
        }

        // Returns null below API 26; onCreate only calls this on API 26 and up.
        return null;
    }

    public Notification.Builder buildLegacyNotification() {

        Intent stopAppService = new Intent(getApplicationContext(), getClass());
        stopAppService.setAction(ACTION_STOP_ALTITUDE_HISTORY);

        PendingIntent pendingIntentStopAppService = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentStopAppService = PendingIntent.getService(getApplicationContext(), 0, stopAppService, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntentStopAppService = PendingIntent.getService(getApplicationContext(), 0, stopAppService, PendingIntent.FLAG_IMMUTABLE);
        }

        Notification.Action stopAction = new Notification.Action.Builder(R.drawable.icon, "Stop", pendingIntentStopAppService).build();

        int iconID;
        int flags;

        // Below API 23 a dedicated notification drawable is the small icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            iconID = R.drawable.ic_notification_altitude_history;
        } else {
            iconID = R.drawable.icon;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(appContext, MainDGDGActivity.class).putExtra("fromNotificationClick", true), flags);

        // The builder without a channel, for versions before channels.
        notificationBuilder = new Notification.Builder(getApplicationContext());

        notificationBuilder.setContentTitle(getString(R.string.current_altitude));
        notificationBuilder.setContentText("Altitude history is active");
        notificationBuilder.setSmallIcon(iconID);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.addAction(stopAction);

        return notificationBuilder;
    }

    public void refreshUnits() {

        altitudeUnit = UnitUtils.getAltitudeUnit(appContext);

        if (altitudeUnit.equals("feet")) {
            altitudeLabel = "ft";
        } else if (altitudeUnit.equals("mile")) {
            altitudeLabel = "mi";
        } else {
            altitudeLabel = "m";
        }

        // The stored speedUnit index picks the short label; for example, 1 picks the array's
        // second entry. settings must already exist, as it does after onStartCommand.
        speedLabel = getResources().getStringArray(R.array.speedUnitsShort)[settings.getInt(appContext, "speedUnit")];
    }

    /**
     * settings is created in onStartCommand. historyNodes is created in onCreate and only grows
     * here.
     */
    public SettingsStore settings;
    public ArrayList<HistoryNode> historyNodes;

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Only calls the default behaviour, so removing the task does not stop tracking here.
        super.onTaskRemoved(rootIntent);
    }

}
