/*
 * Builds a journey report PDF and hands it on, using isEndOfJourney to choose between the closing
 * report and the start report. Both paths first try the last known location and reverse-geocode
 * it, and ignore any failure there. They then call buildReportPdf on the IO dispatcher and switch
 * to the main dispatcher for the next step: CloseJourneyAction for the closing report,
 * StartReportSender for the start report. The closing path requires a signature, taken from
 * activity.signatureBitmap or decoded from firma_jornada.png, and stops with a message if neither
 * is found. Other exceptions are logged and shown through showError.
 */
package app.report

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.location.Geocoder
import android.util.Log
import com.example.registrorutapro.MainActivity
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class JourneyPdfFlow(
    private val activity: MainActivity,
    private val progressDialog: ProgressDialog,
    private val isEndOfJourney: Boolean,
    private val kmAction: String = "",
    private val startSignature: Bitmap? = null,
    private val onDone: AlertDialog? = null
) {

    /**
     * Suspends, so the caller needs a coroutine; which path runs is fixed at construction.
     */
    suspend fun run() {
        if (isEndOfJourney) {
            generateAndSaveFinalReport()
        } else {
            generateStartReportOnly()
        }
    }

    private suspend fun generateAndSaveFinalReport() {
        // Exceptions from decoding, PDF building or the hand-off reach the outer catch, which
        // calls showError on the main thread.
        try {
            // 1. Obtener ubicación (Intento rápido, si falla lo saltamos)
            try {
                val fusedClient = activity.fusedLocationClient
                // await suspends until the fused client's last-location task completes; a null
                // result, meaning no cached fix, skips geocoding.
                val location = fusedClient.lastLocation.await()
                location?.let { loc ->
                    val geocoder = Geocoder(activity, Locale.getDefault())
                    // getFromLocation blocks and asks for at most one match; any exception is
                    // caught just below, so location trouble never stops the report.
                    val addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1)
                    if (!addresses.isNullOrEmpty()) {
                        addresses[0].getAddressLine(0)
                    }
                }
            } catch (e: Exception) {
                Log.e("ERROR_GEO", "Fallo ubicación: ${e.message}")
            }

            // 2. Recuperar firma (Memoria o Disco)
            val signatureFile = File(activity.filesDir, "firma_jornada.png")
            // The in-memory bitmap takes priority; the PNG on disk is read only when that field is
            // null.
            var signatureBitmap: Bitmap? = activity.signatureBitmap

            if (signatureBitmap == null && signatureFile.exists()) {
                Log.d("FIRMA_DEBUG", "Firma rescatada del disco duro con éxito.")
                signatureBitmap = android.graphics.BitmapFactory.decodeFile(signatureFile.absolutePath)
            }

            // Sin firma no se genera el informe
            if (signatureBitmap == null) {
                // The flow returns before any PDF is built, so CloseJourneyAction never runs
                // without a signature.
                withContext(Dispatchers.Main) { dismissWithMessage(progressDialog, "Capture la firma en el cuadro blanco.") }
                return
            }

            // 3. Generar PDF y validar archivo
            val pdfFile = withContext(Dispatchers.IO) {
                // Here kmAction fills the first kilometre argument; the start path passes
                // kmInicioJornada in both kilometre slots.
                buildReportPdf(activity, kmAction, activity.kmInicioJornada, activity.vehicleNumberPlate,
                    activity.driverName, activity.driverDni, signatureBitmap)
            }

            withContext(Dispatchers.Main) {
                // The same signatureFile is passed on so that CloseJourneyAction can delete it
                // during cleanup.
                CloseJourneyAction(activity, pdfFile, activity.driverName, progressDialog, signatureFile).execute()
            }

        } catch (e: Exception) {
            Log.e("FIN_ERROR", e.message ?: "Error")
            withContext(Dispatchers.Main) { showError(progressDialog) }
        }
    }

    private suspend fun generateStartReportOnly() {
        try {
            // 1. Obtener ubicación
            try {
                val fusedClient = activity.fusedLocationClient
                val location = fusedClient.lastLocation.await()
                location?.let { loc ->
                    val geocoder = Geocoder(activity, Locale.getDefault())
                    val addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1)
                    if (!addresses.isNullOrEmpty()) {
                        addresses[0].getAddressLine(0)
                    }
                }
            } catch (e: Exception) {
                Log.e("ERROR_GEO", "Fallo ubicación inicial: ${e.message}")
            }

            val pdfFile = withContext(Dispatchers.IO) {
                // startSignature defaults to null and is passed as is; unlike the closing path,
                // nothing checks that a signature exists.
                buildReportPdf(activity, activity.kmInicioJornada, activity.kmInicioJornada, activity.vehicleNumberPlate,
                    activity.driverName, activity.driverDni, startSignature)
            }

            withContext(Dispatchers.Main) {
                // Runs on the main thread, with onDone passed through unchanged.
                StartReportSender(0, activity, pdfFile, progressDialog, onDone).start()
            }
        } catch (e: Exception) {
            // The elvis fallback gives the log line fixed text when the exception carries no
            // message.
            Log.e("INICIO_PDF_ERROR", e.message ?: "Error")
            withContext(Dispatchers.Main) { showError(progressDialog) }
        }
    }
}
