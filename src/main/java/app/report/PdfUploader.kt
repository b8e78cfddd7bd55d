/*
 * Uploads a PDF to Firebase Storage, signing in anonymously first if no user is present. It then
 * starts StartReportSender in mode 1 with the file's download URL and two km strings. Mode 0 sends
 * the activity's start km with kmInfo as the end value, while any other mode sends kmInfo as the
 * start km and "0 (Inicio)" as the end. Exceptions from sign-in or upload are routed to
 * UploadFailureJob.
 */
package app.report

import android.app.ProgressDialog
import android.net.Uri
import app.dialogs.FinishJob
import com.example.registrorutapro.MainActivity
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class PdfUploader(
    private val mode: Int,       // 0 = final, 1 = inicio
    private val activity: MainActivity,
    private val pdfFile: File,
    private val kmInfo: String,  // inicio o final
    private val dialog: ProgressDialog
) {

    suspend fun upload() {
        val auth = activity.firebaseAuth
        try {
            // Only mode 0 runs the extra step job and waits 1500 ms here; every other mode value
            // takes the inicio branches below.
            if (mode == 0) { // Final
                withContext(Dispatchers.Main, UploadStepJob(dialog, 2))
                delay(1500)
            }

            // Sign-in is tried once only; if currentUser is still null afterwards, the next check
            // returns before anything is uploaded.
            if (auth.currentUser == null) auth.signInAnonymously().await()
            if (auth.currentUser == null) {
                if (mode == 0) withContext(Dispatchers.Main, UploadResultJob(dialog, activity, 1))
                else withContext(Dispatchers.Main, UploadStepJob(dialog, 5))
                return
            }

            if (mode == 0) withContext(Dispatchers.Main, UploadStepJob(dialog, 3))

            val urlPdf = uploadPdf()

            if (mode == 0) {
                // Final de jornada
                withContext(Dispatchers.Main, UploadStepJob(dialog, 4))
                val kmInicio = activity.kmInicioJornada
                // The report is sent from a new scope that this call does not wait for, so
                // FinishJob runs without waiting for the POST to finish.
                CoroutineScope(Dispatchers.IO).launch { StartReportSender(1, activity, kmInicio, kmInfo, urlPdf).start() }
                withContext(Dispatchers.Main, FinishJob(dialog, activity, 1))
            } else {
                // Inicio de jornada
                CoroutineScope(Dispatchers.IO).launch { StartReportSender(1, activity, kmInfo, "0 (Inicio)", urlPdf).start() }
                withContext(Dispatchers.Main, UploadResultJob(dialog, activity, 2))
            }

        } catch (e: Exception) {
            if (mode == 0) {
                withContext(Dispatchers.Main, UploadFailureJob(dialog, e, activity))
            } else {
                withContext(Dispatchers.Main, UploadFailureJob(dialog, activity, e, 1))
            }
        }
    }

    private suspend fun uploadPdf(): String {
        val storage = FirebaseStorage.getInstance().reference
        // The storage path is keyed by driverDni and the file's own name, so re-uploading a file
        // with the same name targets the same object.
        val path = "socios/${activity.driverDni}/${pdfFile.name}"
        val ref = storage.child(path)
        ref.putFile(Uri.fromFile(pdfFile)).await()
        // The download URL is requested only after putFile has completed, and the returned string
        // becomes the pdfUrl field sent with the report.
        return ref.downloadUrl.await().toString()
    }
}
