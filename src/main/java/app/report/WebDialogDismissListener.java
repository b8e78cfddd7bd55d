/*
 * On dismiss, takes the dialog's WebView out of its content frame, detaches it and destroys it.
 */
package app.report;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Releases the central panel's WebView when its dialog is closed. */
public final class WebDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ViewGroup content = ((Dialog) dialog).findViewById(android.R.id.content);
        // Expects the WebView to be the first child of android.R.id.content; any other child fails
        // the cast.
        WebView webView = (WebView) content.getChildAt(0);
        // The view is detached from its parent before destroy, as WebView requires.
        content.removeView(webView);
        webView.destroy();
    }
}
