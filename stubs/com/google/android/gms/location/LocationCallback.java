package com.google.android.gms.location;

/** Stand-in for Play services' LocationCallback: it is handed each batch of fixes. */
public abstract class LocationCallback {
    /**
     * Abstract here, so every subclass must override it; in Play services it has an empty default
     * body.
     */
    public abstract void onLocationResult(LocationResult locationResult);
}
