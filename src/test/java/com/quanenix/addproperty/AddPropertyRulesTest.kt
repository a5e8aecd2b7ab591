package com.quanenix.addproperty

import com.quanenix.*
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.addproperty.AddPropertyStep1_Activity
import com.quanenix.ui.addproperty.AddPropertyStep2_Activity
import com.quanenix.ui.addproperty.AddPropertyStep3_Activity
import com.quanenix.ui.addproperty.AddPropertyStep5_ImageUpload_Activity
import com.quanenix.ui.addproperty.AddPropertyStep6_Activity
import com.quanenix.ui.addproperty.entermanual.EnterManuallyLocationActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddPropertyRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var userId: String

    @Before
    fun setUp() {
        TestBackend.start()
        userId = TestBackend.signIn().second
    }

    /** A property created on the backend as step 1 does, for [type]; returns its id. */
    private fun newProperty(type: String) = post("addproperty_1", "ID" to userId, "TYPE" to type, "TITLE" to "Flat")
        .getString("PROPERTY_ID")

    private fun details(id: String) =
        post("propertydetails", "PROPERTY_ID" to id, "ID" to userId).getJSONArray("PROPERTY_DETAIL").getJSONObject(0)

    private fun extras(vararg pairs: Pair<String, String>) = Intent().apply { pairs.forEach { (k, v) -> putExtra(k, v) } }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun step1NeedsASignedInUserAndSendsTheChosenDealType() {
        SharedPref.getInstance(app).putString(Constant.KEY_USER_ID_PREF, "")
        val step1 = start(AddPropertyStep1_Activity::class.java)
        assertEquals("Please login", replyToast { click(step1, R.id.btn_NextStep1) })
        assertNull(shadowOf(step1).nextStartedActivity)

        SharedPref.getInstance(app).putString(Constant.KEY_USER_ID_PREF, userId)
        step1.findViewById<Spinner>(R.id.spinnerType).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        val toStep2 = awaitNext(step1, AddPropertyStep2_Activity::class.java) { click(step1, R.id.btn_NextStep1) }
        assertEquals("Rent", toStep2.getStringExtra(Constant.TYPE))
        assertEquals("Rent", details(toStep2.getStringExtra(Constant.PROPERTY_ID)!!).getString("type"))
    }

    @Test
    fun step2CountersAreSeparateAndStopAtOne() {
        val step2 = start(AddPropertyStep2_Activity::class.java, extras(Constant.PROPERTY_ID to "0", Constant.TYPE to "Rent"))
        click(step2, R.id.rel_decreaseQunatity)
        assertEquals("0", text(step2, R.id.edt_quantity))
        repeat(2) { click(step2, R.id.txtIncreaseQuantity_viewCart) }
        click(step2, R.id.txtIncreasekitchen)
        click(step2, R.id.rel_decreasekitchen)
        assertEquals(listOf("2", "1"), listOf(text(step2, R.id.edt_quantity), text(step2, R.id.txtquantity_kitchen)))
        repeat(2) { click(step2, R.id.rel_decreaseQunatity) }
        assertEquals("1", text(step2, R.id.edt_quantity))
    }

    @Test
    fun step2ForRentHidesAndSendsNoListingTypeAndShowsTheServersRefusal() {
        val id = newProperty("Rent")
        val step2 = start(AddPropertyStep2_Activity::class.java, extras(Constant.PROPERTY_ID to id, Constant.TYPE to "Rent"))
        assertEquals(View.GONE, step2.findViewById<View>(R.id.lnr_ListingType).visibility)
        val spinners = listOf(R.id.spinner_PropertyList, R.id.ListingTyp_addproperty).map { step2.findViewById<Spinner>(it) }
        idleUntil { spinners.all { it.adapter != null } }
        type(step2, R.id.txtPrice, "1,500")
        assertEquals("Please enter the price as a whole number", replyToast { click(step2, R.id.btn_NextPropertyTyp) })
        type(step2, R.id.txtPrice, "1500")
        awaitNext(step2, AddPropertyStep3_Activity::class.java) { click(step2, R.id.btn_NextPropertyTyp) }
        assertEquals("", details(id).getString("listing_type"))

        val unknown = start(AddPropertyStep2_Activity::class.java, extras(Constant.PROPERTY_ID to "x0", Constant.TYPE to "Sale"))
        assertEquals("Property not found", replyToast { click(unknown, R.id.btn_NextPropertyTyp) })
        assertNull(shadowOf(unknown).nextStartedActivity)
    }

    @Test
    fun locationNeedsAnAddressAndStep3ShowsTheServersRefusal() {
        EnterManuallyLocationActivity.apply { locationLat = 0.0; locationLng = 0.0; locationAddress = "" }
        val pick = start(EnterManuallyLocationActivity::class.java)
        click(pick, R.id.tvRightButton)
        assertEquals("Enter Address", pick.findViewById<TextView>(R.id.tvAddress).error.toString())
        assertFalse(pick.isFinishing)

        val step3 = start(AddPropertyStep3_Activity::class.java, extras(Constant.PROPERTY_ID to "x0"))
        assertEquals("Property not found", replyToast { click(step3, R.id.btn_NextStep3) })
        assertNull(shadowOf(step3).nextStartedActivity)
    }

    @Test
    fun step5ShowsTheServersRefusal() {
        val step5 = start(AddPropertyStep5_ImageUpload_Activity::class.java,
            extras(Constant.PROPERTY_ID to "x0", Constant.LAT to "", Constant.LONG to ""))
        assertEquals("Property not found", replyToast { click(step5, R.id.savebtn) })
        assertNull(shadowOf(step5).nextStartedActivity)
    }

    @Test
    fun step6AsksForANameAndADocumentAndPublishesWithout() {
        val id = newProperty("Sale")
        val step6 = start(AddPropertyStep6_Activity::class.java, extras(Constant.PROPERTY_ID to id))
        click(step6, R.id.btn_Finish)
        assertEquals("Enter Document Name", ShadowToast.getTextOfLatestToast())
        type(step6, R.id.edt_docName_docUploadAct, "Deed")
        click(step6, R.id.btn_Finish)
        assertEquals("Select Document", ShadowToast.getTextOfLatestToast())
        assertEquals("draft", details(id).getString("status"))

        assertEquals("Please add the property's details first", replyToast { click(step6, R.id.btn_publish) })
        post("addproperty_2", "PROPERTY_ID" to id, "PRICE" to "90000")
        awaitNext(step6, DashboardActivity::class.java) { click(step6, R.id.btn_publish) }
        assertEquals("published", details(id).getString("status"))

        val unknown = start(AddPropertyStep6_Activity::class.java, extras(Constant.PROPERTY_ID to "x0"))
        assertEquals("Property not found", replyToast { click(unknown, R.id.btn_publish) })
    }
}
