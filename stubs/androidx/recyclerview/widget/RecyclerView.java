package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import k1.b0_2;
import k1.x0_2;

/**
 * Stand-in for AndroidX's RecyclerView, over the platform's LinearLayout: a vertical column with
 * one row for each of the adapter's items, made again when the adapter's data changes.
 */
public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(b0_2 adapter) {
        adapter.onAttachedToRecyclerView(this);
        removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            x0_2 holder = adapter.d(this);
            adapter.c(holder, position);
            addView(holder.a);
        }
    }
}
