/*
 * Serves two roles for MainActivity's document scanner: invoke starts the scanner through
 * documentScanLauncher with the IntentSender it receives, and onActivityResult handles what the
 * scanner returns. The activity's isAlbaranScan flag splits a result into two paths. For a
 * delivery note, the PDF is uploaded in an UploadAlbaranJob on the IO dispatcher while a blocking
 * progress dialog shows. For an expense, a dialog asks for concept and amount and passes the first
 * page image to ExpenseSubmitListener.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.IntentSenderRequest;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.example.registrorutapro.MainActivity;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ScanResultHandler implements ActivityResultCallback<ActivityResult>, Function1<IntentSender, Unit> {
    public final MainActivity activity;

    public ScanResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity mainActivity = this.activity;
        // Any code but RESULT_OK counts as cancelled.
        if (result.getResultCode() != Activity.RESULT_OK) {
            Toast.makeText(mainActivity, "Escaneo cancelado", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = result.getData();
        Uri pdfUri = null;
        // A missing intent or extra leaves scanningResult null, and the method then ends without
        // any message.
        GmsDocumentScanningResult scanningResult = intent == null ? null : intent.getParcelableExtra("extra_scanning_result");
        if (scanningResult != null) {
            Uri pageUri = null;
            List<GmsDocumentScanningResult.Page> pages = scanningResult.getPages();
            if (pages != null) {
                // Only the first page is used; an empty but non-null page list makes get(0) throw.
                GmsDocumentScanningResult.Page page = pages.get(0);
                if (page != null) {
                    pageUri = page.getImageUri();
                }
            }
            if (scanningResult.getPdf() != null) {
                pdfUri = scanningResult.getPdf().getUri();
            }
            // Albarán: se sube el PDF; gasto: se piden los detalles sobre la imagen
            if (mainActivity.isAlbaranScan && pdfUri != null) {
                // Nothing in this method closes the progress dialog; it is handed to
                // UploadAlbaranJob.
                ProgressDialog progressDialog = new ProgressDialog(mainActivity);
                progressDialog.setMessage("Subiendo albarán y generando QR profesional... espere ⏳");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The lifecycle scope ties the upload to the activity and cancels it when the
                // activity is destroyed.
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(mainActivity);
                BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        new UploadAlbaranJob(mainActivity, pdfUri, progressDialog));
            } else if (!mainActivity.isAlbaranScan && pageUri != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("Detalles del Gasto");
                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(60, 40, 60, 10);
                EditText etConcepto = new EditText(mainActivity);
                etConcepto.setHint("Concepto (ej: Gasoil Galp)");
                layout.addView(etConcepto);
                EditText etImporte = new EditText(mainActivity);
                etImporte.setHint("Importe total (€)");
                // The decimal number input type lets the keyboard take values such as 12.50, but
                // no range or format is checked here.
                etImporte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                layout.addView(etImporte);
                builder.setView(layout);
                // The listener reads both fields when Enviar is pressed and also receives the page
                // image URI.
                ExpenseSubmitListener listener = new ExpenseSubmitListener(etConcepto, etImporte, mainActivity, pageUri);
                builder.setPositiveButton("Enviar", listener);
                builder.setNegativeButton("Cancelar", null);
                builder.create().show();
            } else {
                Toast.makeText(mainActivity, "Error al procesar el documento escaneado.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Lanza el escáner de documentos con el IntentSender recibido
    @Override
    public Unit invoke(IntentSender sender) {
        // The sender is passed with no fill-in intent and a zero flag mask and values.
        activity.documentScanLauncher.launch(new IntentSenderRequest(sender, null, 0, 0));
        return Unit.INSTANCE;
    }
}
