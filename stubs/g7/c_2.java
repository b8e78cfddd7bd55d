package g7;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's scanning result: {@code a} the pages, {@code b} the PDF (its Uri
 * {@code b.a}), either null when that format was not asked for.
 */
public final class c_2 implements Parcelable {
    public final List<d_2> a;
    public final Pdf b;

    public c_2(List<d_2> pages, Uri pdfUri) {
        this.a = pages;
        this.b = pdfUri == null ? null : new Pdf(pdfUri);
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
        List<Uri> pageUris = null;
        if (a != null) {
            pageUris = new ArrayList<>();
            for (d_2 page : a) {
                pageUris.add(page.a);
            }
        }
        dest.writeTypedList(pageUris);
        dest.writeTypedObject(b == null ? null : b.a, flags);
    }

    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel source) {
            List<Uri> pageUris = source.createTypedArrayList(Uri.CREATOR);
            List<d_2> pages = null;
            if (pageUris != null) {
                pages = new ArrayList<>();
                for (Uri uri : pageUris) {
                    pages.add(new d_2(uri));
                }
            }
            return new c_2(pages, source.readTypedObject(Uri.CREATOR));
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };
}
