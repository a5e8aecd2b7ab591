// Stand-in for the Google Maps SDK's LatLngBounds: the rectangle that holds a set of points.
package com.google.android.gms.maps.model;

/**
 * The bounds of the points given to its {@link Builder}. Longitudes are taken as they are (no bounds that cross
 * the 180th meridian).
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The centre on the Mercator projection the map uses. */
    public LatLng getCenter() {
        double y = (mercatorY(southwest.latitude) + mercatorY(northeast.latitude)) / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(y)));
        return new LatLng(latitude, (southwest.longitude + northeast.longitude) / 2.0);
    }

    static double mercatorY(double latitude) {
        double radians = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + radians / 2.0));
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /** @throws IllegalStateException when no point was included */
        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
