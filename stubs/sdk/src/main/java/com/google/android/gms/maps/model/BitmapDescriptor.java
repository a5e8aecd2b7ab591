// Stand-in for the Google Maps SDK's BitmapDescriptor: names the image of a marker; no rendering.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
