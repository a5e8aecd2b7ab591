/*
 * Walks one property through all six add-property screens, starting from the landing screen, with
 * a signed-in user and FakeMediaStore installed, and then reads the property back from the server.
 * Step 1 makes the server create the property, and its id is passed from screen to screen in
 * intent extras; the test checks that id at each hand-off. PlaceGeocoder shadows Geocoder, so name
 * searches and map points resolve to places from PlaceList. At the end, every value typed or
 * chosen along the way is compared with propertydetails, and the new id must head the just_added
 * listing.
 */
package com.quanenix.addproperty

import com.quanenix.*
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.dashboard.FakeMediaStore
import com.quanenix.idleUntil
import com.quanenix.ui.addproperty.AddActivityStep4_Activity
import com.quanenix.ui.addproperty.AddPropertyStep1_Activity
import com.quanenix.ui.addproperty.AddPropertyStep2_Activity
import com.quanenix.ui.addproperty.AddPropertyStep3_Activity
import com.quanenix.ui.addproperty.AddPropertyStep5_ImageUpload_Activity
import com.quanenix.ui.addproperty.AddPropertyStep6_Activity
import com.quanenix.ui.addproperty.entermanual.EnterManuallyLocationActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.ui.landing.LandingActivity
import com.quanenix.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class AddPropertyFlowTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp, and used to write the camera's photos into the output URI the app hands over.
     */
    private lateinit var media: FakeMediaStore

    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn()
        media = FakeMediaStore.install()
    }

    /**
     * Compresses an 8x8 ARGB bitmap into a small, valid PNG that the picked image files can hold.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    @Test
    fun addPropertyFromLandingIsListedUnderOneIdAndPublished() {
        // Location, storage and camera are all granted before any screen starts, since later steps
        // use each of them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        val landing = start(LandingActivity::class.java)

        // Step 1: phone codes from the server; the server creates the property and returns its id.
        val step1 = start(AddPropertyStep1_Activity::class.java, awaitNext(landing, AddPropertyStep1_Activity::class.java) {
            click(landing, R.id.btnAddProperty) })
        val codes = step1.findViewById<Spinner>(R.id.edtPhoneCode)
        // The phone codes arrive from the server, so the spinner has no adapter until that reply
        // is handled.
        idleUntil { codes.adapter != null }
        // This picks the first position whose item is "+93"; first throws if the server's list
        // lacks it. The stored phone later reads "93700123456", which is the code without "+"
        // followed by the number typed.
        codes.setSelection((0 until codes.count).first { codes.getItemAtPosition(it) == "+93" })
        type(step1, R.id.edtTitle, "Sunny flat"); type(step1, R.id.edtPersianTitle, "آپارتمان آفتابی")
        type(step1, R.id.edtAddress, "Shahr-e Naw, Kabul"); type(step1, R.id.edtBedrooms, "3")
        type(step1, R.id.edtPhoneNumber, "700123456")
        val toStep2 = awaitNext(step1, AddPropertyStep2_Activity::class.java) { click(step1, R.id.btn_NextStep1) }
        val id = toStep2.getStringExtra(Constant.PROPERTY_ID)!!
        // The deal-type spinner is left untouched here, so its default selection gives "Sale".
        assertEquals("Sale", toStep2.getStringExtra(Constant.TYPE))

        // Step 2: property types, listing types and years from the server; the two counters; the details.
        val step2 = start(AddPropertyStep2_Activity::class.java, toStep2)
        val spinners = listOf(R.id.spinner_PropertyList, R.id.ListingTyp_addproperty, R.id.spinneryearBuild)
            .map { step2.findViewById<Spinner>(it) }
        // All three spinners are filled from server replies and must be loaded before a selection
        // is made.
        idleUntil { spinners.all { it.adapter != null } }
        spinners.forEach { it.setSelection(1) }
        // Idling lets the spinners' selection listeners run before the chosen texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Keeps property type, listing type and year in that order for the final comparison with
        // property_type, listing_type and year_built.
        val chosen = spinners.map { it.selectedItem.toString() }
        // Two increments give the bathroom count "2" and one gives the kitchen count "1", which
        // the server must hold at the end.
        repeat(2) { click(step2, R.id.txtIncreaseQuantity_viewCart) }
        click(step2, R.id.txtIncreasekitchen)
        type(step2, R.id.txtsqM, "120"); type(step2, R.id.txtPrice, "250000"); type(step2, R.id.txtDiscription, "Near the park")
        val toStep3 = awaitNext(step2, AddPropertyStep3_Activity::class.java) { click(step2, R.id.btn_NextPropertyTyp) }
        assertEquals(id, toStep3.getStringExtra(Constant.PROPERTY_ID))

        // Step 3: the location is searched with the Places stand-in, then the map is panned; Next keeps that point.
        val step3c = Robolectric.buildActivity(AddPropertyStep3_Activity::class.java, toStep3).setup()
        val step3 = step3c.get()
        val pick = start(EnterManuallyLocationActivity::class.java,
            awaitNext(step3, EnterManuallyLocationActivity::class.java) { click(step3, R.id.tvPickLocation) })
        type(pick, R.id.customSearchLoc_addproperty, "serena")
        val results = pick.findViewById<RecyclerView>(R.id.SearchResult_recycler_searchLoacAct)
        idleUntil { results.findViewHolderForAdapterPosition(0) != null }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val address = pick.findViewById<TextView>(R.id.tvAddress)
        // The first suggestion's address comes from PlaceGeocoder's name search.
        idleUntil { address.text.toString() == "Froshgah Street, Kabul, Afghanistan" }
        // The user pans the map (the host's part) to the park.
        (pick.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(34.5362, 69.1717), 14f)) }
        // Moving the camera makes the picker look the point up again, and the place nearest to it
        // replaces the address.
        idleUntil { address.text.toString() == "Shahr-e Naw, Kabul, Afghanistan" }
        click(pick, R.id.tvRightButton)
        assertTrue(pick.isFinishing)
        // A pause and resume makes step 3 show the point confirmed on the picker, as the next
        // assertion checks.
        step3c.pause().resume()
        assertEquals("Shahr-e Naw, Kabul, Afghanistan", step3.findViewById<TextView>(R.id.edtStreetAddress).text.toString())
        type(step3, R.id.edtCountry, "Afghanistan"); type(step3, R.id.edtCity, "Kabul"); type(step3, R.id.edtFlat, "4B")
        val toStep4 = awaitNext(step3, AddActivityStep4_Activity::class.java) { click(step3, R.id.btn_NextStep3) }

        // Step 4 hands the id and the point on to step 5.
        val step4 = start(AddActivityStep4_Activity::class.java, toStep4)
        val toStep5 = awaitNext(step4, AddPropertyStep5_ImageUpload_Activity::class.java) { click(step4, R.id.btn_MAPBTN) }
        // The latitude and longitude are the panned point, passed on as the strings "34.5362" and
        // "69.1717".
        assertEquals(listOf(id, "34.5362", "69.1717"),
            listOf(Constant.PROPERTY_ID, Constant.LAT, Constant.LONG).map { toStep5.getStringExtra(it) })

        // Step 5: two images from the picker, then a photo from the camera, shown in the grid and uploaded.
        val step5 = start(AddPropertyStep5_ImageUpload_Activity::class.java, toStep5)
        // Opens the image-source dialog, taps the chosen source and returns the intent that source
        // launched for result.
        fun choose(button: Int): Intent { click(step5, R.id.selectImg)
            ShadowDialog.getLatestDialog().findViewById<TextView>(button).performClick()
            return shadowOf(step5).nextStartedActivityForResult.intent }
        val files = (1..2).map { File(app.cacheDir, "room$it.png").apply { writeBytes(png()) } }
        // A ClipData with two URIs makes a multi-select result from the picker.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { addItem(ClipData.Item(Uri.fromFile(files[1]))) } }
        shadowOf(step5).receiveResult(choose(R.id.galleryButton), RESULT_OK, picked)
        val camera = choose(R.id.cameraButton)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The photo is written to the URI the app passed in EXTRA_OUTPUT, so the result intent
        // below can be null.
        media.takePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        shadowOf(step5).receiveResult(camera, RESULT_OK, null)
        // Two picked images plus one photo make 3 grid items.
        assertEquals(3, step5.findViewById<RecyclerView>(R.id.recyclerview_image).adapter!!.itemCount)
        val toStep6 = awaitNext(step5, AddPropertyStep6_Activity::class.java) { click(step5, R.id.savebtn) }
        assertEquals(id, toStep6.getStringExtra(Constant.PROPERTY_ID))

        // Step 6: a named photo from the camera and a named PDF, then finish: the Dashboard opens.
        val step6 = start(AddPropertyStep6_Activity::class.java, toStep6)
        fun document(name: String, choice: Int, result: (Intent) -> Intent?) {
            type(step6, R.id.edt_docName_docUploadAct, name)
            click(step6, R.id.tv_selectDoc_docUploadAct)
            ShadowDialog.getLatestDialog().findViewById<TextView>(choice).performClick()
            // Permission-request intents are queued as started-for-result too, so they are skipped
            // until the real picker or camera intent appears.
            val started = generateSequence { shadowOf(step6).nextStartedActivityForResult?.intent }
                .first { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
            shadowOf(step6).receiveResult(started, RESULT_OK, result(started))
        }
        // The camera result comes back with null data, because the photo sits at the output URI.
        document("Floor plan", R.id.captureImage_chooseDiaogLay) { media.takePhoto(it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!); null }
        val deed = Uri.parse("content://downloads/document/deed.pdf")
        // The content resolver serves the minimal PDF bytes for this URI, so the app can read the
        // document it was handed.
        shadowOf(step6.contentResolver).registerInputStreamSupplier(deed) { "%PDF-1.4\n%%EOF\n".toByteArray().inputStream() }
        document("Deed", R.id.choosePdf_chooseDiaogLay) { Intent().setData(deed) }
        // One photo and one PDF give 2 listed documents.
        assertEquals(2, step6.findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.itemCount)
        awaitNext(step6, DashboardActivity::class.java) { click(step6, R.id.btn_Finish) }
        assertEquals("Property added successfully", ShadowToast.getTextOfLatestToast())

        // The server holds every step's part under the one id, published and first in "just added".
        val reply = post("propertydetails", "PROPERTY_ID" to id)
        val p = reply.getJSONArray("PROPERTY_DETAIL").getJSONObject(0)
        // Each expected value sits at the same index as its field name below, for example "120"
        // for sq_feet and chosen[2] for year_built.
        assertEquals(listOf("published", "Sale", "Sunny flat", "آپارتمان آفتابی", "3", "2", "1", "120", chosen[2], "250000",
            "Near the park", "Shahr-e Naw, Kabul, Afghanistan", "Kabul", "4B", "34.5362", "69.1717", chosen[0], chosen[1], "93700123456"),
            listOf("status", "type", "title", "persian_title", "no_of_bedrooms", "no_of_bathrooms", "no_of_kitchens", "sq_feet",
                "year_built", "price", "description", "street_address", "city", "flat", "lat", "lng", "property_type",
                "listing_type", "phone").map { p.getString(it) })
        // All 3 images from step 5 are stored with the property.
        assertEquals(3, reply.getJSONArray("IMAGES_ARRAY").length())
        assertEquals(id, post("viewallproperty", "TYPE" to "just_added").getJSONArray("ALL_PROPERTIES").getJSONObject(0).getString("id"))
    }
}
