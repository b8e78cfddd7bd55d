/*
 * Submits an expense from its dialog. After checking that concept and amount are filled, it
 * reserves a push key under the driver's gastos node and uploads the scanned page as a JPEG named
 * after that key. Only a successful upload leads to the expense record, written with the file's
 * URL and a timestamp. The Firebase and upload work runs on the IO dispatcher, and the result
 * toast is posted back on the main thread.
 */
package app.report

import android.content.DialogInterface
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.registrorutapro.MainActivity
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The expense dialog's "Enviar": uploads the scanned page and saves the expense under the driver. */
class ExpenseSubmitListener(
    private val etConcepto: EditText,
    private val etImporte: EditText,
    private val activity: MainActivity,
    private val pageUri: Uri
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val concepto = etConcepto.text.toString().trim()
        val importe = etImporte.text.toString().trim()
        // Both values stay text and the amount is never parsed, so any non-empty entry such as
        // "12,50" is accepted.
        if (concepto.isEmpty() || importe.isEmpty()) {
            Toast.makeText(activity, "Indica el concepto y el importe del gasto", Toast.LENGTH_SHORT).show()
            return
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val dni = activity.driverDni
            // push() makes the key on the device, so the file name and the record share it before
            // anything is written.
            val ref = FirebaseDatabase.getInstance().reference.child("socios").child(dni).child("gastos").push()
            val url = uploadFile(File(pageUri.path!!), dni, "gasto_${ref.key}.jpg")
            // A null URL stands for a failed upload: no record is written and the error toast is
            // shown.
            if (url != null) {
                val fecha = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date())
                ref.setValue(mapOf("concepto" to concepto, "importe" to importe, "fotoUrl" to url, "fecha" to fecha))
            }
            // Toasts must be shown on the main thread, hence the switch back from IO.
            withContext(Dispatchers.Main) {
                val message = if (url != null) "✅ Gasto enviado" else "❌ Error al subir el gasto."
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
