/*
 * Shows the image strings passed in the "imgArray" extra as a swipeable ViewPager gallery, with a
 * circle indicator tracking the current page.
 */
package com.quanenix.ui.property_details.viewfullimage

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.quanenix.R
import com.quanenix.adapters.SliderFullImageAdapter
import com.viewpagerindicator.CirclePageIndicator

class ViewFullImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_full_image)

        // The !! throws if the extra is missing, so callers must always supply "imgArray".
        val imgArray =intent.getStringArrayListExtra("imgArray")!!

        val pager_mainAct = findViewById<ViewPager>(R.id.pager_mainAct)
        val indicator_mainAct = findViewById<CirclePageIndicator>(R.id.indicator_mainAct)

        pager_mainAct?.adapter = SliderFullImageAdapter(this, imgArray)
        indicator_mainAct.setViewPager(pager_mainAct)

        // Converts a 2dp indicator radius to pixels. For example, a density of 3.0 gives 6px.
        val scale = resources.displayMetrics.density
        indicator_mainAct.radius = (2 * scale)

        (pager_mainAct?.adapter as SliderFullImageAdapter).notifyDataSetChanged()
    }
}
