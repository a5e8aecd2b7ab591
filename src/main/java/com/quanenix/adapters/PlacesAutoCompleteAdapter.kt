package com.quanenix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.quanenix.R

/**
 * Place suggestions for typed text, one row per suggestion showing its full address. Places must
 * be initialized before the adapter is built. Tapping a row fetches the place and hands it, with
 * the row's address text, to the ClickListener.
 */
class PlacesAutoCompleteAdapter(
    val context: Context,
    val progressBar: ProgressBar?
) : RecyclerView.Adapter<PlacesAutoCompleteAdapter.PredictionHolder>(), Filterable {

    private val placesClient: PlacesClient = Places.createClient(context)
    private var resultList = ArrayList<PlaceSuggestion>()
    private var clickListener: ClickListener? = null
    private var latestLookup: Task<FindAutocompletePredictionsResponse>? = null

    class PlaceSuggestion(val placeId: String, val address: String)

    interface ClickListener {
        fun click(place: Place?, address: String?)
    }

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    /**
     * The lookup starts on the filter's thread and is answered through its task on the main
     * thread. The progress bar is shown through the main thread's queue and hidden by the answer;
     * only the latest lookup's answer is shown.
     */
    private val placesFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (constraint != null) {
                progressBar?.post { progressBar.visibility = View.VISIBLE }
                val request = FindAutocompletePredictionsRequest.builder()
                    .setQuery(constraint.toString()).build()
                results.values = placesClient.findAutocompletePredictions(request)
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val lookup = results?.values as Task<FindAutocompletePredictionsResponse>? ?: return
            latestLookup = lookup
            lookup.addOnCompleteListener { task ->
                if (task === latestLookup) {
                    progressBar?.visibility = View.GONE
                    val suggestions = ArrayList<PlaceSuggestion>()
                    if (task.isSuccessful) {
                        for (prediction in task.result!!.autocompletePredictions) {
                            suggestions.add(PlaceSuggestion(prediction.placeId, prediction.getFullText(null).toString()))
                        }
                    }
                    resultList = suggestions
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return placesFilter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PredictionHolder {
        return PredictionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_place_autocomplete, parent, false)
        )
    }

    /**
     * A failed fetch still reports the tap, with a null place and the row's address.
     */
    override fun onBindViewHolder(holder: PredictionHolder, position: Int) {
        val suggestion = resultList[position]
        holder.tvPlaceAddress.text = suggestion.address
        holder.itemView.setOnClickListener {
            val fields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            placesClient.fetchPlace(FetchPlaceRequest.newInstance(suggestion.placeId, fields))
                .addOnCompleteListener { task ->
                    val place = if (task.isSuccessful) task.result?.place else null
                    clickListener?.click(place, suggestion.address)
                }
        }
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    class PredictionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlaceAddress: TextView = view.findViewById(R.id.tvPlaceAddress)
    }
}
