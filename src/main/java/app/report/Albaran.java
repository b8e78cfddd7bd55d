/*
 * Holds one delivery note as eight public, mutable String fields, with value equality, hashing and
 * a readable dump built over all of them. equals and hashCode cover the same eight fields in
 * declaration order, so two notes that are equal also hash alike. toString prints every field,
 * including nulls, in that same order.
 */
package app.report;

import java.util.Objects;

/**
 * Modelo que representa un albarán.
 */
public final class Albaran {
    public String id;
    public String fecha;
    public String tipo;
    public String codigoEmpresa;
    public String choferDni;
    /**
     * AlbaranClickListener reads this value both to open the PDF and as the text of the QR code; a
     * null or empty value makes both actions show a warning toast.
     */
    public String urlPdfDeca;
    public String fotoUrl;
    public String estado;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Albaran)) return false;
        Albaran albaran = (Albaran) other;
        // Objects.equals accepts null on either side, so notes whose fields are null can still be
        // compared; equality needs all eight fields to match.
        return Objects.equals(this.id, albaran.id) &&
                Objects.equals(this.fecha, albaran.fecha) &&
                Objects.equals(this.tipo, albaran.tipo) &&
                Objects.equals(this.codigoEmpresa, albaran.codigoEmpresa) &&
                Objects.equals(this.choferDni, albaran.choferDni) &&
                Objects.equals(this.urlPdfDeca, albaran.urlPdfDeca) &&
                Objects.equals(this.fotoUrl, albaran.fotoUrl) &&
                Objects.equals(this.estado, albaran.estado);
    }

    @Override
    public final int hashCode() {
        // This computes id·31^7 + fecha·31^6 + … + estado, with int overflow wrapping silently.
        // Each field's hashCode is called directly, so every field must be non-null before a note
        // is hashed, for example as a HashMap key.
        int result = this.id.hashCode() * 31;
        result = (this.fecha.hashCode() + result) * 31;
        result = (this.tipo.hashCode() + result) * 31;
        result = (this.codigoEmpresa.hashCode() + result) * 31;
        result = (this.choferDni.hashCode() + result) * 31;
        result = (this.urlPdfDeca.hashCode() + result) * 31;
        result = (this.fotoUrl.hashCode() + result) * 31;
        return this.estado.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Albaran(id=");
        sb.append(this.id);
        sb.append(", fecha=");
        sb.append(this.fecha);
        sb.append(", tipo=");
        sb.append(this.tipo);
        sb.append(", codigoEmpresa=");
        sb.append(this.codigoEmpresa);
        sb.append(", choferDni=");
        sb.append(this.choferDni);
        sb.append(", urlPdfDeca=");
        sb.append(this.urlPdfDeca);
        sb.append(", fotoUrl=");
        sb.append(this.fotoUrl);
        sb.append(", estado=");
        sb.append(this.estado);
        sb.append(")");
        return sb.toString();
    }
}
