/*
 * Checks the add-property screens one rule at a time. Each screen is started directly with the
 * extras it reads, rather than reached through the earlier steps. setUp starts TestBackend and
 * signs a user in, keeping that user's id. newProperty and details call the backend directly to
 * create a property the way step 1 does and to read it back. The id "x0" is one the server does
 * not know, and it drives the "Property not found" cases.
 */
package com.quanenix.addproperty

import com.quanenix.*
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.TimeoutError
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.adapters.AddProperty5_Adapter
import com.quanenix.dashboard.FakeMediaStore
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
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddPropertyRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The signed-in user's id is the second value signIn returns, and newProperty, details and
     * step 1 all need it.
     */
    private lateinit var userId: String

    @Before
    fun setUp() {
        TestBackend.start()
        userId = TestBackend.signIn().second
    }

    /** A property created on the backend as step 1 does, for [type]; returns its id. */
    private fun newProperty(type: String) = post("addproperty_1", "ID" to userId, "TYPE" to type, "TITLE" to "Flat")
        .getString("PROPERTY_ID")

    /**
     * Returns the first PROPERTY_DETAIL entry, looked up for the signed-in user.
     */
    private fun details(id: String) =
        post("propertydetails", "PROPERTY_ID" to id, "ID" to userId).getJSONArray("PROPERTY_DETAIL").getJSONObject(0)

    private fun extras(vararg pairs: Pair<String, String>) = Intent().apply { pairs.forEach { (k, v) -> putExtra(k, v) } }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun step1NeedsASignedInUserAndSendsTheChosenDealType() {
        // An empty stored user id counts as signed out: step 1 answers "Please login" and starts
        // no screen.
        SharedPref.getInstance(app).putString(Constant.KEY_USER_ID_PREF, "")
        val step1 = start(AddPropertyStep1_Activity::class.java)
        assertEquals("Please login", replyToast { click(step1, R.id.btn_NextStep1) })
        assertNull(shadowOf(step1).nextStartedActivity)

        SharedPref.getInstance(app).putString(Constant.KEY_USER_ID_PREF, userId)
        // Position 1 of the deal-type spinner is "Rent".
        step1.findViewById<Spinner>(R.id.spinnerType).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        val toStep2 = awaitNext(step1, AddPropertyStep2_Activity::class.java) { click(step1, R.id.btn_NextStep1) }
        assertEquals("Rent", toStep2.getStringExtra(Constant.TYPE))
        // The server stores the same deal type that was passed on to step 2.
        assertEquals("Rent", details(toStep2.getStringExtra(Constant.PROPERTY_ID)!!).getString("type"))
    }

    @Test
    fun step2CountersAreSeparateAndStopAtOne() {
        val step2 = start(AddPropertyStep2_Activity::class.java, extras(Constant.PROPERTY_ID to "0", Constant.TYPE to "Rent"))
        // From its initial "0", a decrease leaves the bathroom count at "0".
        click(step2, R.id.rel_decreaseQunatity)
        assertEquals("0", text(step2, R.id.edt_quantity))
        repeat(2) { click(step2, R.id.txtIncreaseQuantity_viewCart) }
        click(step2, R.id.txtIncreasekitchen)
        // The kitchen counter goes up and down on its own; its changes leave the bathroom count
        // alone.
        click(step2, R.id.rel_decreasekitchen)
        assertEquals(listOf("2", "1"), listOf(text(step2, R.id.edt_quantity), text(step2, R.id.txtquantity_kitchen)))
        // From 2, two decreases give 2 → 1 → 1, so once the count has reached one it does not go
        // lower.
        repeat(2) { click(step2, R.id.rel_decreaseQunatity) }
        assertEquals("1", text(step2, R.id.edt_quantity))
    }

    @Test
    fun step2ForRentHidesAndSendsNoListingTypeAndShowsTheServersRefusal() {
        val id = newProperty("Rent")
        val step2 = start(AddPropertyStep2_Activity::class.java, extras(Constant.PROPERTY_ID to id, Constant.TYPE to "Rent"))
        // For Rent the listing-type row is hidden, yet its spinner still has to load before Next.
        assertEquals(View.GONE, step2.findViewById<View>(R.id.lnr_ListingType).visibility)
        val spinners = listOf(R.id.spinner_PropertyList, R.id.ListingTyp_addproperty).map { step2.findViewById<Spinner>(it) }
        idleUntil { spinners.all { it.adapter != null } }
        type(step2, R.id.txtPrice, "1,500")
        // "1,500" is refused and answered with the message below.
        assertEquals("Please enter the price as a whole number", replyToast { click(step2, R.id.btn_NextPropertyTyp) })
        type(step2, R.id.txtPrice, "1500")
        awaitNext(step2, AddPropertyStep3_Activity::class.java) { click(step2, R.id.btn_NextPropertyTyp) }
        // For Rent the stored listing_type is empty.
        assertEquals("", details(id).getString("listing_type"))

        val unknown = start(AddPropertyStep2_Activity::class.java, extras(Constant.PROPERTY_ID to "x0", Constant.TYPE to "Sale"))
        assertEquals("Property not found", replyToast { click(unknown, R.id.btn_NextPropertyTyp) })
        assertNull(shadowOf(unknown).nextStartedActivity)
    }

    @Test
    fun locationNeedsAnAddressAndStep3ShowsTheServersRefusal() {
        // The picker's point and address are static fields, so they are reset here to avoid
        // inheriting another test's location.
        EnterManuallyLocationActivity.apply { locationLat = 0.0; locationLng = 0.0; locationAddress = "" }
        val pick = start(EnterManuallyLocationActivity::class.java)
        click(pick, R.id.tvRightButton)
        // With no address, confirming puts an error on the address field and keeps the picker
        // open.
        assertEquals("Enter Address", pick.findViewById<TextView>(R.id.tvAddress).error.toString())
        assertFalse(pick.isFinishing)

        val step3 = start(AddPropertyStep3_Activity::class.java, extras(Constant.PROPERTY_ID to "x0"))
        assertEquals("Property not found", replyToast { click(step3, R.id.btn_NextStep3) })
        assertNull(shadowOf(step3).nextStartedActivity)
    }

    @Test
    fun locationSuggestionTheDeviceCannotGeocodeLeavesThePointAsItWas() {
        // This class does not install PlaceGeocoder, so the lookup after tapping a suggestion
        // finds no address.
        EnterManuallyLocationActivity.apply { locationLat = 0.0; locationLng = 0.0; locationAddress = "" }
        val pick = start(EnterManuallyLocationActivity::class.java)
        type(pick, R.id.customSearchLoc_addproperty, "serena")
        val results = pick.findViewById<RecyclerView>(R.id.SearchResult_recycler_searchLoacAct)
        idleUntil { results.findViewHolderForAdapterPosition(0) != null }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // The static point stays at the reset 0.0, 0.0.
        assertEquals(listOf(0.0, 0.0), listOf(EnterManuallyLocationActivity.locationLat, EnterManuallyLocationActivity.locationLng))
        assertFalse(pick.isFinishing)
    }

    @Test
    fun step5LeavesOutPicksItCannotReadAndDecodesLargeOnesReduced() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        val step5 = start(AddPropertyStep5_ImageUpload_Activity::class.java,
            extras(Constant.PROPERTY_ID to "0", Constant.LAT to "", Constant.LONG to ""))
        click(step5, R.id.selectImg)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.galleryButton).performClick()
        // A 1200x1600 image is large enough that the app decodes it reduced.
        val large = File(app.cacheDir, "large.png").apply { writeBytes(ByteArrayOutputStream().also {
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()) }
        // The file is deleted so its URI points at nothing readable.
        val missing = File(app.cacheDir, "missing.png").apply { delete() }
        val picked = Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(large)).apply {
            addItem(ClipData.Item(Uri.fromFile(missing))) } }
        shadowOf(step5).receiveResult(shadowOf(step5).nextStartedActivityForResult.intent, RESULT_OK, picked)
        val images = (step5.findViewById<RecyclerView>(R.id.recyclerview_image).adapter as AddProperty5_Adapter).itemList
        // Only the readable image is listed; the missing one is dropped.
        assertEquals(listOf(large.path), images.map { it.image })
        val sent = Base64.decode(images[0].encodedstring, Base64.DEFAULT)
        // The uploaded encoding decodes to 300x400, one quarter of 1200x1600 in each dimension.
        assertEquals(listOf(300, 400), BitmapFactory.decodeByteArray(sent, 0, sent.size).let { listOf(it.width, it.height) })
    }

    @Test
    fun step5AndStep6UploadsEndAfterOneFailedAttempt() {
        val queue = AppController.instance!!.requestQueue
        val sent = mutableListOf<Request<*>>()
        // Records every request added to Volley's queue while the listener is registered.
        val listener = RequestQueue.RequestEventListener { request, event -> if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent += request }
        queue.addRequestEventListener(listener)
        try {
            click(start(AddPropertyStep5_ImageUpload_Activity::class.java,
                extras(Constant.PROPERTY_ID to "x0", Constant.LAT to "", Constant.LONG to "")), R.id.savebtn)
            click(start(AddPropertyStep6_Activity::class.java, extras(Constant.PROPERTY_ID to "x0")), R.id.btn_publish)
        } finally {
            // The listener is removed even if a click throws, because the queue is shared through
            // AppController.
            queue.removeRequestEventListener(listener)
        }
        // One upload per screen, so exactly 2 requests are queued.
        assertEquals(2, sent.size)
        // Each request's retry policy throws on its first timeout, so a failed upload is never
        // sent again.
        for (request in sent) assertThrows(TimeoutError::class.java) { request.retryPolicy.retry(TimeoutError()) }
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
        // Finishing without a name is refused first; with a name but no document, the second
        // message appears.
        assertEquals("Enter Document Name", ShadowToast.getTextOfLatestToast())
        type(step6, R.id.edt_docName_docUploadAct, "Deed")
        click(step6, R.id.btn_Finish)
        assertEquals("Select Document", ShadowToast.getTextOfLatestToast())
        // Neither refused Finish changed the property's status on the server.
        assertEquals("draft", details(id).getString("status"))

        // Publishing is refused until addproperty_2 has stored details such as a price.
        assertEquals("Please add the property's details first", replyToast { click(step6, R.id.btn_publish) })
        post("addproperty_2", "PROPERTY_ID" to id, "PRICE" to "90000")
        awaitNext(step6, DashboardActivity::class.java) { click(step6, R.id.btn_publish) }
        assertEquals("published", details(id).getString("status"))

        val unknown = start(AddPropertyStep6_Activity::class.java, extras(Constant.PROPERTY_ID to "x0"))
        assertEquals("Property not found", replyToast { click(unknown, R.id.btn_publish) })
    }

    @Test
    fun step6SendsAPdfsContentAndAPictureWithoutAFilePathUnderTheNamesTyped() {
        val server = TestBackend.server
        // The test is skipped unless TestBackend exposes a server whose store can be inspected.
        assumeNotNull(server)
        val media = FakeMediaStore.install()
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val id = newProperty("Sale")
        post("addproperty_2", "PROPERTY_ID" to id, "PRICE" to "90000")
        val step6 = start(AddPropertyStep6_Activity::class.java, extras(Constant.PROPERTY_ID to id))
        val pdf = Uri.parse("content://downloads/document/deed.pdf")
        val pdfBytes = "%PDF-1.4\n% deed\n%%EOF\n".toByteArray()
        shadowOf(step6.contentResolver).registerInputStreamSupplier(pdf) { pdfBytes.inputStream() }
        fun pick(name: String, choice: Int, data: Uri) {
            type(step6, R.id.edt_docName_docUploadAct, name)
            click(step6, R.id.tv_selectDoc_docUploadAct)
            ShadowDialog.getLatestDialog().findViewById<TextView>(choice).performClick()
            // Permission-request intents are skipped, as in the flow test, to reach the picker's
            // own intent.
            val picker = generateSequence { shadowOf(step6).nextStartedActivityForResult?.intent }
                .first { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            shadowOf(step6).receiveResult(picker, RESULT_OK, Intent().setData(data))
        }
        // The PDF is picked with an empty name. Typing "Deed" before Finish still stores it first
        // under that name.
        pick("", R.id.choosePdf_chooseDiaogLay, pdf)
        // pathlessPicture gives a picture URI with no file path behind it, which is then stored as
        // "Plan".
        pick("Plan", R.id.chooseImage_chooseDiaogLay, media.pathlessPicture(step6))
        type(step6, R.id.edt_docName_docUploadAct, "Deed")
        awaitNext(step6, DashboardActivity::class.java) { click(step6, R.id.btn_Finish) }
        val docs = server!!.store.property(id)!!.documents
        assertEquals(listOf("Deed", "Plan"), docs.map { it.name })
        // The bytes uploaded for the PDF equal the content served for its URI.
        assertArrayEquals(pdfBytes, server.store.uploads[docs[0].location])
    }

    @Test
    fun step6DeniedStorageIsShownAndNotAskedAgain() {
        // Storage is denied and the camera granted, so only the storage part of each request can
        // fail.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE)
        shadowOf(app).grantPermissions(CAMERA)
        val step6 = start(AddPropertyStep6_Activity::class.java, extras(Constant.PROPERTY_ID to "0"))
        for (choice in listOf(R.id.captureImage_chooseDiaogLay, R.id.chooseImage_chooseDiaogLay, R.id.choosePdf_chooseDiaogLay)) {
            click(step6, R.id.tv_selectDoc_docUploadAct)
            ShadowDialog.getLatestDialog().findViewById<TextView>(choice).performClick()
            val asked = shadowOf(step6).lastRequestedPermission
            step6.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { i -> if (asked.requestedPermissions[i] == CAMERA) PERMISSION_GRANTED else PERMISSION_DENIED })
            // The last request is still the same object, so the app did not ask again after the
            // denial.
            assertSame(asked, shadowOf(step6).lastRequestedPermission)
            assertEquals("Permission is not granted", ShadowToast.getTextOfLatestToast())
        }
    }
}
