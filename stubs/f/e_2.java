package f;

import android.content.Context;

/** Stand-in for AppCompat's AlertDialog.Builder: {@code b} the parameters, {@code a()} create. */
public final class e_2 {
    public final b_2 b;

    public e_2(Context context) {
        this.b = new b_2(context);
    }

    public f_2 a() {
        return new f_2(b);
    }
}
