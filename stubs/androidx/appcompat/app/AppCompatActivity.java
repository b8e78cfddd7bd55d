package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX AppCompat's activity base, over the platform's Activity: it is the
 * LifecycleOwner (so lifecycleScope is cancelled on destroy) and registers activity-result
 * callbacks, each answered under its own request code.
 */
public class AppCompatActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final List<ActivityResultCallback<ActivityResult>> resultCallbacks = new ArrayList<>();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only CREATED and DESTROYED are ever reached here, unlike AndroidX.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Unlike AndroidX, this takes no contract and numbers callbacks from 0 instead of using random
     * request codes.
     */
    public ActivityResultLauncher<IntentSenderRequest> registerForActivityResult(ActivityResultCallback<ActivityResult> callback) {
        resultCallbacks.add(callback);
        return new ActivityResultLauncher<>(this, resultCallbacks.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultCallbacks.get(requestCode).onActivityResult(new ActivityResult(resultCode, data));
    }
}
