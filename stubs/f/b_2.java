package f;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for AppCompat's AlertDialog parameters, which its builder collects: {@code d} title,
 * {@code f} message, {@code g}/{@code h} positive button text and listener, {@code i} negative
 * button text, {@code j} cancelable, {@code n} the custom view.
 */
public final class b_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public boolean j = true;
    public View n;

    b_2(Context context) {
        this.a = context;
    }
}
