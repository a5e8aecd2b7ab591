/*
 * Abstract fragment base that calls three subclass hooks once its view exists. It also offers two
 * UI helpers: a 12-hour time picker that writes the chosen time into an EditText, and a long
 * Snackbar. Subclasses implement getIds, handleListener and initializations.
 */
package com.rentemex.doctor

import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar

abstract class BaseFragment : Fragment() {
    internal var progressDialog: ProgressDialog? = null
    internal val TAG = "BASEFRAGMENT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up first, so the listener and setup hooks that follow can use them.
        getIds(view)
        handleListener()
        initializations()
    }

    protected abstract fun getIds(view: View)

    protected abstract fun handleListener()

    protected abstract fun initializations()

    fun showTimePickerDialog(editText: EditText){
        val c = Calendar.getInstance()
        val mHour = c.get(Calendar.HOUR_OF_DAY)
        val mMinute = c.get(Calendar.MINUTE)

        // The dialog opens at the current hour and minute, and the final false selects the 12-hour
        // clock.
        val timePickerDialog = TimePickerDialog(
            activity,
            TimePickerDialog.OnTimeSetListener { tpView, hourOfDay, minute ->
                var time = ""
                var hour = hourOfDay
                var am_pm = ""
                if (hour < 12) {
                    am_pm = "AM"
                }
                if (hour > 12) {
                    hour -= 12
                    am_pm = "PM"
                }
                // Midnight becomes 12 AM, so 0:05 gives "12 : 05 AM", and 13:07 gives "1 : 07 PM"
                // through the branch above.
                if (hour == 0) {
                    hour = 12
                    am_pm = "AM"
                }
                // Noon is checked against the picked hour, not the converted one
                if (hourOfDay == 12) {
                    am_pm = "PM"
                }
                // Minutes under 10 are zero-padded but the hour is not, so 9:05 becomes "9 : 05
                // AM".
                time = hour.toString() + " : " + (if (minute < 10) "0$minute" else minute.toString()) + " " + am_pm
                editText.setText(time)
            }, mHour, mMinute, false
        )
        timePickerDialog.show()
    }

    protected fun showSnakBar(v: View, str: String) {
        // The message stays visible for the long Snackbar duration.
        val snackbar = Snackbar.make(v, str, Snackbar.LENGTH_LONG)
        snackbar.show()
    }
}
