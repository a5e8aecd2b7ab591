/*
 * Builds shared Glide image options.
 */
package com.quanenix.utils

import android.content.res.Resources
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object ViewUtils {

    /**
     * Glide options that round the image's corners (8 dp).
     */
    fun roundCornerImage(): RequestOptions {
        // Uses the system display density, so 8 dp at density 2.5 gives 20 px; fractions are
        // truncated.
        val radius = (8 * Resources.getSystem().displayMetrics.density).toInt()
        return RequestOptions().transform(RoundedCorners(radius))
    }
}
