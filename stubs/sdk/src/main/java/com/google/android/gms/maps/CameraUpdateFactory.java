// Stand-in for the Google Maps SDK's CameraUpdateFactory: makes the camera moves GoogleMap applies in memory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres on {@code latLng} at {@code zoom} (clamped to 2..21). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toTarget(latLng, zoom);
    }

    /**
     * Centres on the bounds at the largest zoom that shows them whole inside the map less {@code padding} pixels
     * on each side. Needs a laid-out map: moving the camera with it before throws IllegalStateException.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return CameraUpdate.toBounds(bounds, padding);
    }
}
