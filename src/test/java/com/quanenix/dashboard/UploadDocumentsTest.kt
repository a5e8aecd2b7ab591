/*
 * Drives UploadDocumentsActivity under Robolectric against TestBackend. Each test opens the screen
 * with the extras a new agent gets and picks documents through the choose dialog. It feeds each
 * picker's result back with receiveResult, then checks the adapter's rows, the toast left by the
 * upload button and what the backend stored. setUp must run before open(), because the screen and
 * its pickers need the started backend, the installed FakeMediaStore and the granted camera and
 * storage permissions. The permission tests deny some of those again before opening the screen.
 * choose yields the picker intent to answer, and upload waits for a new toast and returns its
 * text.
 */
package com.quanenix.dashboard

import com.quanenix.*
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.adapters.UploadDocumentsAdapter
import com.quanenix.idleUntil
import com.quanenix.ui.UploadDocument.UploadDocumentsActivity
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assume.assumeNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadDocumentsTest {
    /**
     * Installed afresh in setUp for every test; takePhoto, galleryPicture and pathlessPicture
     * supply the content that the camera and gallery results point at.
     */
    private lateinit var media: FakeMediaStore
    /**
     * A downloads document URI whose last segment, deed.pdf, is the file name the first test
     * expects on the PDF row; open() registers pdfBytes behind it.
     */
    private val pdf = Uri.parse("content://com.android.providers.downloads.documents/document/deed.pdf")
    /**
     * Kept as a field so the second test can compare the stored upload byte for byte with what the
     * resolver served for pdf.
     */
    private val pdfBytes = "%PDF-1.4\n% deed\n%%EOF\n".toByteArray()

    @Before
    fun setUp() {
        // Started first because the activity talks to the backend while open() sets it up.
        TestBackend.start()
        media = FakeMediaStore.install()
        // Granted up front so the dialog's choices go straight to their pickers; the permission
        // tests deny some of these again before they open the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The screen as TypeUserActivity opens it for a new agent (its literal extra names); the downloads app serves [pdf]. */
    private fun open() = Robolectric.buildActivity(UploadDocumentsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UploadDocumentsActivity::class.java)
            .putExtra("approvedStatus", "0").putExtra("uploadocumentStatus", "0").putExtra("statusLoginType", "gmail")
    ).setup().get().also { shadowOf(it.contentResolver).registerInputStreamSupplier(pdf) { pdfBytes.inputStream() } }

    /** Types the document name, opens the choose dialog, taps [choice]; returns the picker intent, the first
     *  one started (the gallery choice asks for storage access right after it). */
    private fun UploadDocumentsActivity.choose(name: String, choice: Int): Intent {
        // Typed before the dialog opens; passing an empty name leaves the field empty, which the
        // second test relies on to type the name only after the pick.
        findViewById<EditText>(R.id.edt_docName_docUploadAct).setText(name)
        findViewById<TextView>(R.id.tv_selectDoc_docUploadAct).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(choice).performClick()
        // Each nextStartedActivity call takes one intent off the shadow's queue and returns null
        // once it is empty, which ends the sequence. last() throws when nothing was started, so a
        // choice that opens no picker fails here.
        return generateSequence { shadowOf(this).nextStartedActivity }.last()
    }

    /**
     * Returns the text of the latest toast once a new one has appeared, or null if that toast has
     * no text.
     */
    private fun UploadDocumentsActivity.upload(): String? {
        // The count taken before the click makes the wait stop on a toast caused by this upload,
        // not on one left by an earlier step such as a validation message.
        val shown = ShadowToast.shownToastCount()
        findViewById<TextView>(R.id.btn_uploaddoc).performClick()
        idleUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun agentUploadsNamedPhotosAndPdfThenOpensDashboardWithItsStatuses() {
        // signIn returns a pair whose first value is the e-mail, used below to log in again and
        // read UPLOAD_STATUS.
        val email = TestBackend.signIn("agent").first
        val screen = open()

        // Three documents from three pickers (camera, gallery, PDF), in the order the adapter rows
        // are expected in.
        val camera = screen.choose("Passport", R.id.captureImage_chooseDiaogLay)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The capture intent carries the output URI in EXTRA_OUTPUT, and the fake store writes the
        // photo there; the result below therefore passes null data.
        media.takePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        shadowOf(screen).receiveResult(camera, RESULT_OK, null)
        val gallery = screen.choose("Licence", R.id.chooseImage_chooseDiaogLay)
        // Answered with a picture URI from the fake store's gallery, set as the result's data.
        shadowOf(screen).receiveResult(gallery, RESULT_OK, Intent().setData(media.galleryPicture(screen)))
        // Answered with pdf, whose bytes open() registered on this activity's resolver.
        shadowOf(screen).receiveResult(screen.choose("Deed", R.id.choosePdf_chooseDiaogLay), RESULT_OK, Intent().setData(pdf))

        // Each picked document is one entry of the adapter's itemList: documentstittle comes from
        // the typed name and documentsname from the picked file.
        val docs = (screen.findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter as UploadDocumentsAdapter).itemList
        assertEquals(listOf("Passport", "Licence", "Deed"), docs.map { it.documentstittle })
        assertEquals("deed.pdf", docs[2].documentsname)

        // The upload sends all three documents, and the server's success message comes back as the
        // toast.
        assertEquals("Documents uploaded successfully", screen.upload())
        // Logging in again reads the flag as the server now stores it: "1", although open() passed
        // "0".
        assertEquals("1", TestBackend.login(email).getString("UPLOAD_STATUS"))
        // On success the screen starts DashboardActivity; that intent is then launched to check
        // what the dashboard stored.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        val pref = SharedPref.getInstance(dashboard)
        // The preferences hold the three extras open() passed ("0", "0", "gmail"), not the
        // server's new UPLOAD_STATUS.
        assertEquals("0", pref.getString(Constant.APPROVEDSTATUS_SHAREPREF, ""))
        assertEquals("0", pref.getString(Constant.UPLOADIMAGESTATUS_SHAREPREF, ""))
        assertEquals("gmail", pref.getString(Constant.STATUSLOGIN_SHAREPREF, ""))
    }

    @Test
    fun pdfPickedBeforeItsNameIsUploadedWithItsContentAndTheNameTyped() {
        // Reads the server's store below, so it needs the tests' own backend; when
        // TestBackend.server is null, assumeNotNull skips the test instead of failing it.
        val server = TestBackend.server
        assumeNotNull(server)
        // The second value of signIn is the user id that keys the server's store.
        val id = TestBackend.signIn("agent").second
        val screen = open()
        // Picked with an empty name; the name is typed only afterwards, so the upload must take it
        // from the field at upload time.
        shadowOf(screen).receiveResult(screen.choose("", R.id.choosePdf_chooseDiaogLay), RESULT_OK, Intent().setData(pdf))
        screen.findViewById<EditText>(R.id.edt_docName_docUploadAct).setText("Deed")
        assertEquals("Documents uploaded successfully", screen.upload())
        // single() fails unless exactly one document was stored for this user.
        val doc = server!!.store.user(id)!!.documents.single()
        assertEquals("Deed", doc.name)
        // The document's location keys its raw upload, which must equal the bytes served for pdf.
        assertArrayEquals(pdfBytes, server.store.uploads[doc.location])
    }

    @Test
    fun galleryPictureWithoutAFilePathIsAdded() {
        val screen = open()
        // pathlessPicture yields a gallery URI with no file path behind it; the row must still be
        // added under its title.
        shadowOf(screen).receiveResult(screen.choose("Licence", R.id.chooseImage_chooseDiaogLay), RESULT_OK,
            Intent().setData(media.pathlessPicture(screen)))
        val docs = (screen.findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter as UploadDocumentsAdapter).itemList
        assertEquals(listOf("Licence"), docs.map { it.documentstittle })
    }

    @Test
    fun uploadNeedsNameDocumentAndAKnownUser() {
        val screen = open()
        // Validation runs in order: with neither a name nor a document the name is asked for, and
        // with a name but no document, the document.
        screen.findViewById<TextView>(R.id.btn_uploaddoc).performClick()
        assertEquals("Enter Document Name", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.edt_docName_docUploadAct).setText("Deed")
        screen.findViewById<TextView>(R.id.btn_uploaddoc).performClick()
        assertEquals("Select Document", ShadowToast.getTextOfLatestToast())

        // a guest (no stored id): the server's FAILURE message is shown and the screen stays
        shadowOf(screen).receiveResult(screen.choose("Deed", R.id.choosePdf_chooseDiaogLay), RESULT_OK, Intent().setData(pdf))
        assertEquals("Please login", screen.upload())
        // choose() already drained the picker intent, so any intent found here could only come
        // from the failed upload.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun takePhotoAsksForStorageAndCameraThenOpensTheCameraOnceGranted() {
        val app = RuntimeEnvironment.getApplication()
        val both = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Both are denied before open() so the camera choice has to request them;
        // READ_EXTERNAL_STORAGE stays granted from setUp.
        shadowOf(app).denyPermissions(*both)
        val screen = open()
        screen.choose("Passport", R.id.captureImage_chooseDiaogLay)
        val asked = shadowOf(screen).lastRequestedPermission
        // One request lists storage first, then camera.
        assertEquals(both.toList(), asked.requestedPermissions.toList())

        shadowOf(app).grantPermissions(*both)
        // Answered by hand with the request's own code, so the screen matches the reply to its
        // take-photo request.
        screen.onRequestPermissionsResult(asked.requestCode, both, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        // Only after both grants does the capture intent start.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun deniedStorageIsShownAndNotAskedAgain() {
        val app = RuntimeEnvironment.getApplication()
        // Only write storage is denied, and each of the three choices requests it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open()
        // The dialog is driven directly rather than through choose(), whose last() would throw
        // because no picker is started.
        for (choice in listOf(R.id.chooseImage_chooseDiaogLay, R.id.choosePdf_chooseDiaogLay, R.id.captureImage_chooseDiaogLay)) {
            screen.findViewById<TextView>(R.id.tv_selectDoc_docUploadAct).performClick()
            ShadowDialog.getLatestDialog().findViewById<TextView>(choice).performClick()
            val asked = shadowOf(screen).lastRequestedPermission
            // The reply grants camera and denies every other permission, so each choice sees
            // storage refused whatever it asked for.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { i -> if (asked.requestedPermissions[i] == Manifest.permission.CAMERA) PERMISSION_GRANTED else PERMISSION_DENIED })
            // assertSame shows the same request object is still the latest: after the denial the
            // screen shows the toast instead of asking again.
            assertSame(asked, shadowOf(screen).lastRequestedPermission)
            assertEquals("Permission is not granted", ShadowToast.getTextOfLatestToast())
        }
    }
}
