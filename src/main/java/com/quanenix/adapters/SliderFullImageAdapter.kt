/*
 * Supplies a ViewPager with one full-size image page per URL, loaded through Glide with a default
 * drawable shown while loading and on failure. The pager calls instantiateItem to build and attach
 * a page. It matches the page back through isViewFromObject and calls destroyItem to detach it.
 * The page view itself serves as the key object.
 */
package com.quanenix.adapters

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.quanenix.R
import java.util.ArrayList

class SliderFullImageAdapter(var context: Context, var urls: ArrayList<String>) : PagerAdapter() {
    /**
     * Starts as the same list object passed in urls, so getCount follows it.
     */
    internal var urlss: ArrayList<String>? = urls
    private var inflater: LayoutInflater? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return urlss!!.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater!!.inflate(R.layout.slider_full_image_layout, container, false)

        val mContentImg = view.findViewById<ImageView>(R.id.slider_image_view)

        Glide.with(container.context)
                .load(urlss!![position])
                .placeholder(R.drawable.bg_default_image)
                .error(R.drawable.bg_default_image)
                .into(mContentImg)
        // Returning the attached view lets isViewFromObject match it and lets destroyItem remove
        // it by cast.
        container.addView(view, 0)

        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view.equals(`object`)
    }

    /**
     * No pager state is saved, so restoreState has nothing to read.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
