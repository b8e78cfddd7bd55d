package androidx.activity.result;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for AndroidX's ActivityResultLauncher for an IntentSenderRequest: launch starts it for
 * a result, which comes back to the activity under this launcher's request code.
 */
public final class ActivityResultLauncher<I extends IntentSenderRequest> {
    private final Activity activity;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void launch(I request) {
        try {
            activity.startIntentSenderForResult(request.intentSender, requestCode, request.fillInIntent,
                    request.flagsMask, request.flagsValues, 0);
        } catch (IntentSender.SendIntentException e) {
            // A failed send throws here, whereas AndroidX's activity answers it with a cancelled
            // result.
            throw new IllegalStateException(e);
        }
    }
}
