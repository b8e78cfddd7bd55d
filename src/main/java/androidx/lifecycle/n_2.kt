package androidx.lifecycle

import android.location.Location
import com.example.registrorutapro.LocationService
import com.google.firebase.database.FirebaseDatabase
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * LocationUpdateCallback's throttled send: the newest position, with the status, at
 * socios/DNI/ubicacion_actual. The completion and arity are the caller's, unused: launch starts it.
 */
@Suppress("UNUSED_PARAMETER")
class n_2(
    private val service: LocationService,
    private val location: Location,
    completion: Continuation<Unit>?,
    arity: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FirebaseDatabase.getInstance().reference.child("socios").child(service.driverId).child("ubicacion_actual")
            .setValue(mapOf("latitud" to location.latitude, "longitud" to location.longitude,
                "estado" to service.status, "timestamp" to System.currentTimeMillis()))
    }
}
