/*
 * Uploads a scanned albarán's PDF and records it. A push key under the driver's albaranes node
 * names both the stored file and the record, and the record is written only after the upload
 * returns a URL. The job then switches to the main thread to close the progress dialog and either
 * show an error or open the saved albarán.
 */
package app.report

import android.app.ProgressDialog
import android.net.Uri
import android.widget.Toast
import com.example.registrorutapro.MainActivity
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads a scanned albarán's PDF, saves the albarán under the driver and shows its QR.
 */
class UploadAlbaranJob(
    private val activity: MainActivity,
    private val pdfUri: Uri,
    private val progressDialog: ProgressDialog
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dni = activity.driverDni
        val ref = FirebaseDatabase.getInstance().reference.child("socios").child(dni).child("albaranes").push()
        // A null URL marks a failed upload, and the record is then never written.
        val url = uploadFile(File(pdfUri.path!!), dni, "albaran_${ref.key}.pdf")
        // The Albaran object is built even on failure, but it is filled and saved only when the
        // URL exists.
        val albaran = Albaran()
        if (url != null) {
            albaran.id = ref.key
            albaran.fecha = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date())
            albaran.tipo = "albaran"
            albaran.codigoEmpresa = activity.codigoEmpresa
            albaran.choferDni = dni
            albaran.urlPdfDeca = url
            // Every new albarán starts in the "pendiente" state.
            albaran.estado = "pendiente"
            ref.setValue(albaran)
        }
        withContext(Dispatchers.Main) {
            progressDialog.dismiss()
            if (url == null) {
                Toast.makeText(activity, "❌ Error al subir el albarán.", Toast.LENGTH_LONG).show()
            } else {
                // The saved record goes straight to AlbaranClickListener with action 1 and no
                // view, reusing its click handling.
                AlbaranClickListener(albaran, activity, 1).onClick(null)
            }
        }
    }
}
