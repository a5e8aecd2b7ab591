// Stand-in for the old Places API's PlaceAutocomplete: reads the picked place (from the stand-in's place list) out of a result intent.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.internal.PlaceList;

/**
 * The autocomplete screen's result intent names the picked place by its places.json id in the extra
 * {@link #EXTRA_PLACE_ID}; on an error it carries a {@link Status} in the extra {@link #EXTRA_STATUS}.
 */
public final class PlaceAutocomplete {

    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_STATUS = "status";

    private PlaceAutocomplete() {
    }

    /** The picked place, or null when the intent names no place of the list. */
    public static Place getPlace(Context context, Intent intent) {
        com.google.android.libraries.places.api.model.Place found =
                PlaceList.find(intent.getStringExtra(EXTRA_PLACE_ID));
        if (found == null) {
            return null;
        }
        return new Place() {
            @Override
            public String getId() {
                return found.getId();
            }

            @Override
            public CharSequence getName() {
                return found.getName();
            }

            @Override
            public CharSequence getAddress() {
                return found.getAddress();
            }

            @Override
            public LatLng getLatLng() {
                return found.getLatLng();
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
