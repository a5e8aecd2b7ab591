/*
 * Holds one row of a property list and wires its clicks to favourite actions and navigation.
 * Tapping imgFav_AllPropertyView sends users with an empty stored id to account creation and
 * otherwise posts an add-favourite request. Tapping imgFav1_AllPropertyView posts a
 * remove-favourite request, and tapping the row opens property details. Both requests show a
 * loading dialog and go through the application's shared Volley queue. On a SUCCESS status each
 * request swaps which of the two favourite images is visible, so together the pair acts as one
 * toggle.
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
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.quanenix.R
import com.quanenix.models.FavListModel
import com.prilaza.app.AppController
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.property_details.PropertyDetailsActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.AddFavPropertyRequest
import com.dalrotec.methodexworkorder.networkss.UnFavPropertyRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class FavListHolder(view: View, itemList: ArrayList<FavListModel>, context: Context) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView =view.findViewById(R.id.thumbimg_allPropertyView)
    val txtNoOfBeds_allPropertyView: TextView =view.findViewById(R.id.txtNoOfBeds_allPropertyView)
    val txtNoOfBAth_allPropertyView: TextView =view.findViewById(R.id.txtNoOfBAth_allPropertyView)
    val txtPrice_allPropertyView: TextView =view.findViewById(R.id.txtPrice_allPropertyView)
    val txtAddress_allPropertyView: TextView =view.findViewById(R.id.txtAddress_allPropertyView)

    val imgFav_AllPropertyView: ImageView =view.findViewById(R.id.imgFav_AllPropertyView)
    val imgFav1_AllPropertyView: ImageView =view.findViewById(R.id.imgFav1_AllPropertyView)
    val txttype: TextView =view.findViewById(R.id.txttype)

    /**
     * Assigned in init before any click listener is set, so every listener can use it.
     */
    private lateinit var sharedPref: SharedPref

    init {
        sharedPref = SharedPref.getInstance(context)

        imgFav_AllPropertyView.setOnClickListener() {
            // An empty user id, including the "" default passed here, is treated as signed out, so
            // no request is sent.
            if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals("")) {
                val intent = Intent(context, CreateAccountActivity::class.java)
                context.startActivity(intent)
            } else {
                // The item is read at the holder's position when tapped, not when the holder is
                // built, so a recycled row uses the id it currently shows.
                userFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""),itemList.get(position).id,context)

            }

        }

        imgFav1_AllPropertyView.setOnClickListener(){
            // No user id check is made here; the stored id goes into the request as read.
            userUnFav(sharedPref.getString(Constant.KEY_USER_ID_PREF, ""),itemList.get(position).id,context)
        }

        view.setOnClickListener {

            // Passes the tapped row's property id under the "PropertyID" extra key.
            val intent = Intent(context, PropertyDetailsActivity::class.java)
            intent.putExtra("PropertyID",itemList.get(position).id)
            context.startActivity(intent)

        }
    }


    /**
     * Returns at once after queueing; the listeners run when the response arrives, and each one
     * hides the loading dialog shown first.
     */
    fun userFav(id: String, propertyid: String, context: Context){

        CommonUtil.showLoadingDialog(context)
        var addFavPropertyRequest= AddFavPropertyRequest(id,propertyid,
            Response.Listener<String> { response ->
                CommonUtil.hideDilog()
                try {
                    // nextValue returns the first JSON value of any kind, so an array or bare
                    // string reply reaches the else branch, while malformed text throws
                    // JSONException.
                    val `object`: Any = JSONTokener(response).nextValue()
                    Log.d("hhsds", response)
                    if (`object` is JSONObject) {
                        // Missing keys become empty strings here instead of making getString
                        // throw.
                        val status =
                            if (`object`.has(Constant.KEY_STATUS)) `object`.getString(
                                Constant.KEY_STATUS
                            ) else ""
                        val message =
                            if (`object`.has(Constant.KEY_MESSAGE)) `object`.getString(
                                Constant.KEY_MESSAGE
                            ) else ""
                        // On SUCCESS the add image is hidden and the remove image shown, so the
                        // next tap on this row calls userUnFav.
                        if (status == "SUCCESS") {
                            imgFav_AllPropertyView.visibility=View.GONE
                            imgFav1_AllPropertyView.visibility=View.VISIBLE
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                        } else if (status == "FAILURE") {
                            // A literal FAILURE status toasts the status word itself, while
                            // Constant.STATUS_FAILURE toasts the server message; if the two are
                            // equal, this branch wins.
                            Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // A reply that is valid JSON but not an object shows the generic error.
                        Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }

            },
            Response.ErrorListener { error ->
                CommonUtil.hideDilog()
                // Only server, timeout and network errors get a toast, and NoConnectionError
                // counts as a NetworkError; any other Volley error just closes the dialog.
                if (error is ServerError) {
                    Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show();
                } else if (error is TimeoutError) {
                    Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show();
                } else if (error is NetworkError) {
                    Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show();
                }

            })

        // Adding the request to the shared queue starts it; the !! throws if
        // AppController.instance has not been set.
        AppController.instance!!.requestQueue.add(addFavPropertyRequest)
    }

    //UnFav
    fun userUnFav(id: String, propertyid: String, context: Context){

        // Follows the same steps as userFav but sends an UnFavPropertyRequest and reverses the
        // image swap.
        CommonUtil.showLoadingDialog(context)
        var unFavPropertyRequest= UnFavPropertyRequest(id,propertyid,
            Response.Listener<String> { response ->
                CommonUtil.hideDilog()
                try {

                    val `object`: Any = JSONTokener(response).nextValue()
                    Log.d("hhsds", response)
                    if (`object` is JSONObject) {
                        val status =
                            if (`object`.has(Constant.KEY_STATUS)) `object`.getString(
                                Constant.KEY_STATUS
                            ) else ""
                        val message =
                            if (`object`.has(Constant.KEY_MESSAGE)) `object`.getString(
                                Constant.KEY_MESSAGE
                            ) else ""
                        if (status == "SUCCESS") {

                            // Restores the add image and hides the remove image, so the next tap
                            // on this row calls userFav again.
                            imgFav_AllPropertyView.visibility=View.VISIBLE
                            imgFav1_AllPropertyView.visibility=View.GONE
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()


                        } else if (status == "FAILURE") {
                            Toast.makeText(context, status, Toast.LENGTH_SHORT).show()
                        } else if (status == Constant.STATUS_FAILURE) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
                }

            },
            Response.ErrorListener { error ->
                CommonUtil.hideDilog()

                if (error is ServerError) {
                    Toast.makeText(context, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show();
                } else if (error is TimeoutError) {
                    Toast.makeText(context, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show();
                } else if (error is NetworkError) {
                    Toast.makeText(context, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show();
                }

            })

        // Queued on the same shared queue as the add request.
        AppController.instance!!.requestQueue.add(unFavPropertyRequest)
    }


}
