/*
 * Ends the driver's working day once a report PDF exists. It starts a background coroutine that
 * emails the PDF through GmailApiSender and shows the result in a toast. Without waiting for that
 * coroutine, it deletes the saved signature image, empties the estado_aplicacion table, removes
 * the kmInicio preference, stops LocationService, cancels notifications and closes the task. A
 * null or missing PDF skips all of that and only dismisses the dialog with an error toast.
 */
package app.report

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.registrorutapro.LocationService
import com.example.registrorutapro.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloseJourneyAction(
    private val activity: MainActivity,
    private val pdfFile: File?,
    private val driverName: String,
    private val progressDialog: ProgressDialog,
    private val signatureFile: File
) {
    fun execute() {
        if (pdfFile != null && pdfFile.exists()) {
            // The send runs on the IO dispatcher in the activity's lifecycleScope; launch returns
            // at once, so the cleanup below runs before the send has finished.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val adminEmail = "admin@empresa.example"
                    val subject = "Informe Jornada (Fin de ruta) - $driverName"
                    val body = "Hola, se adjunta el informe en PDF de la jornada de $driverName."

                    val emailSender = GmailApiSender(activity)
                    val success = emailSender.enviarCorreoConAdjunto(
                        toEmail = adminEmail,
                        subject = subject,
                        body = body,
                        pdfFile = pdfFile
                    )

                    // The dialog and toasts are UI work, so the outcome is shown only after
                    // switching back to the main dispatcher.
                    withContext(Dispatchers.Main) {
                        progressDialog.dismiss()
                        if (success) {
                            Toast.makeText(activity, "✅ Informe enviado con éxito mediante Google OAuth2", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, "❌ Error en el envío automático.", Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from the sender is logged with its stack trace and shown to
                    // the user instead of leaving the coroutine.
                    Log.e("CloseJourneyAction", "Error en jornada OAuth2: ${e.message}", e)
                    withContext(Dispatchers.Main) {
                        progressDialog.dismiss()
                        Toast.makeText(activity, "❌ Error crítico: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // JourneyPdfFlow falls back to this file when the in-memory signature is null, so
            // removing it prevents a later closing from reusing today's signature.
            if (signatureFile.exists()) {
                signatureFile.delete()
            }

            val db = activity.dbHelper.writableDatabase
            // Every row is removed, not just the current journey's, so no saved state survives the
            // closing.
            db.execSQL("DELETE FROM estado_aplicacion")
            db.close()

            activity.prefs.edit().remove("kmInicio").apply()

            val serviceIntent = Intent(activity, LocationService::class.java)
            activity.stopService(serviceIntent)

            val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // cancelAll removes every notification this app has posted, not only one.
            notificationManager.cancelAll()

            Toast.makeText(activity, "Jornada cerrada con éxito. ¡A descansar! 👋", Toast.LENGTH_SHORT).show()

            progressDialog.dismiss()
            activity.finishAndRemoveTask()
        } else {
            // With no report file, nothing is deleted or stopped, so the journey state stays as it
            // was.
            progressDialog.dismiss()
            Toast.makeText(activity, "❌ Error al expresar el archivo PDF local.", Toast.LENGTH_SHORT).show()
        }
    }
}
