package g7;

import android.net.Uri;

/** Stand-in for ML Kit's scanned page: {@code a} is the page image's Uri. */
public final class d_2 {
    public final Uri a;

    public d_2(Uri imageUri) {
        this.a = imageUri;
    }
}
