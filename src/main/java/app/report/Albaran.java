package app.report;

import kotlin.jvm.internal.Intrinsics;

/**
 * Modelo que representa un albarán.
 */
public final class Albaran {
    /**
     * Plain mutable holder. equals and hashCode read every field, so changing a field while the
     * object is in a HashSet, or is a HashMap key, makes it unreachable there.
     */
    public String id;
    public String fecha;
    public String tipo;
    public String codigoEmpresa;
    public String choferDni;
    public String urlPdfDeca;
    public String fotoUrl;
    public String estado;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Albaran)) return false;
        Albaran albaran = (Albaran) other;
        // Null-safe comparison of all eight fields, so two albaranes with every field null are
        // equal.
        return Intrinsics.areEqual(this.id, albaran.id) &&
                Intrinsics.areEqual(this.fecha, albaran.fecha) &&
                Intrinsics.areEqual(this.tipo, albaran.tipo) &&
                Intrinsics.areEqual(this.codigoEmpresa, albaran.codigoEmpresa) &&
                Intrinsics.areEqual(this.choferDni, albaran.choferDni) &&
                Intrinsics.areEqual(this.urlPdfDeca, albaran.urlPdfDeca) &&
                Intrinsics.areEqual(this.fotoUrl, albaran.fotoUrl) &&
                Intrinsics.areEqual(this.estado, albaran.estado);
    }

    @Override
    public final int hashCode() {
        // Every field must be non-null here, since each one is dereferenced. Folds with 31 in
        // field order: hashes 1 for id and 2 for fecha give (1*31+2)*31 before tipo is added.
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
        String idValue = this.id;
        String fechaValue = this.fecha;
        String tipoValue = this.tipo;
        String codigoEmpresaValue = this.codigoEmpresa;
        String choferDniValue = this.choferDni;
        String urlPdfDecaValue = this.urlPdfDeca;
        String fotoUrlValue = this.fotoUrl;
        String estadoValue = this.estado;
        StringBuilder sb = new StringBuilder("Albaran(id=");
        sb.append(idValue);
        sb.append(", fecha=");
        sb.append(fechaValue);
        sb.append(", tipo=");
        sb.append(tipoValue);
        sb.append(", codigoEmpresa=");
        sb.append(codigoEmpresaValue);
        sb.append(", choferDni=");
        sb.append(choferDniValue);
        sb.append(", urlPdfDeca=");
        sb.append(urlPdfDecaValue);
        sb.append(", fotoUrl=");
        sb.append(fotoUrlValue);
        sb.append(", estado=");
        sb.append(estadoValue);
        sb.append(")");
        return sb.toString();
    }
}
