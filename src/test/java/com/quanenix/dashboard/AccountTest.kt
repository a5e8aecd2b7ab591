/*
 * Robolectric tests of the account screen: profile photo from the camera and from the gallery,
 * thumbnail subsampling, refused camera permissions, share and rate intents, confirmed logout, and
 * the guest view. setUp starts TestBackend, installs FakeMediaStore as the MediaStore provider and
 * grants the camera and storage permissions, so the photo flows run without a device; the denial
 * test revokes them again. Every photo flow follows one order: click updateProfile, press a dialog
 * button, take the started intent, supply the picture, then return RESULT_OK through
 * receiveResult.
 */
package com.quanenix.dashboard

import com.quanenix.*
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.facebook.AccessToken
import com.quanenix.R
import com.quanenix.TestBackend
import com.quanenix.idleUntil
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.ui.fragments.account.AccountActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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
class AccountTest {
    /**
     * A new one is installed by each setUp, and it keeps the temporary files behind every picture
     * row inserted during the test.
     */
    private lateinit var media: FakeMediaStore

    @Before
    fun setUp() {
        TestBackend.start()
        media = FakeMediaStore.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun open() = Robolectric.buildActivity(AccountActivity::class.java).setup().get()

    /**
     * Each call consumes the next intent the activity started, so a second call without another
     * start gets nothing new.
     */
    private fun started(account: AccountActivity) = shadowOf(account).nextStartedActivity

    @Test
    fun profilePhotoFromCameraAndFromGalleryIsUploaded() {
        val email = TestBackend.signIn("customer").first
        val account = open()
        // Opens the picker dialog, presses the given button and returns the intent that button
        // started.
        fun choose(button: Int): Intent {
            account.findViewById<View>(R.id.updateProfile).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            return started(account)
        }
        // count is the total number of toasts expected so far: 1 after the camera upload and 2
        // after the gallery one. The stored image path is then read back from a fresh login reply.
        fun uploaded(count: Int): String {
            idleUntil { ShadowToast.shownToastCount() == count }
            assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast())
            return TestBackend.login(email).getJSONObject("DATA").getString("PROFILE_IMAGE")
        }

        val camera = choose(R.id.cameraButton)
        // EXTRA_OUTPUT is the row the app inserted into FakeMediaStore. The photo must be written
        // there before the result is delivered, because that file is what the app reads.
        media.takePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        shadowOf(account).receiveResult(camera, RESULT_OK, null)
        val fromCamera = uploaded(1)
        assertTrue(fromCamera.contains("/uploads/"))

        val gallery = choose(R.id.galleryButton)
        assertEquals(Intent.ACTION_PICK, gallery.action)
        shadowOf(account).receiveResult(gallery, RESULT_OK, Intent().setData(media.galleryPicture(account)))
        // The gallery upload must store a different image path from the camera upload.
        assertNotEquals(fromCamera, uploaded(2))
    }

    @Test
    fun fullSizeCameraPhotoIsSubsampledAndALostGalleryPictureIsSkipped() {
        TestBackend.signIn("customer")
        val account = open()
        account.findViewById<View>(R.id.updateProfile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cameraButton).performClick()
        val camera = started(account)
        // A 1600 x 1200 photo must come back as a 400 x 300 thumbnail: a quarter in each
        // direction, keeping the 4:3 shape.
        media.takePhoto(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, 1600, 1200)
        shadowOf(account).receiveResult(camera, RESULT_OK, null)
        assertEquals(listOf(400, 300), account.selectedThumbBitmap!!.let { listOf(it.width, it.height) })

        val lost = media.galleryPicture(account)
        // The picked picture's file is deleted before the result arrives. The previous thumbnail,
        // still 400 wide, must remain.
        media.lose(lost)
        account.findViewById<View>(R.id.updateProfile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.galleryButton).performClick()
        shadowOf(account).receiveResult(started(account), RESULT_OK, Intent().setData(lost))
        assertEquals(400, account.selectedThumbBitmap!!.width)
    }

    @Test
    fun deniedCameraPermissionIsNotAskedAgain() {
        TestBackend.signIn("customer")
        // Both permissions are revoked, so pressing the camera button must ask for them instead of
        // opening the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val account = open()
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Two rounds run: first both permissions are refused, then only storage is refused. In
        // each round the request must list storage first and camera second.
        for (results in listOf(intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED), intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED))) {
            account.findViewById<View>(R.id.updateProfile).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.cameraButton).performClick()
            val asked = shadowOf(account).lastRequestedPermission
            assertEquals(permissions.toList(), asked.requestedPermissions.toList())
            account.onRequestPermissionsResult(asked.requestCode, permissions, results)
            // assertSame shows that handling the refusal makes no new request. Each round must
            // also end with the refusal toast.
            assertSame(asked, shadowOf(account).lastRequestedPermission)
            assertEquals("Permission is not granted", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun shareRateAndLogoutAfterConfirming() {
        TestBackend.signIn("customer")
        // A Facebook token is set so the test can check that logout clears it.
        AccessToken.setCurrentAccessToken(AccessToken("fb-7", setOf("email")))
        val account = open()
        account.findViewById<View>(R.id.llShareApp).performClick()
        // The started intent carries the actual share intent in EXTRA_INTENT, the way a chooser
        // does, so the action and text are read from that inner intent.
        val share = started(account).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.quanenix"))
        account.findViewById<View>(R.id.llRateUsApp).performClick()
        assertEquals("market://details?id=com.quanenix", started(account).dataString)

        val logout = account.findViewById<TextView>(R.id.logoutbtn)
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        // Cancel must keep the stored user id. Only the logout button clears the id and the
        // Facebook token, finishes the screen and starts account creation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        assertNotEquals("", SharedPref.getInstance(account).getString(Constant.KEY_USER_ID_PREF, ""))
        logout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnLogout).performClick()

        assertEquals("", SharedPref.getInstance(account).getString(Constant.KEY_USER_ID_PREF, ""))
        assertNull(AccessToken.getCurrentAccessToken())
        assertTrue(account.isFinishing)
        val next = started(account)
        assertEquals(CreateAccountActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(CreateAccountActivity::class.java, next).setup()
        assertEquals("Done", ShadowToast.getTextOfLatestToast()) // its Google sign-out
    }

    @Test
    fun guestSeesSignInLabelAndProfileRowAndPhotoOpenLogin() {
        // There is no signIn, so the guest gets no logout button and a signup/login label. The
        // profile row and the photo both open the login screen.
        val account = open()
        assertEquals(View.GONE, account.findViewById<View>(R.id.logoutbtn).visibility)
        assertEquals(account.getString(R.string.signup) + "/" + account.getString(R.string.login),
            account.findViewById<TextView>(R.id.ffff).text.toString())
        for (id in listOf(R.id.llEditProfile, R.id.updateProfile)) {
            account.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, started(account).component!!.className)
        }
    }
}
