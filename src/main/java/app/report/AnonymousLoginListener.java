/*
 * Receives the completion of a Firebase sign-in task for MainActivity. On success it only logs the
 * user's uid. On failure it logs the error message and shows a short toast on the activity.
 * Nothing is stored or retried here.
 */
package app.report;

import android.util.Log;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public final class AnonymousLoginListener implements OnCompleteListener<AuthResult> {
    public final MainActivity activity;

    public AnonymousLoginListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        MainActivity mainActivity = this.activity;
        if (task.isSuccessful()) {
            AuthResult authResult = task.getResult();
            // The result or its user may be null; the log then shows the uid as null.
            FirebaseUser userInstance = authResult == null ? null : authResult.getUser();
            String userId = null;
            if (userInstance != null) {
                userId = userInstance.getUid();
            }
            Log.d("FIREBASE_AUTH", "Login anónimo exitoso: " + userId);
            return;
        }
        Exception error = task.getException();
        // A failed task may carry no exception, in which case the message is logged as null.
        String errorMessage = error == null ? null : error.getMessage();
        Log.e("FIREBASE_AUTH", "Error Firebase: " + errorMessage);
        Toast.makeText(mainActivity, "Error de enlace con Firebase en la red.", Toast.LENGTH_SHORT).show();
    }
}
