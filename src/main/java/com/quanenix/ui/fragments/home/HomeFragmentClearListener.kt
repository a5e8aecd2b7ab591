/*
 * Click handler that resets the home search: it refocuses the search field, hides the clear icon
 * and both suggestion lists, empties the text and blanks the stored suggestion id, title, names
 * and type.
 */
package com.quanenix.ui.fragments.home

import android.view.View
import android.widget.ImageView
import com.quanenix.R

internal class HomeFragmentClearListener(private val fragment: HomeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.mEdtSearcLookingFor!!.requestFocus()
        fragment.view!!.findViewById<ImageView>(R.id.clear_lookingfor).visibility = View.GONE
        fragment.mRvSuggestion!!.visibility = View.GONE
        fragment.rv_suggestion_area!!.visibility = View.GONE
        fragment.mEdtSearcLookingFor!!.setText("")
        fragment.mSuggestionId= ""
        fragment.searchTilte= ""
        fragment.englishName= ""
        fragment.persianName= ""
        fragment.typeOfSuggestion= ""
    }
}
