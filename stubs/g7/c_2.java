package g7;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for ML Kit's scanning result: {@code a} the pages, {@code b} the PDF (its Uri
 * {@code b.a}). It is handed over in the same process here, so it is never written to a Parcel.
 */
public final class c_2 implements Parcelable {
    public final List<d_2> a;
    public final Pdf b;

    public c_2(List<d_2> pages, Uri pdfUri) {
        this.a = pages;
        this.b = new Pdf(pdfUri);
    }

    public static final class Pdf {
        public final Uri a;

        Pdf(Uri uri) {
            this.a = uri;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new UnsupportedOperationException("the scanning result stays in this process");
    }
}
