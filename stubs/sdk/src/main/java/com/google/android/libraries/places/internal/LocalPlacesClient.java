// Part of the Places stand-in: the PlacesClient that Places.createClient makes, answering from PlaceList.
package com.google.android.libraries.places.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

/** Tasks come back already complete. */
public final class LocalPlacesClient implements PlacesClient {

    private static final int MAX_PREDICTIONS = 5;

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // The answer comes from the local list, with no call to the Places web service that the
        // SDK uses, so no network, key check or quota is involved.
        for (Place place : PlaceList.search(request.getQuery(), MAX_PREDICTIONS)) {
            predictions.add(AutocompletePrediction.builder(place.getId())
                    .setFullText(PlaceList.fullText(place))
                    .build());
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = PlaceList.find(request.getPlaceId());
        if (place == null) {
            // Any unknown id fails this way, with the status code CommonStatusCodes.ERROR and a
            // message that holds the id.
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId())));
        }
        List<Place.Field> fields = request.getPlaceFields();
        Place.Builder builder = Place.builder();
        if (fields.contains(Place.Field.ID)) {
            builder.setId(place.getId());
        }
        if (fields.contains(Place.Field.NAME)) {
            builder.setName(place.getName());
        }
        if (fields.contains(Place.Field.ADDRESS)) {
            builder.setAddress(place.getAddress());
        }
        if (fields.contains(Place.Field.LAT_LNG)) {
            builder.setLatLng(place.getLatLng());
        }
        return Tasks.forResult(FetchPlaceResponse.newInstance(builder.build()));
    }
}
