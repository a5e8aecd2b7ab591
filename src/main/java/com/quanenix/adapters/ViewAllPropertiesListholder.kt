/*
 * Backs one row of a RecyclerView that shows a property card, with three click actions: favourite,
 * unfavourite and opening the property's details. Every action looks up its property in
 * itemList[0].ALLPROPERTIES by the row's position, so the first element of itemList holds all the
 * properties shown. The two favourite handlers read the stored user id from SharedPref and call
 * userFav or userUnFav. Those queue a Volley request on AppController's request queue. Only a
 * "SUCCESS" reply swaps the two favourite icons and updates favouriteStatus in the shared list. A
 * loading dialog goes up before each request and is hidden on both the success and the error path.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.quanenix.R
import com.quanenix.models.ResponseViewAllPropertiesListData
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
 * Only itemList[0] is ever read. The context starts activities and is used for toasts and the
 * loading dialog.
 */
class ViewAllPropertiesListholder(
    view: View,
    private val itemList: ArrayList<ResponseViewAllPropertiesListData>,
    context: Context
) :
    RecyclerView.ViewHolder(view) {

    /**
     * Each view is looked up once, when the holder is built. The fields are public, so code
     * outside the holder can fill them for each row without calling findViewById again.
     */
    val txtNoOfBeds_allPropertyView = view.findViewById<TextView>(R.id.txtNoOfBeds_allPropertyView)
    val txtNoOfBAth_allPropertyView = view.findViewById<TextView>(R.id.txtNoOfBAth_allPropertyView)
    val txtPrice_allPropertyView = view.findViewById<TextView>(R.id.txtPrice_allPropertyView)
    val txtAddress_allPropertyView = view.findViewById<TextView>(R.id.txtAddress_allPropertyView)
    val txttype = view.findViewById<TextView>(R.id.txttype)
    /**
     * imgFav and imgFav1 form a pair. userFav hides imgFav and shows imgFav1, and userUnFav does
     * the reverse, so one of them is visible at a time.
     */
    val imgFav_AllPropertyView = view.findViewById<ImageView>(R.id.imgFav_AllPropertyView)
    val imgFav1_AllPropertyView = view.findViewById<ImageView>(R.id.imgFav1_AllPropertyView)
    val imgGotoNext = view.findViewById<TextView>(R.id.tvViewDeal)
    val pager_mainAct = view.findViewById<ViewPager>(R.id.pager_mainAct)
    val indicator_mainAct = view.findViewById<CirclePageIndicator>(R.id.indicator_mainAct)
    /**
     * The preference store is kept per holder, but the user id is read again on every click, so a
     * sign-in after the row was bound is picked up.
     */
    private var sharedPref: SharedPref = SharedPref.getInstance(context)

    init {

        // The listeners are attached once in init. They read position when the click happens, so a
        // recycled holder acts on the row it shows now.
        imgFav_AllPropertyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Users without a stored id are sent to sign up first
                if (sharedPref.getString(
                        Constant.KEY_USER_ID_PREF,
                        ""
                    ) == ""
                ) {
                    var intent = Intent(context, CreateAccountActivity::class.java)
                    context.startActivity(intent)
                } else {

                    // The property id comes from ALLPROPERTIES at the current position. The !!
                    // operators throw if the list, the entry or its id is null.
                    userFav(
                        sharedPref.getString(
                            Constant.KEY_USER_ID_PREF,
                            ""
                        ), itemList[0].ALLPROPERTIES!![position]!!.id!!, context
                    )

                }

            }
        })
        // This handler sends the stored id as it is read and has no sign-up redirect, unlike the
        // favourite icon.
        imgFav1_AllPropertyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                userUnFav(
                    sharedPref.getString(
                        Constant.KEY_USER_ID_PREF,
                        ""
                    ), itemList[0].ALLPROPERTIES!![position]!!.id!!, context
                )
            }
        })

        imgGotoNext.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // The id is passed under the extra key "PropertyID". Renaming the key here without
                // changing it where the extra is read changes what the details screen receives.
                var intent = Intent(context, PropertyDetailsActivity::class.java)
                intent.putExtra("PropertyID", itemList[0].ALLPROPERTIES!![position]!!.id)
                context.startActivity(intent)
            }
        })

    }

    /**
     * The two icons stand for the two favourite states. Only a "SUCCESS" status swaps them, hiding
     * imgFav and showing imgFav1, and marks the property's favouriteStatus for the next bind, so
     * the view changes only once the server confirms.
     */
    fun userFav(id: String, propertyid: String, context: Context) {

        // The dialog is shown before the request is queued. Both listeners call hideDilog first,
        // so it closes on any reply or error.
        CommonUtil.showLoadingDialog(context)

        val req = AddFavPropertyRequest(

            id,
            propertyid,
            Response.Listener {
                CommonUtil.hideDilog()
                try {
                    // nextValue may return a JSONObject, a JSONArray, a String or another value.
                    // Anything that isn't an object falls to the generic toast. Malformed text
                    // throws a JSONException, which the catch below handles.
                    val resObj = JSONTokener(it).nextValue()
                    Log.d("hhsds", it)

                    if (resObj is JSONObject) {

                        // Missing keys default to an empty string instead of letting getString
                        // throw, so a reply without a status or message still goes through the
                        // branches below.
                        var status = if(resObj.has(Constant.KEY_STATUS)) resObj.getString(Constant.KEY_STATUS) else ""
                        var msg = if(resObj.has(Constant.KEY_MESSAGE)) resObj.getString(Constant.KEY_MESSAGE) else ""
                        if (status == "SUCCESS"){
                            // The entry is matched by id, not by position, so the right property
                            // is updated even if the row moved while the request was in flight. If
                            // no entry matches, ?. skips the update.
                            itemList[0].ALLPROPERTIES!!.find { it.id == propertyid }?.favouriteStatus = "true"
                            imgFav_AllPropertyView.visibility = View.GONE
                            imgFav1_AllPropertyView.visibility = View.VISIBLE

                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()

                        }else if (status == "FAILURE"){

                            Toast.makeText(context,status,Toast.LENGTH_SHORT).show()
                        }else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            R.string.someting_went_wrong,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT)
                        .show()
                }

            },
            Response.ErrorListener {
                // The dialog is closed for every error. Only ServerError, TimeoutError and
                // NetworkError get a toast; NoConnectionError is a NetworkError and takes that
                // branch. Other errors, such as AuthFailureError or ParseError, close the dialog
                // silently.
                CommonUtil.hideDilog()
                if (it is ServerError) {

                    Toast.makeText(
                        context,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (it is TimeoutError) {
                    Toast.makeText(
                        context,
                        "Slow internet speed, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (it is NetworkError) {
                    Toast.makeText(
                        context,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            })
        // AppController.instance must already be set, or !! throws. Volley sends the request off
        // the main thread and delivers both listeners on the main thread, which is why they can
        // touch the views and show toasts.
        AppController.instance!!.requestQueue.add(req)
    }


    /**
     * Mirrors userFav. A "SUCCESS" reply sets favouriteStatus to "false", shows imgFav again and
     * hides imgFav1, and every other reply is handled the same way as there.
     */
    fun userUnFav(id: String, propertyid: String, context: Context) {

        CommonUtil.showLoadingDialog(context)

        val req = UnFavPropertyRequest(

            id,
            propertyid,
            Response.Listener {
                CommonUtil.hideDilog()
                try {
                    val resObj = JSONTokener(it).nextValue()
                    Log.d("hhsds", it)

                    if (resObj is JSONObject) {

                        var status = if(resObj.has(Constant.KEY_STATUS)) resObj.getString(Constant.KEY_STATUS) else ""
                        var msg = if(resObj.has(Constant.KEY_MESSAGE)) resObj.getString(Constant.KEY_MESSAGE) else ""

                        if (status == "SUCCESS"){
                            // The flag is written back into the shared list by id, so the row
                            // shows the unfavourited state the next time it is bound.
                            itemList[0].ALLPROPERTIES!!.find { it.id == propertyid }?.favouriteStatus = "false"
                            imgFav_AllPropertyView.visibility = View.VISIBLE
                            imgFav1_AllPropertyView.visibility = View.GONE
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
                        }else if (status == "FAILURE"){
                            Toast.makeText(context,status,Toast.LENGTH_SHORT).show()
                        }else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            R.string.someting_went_wrong,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT)
                        .show()
                }

            },
            Response.ErrorListener {
                CommonUtil.hideDilog()
                if (it is ServerError) {

                    Toast.makeText(
                        context,
                        "Server is not working, please try after some time",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (it is TimeoutError) {
                    Toast.makeText(
                        context,
                        "Slow internet speed, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (it is NetworkError) {
                    Toast.makeText(
                        context,
                        "Bad network, please check your internet connection ",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            })
        // The request goes on the same application-wide queue as in userFav.
        AppController.instance!!.requestQueue.add(req)
    }

}
