package com.google.android.gms.location;

/** Stand-in for Play services' LocationRequest: how often updates are asked for. */
public final class LocationRequest {
    final long intervalMillis;

    private LocationRequest(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public static final class Builder {
        private final long intervalMillis;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        /**
         * Only the interval is kept; the Play services builder also takes priority and other
         * options.
         */
        public LocationRequest build() {
            return new LocationRequest(intervalMillis);
        }
    }
}
