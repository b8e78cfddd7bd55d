/*
 * Runs route tracking as a foreground service. Each start intent may carry the driver's data and
 * status. The service posts its ongoing notification and registers once for fused location updates
 * every 10 seconds, delivered to a LocationUpdateCallback on the main looper. Public fields hold
 * the data the callback and other classes read. A restart alarm uses a PendingIntent built from
 * the same extras, and onDestroy removes the updates and cancels that alarm.
 */
package com.example.registrorutapro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.report.LocationUpdateCallback;
import app.report.RouteDatabaseHelper;

/** Tracks the route in the foreground, handing each batch of fixes to LocationUpdateCallback. */
public class LocationService extends Service {
    public RouteDatabaseHelper dbHelper;
    /**
     * Empty strings until a start intent carries the extras.
     */
    public String driverId = "";
    public String driverName = "";
    public String plateNumber = "";
    public String status = "";
    public long lastTimestamp;
    /**
     * Default of 60 s; scheduleRestart waits five intervals, so 300 s.
     */
    public long intervalMillis = 60000L;
    private FusedLocationProviderClient locationClient;
    private LocationUpdateCallback locationCallback;

    @Override
    public void onCreate() {
        dbHelper = new RouteDatabaseHelper(this);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system after it stopped the service comes with no intent.
        if (intent != null && intent.hasExtra("driverId")) {
            // A later start command with extras, such as one sent on a status change, updates
            // these fields in the running service. Only driverId is checked, and startIntent
            // always puts all four extras.
            driverId = intent.getStringExtra("driverId");
            driverName = intent.getStringExtra("driverName");
            plateNumber = intent.getStringExtra("plateNumber");
            status = intent.getStringExtra("status");
        }
        // Creating a channel whose id already exists does not add a second one.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("ruta", "Seguimiento de ruta", NotificationManager.IMPORTANCE_LOW));
        // Called on every start command, refreshing the notification with the current status. It
        // must follow startForegroundService promptly, or the system stops the app.
        startForeground(1, new Notification.Builder(this, "ruta").setContentTitle(getString(R.string.app_name))
                .setContentText("Seguimiento activo: " + status).setSmallIcon(android.R.drawable.ic_menu_mylocation).build());
        // The null check registers the callback once per service instance, so repeated start
        // commands do not stack location requests.
        if (locationCallback == null) {
            locationCallback = new LocationUpdateCallback(this);
            // Asks for an update every 10,000 ms, delivered on the main thread.
            locationClient.requestLocationUpdates(new LocationRequest.Builder(10000L).build(), locationCallback, Looper.getMainLooper());
        }
        // START_STICKY asks the system to recreate the service after killing it, with a null
        // intent.
        return START_STICKY;
    }

    /** Starts the service again later with the same data, so tracking goes on if the system stops it. */
    public void scheduleRestart() {
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device;
        // with the default interval the alarm fires 300,000 ms later.
        getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 5 * intervalMillis, restartIntent());
    }

    /** The intent that starts tracking with the driver's data and status, read back by onStartCommand. */
    public static Intent startIntent(Context context, String driverId, String driverName, String plateNumber, String status) {
        // These extra keys must match the ones read in onStartCommand.
        return new Intent(context, LocationService.class).putExtra("driverId", driverId)
                .putExtra("driverName", driverName).putExtra("plateNumber", plateNumber).putExtra("status", status);
    }

    private PendingIntent restartIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call refer to the same PendingIntent
        // and only refresh its extras, which lets onDestroy cancel the alarm that scheduleRestart
        // set.
        return PendingIntent.getForegroundService(this, 0, startIntent(this, driverId, driverName, plateNumber, status),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        // The PendingIntent is matched by component and request code, not by extras, so the alarm
        // is removed even if the driver data changed.
        getSystemService(AlarmManager.class).cancel(restartIntent());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }
}
