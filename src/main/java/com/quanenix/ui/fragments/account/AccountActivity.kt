/*
 * Shows the account screen, where a guest is sent to sign in and a signed-in user can log out,
 * change language, share or rate the app, and replace the profile picture. Whether the user is
 * signed in is read once, from the stored user id, in onHandlerListener, which wires the two
 * states differently. A new picture comes from the camera or the gallery through onActivityResult,
 * is subsampled to a small bitmap, shown in the avatar, JPEG-encoded to Base64 in mProfileImage
 * and posted by wsUpdateImage when a network is available. Permission denials come back through
 * onRequestPermissionsResult, which retries the camera or gallery step when the needed entry is
 * granted.
 */
package com.quanenix.ui.fragments.account

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.facebook.login.LoginManager
import com.quanenix.R
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.ui.auth.createAccount.CreateAccountActivity
import com.quanenix.ui.auth.login.LoginActivity
import com.quanenix.ui.language.LanguageSettingsActivity
import com.quanenix.ui.opentok.linopentokchat.MessageChatActivity
import com.quanenix.utils.CheckNetwork
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.squareup.picasso.Picasso
import com.ssschool.Utils.AppHelper
import com.ssschool.Utils.MarshMallowPermissionUtils
import com.dalrotec.methodexworkorder.util.CommonUtil
import com.prilaza.app.AppController

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class AccountActivity : BaseActivity() {
    /**
     * Base64 text of the last picture taken or picked; getParams reads it when the upload body is
     * built, so it must be set before wsUpdateImage runs.
     */
    var mProfileImage: String = ""
    /**
     * Assigned in onHandlerListener; the logout dialog and the upload both read it, so neither may
     * run before that method.
     */
    lateinit var sharedPref: SharedPref
    var selectedThumbBitmap: Bitmap? = null
    /**
     * Set only by takeImageFromCamera, just before the capture intent is sent, and read back by
     * onActivityResult to find where the camera wrote the photo.
     */
    private lateinit var image_uri: Uri
    private var userFlag: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)


        // The language text and the language row further down both open the same settings screen.
        val tvLanguage = findViewById<TextView>(R.id.tvLanguage)
        tvLanguage.setOnClickListener {
            val intent = Intent(this@AccountActivity, LanguageSettingsActivity::class.java)
            startActivity(intent)

        }

        val llShareApp = findViewById<LinearLayout>(R.id.llShareApp)
        llShareApp.setOnClickListener {

            // The string is the lead-in text handed to AppHelper.shareApp.
            AppHelper.shareApp(this@AccountActivity, "Check out the App at: ")
        }

        val llRateUsApp = findViewById<LinearLayout>(R.id.llRateUsApp)
        llRateUsApp.setOnClickListener {

            AppHelper.rateApp(this@AccountActivity)
        }

    }

    override fun onInitializations() {

    }

    override fun onHandlerListener() {
        // An empty stored user id marks a guest; the branches below differ on where the avatar and
        // edit-profile taps lead and whether logout shows.
        sharedPref = SharedPref.getInstance(this)
        val Logout = findViewById<TextView>(R.id.logoutbtn)
        Logout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                showDialogLogout(this@AccountActivity)
            }
        })

        if (sharedPref.getString(Constant.KEY_USER_ID_PREF, "") == "") {

            val logout = findViewById<TextView>(R.id.logoutbtn)
            logout.visibility = View.GONE

            // Guests always see the bundled default avatar, which is also the error fallback.
            Picasso.get().load(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(findViewById<CircleImageView>(R.id.updateProfile))

            findViewById<CircleImageView>(R.id.updateProfile).setOnClickListener {
                val intent = Intent(this@AccountActivity, LoginActivity::class.java)
                startActivity(intent)
            }


            val userName = findViewById<TextView>(R.id.ffff)
            // Guests see the signup and login strings joined by a slash, both from resources in
            // the locale chosen in attachBaseContext.
            val signIn = resources.getString(R.string.signup) + "/" + resources.getString(R.string.login)
            userName.text = signIn

            val llLanguage = findViewById<LinearLayout>(R.id.llLanguage)
            llLanguage.setOnClickListener {

                val intent = Intent(this@AccountActivity, LanguageSettingsActivity::class.java)
                startActivity(intent)
            }

            val llEditProfile = findViewById<LinearLayout>(R.id.llEditProfile)
            llEditProfile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // click on Profile Button..
                    val intent = Intent(this@AccountActivity, LoginActivity::class.java)
                    startActivity(intent)
                }

            })
        } else {

            val llLanguage = findViewById<LinearLayout>(R.id.llLanguage)
            llLanguage.setOnClickListener {
                val intent = Intent(this@AccountActivity, LanguageSettingsActivity::class.java)
                startActivity(intent)
            }

            val llEditProfile = findViewById<LinearLayout>(R.id.llEditProfile)
            llEditProfile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // click on Profile Button..
                    val intent = Intent(this@AccountActivity, MessageChatActivity::class.java)
                    startActivity(intent)
                }
            })


            val logout = findViewById<TextView>(R.id.logoutbtn)
            logout.visibility = View.VISIBLE

            // Only a signed-in user can change the picture, so only this branch offers the camera
            // or gallery choice.
            findViewById<CircleImageView>(R.id.updateProfile).setOnClickListener {

                selectThumbLayout()

            }

        }


    }


    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so only its two buttons
     * close it.
     */
    fun showDialogLogout(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_logout_layout)
        val tvMsg: TextView = dialog.findViewById(R.id.tvMsg)
        tvMsg.text = getString(R.string.do_u_want)
        val btnCancel: Button = dialog.findViewById(R.id.btnCancel)
        val btnLogout: Button = dialog.findViewById(R.id.btnLogout)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnLogout.setOnClickListener {


            dialog.dismiss()
            // Every stored preference is cleared, including the user id, so the next
            // onHandlerListener run sees a guest.
            sharedPref.deleteAllPreference()
            try {
                // A failure from the Facebook logout is ignored, so the local sign-out still
                // completes.
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
            }
            // The intent is started from this activity, while the activity passed in is the one
            // finished, so it leaves the back stack.
            val intent = Intent(activity, CreateAccountActivity::class.java)
            intent.putExtra("Signout", "Gmail")
            startActivity(intent)
            activity.finish()
        }



        dialog.show()
    }

    fun selectThumbLayout() {
        val context = this
        val builder = AlertDialog.Builder(context)
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_image, null)
        builder.setView(layout)
        // The chooser dialog is closed right after the chosen step starts, whether or not that
        // step asked for permissions instead.
        val dialog = builder.show()
        val cameraButton = layout.findViewById<TextView>(R.id.cameraButton)
        val galleryButton = layout.findViewById<TextView>(R.id.galleryButton)
        cameraButton.setOnClickListener {
            takeImageFromCamera()
            dialog.dismiss()
        }

        galleryButton.setOnClickListener {
            pickImageFromGallery()
            dialog.dismiss()
        }
    }

    private fun takeImageFromCamera() {
        // Both permissions are needed; if either one is missing, both are asked for under the
        // camera request code and nothing else happens until onRequestPermissionsResult calls
        // back.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                MarshMallowPermissionUtils.CAMERA_REQUEST_CODE
            )
        } else {
            try {

                // An empty MediaStore row is inserted so the camera app has a content Uri to write
                // the full-size photo into; a null insert fails the !! and the catch drops the
                // attempt silently.
                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
                image_uri =
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)

                // The same request code is used for the permission request and for this result;
                // the two come back through different callbacks, so they never collide.
                startActivityForResult(intent, MarshMallowPermissionUtils.CAMERA_REQUEST_CODE)

            } catch (e: Exception) {

            }
        }
    }

    private fun pickImageFromGallery() {
        // If permission is missing, the request is made and the gallery step is retried from
        // onRequestPermissionsResult once it is granted.
        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            val galleryIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(
                galleryIntent,
                MarshMallowPermissionUtils.GALLERY_REQUEST_CODE
            )
        } else {
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, so the avatar and mProfileImage keep their
        // previous values.
        if (resultCode == RESULT_OK) {

            if (requestCode == MarshMallowPermissionUtils.CAMERA_REQUEST_CODE) {
                try {
                    // The photo is read back from the file behind the MediaStore row that
                    // takeImageFromCamera created, not from the returned intent.
                    val fileUri = getRealPathFromURI(image_uri)
                    selectedThumbBitmap = getImageFromStorage(fileUri)
                    findViewById<CircleImageView>(R.id.updateProfile).setImageBitmap(selectedThumbBitmap)
                    mProfileImage = bitmapToBase64(selectedThumbBitmap!!)
                    // Without a connection the new picture is shown on screen but never sent, and
                    // no later step resends it.
                    if (CheckNetwork.isInternetAvailable(this@AccountActivity)) wsUpdateImage()

                } catch (e: Exception) {

                }
            } else if (requestCode == MarshMallowPermissionUtils.GALLERY_REQUEST_CODE && data != null) {
                try {
                    // A gallery result without a Uri fails the !! and is dropped by the catch.
                    val dataImageUri = data.data!!
                    // Subsampled as the camera photo is: the bounds first, then the picture.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    contentResolver.openInputStream(dataImageUri)!!.use { BitmapFactory.decodeStream(it, null, options) }
                    options.inJustDecodeBounds = false
                    // For example, a 4000x3000 photo gets a sample size of 8 and decodes at
                    // 500x375.
                    options.inSampleSize = calculateInSampleSize(options, 200, 200)
                    selectedThumbBitmap =
                        contentResolver.openInputStream(dataImageUri)!!.use { BitmapFactory.decodeStream(it, null, options) }

                    findViewById<CircleImageView>(R.id.updateProfile).setImageBitmap(selectedThumbBitmap)
                    mProfileImage = bitmapToBase64(selectedThumbBitmap!!)
                    if (CheckNetwork.isInternetAvailable(this@AccountActivity)) wsUpdateImage()
                } catch (e: Exception) {

                }
            }

        }


    }


    private fun bitmapToBase64(image: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // Quality 30 keeps the upload small at the cost of visible JPEG artifacts.
        image.compress(Bitmap.CompressFormat.JPEG, 30, outputStream)
        // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, so the IMAGE
        // field carries line breaks.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)

    }

    /**
     * The first row's DATA column holds a file path for the MediaStore row; when the query returns
     * no cursor, the Uri's own path is used instead.
     */
    private fun getRealPathFromURI(contentURI: Uri): String {
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        return if (cursor == null) {
            contentURI.path!!
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val path = cursor.getString(idx)
            cursor.close()
            path
        }
    }

    @Throws(FileNotFoundException::class)
    fun getImageFromStorage(path: String): Bitmap {
        // A missing file makes FileInputStream throw FileNotFoundException, which the caller's
        // catch swallows.
        val f = File(path)
        val options = BitmapFactory.Options()
        // The bounds are read first, so the sample size is worked out from the picture's size.
        options.inJustDecodeBounds = true
        FileInputStream(f).use { BitmapFactory.decodeStream(it, null, options) }
        options.inJustDecodeBounds = false
        options.inSampleSize = calculateInSampleSize(options, 200, 200)
        // The decode is non-null only if the file is a readable image; otherwise !! throws and the
        // caller's catch drops the picture.
        return BitmapFactory.decodeStream(FileInputStream(f), null, options)!!
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        // Starting at 2 means the picture is always at least halved: a 150x150 image skips the
        // loop and still returns 2, decoding at 75x75.
        var inSampleSize = 2
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                // Tracing 4000x3000 against 200x200: halves are 2000 and 1500; at 2 they give 1000
                // and 750, at 4 they give 500 and 375, both above 200, and at 8 the height gives
                // 187, so the loop stops and returns 8.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied entry is told in a toast and not asked for again. WRITE_EXTERNAL_STORAGE comes
        // first in the request, so its denial ends here, before a granted CAMERA entry reruns
        // takeImageFromCamera, which checks both again.
        if (requestCode == MarshMallowPermissionUtils.CAMERA_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                for (i: Int in permissions.indices) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {

                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                            return
                        }

                    } else if (permissions[i] == Manifest.permission.CAMERA) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            takeImageFromCamera()
                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else if (requestCode == MarshMallowPermissionUtils.GALLERY_REQUEST_CODE) {
            // Only a WRITE_EXTERNAL_STORAGE entry is looked at here; any other entry in the result
            // is ignored and nothing retries.
            if (grantResults.isNotEmpty()) {
                for (i: Int in permissions.indices) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            pickImageFromGallery()
                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private fun wsUpdateImage() {


        Log.d("yyyyy", "START")
        // The loader shown here is hidden on each path below: success, failure, a parse error, a
        // network error, and again unconditionally at the end of the response listener.
        CommonUtil.showLoadingDialog(this)   // show loader..

        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Constant.UPDATEIMAGE,
            Response.Listener { response ->

                Log.d("hhhhh", response)

                if (response != null) {

                    try {

                        val jsonObject = JSONObject(response)
                        // A response without a STATUS key throws JSONException and ends in the
                        // catch, with no toast.
                        val status = jsonObject.getString("STATUS")

                        Log.d("ddddd", response)

                        // Only the exact strings SUCCESS and FAILURE produce a toast; any other
                        // status closes the loader without a message.
                        if (status == "SUCCESS") {

                            CommonUtil.hideDilog()
                            Toast.makeText(this@AccountActivity, status, Toast.LENGTH_LONG).show()


                        } else if (status == "FAILURE") {

                            Toast.makeText(this@AccountActivity, status, Toast.LENGTH_LONG).show()
                            CommonUtil.hideDilog()
                        }


                    } catch (e: JSONException) {
                        CommonUtil.hideDilog()
                        e.printStackTrace()

                    }
                }
                CommonUtil.hideDilog()

            }, Response.ErrorListener {

                CommonUtil.hideDilog()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {

                val hashMap = HashMap<String, String>()
                hashMap["APP_KEY"] = Constant.APP_KEY
                hashMap["ID"] = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
                hashMap["IMAGE"] = mProfileImage
                Log.d("hhh", mProfileImage)

                return hashMap
            }
        }
        // The request is queued on the shared application queue, and its listeners run after this
        // method has returned.
        AppController.instance!!.requestQueue.add(stringRequest)


    }

    override fun attachBaseContext(base: Context?) {
        // Whatever context LanguageManager.setLocale returns becomes the base, so every resource
        // lookup on this screen, such as the strings in onHandlerListener, goes through it.
        val newContext = LanguageManager.setLocale(base)
        super.attachBaseContext(newContext)
    }
}
