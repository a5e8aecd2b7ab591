/*
 * Lets the user pick counts of rooms, adults and children in a bottom sheet and hands them back
 * through a callback. Each NumberPicker listener copies its latest value into a field. The close
 * button dismisses the sheet and passes the three fields to the SelectNoOfPeople set by
 * setOnClickSubmit, which must be registered before the button is tapped.
 */
package com.quanenix.ui.hotel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quanenix.R
import it.sephiroth.android.library.numberpicker.NumberPicker

class BottomSheetDialog : BottomSheetDialogFragment() {
    private var selectNoOfPeople : SelectNoOfPeople? = null
    /**
     * Counts start at 1 and change only when a picker reports a new value, so an untouched picker
     * leaves its count at 1.
     */
    var children: Int = 1
    var adult: Int = 1
    var rooms: Int = 1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        val close = view.findViewById<Button>(R.id.course_button)
        // The locals rooms and adult shadow the fields of the same name, so the listeners use
        // this@BottomSheetDialog to write to the fields.
        val rooms = view.findViewById<NumberPicker>(R.id.numberPicker)
        val adult = view.findViewById<NumberPicker>(R.id.numberPickerAdult)
        val child = view.findViewById<NumberPicker>(R.id.numberPickerChildren)

        rooms.setNumberPickerChangeListener(object : NumberPicker.OnNumberPickerChangeListener {
            override fun onProgressChanged(numberPicker: NumberPicker, progress: Int, fromUser: Boolean) {
                this@BottomSheetDialog.rooms = progress
            }

            override fun onStartTrackingTouch(numberPicker: NumberPicker) {}
            override fun onStopTrackingTouch(numberPicker: NumberPicker) {}
        })
        adult.setNumberPickerChangeListener(object : NumberPicker.OnNumberPickerChangeListener {
            override fun onProgressChanged(numberPicker: NumberPicker, progress: Int, fromUser: Boolean) {
                this@BottomSheetDialog.adult = progress
            }

            override fun onStartTrackingTouch(numberPicker: NumberPicker) {}
            override fun onStopTrackingTouch(numberPicker: NumberPicker) {}
        })
        child.setNumberPickerChangeListener(object : NumberPicker.OnNumberPickerChangeListener {
            override fun onProgressChanged(numberPicker: NumberPicker, progress: Int, fromUser: Boolean) {
                this@BottomSheetDialog.children = progress
            }

            override fun onStartTrackingTouch(numberPicker: NumberPicker) {}
            override fun onStopTrackingTouch(numberPicker: NumberPicker) {}
        })

        close.setOnClickListener {
            dismiss()
            // children needs no qualifier because the local picker is named child.
            // selectNoOfPeople!! throws if no callback was registered.
            selectNoOfPeople!!.onClickPeople(this@BottomSheetDialog.rooms, this@BottomSheetDialog.adult, children)
        }
        return view
    }

    interface SelectNoOfPeople {
        fun onClickPeople(rooms: Int,adult: Int,children: Int)
    }

    /**
     * Holds a single callback, so a later call replaces the earlier one.
     */
    fun setOnClickSubmit(selectNoOfPeople: SelectNoOfPeople) {
        this.selectNoOfPeople = selectNoOfPeople
    }
}
