/*
 * Small UI steps that other flows run to report progress or to end a flow. Helpers dismiss a
 * progress dialog with a toast. The suspend function objects either change the dialog's message or
 * dismiss it and tell the driver the outcome. Each job picks its text from an integer passed at
 * construction, and all of them touch dialogs and toasts, which Android allows only on the main
 * thread.
 */
package app.report

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast
import com.example.registrorutapro.MainActivity
import kotlinx.coroutines.CoroutineScope

/** Closes the progress dialog and tells the driver why the flow stopped. */
fun dismissWithMessage(dialog: ProgressDialog, message: String) {
    dialog.dismiss()
    // The toast uses the dialog's own context, so no activity reference is needed; LENGTH_LONG
    // leaves time to read the reason.
    Toast.makeText(dialog.context, message, Toast.LENGTH_LONG).show()
}

/** Closes the progress dialog after a failed report. */
fun showError(dialog: ProgressDialog) {
    dismissWithMessage(dialog, "❌ Error al generar el informe PDF.")
}

/**
 * PdfUploader's steps: 2, 3 and 4 put the step's message in the progress dialog; 5 closes it and
 * shows that the sign-in failed.
 */
class UploadStepJob(private val dialog: ProgressDialog, private val step: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any step other than 2, 3 or 4 takes the error branch, not only 5: step 1 or 6 also
        // closes the dialog and shows the sign-in error.
        when (step) {
            2 -> dialog.setMessage("Cerrando jornada... ⏳")
            3 -> dialog.setMessage("Subiendo el PDF... ☁️")
            4 -> dialog.setMessage("Registrando en la hoja... 📝")
            else -> {
                // The progress dialog is closed and an alert built from its context takes its
                // place, so the failure stays on screen until the driver taps Cerrar.
                dialog.dismiss()
                AlertDialog.Builder(dialog.context).setTitle("Error de conexión")
                    .setMessage("No se pudo iniciar sesión en Firebase.")
                    .setPositiveButton("Cerrar", DismissClickListener()).show()
            }
        }
    }
}

/** PdfUploader's ends with a toast: 1 the sign-in failed, 2 the start PDF is uploaded. */
class UploadResultJob(
    private val dialog: ProgressDialog,
    private val activity: MainActivity,
    private val case: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
        // Any case other than 1 gives the success text, so case 0 or 2 both report the start PDF
        // as uploaded.
        val message = if (case == 1) "❌ No se pudo iniciar sesión en Firebase." else "✅ PDF de inicio subido a la nube."
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}

/** PdfUploader's failed upload: 0 of the final report, 1 of the start PDF. */
class UploadFailureJob(
    private val dialog: ProgressDialog,
    private val activity: MainActivity,
    private val e: Exception,
    private val case: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Takes the exception before the activity and fixes case 0, the final report.
     */
    constructor(dialog: ProgressDialog, e: Exception, activity: MainActivity) : this(dialog, activity, e, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
        // The message names the start PDF only for case 1; if e.message is null, the toast shows
        // the text "null".
        val what = if (case == 1) "el PDF de inicio" else "el informe final"
        Toast.makeText(activity, "❌ Error al subir $what: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
