/*
 * Overwrites the driver's single current-position node in Firebase Realtime Database with the
 * given fix, the service's status and the device clock, as a suspend function object that a
 * coroutine runs.
 */
package app.report

import android.location.Location
import com.example.registrorutapro.LocationService
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope

/**
 * LocationUpdateCallback's throttled send: the newest position, with the status, at
 * socios/DNI/ubicacion_actual.
 */
class CurrentLocationJob(private val service: LocationService, private val location: Location) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // setValue replaces the whole node, so each send overwrites the last position instead of
        // adding one; driverId and status are read from the service when the job runs.
        FirebaseDatabase.getInstance().reference.child("socios").child(service.driverId).child("ubicacion_actual")
            .setValue(mapOf("latitud" to location.latitude, "longitud" to location.longitude,
                "estado" to service.status, "timestamp" to System.currentTimeMillis()))
    }
}
