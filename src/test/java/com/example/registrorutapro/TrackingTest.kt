/*
 * Tests LocationService directly. It writes the driver's name to the database and a route row to
 * estado_aplicacion, starts the service with driver extras, and simulates GPS fixes after moving
 * the looper clock. Every fix must be stored as a point of the active route and under the driver's
 * rutas, and the current location synced. Only the throttled fixes go into the daily CSV, each
 * with the status in force. A placeholder DNI still gets its current location, but no rutas.
 */
package com.example.registrorutapro

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.report.RouteDatabaseHelper
import com.google.firebase.database.FirebaseDatabase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun startService(dni: String): LocationService {
        FirebaseDatabase.getInstance().reference.child("socios/$dni/nombre").setValue("Luis")
        // Ruta_1 is the only row in estado_aplicacion, so every stored point is expected to carry
        // it.
        RouteDatabaseHelper(app).writableDatabase.use { it.execSQL("INSERT INTO estado_aplicacion VALUES ('Ruta_1')") }
        val intent = Intent(app, LocationService::class.java).putExtra("driverId", dni).putExtra("driverName", "Luis")
            .putExtra("plateNumber", "9999XYZ").putExtra("status", "CONDUCCIÓN")
        // Runs onCreate and then onStartCommand with start id 1.
        return Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1).get()
    }

    /**
     * Moves the looper clock before each fix. Robolectric's elapsed realtime follows that clock,
     * so the fix is stamped with the moved time.
     */
    private fun fix(latitude: Double, afterSeconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(afterSeconds))
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = -3.7
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // simulateLocation hands the fix to listeners on the GPS provider, where
        // FusedLocationProviderClient registers here.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pointsStored() = RouteDatabaseHelper(app).readableDatabase.use {
        // Collects the route_id of every stored point, in row order.
        it.rawQuery("SELECT route_id FROM puntos_geolocalizacion", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
    }

    @Test
    fun eachFixIsStoredAndSyncedAndTheThrottledOnesAreSentAndWrittenToTheCsv() {
        val service = startService("11111111H")
        fix(40.1, 0)
        waitUntil { (readDatabase("socios/11111111H/ubicacion_actual") as? Map<*, *>)?.get("latitud") == 40.1 }
        // Twenty seconds after the first, this fix must be stored and synced but kept out of the
        // CSV.
        fix(40.2, 20)
        // A new start command carrying only DNI and status changes the status mid-route.
        service.onStartCommand(Intent().putExtra("driverId", "11111111H").putExtra("status", "PAUSA / DESCANSO"), 0, 2)
        // Moves lastTimestamp back one full interval, so the next fix is due whatever
        // intervalMillis is.
        service.lastTimestamp -= service.intervalMillis
        fix(40.3, 20)
        waitUntil { (readDatabase("socios/11111111H/ubicacion_actual") as Map<*, *>)["latitud"] == 40.3 }

        assertEquals(listOf("Ruta_1", "Ruta_1", "Ruta_1"), pointsStored())
        // Three children under the route, one per fix, including the one left out of the CSV.
        assertEquals(3, (readDatabase("socios/11111111H/rutas/Ruta_1") as Map<*, *>).size)
        // Exactly one file must match ruta_ followed by eight digits.
        val csv = service.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.matches(Regex("ruta_\\d{8}\\.csv")) }
        val lines = csv.readLines()
        assertEquals("NOMBRE,DNI,MATRICULA,HORA,FECHA,LAT,LON,ESTADO", lines[0])
        // Only LAT, LON and ESTADO are compared, since hour and date vary. Coordinates carry five
        // decimals, so 40.1 is written as 40.10000, and the third fix shows the new status.
        assertEquals(listOf("40.10000,-3.70000,CONDUCCIÓN", "40.30000,-3.70000,PAUSA / DESCANSO"),
            lines.drop(1).map { it.split(",").takeLast(3).joinToString(",") })
    }

    @Test
    fun aPlaceholderDniIsNotSynced() {
        startService("00000000X")
        fix(40.1, 0)
        // Waiting on ubicacion_actual shows the current location is still synced for this DNI,
        // while rutas must stay empty.
        waitUntil { readDatabase("socios/00000000X/ubicacion_actual") != null }
        assertEquals(listOf("Ruta_1"), pointsStored())
        assertNull(readDatabase("socios/00000000X/rutas"))
    }
}
