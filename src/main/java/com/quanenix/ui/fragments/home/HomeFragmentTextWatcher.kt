/*
 * Reacts to edits in the home search text after each change is applied. Non-empty text stores the
 * trimmed query, runs wsLookingFor unless clickOnRecent is set, and shows the clear icon with a
 * fresh reset handler; empty text resets clickOnRecent, hides the area suggestions, clears the
 * adapter and calls setToViewRecent.
 */
package com.quanenix.ui.fragments.home

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.quanenix.R

internal class HomeFragmentTextWatcher(private val fragment: HomeFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // The length check is on the untrimmed text, so typing two spaces gives length 2 and an
        // empty mLookingFor.
        if (s.length > 0) {
            fragment.mLookingFor = s.toString().trim()

            if (!fragment.clickOnRecent) {
                fragment.wsLookingFor()
            }

            fragment.view!!.findViewById<ImageView>(R.id.clear_lookingfor)!!.visibility = View.VISIBLE
            fragment.view!!.findViewById<ImageView>(R.id.clear_lookingfor).setOnClickListener(HomeFragmentClearListener(fragment))
        } else {
            fragment.view!!.findViewById<ImageView>(R.id.clear_lookingfor)!!.visibility = View.GONE
            fragment.clickOnRecent = false
            fragment.rv_suggestion_area!!.visibility = View.GONE
            fragment.searchSuggestionAdapter?.clearAdapter()
            fragment.setToViewRecent()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
