package c;

/** Stand-in for AndroidX's ActivityResultCallback: {@code e} takes the result. */
public interface b_2 {
    void e(Object result);
}
