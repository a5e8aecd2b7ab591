/*
 * Lets the user pick a hotel location from place suggestions and a rooms-and-guests count, then
 * opens HotelListActivity. Typing in the location field feeds the autocomplete adapter's filter.
 * Tapping a suggestion comes back through click, which stores the coordinates in the companion
 * fields, writes the address into the field and hides the list. The bottom sheet reports its
 * counts through onClickPeople, which only updates the label. Search starts the list screen
 * without extras.
 */
package com.quanenix.ui.hotel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.quanenix.R
import com.quanenix.adapters.PlacesAutoCompleteAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager

/**
 * Hotel search: a location from the place suggestions and the rooms and guests sheet. The chosen
 * point lives in companion fields, which HotelListActivity reads when it sends its request.
 */
class SearchHotelActivity : BaseActivity(), PlacesAutoCompleteAdapter.ClickListener, BottomSheetDialog.SelectNoOfPeople {
    companion object {
        /**
         * Both start as empty strings. Because they live in the companion object, they outlive
         * this screen and keep the last pick for the next visit until click overwrites them.
         */
        var locationLat: String = ""
        var locationLng: String = ""
    }

    /**
     * Set once in onInitializations. The text watcher and click-listener wiring rely on it being
     * non-null by the time text is typed.
     */
    private var mAutoCompleteAdapter: PlacesAutoCompleteAdapter? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_hotel)
    }

    override fun onInitializations() {
        findViewById<TextView>(R.id.tvHeaderTitle).text = getString(R.string.hotel)
        findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener { finish() }

        Places.initialize(this, "YOUR_PLACES_API_KEY")
        mAutoCompleteAdapter = PlacesAutoCompleteAdapter(this, findViewById<ProgressBar>(R.id.progress))
        // Suggestion taps are delivered to click below.
        mAutoCompleteAdapter!!.setClickListener(this)
        val rvLocation = findViewById<RecyclerView>(R.id.rvLocation)
        rvLocation.layoutManager = LinearLayoutManager(this)
        rvLocation.adapter = mAutoCompleteAdapter
    }

    override fun onHandlerListener() {
        val rvLocation = findViewById<RecyclerView>(R.id.rvLocation)
        findViewById<EditText>(R.id.edtLocation).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Suggestions are searched from three characters on, as on the add-property map.
                if (s.length >= 3) {
                    rvLocation.visibility = View.VISIBLE
                    // Filter.filter works asynchronously, so rows update after this returns. For
                    // example, typing "Kab" searches for "Kab", while deleting back to "Ka" only
                    // hides the list and leaves its old rows in place.
                    mAutoCompleteAdapter!!.filter.filter(s.toString())
                } else {
                    rvLocation.visibility = View.GONE
                }
            }
        })

        findViewById<TextView>(R.id.tvRoomsGuests).setOnClickListener {
            val sheet = BottomSheetDialog()
            // The sheet reports its choice back through onClickPeople on this activity.
            sheet.setOnClickSubmit(this)
            sheet.show(supportFragmentManager, "rooms_guests")
        }

        findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            // No extras are sent, so the list screen depends on locationLat and locationLng as
            // they stand at this moment.
            startActivity(Intent(this, HotelListActivity::class.java))
        }
    }

    override fun click(place: Place?, address: String?) {
        // A null place, or one without latLng, sets both fields to empty. This means a point from
        // an earlier pick is not kept. A latitude such as 34.5553 is stored as "34.5553".
        locationLat = place?.latLng?.latitude?.toString() ?: ""
        locationLng = place?.latLng?.longitude?.toString() ?: ""
        val edtLocation = findViewById<EditText>(R.id.edtLocation)
        // setText fires the watcher. An address of three or more characters shows the list and
        // starts a new filter, so hiding the list must come after this line.
        edtLocation.setText(address)
        findViewById<RecyclerView>(R.id.rvLocation).visibility = View.GONE
    }

    override fun onClickPeople(rooms: Int, adult: Int, children: Int) {
        // The string resource takes three integers in the order rooms, adults, children.
        findViewById<TextView>(R.id.tvRoomsGuests).text = getString(R.string.rooms_guests, rooms, adult, children)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }
}
