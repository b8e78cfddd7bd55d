/*
 * Feeds a RecyclerView from a list of Albaran: rows are inflated from item_albaran into
 * AlbaranViewHolder, and each bind sets the date and gives both buttons a listener for that row's
 * note. The list field must be set before the adapter is used, because getItemCount and
 * onBindViewHolder read it directly.
 */
package app.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.registrorutapro.R;

import java.util.List;

public final class AlbaranAdapter extends RecyclerView.Adapter<AlbaranViewHolder> {
    /**
     * The list is not copied; binding reads whatever list this field points to at that moment.
     */
    public List<Albaran> albaranesList;

    // Crea el ViewHolder de una fila
    @Override
    public final AlbaranViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albaran, parent, false);
        return new AlbaranViewHolder(inflate);
    }

    // Rellena la fila de la posición indicada
    @Override
    public final void onBindViewHolder(AlbaranViewHolder holder, int position) {
        Albaran albaran = albaranesList.get(position);
        Context context = holder.itemView.getContext();
        holder.dateText.setText("Fecha: ".concat(albaran.fecha));
        // The company line is hidden on every row, so only the date and the two buttons show.
        holder.companyText.setVisibility(View.GONE);
        // Code 0 makes the listener open the PDF and code 1 makes it show the QR; both read this
        // row's urlPdfDeca.
        holder.pdfButton.setOnClickListener(new AlbaranClickListener(albaran, context, 0));
        holder.qrButton.setOnClickListener(new AlbaranClickListener(albaran, context, 1));
    }

    // Número de elementos
    @Override
    public final int getItemCount() {
        return albaranesList.size();
    }
}
