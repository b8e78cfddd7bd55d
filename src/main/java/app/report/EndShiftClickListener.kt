/*
 * Handles the confirm button of the end-of-shift dialog. It checks the final kilometre field,
 * swaps the dialog for a non-cancellable progress dialog and starts JourneyPdfFlow in the
 * activity's lifecycle scope with the final flag set.
 */
package app.report

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.registrorutapro.MainActivity
import kotlinx.coroutines.launch

/** The end dialog's "GENERAR Y ENVIAR": with the final km, builds and sends the report. */
class EndShiftClickListener(
    private val kmField: EditText,
    private val activity: MainActivity,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Trimmed, so a field of only spaces counts as empty.
        val km = kmField.text.toString().trim()
        // The dialog stays open until a km is given.
        if (km.isEmpty()) {
            Toast.makeText(activity, "Introduce los km finales", Toast.LENGTH_SHORT).show()
            return
        }
        dialog.dismiss()
        val progress = ProgressDialog(activity)
        progress.setMessage("Generando informe final... ⏳")
        progress.setCancelable(false)
        progress.show()
        // The km goes on as trimmed text and is never parsed as a number; the launch is tied to
        // the activity's lifecycle, so it is cancelled if the activity is destroyed.
        activity.lifecycleScope.launch { JourneyPdfFlow(activity, progress, true, km).run() }
    }
}
