@file:JvmName("MapUtils")

package app.report

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.tasks.await
import java.io.BufferedInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Descarga el mapa estático del recorrido desde Geoapify.
 * Cada punto es (latitud, longitud); devuelve null si no hay puntos o la descarga falla.
 */
fun fetchStaticMap(gpsPoints: ArrayList<Pair<Double, Double>>): Bitmap? {
    return try {
        if (gpsPoints.isEmpty()) return null

        // 1. Con más de 25 puntos se toma uno de cada (tamaño / 25) para acortar la URL
        val filteredPoints = if (gpsPoints.size > 25) {
            // Integer division sets the step. 60 points give step 2 and keep indices 0, 2, …, 58,
            // which is 30 points. 26 points give step 1 and keep all 26.
            val step = gpsPoints.size / 25
            gpsPoints.filterIndexed { index, _ -> index % step == 0 }
        } else {
            gpsPoints
        }

        // 2. Construcción de la polilínea (lon,lat) usando %3B como separador
        val polyBuilder = StringBuilder()
        filteredPoints.forEachIndexed { index, p ->
            val lonStr = String.format(Locale.US, "%.5f", p.second)
            val latStr = String.format(Locale.US, "%.5f", p.first)
            polyBuilder.append("$lonStr,$latStr")

            // %3B is an encoded semicolon. It goes between points and is never added after the
            // last one.
            if (index < filteredPoints.size - 1) {
                polyBuilder.append("%3B")
            }
        }

        // 3. Coordenadas de marcadores (Inicio y Fin del recorrido real)
        val start = gpsPoints[0]
        // Markers use the unfiltered list, so the end marker is the true last point even when
        // sampling skipped it.
        val end = gpsPoints[gpsPoints.size - 1]

        val sLat = String.format(Locale.US, "%.5f", start.first)
        val sLon = String.format(Locale.US, "%.5f", start.second)
        val eLat = String.format(Locale.US, "%.5f", end.first)
        val eLon = String.format(Locale.US, "%.5f", end.second)

        // 4. URL del mapa estático (495x320)
        val mapUrl = System.getProperty("registro.staticmap.url", "https://maps.geoapify.com/v1/staticmap") +
                "?style=osm-carto&width=495&height=320" +
                "&geometry=polyline:${polyBuilder}%3Blinewidth:4%3Blinecolor:%231976D2" +
                "&marker=lonlat:$sLon,$sLat%3Bcolor:%23008000%3Bsize:medium%3Btext:S%7C" +
                "lonlat:$eLon,$eLat%3Bcolor:%23ff0000%3Bsize:medium%3Btext:F" +
                "&apiKey=YOUR_GEOAPIFY_API_KEY"

        // URL generada en el Logcat, sin la clave de la API
        val loggedUrl = mapUrl.substringBefore("&apiKey=")
        // Only the part before the key is logged.
        Log.d("MAPA_DEBUG", "URL generada: $loggedUrl")

        val conn = URL(mapUrl).openConnection() as HttpURLConnection
        // Connecting and reading can each wait up to 7 seconds. A timeout ends in the catch and
        // returns null.
        conn.connectTimeout = 7000
        conn.readTimeout = 7000
        conn.connect()

        if (conn.responseCode == HttpURLConnection.HTTP_OK) {
            val input = BufferedInputStream(conn.inputStream)
            // decodeStream yields null for a body it cannot decode, so a 200 response can still
            // return null.
            val bitmap = BitmapFactory.decodeStream(input)
            input.close()
            conn.disconnect()
            bitmap
        } else {
            Log.e("MAP_ERROR", "Código error: ${conn.responseCode}. URL: $loggedUrl")
            conn.disconnect()
            null
        }
    } catch (e: Exception) {
        Log.e("MAP_DOWNLOAD_ERROR", "Error de red al descargar mapa: ${e.message}")
        null
    }
}

/**
 * Subida de archivos a Firebase Storage usando corrutinas.
 * Devuelve la URL de descarga, o null si falla.
 */
suspend fun uploadFile(file: File, id: String, name: String): String? {
    return try {
        val storageRef = FirebaseStorage.getInstance().reference
            .child("socios/$id/$name")
        // The download URL is requested only after the upload has finished.
        storageRef.putFile(Uri.fromFile(file)).await()
        val url = storageRef.downloadUrl.await().toString()
        Log.d("FIREBASE_OK", "URL: $url")
        url
    } catch (e: Exception) {
        // Any upload or URL failure is logged and turned into null.
        Log.e("FIREBASE_ERROR", "Error: ${e.message}")
        null
    }
}
