/*
 * Feeds a ViewPager with rounded image pages built from a list of URLs and decides what a tap on
 * an image does. The isClickableImage mode chosen at construction sends taps one of two ways. They
 * go either to a Click callback registered through setOnClick or to ViewFullImageActivity, which
 * receives the whole URL list. Pages are created, matched and removed with the page view as the
 * key object.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.quanenix.R
import com.quanenix.ui.property_details.viewfullimage.ViewFullImageActivity
import com.quanenix.utils.ViewUtils
import java.util.ArrayList

class SliderImageAdapter(var context: Context, var urls: ArrayList<String>, val isClickableImage: String = "") : PagerAdapter() {
    internal var urlss: ArrayList<String>? = urls
    private var inflater: LayoutInflater? = null
    /**
     * Stays null until setOnClick is called; taps in the default mode are ignored until then.
     */
    var click: Click? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    fun setOnClick(clickon: Click) {
        click = clickon
    }

    override fun getCount(): Int {
        return urlss!!.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater!!.inflate(R.layout.slider_image_layout, container, false)

        val mContentImg = view.findViewById<ImageView>(R.id.slider_image_view)

        // "" forwards the tap to the click callback, "click" opens the full-screen viewer
        mContentImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Any mode string other than "" or "click" makes the tap do nothing.
                if (isClickableImage == "") {
                    if (click != null)
                        // position is the page index captured when the page was built, so the
                        // callback gets the tapped image's index in urlss.
                        click!!.clickOnItem(position)
                }
                if (isClickableImage == "click") {
                    val intent = Intent(context, ViewFullImageActivity::class.java)
                    // The full list goes under imgArray, so the viewer receives every image, not
                    // only the tapped one.
                    intent.putStringArrayListExtra("imgArray", urls)
                    context.startActivity(intent)
                }

            }
        })
        // Blank URLs skip Glide, so that page shows whatever the layout gives the image view.
        if (urlss!![position] != "" && !urlss!![position].isNullOrEmpty()) {
            Glide.with(container.context)
                    .load(urlss!![position])
                    .placeholder(R.drawable.shape_bg_background_gray)
                    .error(R.drawable.shape_bg_background_gray)
                    .apply(ViewUtils.roundCornerImage())
                    .into(mContentImg)
        }
        container.addView(view, 0)

        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view.equals(`object`)
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}


    interface Click {
        fun clickOnItem(position: Int)
    }
}
