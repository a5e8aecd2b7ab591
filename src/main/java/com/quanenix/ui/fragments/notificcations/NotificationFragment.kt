/*
 * Shows a list of notifications fetched from the network. Once the view exists, it sets the header
 * and calls wsNotificationsList. That method shows a spinner, queues a Volley request on
 * AppController's shared queue and returns. One of two callbacks later switches the screen either
 * to the list, which setToView fills, or to the error panel. The progress bar, llError and rv_list
 * are switched as a set to mark the loading, loaded and failed states.
 */
package com.quanenix.ui.fragments.notificcations

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.prilaza.app.AppController
import com.rentemex.doctor.BaseFragment
import com.quanenix.R
import com.quanenix.adapters.NotificationListAdapter
import com.quanenix.models.NotificationListData
import com.dalrotec.methodexworkorder.networkss.NotificationListRequest

class NotificationFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader()
        // isAdded guards the request so it starts only while the fragment is attached.
        if (isAdded){
            wsNotificationsList()
        }
    }
    fun setHeader() {
        requireView().findViewById<TextView>(R.id.tvHeaderTitle).setText(getString(R.string.notification))

        requireView().findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity!!.finish()
            }

        })
    }

    override fun initializations() {

    }

    override fun getIds(view: View) {

    }

    override fun handleListener() {

    }


    /**
     * Puts the screen into its loading state before the request is queued. The callbacks run
     * later, after this method has returned, and undo that state.
     */
    private fun wsNotificationsList() {
        requireView().findViewById<LinearLayout>(R.id.llError).setVisibility(View.GONE)
        requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        requireView().findViewById<RecyclerView>(R.id.rv_list).setVisibility(View.GONE)


        // Each callback returns early when the view is gone (the user left before the response
        // arrived).
        val notificationListRequest = NotificationListRequest(
            Response.Listener { response ->
                if (view == null) return@Listener
                Log.d("ddgg", response)
                try {
                    val gson = Gson()
                    val notificationListresponse =
                        gson.fromJson(response, NotificationListData::class.java)
                    // An empty body gives no object, and so a null status.
                    val status = notificationListresponse?.sTATUS
                    val message = notificationListresponse?.mESSAGE
                    requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
                    // Any status other than "SUCCESS", including null, shows the error panel with
                    // whatever text tvError already holds.
                    if (status == "SUCCESS") {
                        requireView().findViewById<LinearLayout>(R.id.llError)
                            .setVisibility(View.GONE)
                        requireView().findViewById<RecyclerView>(R.id.rv_list)
                            .setVisibility(View.VISIBLE)
                       // This branch is reached only with status "SUCCESS", which implies a
                       // non-null parsed object, so the array can be read directly.
                       setToView(notificationListresponse.nOTIFICATIONARRAY)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llError)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<RecyclerView>(R.id.rv_list)
                            .setVisibility(View.GONE)
                    }

                } catch (e: JsonParseException) {
                    requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(R.id.llError).setVisibility(View.VISIBLE)
                }
            },
            Response.ErrorListener { error ->
                if (view == null) return@ErrorListener
                requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llError).setVisibility(View.VISIBLE)
                requireView().findViewById<RecyclerView>(R.id.rv_list).setVisibility(View.GONE)


                // Only these three Volley error types set a message. Any other error shows the
                // panel with tvError's existing text.
                if (error is ServerError) {
                    requireView().findViewById<TextView>(R.id.tvError)
                        .setText("Server is not working, please try after some time")
                } else if (error is TimeoutError) {
                    requireView().findViewById<TextView>(R.id.tvError)
                        .setText("Slow internet speed, please check your internet connection")
                } else if (error is NetworkError) {
                    requireView().findViewById<TextView>(R.id.tvError)
                        .setText("Bad network, please check your internet connection")
                }


            })
        // AppController.instance!! requires the application singleton to be set before this
        // fragment loads its list.
        AppController.instance!!.requestQueue.add(notificationListRequest)
    }

    /**
     * Each call sets a fresh LinearLayoutManager and adapter, replacing any earlier ones.
     */
    private fun setToView(notificationListresponse: List<NotificationListData.NOTIFICATIONARRAY>) {
        requireView().findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(LinearLayoutManager(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.rv_list).setAdapter(
            NotificationListAdapter(requireContext(),notificationListresponse)
        )
    }

}
