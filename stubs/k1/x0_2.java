package k1;

import android.view.View;

/** Stand-in for RecyclerView.ViewHolder: {@code a} is the row's view. */
public abstract class x0_2 {
    public final View a;

    public x0_2(View itemView) {
        this.a = itemView;
    }
}
