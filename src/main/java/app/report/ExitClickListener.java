/*
 * Confirms exit: stops the foreground LocationService, then closes the activity and removes its
 * task from the recent apps.
 */
package app.report;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.registrorutapro.LocationService;
import com.example.registrorutapro.MainActivity;

/** The exit dialog's "SÍ, SALIR" (action 1): ends the tracking and closes the app. */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public ExitClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stopping the service runs its onDestroy, which removes the location updates and cancels
        // the pending restart alarm, so tracking does not go on after the app closes.
        activity.stopService(new Intent(activity, LocationService.class));
        activity.finishAndRemoveTask();
    }
}
