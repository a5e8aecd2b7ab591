/*
 * Shows a scrollable list of property cards from a SuggestionPropertyListData, drawing rows from
 * PROPERTIESBYDATE when data_type is "date" and from PROPERTIESBYPRICE for any other value. Each
 * bound row gets its texts, an image slider with a circle indicator, links to the details screen,
 * and a pair of favourite icons where only one is visible at a time. Favourite clicks go through
 * userFav or userUnFav, which send a Volley request and, on a "SUCCESS" reply, swap the icons and
 * write the new status into both lists. The filter and sort methods replace the list fields of the
 * current data and then call notifyDataSetChanged, so every later bind reads the new order or
 * subset.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.quanenix.R
import com.quanenix.models.SuggestionPropertyListData
import com.prilaza.app.AppController
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.AddFavPropertyRequest
import com.dalrotec.methodexworkorder.networkss.UnFavPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.viewpagerindicator.CirclePageIndicator
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The data_type chosen at construction fixes which of the two lists both getItemCount and
 * onBindViewHolder read. Both methods must test it the same way, or positions would index the
 * wrong list.
 */
class SuggestionPropertyListlListAdapter(
    val context: Context,
    var list: SuggestionPropertyListData,
    val data_type: String
) :
    RecyclerView.Adapter<SuggestionPropertyListlListAdapter.MyViewHolder>() {
    /**
     * This is set at the start of every bind, before any listener is attached. Because of that
     * order, a click handler that reads it later always finds it initialised.
     */
    private lateinit var sharedPref: SharedPref
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params of the row XML are applied.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.iotem_suggestion_property_list, parent, false)
        return MyViewHolder(v)


    }

    /**
     * Both branches do the same binding. In the "date" branch, the listeners index
     * list.PROPERTIESBYDATE[position] again when clicked, so they use whatever item sits at that
     * index by then. The price branch captures the item object once, at bind time.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        sharedPref = SharedPref.getInstance(context)
        if (data_type == "date") {

            holder.txtNoOfBeds_allPropertyView.text = list.PROPERTIESBYDATE[position].noOfBedrooms
            holder.txtNoOfBAth_allPropertyView.text = list.PROPERTIESBYDATE[position].noOfBathrooms
            holder.txtPrice_allPropertyView.text = list.PROPERTIESBYDATE[position].price
            holder.txtAddress_allPropertyView.text = list.PROPERTIESBYDATE[position].streetAddress
            holder.txttype.text = list.PROPERTIESBYDATE[position].type

            // This copies the image strings into a plain list for the slider. The !! calls mean a
            // null entry, or an entry with a null image, throws here.
            val images = ArrayList<String>()
            for (i in 0 until list.PROPERTIESBYDATE[position].iMAGESARRAY.size) {
                images.add(list.PROPERTIESBYDATE[position].iMAGESARRAY[i]!!.image!!)
            }

            // A fresh slider adapter is made on every bind, so a recycled row never keeps the
            // pictures of the property it showed before.
            val adapterPager = SliderImageAdapter(context, images, "")
            holder.pager_mainAct?.adapter = adapterPager

            // Tapping any slide opens the details screen with the same "PropertyID" extra as the
            // View Deal button. The index of the tapped page is ignored.
            adapterPager!!.setOnClick(object : SliderImageAdapter.Click {
                override fun clickOnItem(p: Int) {
                    val intent1 = Intent(context, PropertyDetailsActivity::class.java)
                    intent1.putExtra("PropertyID", list.PROPERTIESBYDATE[position].id);
                    context.startActivity(intent1)
                }

            })

            // The indicator is linked only after the pager has its adapter, so it counts the new
            // pages.
            holder.indicator_mainAct.setViewPager(holder.pager_mainAct)
            // The radius is given in pixels, so 2 dp is scaled by the screen density. For example,
            // at density 3.0 the radius is 6 px.
            val density = context.resources.displayMetrics.density

            //Set circle indicator radius
            holder.indicator_mainAct.setRadius(2 * density)
            (holder.pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()

            holder.tvViewDeal.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent1 = Intent(context, PropertyDetailsActivity::class.java)
                    intent1.putExtra("PropertyID", list.PROPERTIESBYDATE[position].id);
                    context.startActivity(intent1)
                }
            })
            // Only the exact text "false" shows the first icon, imgFav. Any other value, such as
            // "true" or an empty string, shows imgFav1 instead.
            if (list.PROPERTIESBYDATE[position].favouriteStatus == "false") {
                holder.imgFav_AllPropertyView.visibility = View.VISIBLE
                holder.imgFav1_AllPropertyView.visibility = View.GONE
            } else {
                holder.imgFav_AllPropertyView.visibility = View.GONE
                holder.imgFav1_AllPropertyView.visibility = View.VISIBLE
            }

            // An empty stored user id means no one is signed in. In that case the tap opens
            // account creation and no request is sent.
            holder.imgFav_AllPropertyView.setOnClickListener {
                if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals("")) {
                    val intent1 = Intent(context, CreateAccountActivity::class.java)

                    context.startActivity(intent1)
                } else {

                    userFav(
                        sharedPref.getString(Constant.KEY_USER_ID_PREF, "")!!,
                        list.PROPERTIESBYDATE[position].id,
                        context, holder.imgFav1_AllPropertyView, holder.imgFav_AllPropertyView
                    )

                }
            }
            // The unfavourite tap has no signed-in check and passes the stored id straight to
            // userUnFav.
            holder.imgFav1_AllPropertyView.setOnClickListener {
                userUnFav(
                    sharedPref.getString(Constant.KEY_USER_ID_PREF, "")!!,
                    list.PROPERTIESBYDATE[position].id,
                    context, holder.imgFav1_AllPropertyView, holder.imgFav_AllPropertyView
                )

            }
        } else {
            // A null entry in the price list skips all binding for that row.
            val propertiesbyprice = list.PROPERTIESBYPRICE[position]
            if (propertiesbyprice != null) {

                holder.txtNoOfBeds_allPropertyView.text = propertiesbyprice.noOfBedrooms
                holder.txtNoOfBAth_allPropertyView.text = propertiesbyprice.noOfBathrooms
                holder.txtPrice_allPropertyView.text = propertiesbyprice.price
                holder.txtAddress_allPropertyView.text = propertiesbyprice.streetAddress
                holder.txttype.text = propertiesbyprice.type
                val images = ArrayList<String>()
                for (i in 0 until propertiesbyprice.iMAGESARRAY.size) {
                    images.add(propertiesbyprice.iMAGESARRAY[i]!!.image!!)
                }

                val adapterPager = SliderImageAdapter(context, images, "")
                holder.pager_mainAct?.adapter = adapterPager

                adapterPager!!.setOnClick(object : SliderImageAdapter.Click {
                    override fun clickOnItem(p: Int) {
                        val intent1 = Intent(context, PropertyDetailsActivity::class.java)
                        intent1.putExtra("PropertyID", propertiesbyprice.id);
                        context.startActivity(intent1)
                    }

                })

                holder.indicator_mainAct.setViewPager(holder.pager_mainAct)
                val density = context.resources.displayMetrics.density

                //Set circle indicator radius
                holder.indicator_mainAct.setRadius(2 * density)
                (holder.pager_mainAct?.adapter as SliderImageAdapter).notifyDataSetChanged()

                holder.tvViewDeal.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent1 = Intent(context, PropertyDetailsActivity::class.java)
                        intent1.putExtra("PropertyID", propertiesbyprice.id);
                        context.startActivity(intent1)
                    }
                })
                // Same rule as the date branch: only "false" shows imgFav.
                if (propertiesbyprice.favouriteStatus == "false") {
                    holder.imgFav_AllPropertyView.visibility = View.VISIBLE
                    holder.imgFav1_AllPropertyView.visibility = View.GONE
                } else {
                    holder.imgFav_AllPropertyView.visibility = View.GONE
                    holder.imgFav1_AllPropertyView.visibility = View.VISIBLE
                }

                holder.imgFav_AllPropertyView.setOnClickListener {
                    if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals("")) {
                        val intent1 = Intent(context, CreateAccountActivity::class.java)

                        context.startActivity(intent1)
                    } else {

                        userFav(
                            sharedPref.getString(Constant.KEY_USER_ID_PREF, "")!!,
                            propertiesbyprice.id,
                            context, holder.imgFav1_AllPropertyView, holder.imgFav_AllPropertyView
                        )

                    }
                }
                holder.imgFav1_AllPropertyView.setOnClickListener {
                    userUnFav(
                        sharedPref.getString(Constant.KEY_USER_ID_PREF, "")!!,
                        propertiesbyprice.id,
                        context, holder.imgFav1_AllPropertyView, holder.imgFav_AllPropertyView
                    )

                }
            }
        }
    }

    /**
     * Each view is looked up once, when the row is inflated, and the holder keeps it for every
     * later bind. The pager is nullable, and onBindViewHolder reaches it through safe calls.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtNoOfBeds_allPropertyView: TextView =
            view.findViewById(R.id.txtNoOfBeds_allPropertyView)
        val txtNoOfBAth_allPropertyView: TextView =
            view.findViewById(R.id.txtNoOfBAth_allPropertyView)
        val txtPrice_allPropertyView: TextView = view.findViewById(R.id.txtPrice_allPropertyView)
        val txtAddress_allPropertyView: TextView =
            view.findViewById(R.id.txtAddress_allPropertyView)
        val tvViewDeal: TextView = view.findViewById(R.id.tvViewDeal)
        val rootImages: LinearLayout = view.findViewById(R.id.rootImages)
        val txttype: TextView = view.findViewById(R.id.txttype)
        val imgFav_AllPropertyView: ImageView = view.findViewById(R.id.imgFav_AllPropertyView)
        val imgFav1_AllPropertyView: ImageView = view.findViewById(R.id.imgFav1_AllPropertyView)
        val pager_mainAct: ViewPager? = view.findViewById(R.id.pager)
        val indicator_mainAct: CirclePageIndicator = view.findViewById(R.id.indicator)

    }

    /**
     * Must choose the same list as onBindViewHolder, so that every position it reports is a valid
     * index there.
     */
    override fun getItemCount(): Int {
        if (data_type == "date") {
            return list.PROPERTIESBYDATE.size
        } else {
            return list.PROPERTIESBYPRICE.size
        }
    }

    /**
     * Asks the server to mark the property as a favourite. The icons are swapped, and the
     * property's favouriteStatus set in both lists, only after the server replies "SUCCESS", so a
     * failed call leaves them as they were. The loading dialog
     * shown here is hidden on both the response path and the error path.
     */
    fun userFav(
        id: String, propertyid: String, context: Context, imgFav1_AllPropertyView: ImageView,
        imgFav_AllPropertyView: ImageView
    ) {
        CommonUtil.showLoadingDialog(context)
        val request = AddFavPropertyRequest(
            id,
            propertyid,
            Response.Listener { response ->
                CommonUtil.hideDilog()
                try {
                    // nextValue yields a JSONObject only for a reply that starts with an object.
                    // An array or a bare value takes the generic error toast below, and malformed
                    // text throws into the catch.
                    val `object` = JSONTokener(response).nextValue()
                    Log.d("hhsds", response)
                    if (`object` is JSONObject) {
                        // If a key is missing, status or msg becomes an empty string. That matches
                        // none of the branches below, so no toast is shown.
                        val status =
                            if (`object`.has(Constant.KEY_STATUS)) `object`.getString(Constant.KEY_STATUS) else ""
                        val msg =
                            if (`object`.has(Constant.KEY_MESSAGE)) `object`.getString(Constant.KEY_MESSAGE) else ""

                        if (status == "SUCCESS") {
                            // Writing the status into the model keeps later rebinds showing the
                            // same icon this call sets. The find call updates only the first item
                            // with a matching id in each list.
                            list.PROPERTIESBYDATE.find { it.id == propertyid }?.favouriteStatus = "true"
                            list.PROPERTIESBYPRICE.find { it.id == propertyid }?.favouriteStatus = "true"
                            imgFav_AllPropertyView.visibility = View.GONE
                            imgFav1_AllPropertyView.visibility = View.VISIBLE
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                        } else if (status == "FAILURE") {
                            // For the literal "FAILURE", the status word itself is shown. The
                            // Constant.STATUS_FAILURE branch shows the server message instead.
                            Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (je: JSONException) {
                    je.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { error ->
                CommonUtil.hideDilog()
                // Only these three Volley error types get a toast. Any other error just closes the
                // dialog and leaves the icons unchanged.
                if (error is ServerError) {
                    Toast.makeText(
                        context,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    ).show();
                } else if (error is TimeoutError) {
                    Toast.makeText(
                        context,
                        "Slow internet speed, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show();
                } else if (error is NetworkError) {
                    Toast.makeText(
                        context,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            })

        // The request runs asynchronously. The icons passed in change only when the listener above
        // runs, not at this point.
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * The reverse of userFav. On a "SUCCESS" reply it sets favouriteStatus to "false" in both
     * lists and shows imgFav again. Any other reply, a parse error or a network error leaves both
     * the icons and the data unchanged. The loading dialog is hidden on both the response path and
     * the error path.
     */
    fun userUnFav(
        id: String, propertyid: String, context: Context, imgFav1_AllPropertyView: ImageView,
        imgFav_AllPropertyView: ImageView
    ) {
        CommonUtil.showLoadingDialog(context)
        val request = UnFavPropertyRequest(
            id,
            propertyid,
            Response.Listener { response ->
                CommonUtil.hideDilog()
                try {
                    val `object` = JSONTokener(response).nextValue()
                    Log.d("hhsds", response)
                    if (`object` is JSONObject) {
                        val status =
                            if (`object`.has(Constant.KEY_STATUS)) `object`.getString(Constant.KEY_STATUS) else ""
                        val msg =
                            if (`object`.has(Constant.KEY_MESSAGE)) `object`.getString(Constant.KEY_MESSAGE) else ""

                        if (status == "SUCCESS") {
                            // As in userFav, this keeps the model matched to the icon, so
                            // rebinding does not bring back the old state.
                            list.PROPERTIESBYDATE.find { it.id == propertyid }?.favouriteStatus = "false"
                            list.PROPERTIESBYPRICE.find { it.id == propertyid }?.favouriteStatus = "false"
                            imgFav_AllPropertyView.visibility = View.VISIBLE
                            imgFav1_AllPropertyView.visibility = View.GONE
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                        } else if (status == "FAILURE") {
                            Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (je: JSONException) {
                    je.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener { error ->
                CommonUtil.hideDilog()
                // The error handling is the same as in userFav. Errors outside these three types
                // show nothing.
                if (error is ServerError) {
                    Toast.makeText(
                        context,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    ).show();
                } else if (error is TimeoutError) {
                    Toast.makeText(
                        context,
                        "Slow internet speed, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show();
                } else if (error is NetworkError) {
                    Toast.makeText(
                        context,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    ).show();
                }
            })

        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * This keeps only items whose type equals the argument exactly, and it filters the lists as
     * they are now. Calling it with "A" and then with "B" therefore leaves both lists empty. Only
     * previousData or setMinBed can refill them.
     */
    fun setFilterRent(type: String) {
        list.PROPERTIESBYDATE =
            list.PROPERTIESBYDATE.filter { x -> x.type == type } as MutableList<SuggestionPropertyListData.PROPERTIESBYDATEItem>

        list.PROPERTIESBYPRICE =
            list.PROPERTIESBYPRICE.filter { x -> x.type == type } as MutableList<SuggestionPropertyListData.PROPERTIESBYPRICEItem>
        notifyDataSetChanged()
    }

    fun setPriceMinMAx(minPrice: String, mMaxPrice: String) {

        // "Any" or an empty text means no upper limit, so the cap becomes 100000000. A plain
        // number is parsed instead, and Integer.parseInt throws on other text.
        var max = 0
        if (mMaxPrice != "Any" && mMaxPrice != "") {
            max = Integer.parseInt(mMaxPrice)
        } else {
            max = 100000000
        }

        // "Any" or an empty text sets the lower limit to 0.
        var min = 0
        if (minPrice != "Any" && minPrice != "") {
            min = Integer.parseInt(minPrice)
        } else {
            min = 0
        }

        // The lower bound is exclusive and the upper bound inclusive. With min 1000 and max "Any",
        // a price of "1000" is dropped and "1001" is kept. The price is parsed with toInt
        // directly, so any non-digit character in it throws.
        list.PROPERTIESBYDATE =
            list.PROPERTIESBYDATE.filter { x ->
                x.price.toInt() > min && x.price.toInt() <= max
            } as MutableList<SuggestionPropertyListData.PROPERTIESBYDATEItem>

        list.PROPERTIESBYPRICE =
            list.PROPERTIESBYPRICE.filter { x ->
                x.price.toInt().let {
                    it > min && it <= max
                }
            } as MutableList<SuggestionPropertyListData.PROPERTIESBYPRICEItem>

        notifyDataSetChanged()

    }
    /**
     * The whole data object is replaced rather than its lists, so any filter applied before is
     * dropped at once.
     */
    fun previousData(data:SuggestionPropertyListData)
    {
        list=data
        notifyDataSetChanged()
    }
    /**
     * The lists are first reset from data, so the bedroom filter applies to the full set and is
     * not added to earlier filters.
     */
    fun setMinBed(bedMin: String, data: SuggestionPropertyListData) {

        list.PROPERTIESBYPRICE=data.PROPERTIESBYPRICE
        list.PROPERTIESBYDATE=data.PROPERTIESBYDATE
        notifyDataSetChanged()
        // "0" means no minimum, so the reset lists stay as they are. Any other value must parse as
        // an integer.
        if (bedMin != "0") {

            // The test is inclusive. With bedMin "2", items with 2 or 3 bedrooms stay and items
            // with 1 bedroom are dropped.
            list.PROPERTIESBYDATE =
                list.PROPERTIESBYDATE.filter { x ->
                    x.noOfBedrooms.toInt().let {
                        it >= bedMin.toInt()
                    }
                } as MutableList<SuggestionPropertyListData.PROPERTIESBYDATEItem>

            list.PROPERTIESBYPRICE =
                list.PROPERTIESBYPRICE.filter { x ->
                    x.noOfBedrooms.toInt().let {
                        it >= bedMin.toInt()
                    }
                } as MutableList<SuggestionPropertyListData.PROPERTIESBYPRICEItem>

            notifyDataSetChanged()
        }

    }

    /**
     * The "date" order here is the numeric order of id, newest first, taken from the highest id.
     * Comparing as numbers puts id "10" before "9". Comparing as text would put "9" first.
     */
    fun setDateDescFilter() {
        list.PROPERTIESBYDATE =
            list.PROPERTIESBYDATE.sortedWith(Comparator { o1, o2 ->
                compareValues(o2.id.toInt(), o1.id.toInt())
            }).toMutableList()
        list.PROPERTIESBYPRICE =
            list.PROPERTIESBYPRICE.sortedWith(Comparator { o1, o2 ->
                compareValues(o2.id.toInt(), o1.id.toInt())
            }).toMutableList()

        notifyDataSetChanged()
    }
    /**
     * Same as setDateDescFilter but with the comparison reversed, so the lowest id comes first.
     */
    fun setDateAscFilter() {
        list.PROPERTIESBYDATE =
            list.PROPERTIESBYDATE.sortedWith(Comparator { o1, o2 ->
                compareValues(o1.id.toInt(), o2.id.toInt())
            }).toMutableList()
        list.PROPERTIESBYPRICE =
            list.PROPERTIESBYPRICE.sortedWith(Comparator { o1, o2 ->
                compareValues(o1.id.toInt(), o2.id.toInt())
            }).toMutableList()

        notifyDataSetChanged()
    }
    /**
     * Each price has "$" removed and is trimmed before parsing, so "$ 1500" compares as 1500. The
     * sort is stable, so equal prices keep their current order.
     */
    fun setPriceAscFilter() {
        list.PROPERTIESBYDATE =
            list.PROPERTIESBYDATE.sortedWith(Comparator { o1, o2 ->
                compareValues(o1.price.replace("$","").trim().toInt(), o2.price.replace("$","").trim().toInt())
            }).toMutableList()
        list.PROPERTIESBYPRICE =
            list.PROPERTIESBYPRICE.sortedWith(Comparator { o1, o2 ->
                compareValues(o1.price.replace("$","").trim().toInt(), o2.price.replace("$","").trim().toInt())
            }).toMutableList()

        notifyDataSetChanged()
    }
    /**
     * Orders both lists by price, highest first, using the same "$" stripping as
     * setPriceAscFilter.
     */
    fun setPriceDescFilter() {
        // o2 is compared before o1 to reverse the order of setPriceAscFilter.
        list.PROPERTIESBYDATE =
            list.PROPERTIESBYDATE.sortedWith(Comparator { o1, o2 ->
                compareValues(o2.price.replace("$","").trim().toInt(), o1.price.replace("$","").trim().toInt())
            }).toMutableList()
        list.PROPERTIESBYPRICE =
            list.PROPERTIESBYPRICE.sortedWith(Comparator { o1, o2 ->
                compareValues(o2.price.replace("$","").trim().toInt(), o1.price.replace("$","").trim().toInt())
            }).toMutableList()

        notifyDataSetChanged()
    }

    fun setSortPrice(order: String) {

    }


}
