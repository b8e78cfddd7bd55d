package androidx.activity.result;

import android.content.Intent;
import android.content.IntentSender;

/** Stand-in for AndroidX's IntentSenderRequest: what to start and with which fill-in and flags. */
public final class IntentSenderRequest {
    final IntentSender intentSender;
    final Intent fillInIntent;
    final int flagsMask;
    final int flagsValues;

    public IntentSenderRequest(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }
}
