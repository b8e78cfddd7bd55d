package m3;

import com.google.android.gms.location.LocationResult;

/** Stand-in for Play services' LocationCallback: it is handed each batch of fixes. */
public abstract class i_2 {
    public abstract void onLocationResult(LocationResult locationResult);
}
