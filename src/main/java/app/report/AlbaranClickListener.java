/*
 * Handles taps on a row's two buttons. The action code fixed at construction decides whether the
 * note's urlPdfDeca is passed to an external viewer or drawn as a QR code in a dialog. Both paths
 * first reject a null or empty URL with a long toast. Any exception from starting the viewer or
 * from QrCodeGenerator is caught and shown as a toast instead of being thrown.
 */
package app.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public final class AlbaranClickListener implements View.OnClickListener {
    /**
     * 0 opens the PDF; every other value, including the 1 that the adapter passes, shows the QR.
     */
    public final int action;
    public final Albaran albaran;
    public final Context context;

    public AlbaranClickListener(Albaran albaran, Context context, int action) {
        this.action = action;
        this.albaran = albaran;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Albaran item = this.albaran;
        Context cxt = this.context;
        // 0: abre el PDF; cualquier otro valor: muestra el QR de la URL
        switch (this.action) {
            case 0:
                String pdfUrl = item.urlPdfDeca;
                if (pdfUrl == null || pdfUrl.length() == 0) {
                    Toast.makeText(cxt, "⚠️ URL vacía. ¡Revisa que en Albaran.kt se llame exactamente 'urlPdfDeca'!", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // ACTION_VIEW with the parsed URL lets the system choose an app. If none can
                    // handle it, startActivity throws, and the catch below reports that.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                    cxt.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(cxt, "❌ Error abriendo el visor de PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                String qrUrl = item.urlPdfDeca;
                if (qrUrl == null || qrUrl.length() == 0) {
                    Toast.makeText(cxt, "⚠️ URL vacía. ¡Revisa tu archivo Albaran.kt!", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // The QR encodes the same URL string that the PDF button opens.
                    Bitmap qrBitmap = QrCodeGenerator.generate(qrUrl);
                    ImageView imageView = new ImageView(cxt);
                    imageView.setImageBitmap(qrBitmap);
                    imageView.setPadding(50, 50, 50, 50);
                    // The Cerrar button uses DismissClickListener, which only closes the dialog.
                    new AlertDialog.Builder(cxt).setTitle("QR para la Autoridad").setMessage("Muestre este código en pantalla para ser escaneado:").setView(imageView).setPositiveButton("Cerrar", new DismissClickListener()).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(cxt, "❌ Error generando QR nativo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
