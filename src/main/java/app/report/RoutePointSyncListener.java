/*
 * Checks once that the driver exists before a route point is written to Firebase. The listener
 * receives a snapshot of the driver's node, and only when that node exists does it write the fix,
 * with its time and date, under the route and timestamp keys. The location and strings are
 * captured at construction, while driverId is read from the service when the callback runs. A
 * cancelled read is only logged.
 */
package app.report;

import android.location.Location;
import android.util.Log;

import com.example.registrorutapro.LocationService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * LocationUpdateCallback's one read of socios/DNI: where the driver exists, the point is written
 * at socios/DNI/rutas/ROUTE/TIMESTAMP; where it does not, nothing is written.
 */
public final class RoutePointSyncListener implements ValueEventListener {
    private final LocationService service;
    private final String routeId, hora, fecha, timestamp;
    private final Location location;
    private final DatabaseReference root;

    public RoutePointSyncListener(LocationService service, String routeId, Location location, String hora, String fecha,
                                  DatabaseReference root, String timestamp) {
        this.service = service;
        this.routeId = routeId;
        this.location = location;
        this.hora = hora;
        this.fecha = fecha;
        this.root = root;
        this.timestamp = timestamp;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // A missing driver node means the point is skipped, not queued for later.
        if (!snapshot.exists()) {
            Log.w("FIREBASE_SYNC", "El socio " + service.driverId + " no existe: punto no sincronizado");
            return;
        }
        Map<String, Object> point = new HashMap<>();
        point.put("latitud", location.getLatitude());
        point.put("longitud", location.getLongitude());
        point.put("hora", hora);
        point.put("fecha", fecha);
        // The timestamp string is the child key, so a second point with the same timestamp
        // replaces the first one.
        root.child("socios").child(service.driverId).child("rutas").child(routeId).child(timestamp).setValue(point);
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        // Nothing is written on cancellation, so that point is never synced.
        Log.e("FIREBASE_SYNC", "Lectura cancelada: " + error.getMessage());
    }
}
