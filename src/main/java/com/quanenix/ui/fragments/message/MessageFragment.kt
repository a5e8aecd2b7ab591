/*
 * Shows a fixed message screen with two actions: a header back button that finishes the hosting
 * activity, and a button that opens CreateAccountActivity.
 */
package com.quanenix.ui.fragments.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rentemex.doctor.BaseFragment
import com.quanenix.R
import com.quanenix.ui.auth.createAccount.CreateAccountActivity

class MessageFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setHeader reads through requireView(), so it can only run once the view exists, as it
        // does here after onCreateView has returned the inflated layout.
        setHeader()
        requireView().findViewById<TextView>(R.id.btn_notloginuser).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent =  Intent(activity, CreateAccountActivity::class.java)
                startActivity(intent)

            }
        })

    }
    fun setHeader() {
        requireView().findViewById<TextView>(R.id.tvHeaderTitle).setText(getString(R.string.message))

        requireView().findViewById<ImageView>(R.id.imgHeaderBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Finishing the activity closes every fragment it hosts, not just this one.
                activity!!.finish()
            }

        })
    }
    /**
     * The three BaseFragment hooks are left empty, and the setup is done in onViewCreated instead.
     */
    override fun initializations() {

    }

    override fun getIds(view: View) {

    }

    override fun handleListener() {

    }

}
