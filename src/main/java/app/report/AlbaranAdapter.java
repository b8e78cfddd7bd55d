package app.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.registrorutapro.R;

import java.util.List;

import k1.x0_2;

public final class AlbaranAdapter extends k1.b0_2 {
    /**
     * Must hold a List of Albaran, because it is cast on every call.
     */
    public Object albaranesList;

    // Crea el ViewHolder de una fila
    @Override
    public final x0_2 d(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albaran, parent, false);
        return new AlbaranViewHolder(inflate);
    }

    // Rellena la fila de la posición indicada
    @Override
    public final void c(x0_2 viewHolder, int position) {
        AlbaranViewHolder holder = (AlbaranViewHolder) viewHolder;
        Albaran albaran = (Albaran) ((List) albaranesList).get(position);
        Context context = holder.a.getContext();
        holder.dateText.setText("Fecha: ".concat(albaran.fecha));
        // 8 is View.GONE, so the company text takes no space.
        holder.companyText.setVisibility(8);
        // Action 0 opens the PDF and action 1 shows the QR. Fresh listeners replace those of a
        // recycled row.
        holder.pdfButton.setOnClickListener(new AlbaranClickListener(albaran, context, 0));
        holder.qrButton.setOnClickListener(new AlbaranClickListener(albaran, context, 1));
    }

    // Número de elementos
    @Override
    public final int a() {
        return ((List) albaranesList).size();
    }
}
