// Stand-in for the Google Maps SDK's CameraUpdate: a camera move that GoogleMap applies to its in-memory camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Width in dp of the whole world at zoom 0 (one 256 dp tile). */
    private static final double WORLD_DP = 256.0;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Moves to {@code target}, keeping the zoom when {@code zoom} is NaN. */
    static CameraUpdate toTarget(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Float.NaN, bounds, padding);
    }

    /**
     * The camera after this update, for a map of {@code widthPx} x {@code heightPx} pixels.
     *
     * @throws IllegalStateException for bounds on a map that has not been laid out yet, as the SDK does
     */
    CameraPosition resolve(CameraPosition current, int widthPx, int heightPx, float density) {
        if (bounds == null) {
            float newZoom = Float.isNaN(zoom) ? current.zoom : clampZoom(zoom);
            return CameraPosition.fromLatLngZoom(target, newZoom);
        }
        if (widthPx <= 0 || heightPx <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        double widthDp = Math.max(1, widthPx - 2 * padding) / density;
        double heightDp = Math.max(1, heightPx - 2 * padding) / density;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                / (2 * Math.PI);
        double zoomLng = lngFraction > 0 ? log2(widthDp / WORLD_DP / lngFraction) : MAX_ZOOM;
        double zoomLat = latFraction > 0 ? log2(heightDp / WORLD_DP / latFraction) : MAX_ZOOM;
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), clampZoom((float) Math.min(zoomLng, zoomLat)));
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + radians / 2.0));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
