package app.report;

import android.util.Log;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AnonymousLoginListener implements OnCompleteListener {
    public final MainActivity activity;

    public AnonymousLoginListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        MainActivity mainActivity = this.activity;
        // On success only the user id is logged. It may be null if the result has no user.
        if (task.isSuccessful()) {
            j5.z_2 authResult = (j5.z_2) task.getResult();
            j5.e_2 userInstance = authResult == null ? null : authResult.a;
            String userId = null;
            if (userInstance != null) {
                userId = userInstance.b.a;
            }
            Log.d("FIREBASE_AUTH", "Login anónimo exitoso: " + userId);
            return;
        }
        // A failure is logged and shown as a toast. No retry happens here.
        Exception error = task.getException();
        String errorMessage = error == null ? null : error.getMessage();
        Log.e("FIREBASE_AUTH", "Error Firebase: " + errorMessage);
        Toast.makeText(mainActivity, "Error de enlace con Firebase en la red.", 0).show();
    }
}
