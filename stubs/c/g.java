package c;

import android.content.Intent;
import android.content.IntentSender;

/** Stand-in for AndroidX's IntentSenderRequest: what to start and with which fill-in and flags. */
public final class g {
    final IntentSender intentSender;
    final Intent fillInIntent;
    final int flagsMask;
    final int flagsValues;

    public g(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }
}
