package androidx.activity.result;

/** Stand-in for AndroidX's ActivityResultCallback. */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
