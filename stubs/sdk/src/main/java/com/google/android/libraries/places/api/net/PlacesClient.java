// Stand-in for the Places SDK's PlacesClient: autocomplete and place details answered from the stand-in's place list.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/** Made by {@code Places.createClient}. */
public interface PlacesClient {

    /** Up to 5 places whose name or address holds the query (ignoring case), in list order. */
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    /** The place with the request's id, with the requested fields; fails with ApiException for an unknown id. */
    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
