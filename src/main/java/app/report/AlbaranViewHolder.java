/*
 * Looks up the four views of an item_albaran row once per ViewHolder, so that AlbaranAdapter can
 * fill them for each position without repeating the findViewById calls.
 */
package app.report;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.registrorutapro.R;

public final class AlbaranViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateText;

    public final TextView companyText;

    public final Button pdfButton;

    public final Button qrButton;

    public AlbaranViewHolder(View itemView) {
        super(itemView);
        // Each id must exist in item_albaran; otherwise findViewById returns null and binding
        // fails on that field.
        this.dateText = itemView.findViewById(R.id.txtFecha);
        this.companyText = itemView.findViewById(R.id.txtEmpresa);
        this.pdfButton = itemView.findViewById(R.id.btnVerDocumento);
        this.qrButton = itemView.findViewById(R.id.btnVerQR);
    }
}
