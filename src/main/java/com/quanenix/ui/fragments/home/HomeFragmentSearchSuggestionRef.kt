/*
 * Get and set pair over the fragment's searchSuggestionAdapter field; it keeps no state itself and
 * accepts null both ways.
 */
package com.quanenix.ui.fragments.home

import com.quanenix.adapters.SearchSuggestionAdapter

internal class HomeFragmentSearchSuggestionRef(private val fragment: HomeFragment) {

    fun get(): SearchSuggestionAdapter? {
        return fragment.searchSuggestionAdapter
    }

    fun set(value: SearchSuggestionAdapter?) {
        fragment.searchSuggestionAdapter = value
    }
}
