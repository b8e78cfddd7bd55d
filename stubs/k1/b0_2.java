package k1;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for RecyclerView.Adapter: {@code d} creates a row's holder, {@code c} binds a position
 * to it, {@code a} counts the rows.
 */
public abstract class b0_2 {
    private RecyclerView recyclerView;

    public abstract x0_2 d(ViewGroup parent);

    public abstract void c(x0_2 holder, int position);

    public abstract int a();

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void notifyDataSetChanged() {
        if (recyclerView != null) {
            recyclerView.setAdapter(this);
        }
    }
}
