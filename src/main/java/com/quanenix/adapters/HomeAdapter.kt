/*
 * Binds HomeModel rows into a RecyclerView and lets each row add or remove its property from the
 * user's favourites over the network. onCreateViewHolder inflates the single layout id held in
 * resources and hands the same itemList reference and context to every MostSellingViewHolder. Each
 * holder's init wires a row click to PropertyDetailsActivity and the two favourite icons to
 * userFav and userUnFav. Those queue Volley requests on AppController and, on a SUCCESS status,
 * write the new favstatus into that shared list and swap the icons, so onBindViewHolder shows the
 * same state when the row is later rebound.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.bumptech.glide.Glide
import com.quanenix.R
import com.quanenix.models.HomeModel
import com.prilaza.app.AppController
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.quanenix.utils.ViewUtils
import com.dalrotec.methodexworkorder.networkss.AddFavPropertyRequest
import com.dalrotec.methodexworkorder.networkss.UnFavPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * resources is a layout id, not a Resources object; itemList is read by position in binding and by
 * id after a favourite request.
 */
class HomeAdapter(val itemList: ArrayList<HomeModel>, val context: Context, val resources: Int) :
        RecyclerView.Adapter<HomeAdapter.MostSellingViewHolder>() {
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): MostSellingViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching here
        // would add it to the parent twice.
        val view = LayoutInflater.from(this.context).inflate(resources, container, false)
        return MostSellingViewHolder(view, itemList, context)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Used to populate the inflated item view with data from the HomeModel arraylist
     */
    override fun onBindViewHolder(holder: MostSellingViewHolder, position: Int) {

        holder.roomNo_home.text = itemList.get(position).roomnumber
        holder.bathNo_home.text = itemList.get(position).bathnumber
        holder.amount_home.text = itemList.get(position).amount
        holder.address_home.text = itemList.get(position).address
        holder.txttypeHome.text = itemList.get(position).type

        // The gray shape shows while loading and also when the image fails or image_thumb is
        // empty.
        Glide.with(context).load(itemList.get(position).image_thumb).placeholder(R.drawable.shape_bg_background_gray)
                .error(R.drawable.shape_bg_background_gray)
                .apply(ViewUtils.roundCornerImage())
                .into(holder.imageView)

        // Both branches set both icons because recycled views keep the previous row's visibility.
        // For example, favstatus "false" shows only favimage_home (add), and "true" or any other
        // string shows only favimage_home1 (remove).
        var favstatus=itemList.get(position).favstatus
        if(favstatus.equals("false")){
            holder.favimage_home.visibility = View.VISIBLE
            holder.favimage_home1.visibility = View.GONE
        }else{
            holder.favimage_home.visibility = View.GONE
            holder.favimage_home1.visibility = View.VISIBLE
        }
    }

    /**
     * ViewHolder instance of HomeAdapter class, This holds and initialize items of item
     * layout of item of HomeAdapter class
     */
    class MostSellingViewHolder(view: View, private val itemList: ArrayList<HomeModel>, context: Context) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image_home)
        val favimage_home = view.findViewById(R.id.favimage_home) as ImageView
        val favimage_home1 = view.findViewById(R.id.favimage_home1) as ImageView
        val roomNo_home: TextView = view.findViewById(R.id.roomNo_home)
        val bathNo_home: TextView = view.findViewById(R.id.bathNo_home)
        val amount_home: TextView = view.findViewById(R.id.amount_home)
        val address_home: TextView = view.findViewById(R.id.address_home)
        val txttypeHome: TextView = view.findViewById(R.id.txttypeHome)
        /**
         * Assigned first in init, before any click listener can read it.
         */
        private lateinit var sharedPref: SharedPref

        /**
         * Opens PropertyDetailsActivity on item click and toggles the favourite state
         * from the two favourite icons
         */
        init {
            this.sharedPref = SharedPref.getInstance(context)
            // The position is read when the click happens, not at bind time, so a recycled holder
            // opens the property it currently shows.
            view.setOnClickListener {
                val intent = Intent(context, PropertyDetailsActivity::class.java)
                // The property id is passed under the extra key "PropertyID".
                intent.putExtra("PropertyID", itemList.get(getPosition()).id)
                context.startActivity(intent)
            }

            favimage_home.setOnClickListener {
                // An empty stored user id sends the user to CreateAccountActivity instead of
                // sending any request.
                if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals("")) {
                    val intent = Intent(context, CreateAccountActivity::class.java)
                    context.startActivity(intent)
                } else {
                    val userId: String = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
                    // Adds the property to the favourites of the stored user
                    userFav(userId,itemList.get(getAdapterPosition()).id, context)
                }
            }

            // This icon has no empty-id check, so the request is sent with whatever user id is
            // stored.
            favimage_home1.setOnClickListener {
                val userId: String = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
                // Removes the property from the favourites of the stored user
                userUnFav(userId,itemList.get(getAdapterPosition()).id, context)
            }
        }

        /**
         * Used for to add the property to fav list
         */
        fun userFav(id: String, propertyid: String, context: Context)  {
            // The loading dialog stays up until one of the two listeners below hides it, and each
            // listener hides it before doing anything else.
            CommonUtil.showLoadingDialog(context)
            val request = AddFavPropertyRequest(id,propertyid, Response.Listener<String> { response ->
                CommonUtil.hideDilog()
                try {
                    // nextValue may return a JSONObject, a JSONArray or a plain value. Only a
                    // JSONObject is read; malformed text throws the JSONException caught below.
                    val obj = JSONTokener(response).nextValue()
                    Log.d("hhsds", response)
                    if (obj is JSONObject) {
                        var status = ""
                        // A missing status or message key leaves that value as "". A missing
                        // status matches none of the branches below, so nothing changes and no
                        // toast appears.
                        if (obj.has(Constant.KEY_STATUS)) {
                            status = obj.getString(Constant.KEY_STATUS)
                        }
                        var msg = ""
                        if (obj.has(Constant.KEY_MESSAGE)) {
                            msg = obj.getString(Constant.KEY_MESSAGE)
                        }
                        // Only a SUCCESS status swaps the icons and marks the property's favstatus
                        // in itemList, which the next bind of its row reads.
                        if (status == "SUCCESS") {
                            // The item is found by id rather than by position, so the flag lands
                            // on the right property even if the adapter position has changed since
                            // the click. Only the first item with that id is updated.
                            itemList.find { it.id == propertyid }?.favstatus = "true"
                            // The holder's icons are swapped directly because the row is not
                            // rebound here.
                            favimage_home.visibility = View.GONE
                            favimage_home1.visibility = View.VISIBLE
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        } else if (status == "FAILURE") {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }, Response.ErrorListener { error ->
                // Show a message matching the kind of network error
                CommonUtil.hideDilog()
                // NoConnectionError is a NetworkError, so it gets the bad-network message. Other
                // error types, such as an auth or parse error, only close the dialog.
                if (error is ServerError) {
                    Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                } else if (error is TimeoutError) {
                    Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                }
            })
            // The !! throws if AppController has no instance yet, and the dialog shown above would
            // then never be hidden. The listeners run later, when the response or error arrives.
            AppController.instance!!.requestQueue.add(request)
        }

        /**
         * Used for to remove from property from the fav list
         */
        fun userUnFav(id: String, propertyid: String, context: Context)  {
            // Same flow as userFav, except that SUCCESS puts back the first icon.
            CommonUtil.showLoadingDialog(context)
            val request = UnFavPropertyRequest(id,propertyid, Response.Listener<String> { response ->
                CommonUtil.hideDilog()
                try {
                    val obj = JSONTokener(response).nextValue()
                    Log.d("hhsds", response)
                    if (obj is JSONObject) {
                        var status = ""
                        if (obj.has(Constant.KEY_STATUS)) {
                            status = obj.getString(Constant.KEY_STATUS)
                        }
                        var msg = ""
                        if (obj.has(Constant.KEY_MESSAGE)) {
                            msg = obj.getString(Constant.KEY_MESSAGE)
                        }
                        // Only SUCCESS restores the first icon and unmarks favstatus; any other
                        // status leaves both icons as they are.
                        if (status == "SUCCESS") {
                            // "false" is the exact string onBindViewHolder checks, so a rebound
                            // row shows the add icon again.
                            itemList.find { it.id == propertyid }?.favstatus = "false"
                            // This mirrors userFav: favimage_home returns and favimage_home1
                            // hides.
                            favimage_home.visibility = View.VISIBLE
                            favimage_home1.visibility = View.GONE
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        } else if (status == "FAILURE") {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }, Response.ErrorListener { error ->
                // Show a message matching the kind of network error
                CommonUtil.hideDilog()
                if (error is ServerError) {
                    // The error handling and messages are the same as in userFav.
                    Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                } else if (error is TimeoutError) {
                    Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                }
            })
            // This uses the same shared request queue as userFav, so an add and a remove for one
            // property can both be in flight. Their SUCCESS handlers then run in the order the
            // responses arrive.
            AppController.instance!!.requestQueue.add(request)
        }
    }
}
