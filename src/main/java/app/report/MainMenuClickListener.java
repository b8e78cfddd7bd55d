/*
 * Dispatches MainActivity's menu buttons by the action code fixed at construction. The branches
 * open the driver screen, set one of three work states, show the end-of-shift or exit dialog,
 * start a document scan, or show a web panel full screen. Codes 0 to 7 each have a branch, and any
 * other value opens the panel. The listener keeps no state beyond the activity and the code; each
 * branch reads driverDni or calls back into the activity.
 */
package app.report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.example.registrorutapro.ChoferActivity;
import com.example.registrorutapro.MainActivity;
import com.example.registrorutapro.R;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                Toast.makeText(mainActivity, "¡El botón siente el click!", Toast.LENGTH_SHORT).show();
                // Both toasts show on every tap, even when the id is empty and nothing else
                // happens.
                Toast.makeText(mainActivity, "El DNI actual es: " + mainActivity.driverDni, Toast.LENGTH_LONG).show();
                // Only a non-empty driverDni opens ChoferActivity, passing it as the CHOFER_DNI
                // extra; driverDni must be non-null.
                if (mainActivity.driverDni.length() > 0) {
                    Intent intent = new Intent(mainActivity, ChoferActivity.class);
                    intent.putExtra("CHOFER_DNI", mainActivity.driverDni);
                    mainActivity.startActivity(intent);
                    return;
                }
                return;
            case 1:
                // Each work state pairs a label with a colour given as #RRGGBB hex.
                mainActivity.setWorkStatus("CONDUCCIÓN", "#4CAF50");
                return;
            case 2:
                mainActivity.setWorkStatus("OTROS TRABAJOS", "#2196F3");
                return;
            case 3:
                mainActivity.setWorkStatus("PAUSA / DESCANSO", "#FF9800");
                return;
            case 4:
                View customView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_fin_jornada, null);
                EditText kmField = customView.findViewById(R.id.etKmFinales);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
                dialogBuilder.setTitle("FINALIZAR JORNADA");
                dialogBuilder.setView(customView);
                // The dialog is not cancellable, so back or an outside tap cannot close it; only
                // its buttons can.
                dialogBuilder.setCancelable(false);
                // The positive button gets its real listener only after show(), because getButton
                // returns null until then. A listener set on the builder would close the dialog on
                // every click; EndShiftClickListener receives the dialog instead, so it decides
                // when to close it.
                dialogBuilder.setPositiveButton("GENERAR Y ENVIAR", null);
                dialogBuilder.setNegativeButton("CANCELAR", null);
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new EndShiftClickListener(kmField, mainActivity, dialog));
                return;
            case 5:
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(mainActivity);
                dialogBuilder2.setTitle("Cerrar Aplicación");
                dialogBuilder2.setMessage("¿Deseas finalizar el seguimiento y cerrar la app?");
                ExitClickListener exitListener = new ExitClickListener(mainActivity, 1);
                dialogBuilder2.setPositiveButton("SÍ, SALIR", exitListener);
                // CANCELAR has no listener and only closes the dialog.
                dialogBuilder2.setNegativeButton("CANCELAR", null);
                dialogBuilder2.create().show();
                return;
            case 6:
                // Scans need a started shift, which is judged by a non-empty driverDni. Codes 6
                // and 7 differ only in the flag passed to startDocumentScan.
                if (mainActivity.driverDni.length() == 0) {
                    Toast.makeText(mainActivity, "Inicia jornada primero", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mainActivity.startDocumentScan(false);
                    return;
                }
            case 7:
                if (mainActivity.driverDni.length() == 0) {
                    Toast.makeText(mainActivity, "Inicia jornada primero", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mainActivity.startDocumentScan(true);
                    return;
                }
            default:
                Toast.makeText(mainActivity, "Cargando panel Central...", Toast.LENGTH_SHORT).show();
                WebView webView = new WebView(mainActivity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setAllowContentAccess(true);

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Third-party cookies are allowed for this WebView only, on top of the app-wide
                // accept setting.
                cookieManager.setAcceptThirdPartyCookies(webView, true);

                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to a browser.
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                webView.loadUrl("https://panel.example");

                // The full-screen theme makes the panel cover the activity;
                // WebDialogDismissListener runs when the dialog closes.
                Dialog webDialog = new Dialog(mainActivity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                webDialog.setContentView(webView);
                webDialog.setOnDismissListener(new WebDialogDismissListener());
                webDialog.show();
                return;
        }
    }
}
