package app.report

import android.app.AlertDialog
import android.app.ProgressDialog
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.registrorutapro.MainActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Mode 0 expects input as a File?, secondary as a ProgressDialog and tertiary as an AlertDialog. Mode 1
 * expects three Strings. A wrong type throws ClassCastException, which is uncaught in mode 0.
 */
class StartReportSender(
    private val mode: Int, // 0 = inicio de jornada, 1 = envío del registro
    private val activity: MainActivity,
    private val input: Any?,
    private val secondary: Any?,
    private val tertiary: Any?
) {

    fun start() {
        if (mode == 0) { // Inicio
            val pdfLocal = input as File?
            val progressDialog = secondary as ProgressDialog


            if (pdfLocal != null && pdfLocal.exists()) {
                val kmStr = activity.kmInicioJornada // km de inicio
                val pdfUploader = PdfUploader(
                    mode = 1, // 0=final,1=inicio
                    activity = activity,
                    pdfFile = pdfLocal,
                    kmInfo = kmStr,
                    dialog = progressDialog
                )

                // The upload runs on IO, so the state change, toast and dismiss below happen at
                // once, whatever the upload result.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    pdfUploader.upload()
                }


                activity.setWorkStatus("CONDUCCIÓN", "#4CAF50")
                Toast.makeText(activity, "Jornada iniciada: ${activity.driverName}", Toast.LENGTH_SHORT).show()
                (tertiary as AlertDialog).dismiss()
            } else {
                // Only the progress dialog is closed here, so the start dialog stays open.
                progressDialog.dismiss()
                Toast.makeText(activity, "❌ Error al procesar PDF de inicio local.", Toast.LENGTH_SHORT).show()
            }

        } else { // Envío del registro
            // Every failure, including casts and network errors, is logged and shown to the user.
            // The network call must run off the main thread, which is why PdfUploader calls this
            // from Dispatchers.IO.
            var connection: HttpURLConnection? = null
            try {
                connection = (URL(System.getProperty("registro.sheet.url", "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec")).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json; utf-8")
                    doOutput = true
                }

                val json = JSONObject().apply {
                    put("Fecha", SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Date()))
                    put("Nombre", activity.driverName)
                    put("DNI", activity.driverDni)
                    put("Matricula", activity.vehicleNumberPlate)
                    put("Km_inicio", input as String)
                    put("Km_finales", secondary as String)
                    put("pdfUrl", tertiary as String)
                    // The key is left out entirely when the code is empty.
                    if (activity.codigoEmpresa.isNotEmpty()) put("CodigoEmpresa", activity.codigoEmpresa)
                }

                // toByteArray() encodes as UTF-8, which matches the header.
                connection.outputStream.use { it.write(json.toString().toByteArray()) }
                // Reading responseCode completes the request. The response body is never read.
                Log.d("EXCEL_OK", "Código: ${connection.responseCode}")
            } catch (e: Exception) {
                Log.e("EXCEL_CRASH", e.message.toString())
                activity.runOnUiThread { Toast.makeText(activity, "❌ Error enviando el registro: ${e.message}", Toast.LENGTH_LONG).show() }
            } finally {
                connection?.disconnect()
            }
        }
    }
}
