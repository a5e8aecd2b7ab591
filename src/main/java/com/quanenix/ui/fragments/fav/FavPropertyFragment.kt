/*
 * Shows the signed-in user's favourite properties in a list, or a sign-up prompt when no user id
 * is stored. handleListener sets the header and reads the stored id; an empty id shows the prompt,
 * otherwise hitUrlfavList queues a FavouriteListRequest on the app-wide Volley queue behind a
 * loading dialog. The reply listener parses the JSON into itemcategory and binds a fresh
 * FavListViewAdapter, while the error listener turns Volley error types into toasts. The prompt's
 * button, wired in initializations, opens CreateAccountActivity.
 */
package com.quanenix.ui.fragments.fav

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.rentemex.doctor.BaseFragment
import com.quanenix.R
import com.quanenix.adapters.FavListViewAdapter
import com.quanenix.models.FavListModel
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.dalrotec.methodexworkorder.networkss.FavouriteListRequest
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController
import org.json.JSONException
import org.json.JSONObject

class FavPropertyFragment : BaseFragment(){
    lateinit var sharedPref: SharedPref
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled on each reply,
     * so it holds only the latest server result.
     */
    private var itemcategory = ArrayList<FavListModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_fav_property, container, false)
    override fun getIds(view: View) {
    }

    /**
     * Needs the fragment's view to exist, since both branches dereference view with !!. An empty
     * stored id, which is also the default when the key is absent, counts as not signed in.
     */
    override fun handleListener() {
        setHeader()
        sharedPref = SharedPref.getInstance(this.activity)
        if(sharedPref.getString(Constant.KEY_USER_ID_PREF, "").equals(""))
        {
            view!!.findViewById<LinearLayout>(R.id.nodata_notloginuser)!!.visibility=View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.recycler_favlist)!!.visibility=View.GONE
        }
        else{
            val user_id = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
            hitUrlfavList(user_id)
        }
    }

    override fun initializations() {
        view!!.findViewById<TextView>(R.id.btn_notloginuser).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Starts the account screen on top of the host activity without finishing it.
                val intent = Intent(this@FavPropertyFragment.activity, CreateAccountActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Each branch of both listeners hides the loading dialog shown first; nothing is sent until
     * the request is added to the shared queue at the end.
     */
    private fun hitUrlfavList(user_id: String) {

        CommonUtil.showLoadingDialog(this@FavPropertyFragment.activity!!)
        val jsonRequest = FavouriteListRequest(user_id, Response.Listener {
                response ->
            Log.d("ddgg",response)
            // The reply may arrive after the user left: the view and the activity are gone then.
            if (view == null) {
                CommonUtil.hideDilog()
                return@Listener
            }
            try {
                val jsonObject = JSONObject(response)
                val STATUS = jsonObject.getString("STATUS")
                val MESSAGE = jsonObject.getString("MESSAGE")

                // Clearing before the STATUS check means a non-SUCCESS reply also empties the
                // list, though the adapter is only rebound on success.
                itemcategory.clear()

                // A key missing from the reply or from any array element throws JSONException,
                // which skips the rest and lands in the catch with a generic toast, leaving the
                // list on screen as it was.
                if (STATUS == "SUCCESS") {
                    val jsonArray = jsonObject.getJSONArray("FAVOURITE_ARRAY")
                    for (i in 0 until jsonArray.length()) {
                        val categoryobject = jsonArray[i] as JSONObject
                        val id = categoryobject.getString("id")
                        val bedrooms = categoryobject.getString("no_of_bedrooms")
                        val bathrooms = categoryobject.getString("no_of_bathrooms")
                        val price = categoryobject.getString("price")
                        val street_address = categoryobject.getString("street_address")
                        val type = categoryobject.getString("type")
                        val image = categoryobject.getString("image")

                        itemcategory.add(
                                FavListModel(id,bedrooms,bathrooms,price,street_address,type,image))
                    }

                    // A new layout manager and adapter are set on every successful reply instead
                    // of updating the old adapter; an empty FAVOURITE_ARRAY still shows the
                    // recycler, just with no rows.
                    view!!.findViewById<RecyclerView>(R.id.recycler_favlist).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    view!!.findViewById<RecyclerView>(R.id.recycler_favlist).adapter= FavListViewAdapter(itemcategory,activity!!,R.layout.allpropertyview_item)
                    view!!.findViewById<RecyclerView>(R.id.recycler_favlist).adapter!!.notifyDataSetChanged()
                    view!!.findViewById<LinearLayout>(R.id.nodata_notloginuser)!!.visibility=View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_favlist)!!.visibility=View.VISIBLE
                    CommonUtil.hideDilog()


                } else {
                    // A non-SUCCESS status hides both the prompt and the list and shows the
                    // server's MESSAGE as a toast.
                    CommonUtil.hideDilog()
                    view!!.findViewById<LinearLayout>(R.id.nodata_notloginuser)!!.visibility=View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recycler_favlist)!!.visibility=View.GONE
                    Toast.makeText(this@FavPropertyFragment.activity, MESSAGE, Toast.LENGTH_LONG).show()

                }
            } catch (e: JSONException) {
                CommonUtil.hideDilog()
                Toast.makeText(this@FavPropertyFragment.activity, R.string.someting_went_wrong, Toast.LENGTH_SHORT).show()
            }
        }, Response.ErrorListener { error ->
            CommonUtil.hideDilog()
            // The dialog is hidden before this check, so it is dismissed even when the user has
            // already left.
            if (view == null) return@ErrorListener
            // Only these three Volley error types show a message; any other VolleyError just
            // closes the dialog.
            if (error is ServerError) {

                Toast.makeText(this@FavPropertyFragment.activity, "Server is not working, please try after some time", Toast.LENGTH_SHORT).show()

            } else if (error is TimeoutError) {
                Toast.makeText(this@FavPropertyFragment.activity, "Slow internet speed, please check your internet connection ", Toast.LENGTH_SHORT).show()
            } else if (error is NetworkError) {
                Toast.makeText(this@FavPropertyFragment.activity, "Bad network, please check your internet connection ", Toast.LENGTH_SHORT).show()
            }

        })

        val requestQueue = AppController.instance!!.requestQueue
        requestQueue.add(jsonRequest)
    }

    /**
     * The back arrow finishes the whole host activity, not just this fragment.
     */
    fun setHeader()
    {
        view!!.findViewById<TextView>(R.id.tvHeaderTitle)!!.text=getString(R.string.favorite)
        view!!.findViewById<ImageView>(R.id.imgHeaderBack)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                activity!!.finish()
            }
        })
    }
}
