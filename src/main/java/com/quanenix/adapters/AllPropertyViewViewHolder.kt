/*
 * Shows one property row and lets the user add or remove it as a favourite over the network. The
 * constructor looks up the row's views and wires the two favourite icons. Tapping
 * imgFav_AllPropertyView opens CreateAccountActivity when no user id is stored, and otherwise
 * calls userFav. Tapping imgFav1_AllPropertyView calls userUnFav. Both methods show a loading
 * dialog, queue a Volley request and hide the dialog in either listener. On SUCCESS they write
 * favstatus into the itemList passed to the constructor, not into a copy, so the list's owner sees
 * the change.
 */
package com.quanenix.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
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
import com.android.volley.VolleyError
import com.quanenix.R
import com.quanenix.models.AddPropertyViewModel
import com.prilaza.app.AppController
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.AddFavPropertyRequest
import com.dalrotec.methodexworkorder.networkss.UnFavPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.viewpagerindicator.CirclePageIndicator

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Binds one property row. imgFav_AllPropertyView and imgFav1_AllPropertyView are alternatives:
 * when the server reports SUCCESS, the favourite calls show one and hide the other, and set the
 * property's favstatus in itemList to match.
 */
class AllPropertyViewViewHolder(view: View, private val itemList: ArrayList<AddPropertyViewModel>,context: Context) : RecyclerView.ViewHolder(view) {

    val txtNoOfBeds_allPropertyView: TextView
    val txtNoOfBAth_allPropertyView: TextView
    val txtPrice_allPropertyView: TextView
    val txtAddress_allPropertyView: TextView
    val tvViewDeal: TextView
    val rootImages: LinearLayout
    val txttype: TextView
    val imgFav_AllPropertyView:ImageView
    val imgFav1_AllPropertyView:ImageView
    val pager_mainAct: ViewPager
    val indicator_mainAct: CirclePageIndicator
    /**
     * Comes from SharedPref.getInstance and is read again on every tap, so a user who signs in
     * later is picked up without rebuilding the row.
     */
    private val sharedPref: SharedPref


    init {
        this.txtNoOfBeds_allPropertyView = view.findViewById(R.id.txtNoOfBeds_allPropertyView)
        this.txtNoOfBAth_allPropertyView = view.findViewById(R.id.txtNoOfBAth_allPropertyView)
        this.txtPrice_allPropertyView = view.findViewById(R.id.txtPrice_allPropertyView)
        this.txtAddress_allPropertyView = view.findViewById(R.id.txtAddress_allPropertyView)
        this.tvViewDeal = view.findViewById(R.id.tvViewDeal)
        this.txttype = view.findViewById(R.id.txttype)
        this.imgFav_AllPropertyView = view.findViewById(R.id.imgFav_AllPropertyView)
        this.imgFav1_AllPropertyView = view.findViewById(R.id.imgFav1_AllPropertyView)
        pager_mainAct = view.findViewById(R.id.pager_mainAct)
        indicator_mainAct = view.findViewById(R.id.indicator_mainAct)
        this.rootImages = view.findViewById(R.id.rootImages)
        sharedPref = SharedPref.getInstance(context
        )

        imgFav_AllPropertyView.setOnClickListener {

            // When no user id is stored, the read returns the empty default, and the tap sends the
            // user to account creation instead of sending a request.
            if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
                    .equals("", ignoreCase = true)){

                val intent = Intent(context, CreateAccountActivity::class.java)
                context.startActivity(intent)
            }else{
                // adapterPosition is read at tap time, so the id belongs to the item bound now,
                // not to the one bound when the holder was created.
                userFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), itemList[adapterPosition].id, context)
            }

        }

        imgFav1_AllPropertyView.setOnClickListener {
            // Reads the user id the same way as the favourite tap, but passes it straight to the
            // request.
            userUnFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""), itemList[adapterPosition].id, context)

        }
    }





    /**
     * Sends the add-favourite request for the user id and property id. The result reaches the UI
     * only through the two listeners below.
     */
    fun userFav(id: String, propertyid: String, context: Context) {
        // Every response or error reaches a listener that calls hideDilog, so each shown dialog is
        // dismissed by one of them.
        CommonUtil.showLoadingDialog(context)
        val request = AddFavPropertyRequest(id, propertyid, Response.Listener { response ->
            CommonUtil.hideDilog()
            try {
                // nextValue returns whatever top-level value the text holds. Only a JSONObject is
                // read; an array or bare string falls to the generic toast, and malformed text
                // throws into the catch.
                val obj = JSONTokener(response).nextValue()
                Log.d("hhsds", response)
                if (obj is JSONObject) {
                    // Missing keys become empty strings rather than throwing, so a reply with no
                    // status matches none of the branches and shows nothing.
                    val status = if (obj.has(Constant.KEY_STATUS)) obj.getString(Constant.KEY_STATUS) else ""
                    val msg = if (obj.has(Constant.KEY_MESSAGE)) obj.getString(Constant.KEY_MESSAGE) else ""
                    if (status == "SUCCESS") {
                        // The lookup uses the property id rather than adapterPosition, because
                        // positions may shift while the request is in flight. If no item has that
                        // id, the safe call skips the update.
                        itemList.find { it.id == propertyid }?.favstatus = "true"
                        imgFav_AllPropertyView.visibility=View.GONE
                        imgFav1_AllPropertyView.visibility=View.VISIBLE
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                    } else if (status == "FAILURE") {
                        // This branch toasts the status word itself, not the server message.
                        Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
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
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                CommonUtil.hideDilog()
                // Only these three error types show a message; any other VolleyError just closes
                // the dialog.
                if (error is ServerError) {
                    Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                } else if (error is TimeoutError) {
                    Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // The request is not sent until it is added to the shared queue. Volley then calls one of
        // the listeners on the main thread, which is why they can change views and show toasts
        // directly.
        AppController.instance!!.requestQueue.add(request)
    }
    /**
     * Mirrors userFav, except that success sets favstatus to "false" and swaps the icons the other
     * way.
     */
    fun userUnFav(id: String, propertyid: String, context: Context) {
        CommonUtil.showLoadingDialog(context)
        val request = UnFavPropertyRequest(id, propertyid, Response.Listener { response ->
            CommonUtil.hideDilog()
            try {
                val obj = JSONTokener(response).nextValue()
                Log.d("hhsds", response)
                if (obj is JSONObject) {
                    val status = if (obj.has(Constant.KEY_STATUS)) obj.getString(Constant.KEY_STATUS) else ""
                    val msg = if (obj.has(Constant.KEY_MESSAGE)) obj.getString(Constant.KEY_MESSAGE) else ""
                    if (status == "SUCCESS") {
                        // Looks the property up by id for the same reason as in userFav.
                        itemList.find { it.id == propertyid }?.favstatus = "false"
                        imgFav_AllPropertyView.visibility=View.VISIBLE
                        imgFav1_AllPropertyView.visibility=View.GONE
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                    } else if (status == "FAILURE") {
                        Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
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
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                CommonUtil.hideDilog()
                if (error is ServerError) {
                    Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()
                } else if (error is TimeoutError) {
                    Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
                } else if (error is NetworkError) {
                    Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
                }
            }
        })
        AppController.instance!!.requestQueue.add(request)
    }
}
