/*
 * Ends the screen once the journey is closed: it takes the progress dialog down, confirms with a
 * short toast and finishes MainActivity.
 */
package app.dialogs

import android.app.ProgressDialog
import android.widget.Toast
import com.example.registrorutapro.MainActivity
import kotlinx.coroutines.CoroutineScope

/** PdfUploader's end of the journey (action 1): closes the dialog, says so and leaves the screen. */
class FinishJob(
    private val dialog: ProgressDialog,
    private val activity: MainActivity,
    private val action: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The dialog is dismissed before finish(), while the activity's window still exists.
        dialog.dismiss()
        Toast.makeText(activity, "Jornada cerrada y registrada. 👋", Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
