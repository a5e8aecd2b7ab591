// Part of the Places stand-in: the place list shipped as places.json in the stubs, read once.
package com.google.android.libraries.places.internal;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Every place with all its fields, in file order. Entries: id, name, address, lat, lng. */
public final class PlaceList {

    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(read());
        }
        return places;
    }

    /** The place with {@code id}, or null. */
    public static Place find(String id) {
        for (Place place : all()) {
            if (place.getId().equals(id)) {
                return place;
            }
        }
        return null;
    }

    /** What a place is found by and shown as: its name, a comma and its address. */
    public static String fullText(Place place) {
        return place.getName() + ", " + place.getAddress();
    }

    /** Places whose full text holds {@code query}, ignoring case, at most {@code limit}, in list order. */
    public static List<Place> search(String query, int limit) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (found.size() == limit) {
                break;
            }
            if (!needle.isEmpty() && fullText(place).toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(place);
            }
        }
        return found;
    }

    private static List<Place> read() {
        try (InputStream in = PlaceList.class.getResourceAsStream("/places.json")) {
            if (in == null) {
                throw new IllegalStateException("places.json is missing from the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                list.add(Place.builder()
                        .setId(entry.getString("id"))
                        .setName(entry.getString("name"))
                        .setAddress(entry.getString("address"))
                        .setLatLng(new LatLng(entry.getDouble("lat"), entry.getDouble("lng")))
                        .build());
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places.json cannot be read", e);
        }
    }
}
