/*
 * Holds one spinner entry's name for SpinAdapter.
 */
package com.quanenix.models

data class SpinModel(val name: String)
