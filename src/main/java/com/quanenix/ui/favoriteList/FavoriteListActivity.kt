/*
 * Loads the signed-in user's favourite list from the server and shows it in a vertical
 * RecyclerView. When onHandlerListener runs, it reads the stored user id and passes it to
 * hitUrlfavList, which shows a loading dialog and queues a FavouriteListRequest on the shared
 * AppController queue. The success listener parses the JSON reply into FavListModel rows and binds
 * a new adapter. The error listener hides the dialog and shows a toast chosen by the Volley error
 * type.
 */
package com.quanenix.ui.favoriteList

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.quanenix.R
import com.quanenix.adapters.FavListViewAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.FavListModel
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.FavouriteListRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController
import kotlinx.android.synthetic.main.activity_favorite_list.*
import org.json.JSONException
import org.json.JSONObject

class FavoriteListActivity : BaseActivity() {
    lateinit var sharedPref: SharedPref
    /**
     * Parsed rows for the current reply; it is cleared on every parsed reply, so repeated loads do
     * not stack duplicate entries.
     */
    private var itemcategory=ArrayList<FavListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite_list)
    }

    override fun onInitializations() {

    }

    override fun onHandlerListener() {
        sharedPref = SharedPref.getInstance(this)
        // An empty string is the default when no user id has been stored.
        val user_id = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
        hitUrlfavList(user_id!!)
    }

    private fun hitUrlfavList(userId: String) {
        CommonUtil.showLoadingDialog(this)

        val req = FavouriteListRequest(userId, Response.Listener<String> { response ->
            Log.d("ddgg", response);

            try {
                val obj = JSONObject(response)
                val STATUS = obj.getString("STATUS")
                val MESSAGE=obj.getString("MESSAGE")
                // Cleared before the status check, so a non-success reply also leaves this list
                // empty.
                itemcategory.clear();
                // Only the exact string SUCCESS fills the list; any other status shows the
                // server's MESSAGE instead.
                if (STATUS.equals("SUCCESS")) {

                    val favouriteArray = obj.getJSONArray("FAVOURITE_ARRAY")
                    for (i in 0 until favouriteArray.length()) {
                        // Each array element must hold id, no_of_bedrooms, no_of_bathrooms, price,
                        // street_address, type and image; a missing key throws JSONException,
                        // which lands in the generic toast below. For example, a three-element
                        // array gives three FavListModel rows.
                        val `object` = favouriteArray[i] as JSONObject
                        val id = `object`.getString("id")
                        itemcategory?.add(
                            FavListModel(
                                id, `object`.getString("no_of_bedrooms"), `object`.getString(
                                    "no_of_bathrooms"
                                ), `object`.getString("price"), `object`.getString("street_address"), `object`.getString("type"),`object`.getString("image")
                            )
                        )

                    }
                    recycler_favlist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    // A fresh adapter using the allpropertyview_item layout is built on each
                    // successful reply.
                    recycler_favlist.adapter=FavListViewAdapter(itemcategory,this, R.layout.allpropertyview_item )
                    (recycler_favlist.adapter as FavListViewAdapter).notifyDataSetChanged();
                    CommonUtil.hideDilog()
                } else {
                    CommonUtil.hideDilog()
                    Toast.makeText(this,MESSAGE,Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                CommonUtil.hideDilog();
                Toast.makeText(this, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
            }
        }, Response.ErrorListener { error ->
            CommonUtil.hideDilog()
            // Error types other than these three only close the dialog, with no message.
            if (error is ServerError) {
                Toast.makeText(this, "Server is not working, please try after some time", Toast.LENGTH_SHORT) .show()
            } else if (error is TimeoutError) {
                Toast.makeText(this, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
            } else if (error is NetworkError) {
                Toast.makeText( this, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT   ).show()
            }
        })
        // The request runs asynchronously; the listeners above fire later, once the reply or error
        // arrives.
        AppController.instance!!.requestQueue.add(req)

    }
    override fun attachBaseContext(base: Context){
        // Wraps the base context with the locale from LanguageManager so this screen's resources
        // resolve in the chosen language.
        super.attachBaseContext(LanguageManager.setLocale(base));
    }
}
