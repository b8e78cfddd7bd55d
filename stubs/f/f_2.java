package f;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

/**
 * Stand-in for AppCompat's AlertDialog, over the platform's: {@code p.i} is the positive button,
 * there once the dialog is shown. The negative button only closes the dialog.
 */
public class f_2 extends AlertDialog {
    public final Controller p = new Controller();

    public f_2(b_2 params) {
        super(params.a);
        setTitle(params.d);
        setMessage(params.f);
        setView(params.n);
        setCancelable(params.j);
        setButton(BUTTON_POSITIVE, params.g, params.h);
        setButton(BUTTON_NEGATIVE, params.i, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p.i = getButton(BUTTON_POSITIVE);
    }

    public static final class Controller {
        public Button i;
    }
}
