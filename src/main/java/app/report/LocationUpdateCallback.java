/*
 * Handles each batch of location fixes for LocationService, using only the newest fix. Every fix
 * is stored in the local SQLite table under the active route id. When the driver id is usable, the
 * fix is also synced to Firebase through a RoutePointSyncListener that runs once on the driver's
 * socios node. A throttle on the service's lastTimestamp and intervalMillis then gates the
 * remaining steps: a CurrentLocationJob on the IO dispatcher, a CSV line appended to a per-day
 * file, and scheduleRestart.
 */
package app.report;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.example.registrorutapro.LocationService;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class LocationUpdateCallback extends LocationCallback {
    public final LocationService service;

    public LocationUpdateCallback(LocationService service) {
        this.service = service;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        Location location;
        List<Location> locations = locationResult.getLocations();
        if (locations.size() == 0) {
            location = null;
        } else {
            // The newest fix is the last one in the list; an empty batch does nothing at all.
            location = locations.get(locations.size() - 1);
        }
        if (location != null) {
            // This time is taken before the database and network work, and the throttle below both
            // measures from it and stores it.
            long now = System.currentTimeMillis();

            LocationService locationService = this.service;
            RouteDatabaseHelper routeHelper = locationService.dbHelper;
            // If estado_aplicacion has no row, points are stored under Ruta_Indefinida.
            String routeId = "Ruta_Indefinida";
            String activeRouteId = routeHelper.getActiveRouteId();
            if (activeRouteId != null) {
                routeId = activeRouteId;
            }

            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // getActiveRouteId closes the database it opened, so this call opens it again for the
            // insert, and it is closed once more right after.
            SQLiteDatabase db = routeHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("route_id", routeId);
            values.put("latitude", lat);
            values.put("longitude", lng);
            values.put("timestamp", System.currentTimeMillis());
            db.insert("puntos_geolocalizacion", null, values);
            db.close();

            // Sólo se sincroniza si el DNI no está en blanco y no es el de relleno
            String dni = locationService.driverId;
            int pos = 0;
            // The loop only looks for the first character that is not whitespace. When it finds
            // one, the placeholder check and sync run once and then the loop breaks, so an empty
            // or all-blank id skips the sync. driverId must be non-null, or length() throws.
            while (pos < dni.length()) {
                char ch = dni.charAt(pos);
                if (Character.isWhitespace(ch) || Character.isSpaceChar(ch)) {
                    pos++;
                    continue;
                }
                if (!Objects.equals(locationService.driverId, "00000000X")) {
                    DatabaseReference dbReference = FirebaseDatabase.getInstance(
                            "https://rtdb-project.europe-west1.firebasedatabase.example").getReference();

                    String fechaActual = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    String horaActual = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                    String rawTimestamp = String.valueOf(System.currentTimeMillis());

                    String currentRouteId = routeHelper.getActiveRouteId();
                    if (currentRouteId == null) {
                        currentRouteId = "Ruta_Indefinida";
                    }

                    DatabaseReference choferRef = dbReference.child("socios").child(locationService.driverId);
                    // The listener receives the route, the fix, both time strings and the root
                    // reference, and does its work once the driver's node has been read a single
                    // time.
                    RoutePointSyncListener syncCallback = new RoutePointSyncListener(locationService, currentRouteId, location, horaActual, fechaActual, dbReference, rawTimestamp);

                    choferRef.addListenerForSingleValueEvent(syncCallback);
                }
                break;
            }

            // Limita la frecuencia del envío y de la escritura en el CSV
            long lastTimestamp = locationService.lastTimestamp;
            // The database insert and the sync above run for every fix; only the steps below are
            // throttled. With intervalMillis 30000 and lastTimestamp 100000, a fix at 120000
            // returns here, while one at 130000 goes on. lastTimestamp 0 means there was no
            // earlier run, so the first fix always passes.
            if (lastTimestamp != 0L && now - lastTimestamp < locationService.intervalMillis) {
                return;
            }
            locationService.lastTimestamp = now;

            // A new scope is built for each launch and not kept, so this job cannot be cancelled
            // from here.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new CurrentLocationJob(locationService, location));

            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            String datePart = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            // One file per device day, named ruta_yyyyMMdd.csv, so lines from the same day share a
            // file.
            String fileName = "ruta_" + datePart + ".csv";

            // Locale.US forces a dot as the decimal separator, so the value cannot add commas to
            // the line. Five decimals are kept, so 40.4167753 becomes 40.41678.
            String latStr = String.format(Locale.US, "%.5f", location.getLatitude());
            String lonStr = String.format(Locale.US, "%.5f", location.getLongitude());

            // Fields are joined without quoting, in the same column order as the header written
            // below.
            String line = locationService.driverName + "," + locationService.driverId + "," + locationService.plateNumber
                    + "," + time + "," + date + "," + latStr + "," + lonStr + "," + locationService.status + "\n";

            try {
                File externalDir = locationService.getExternalFilesDir(null);
                if (externalDir != null) {
                    File csvFile = new File(externalDir, fileName);
                    // This is checked before the stream is opened, because opening in append mode
                    // creates the file; the header is written only to a new file.
                    boolean existe = csvFile.exists();
                    try (FileOutputStream fos = new FileOutputStream(csvFile, true)) {
                        if (!existe) {
                            byte[] headerBytes = "NOMBRE,DNI,MATRICULA,HORA,FECHA,LAT,LON,ESTADO\n".getBytes(StandardCharsets.UTF_8);
                            fos.write(headerBytes);
                        }
                        byte[] lineBytes = line.getBytes(StandardCharsets.UTF_8);
                        fos.write(lineBytes);
                    }
                }
            } catch (Exception unused) {
                // Los errores al escribir el CSV se ignoran
            }

            // This is reached only when the throttle let the fix through, and it still runs when
            // the CSV write failed.
            locationService.scheduleRestart();
        }
    }
}
