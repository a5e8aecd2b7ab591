// Stand-in for the Google Maps SDK's OnMapReadyCallback: told by SupportMapFragment.getMapAsync when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
