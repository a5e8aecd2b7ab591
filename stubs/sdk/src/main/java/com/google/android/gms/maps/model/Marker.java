// Stand-in for the Google Maps SDK's Marker: a marker kept in the memory of its GoogleMap; no rendering.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Made by {@code GoogleMap.addMarker}. Ids are "m0", "m1", ... in the order the markers were added to the map.
 */
public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;
    private final Consumer<Marker> infoWindowShower;
    private Object tag;

    /** For GoogleMap: {@code infoWindowShower} opens this marker's info window on its map. */
    public Marker(String id, MarkerOptions options, Consumer<Marker> infoWindowShower) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.infoWindowShower = infoWindowShower;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Opens this marker's info window, closing any other; the map asks its InfoWindowAdapter for the view. */
    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + "}";
    }
}
