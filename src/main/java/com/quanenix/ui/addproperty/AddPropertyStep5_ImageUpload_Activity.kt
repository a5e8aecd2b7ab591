/*
 * Gathers photos for a property listing and sends them to the server together with the property ID
 * and coordinates. Photos come from an image-picker library (up to 25 at a time) or from one
 * camera capture. Each file is decoded at reduced size, Base64-encoded and stored with its path in
 * itemcategory. That same list backs the two-column grid, so each change is followed by
 * notifyDataSetChanged. On save, the encoded strings are sent as a JSON array through a Volley
 * request; a SUCCESS reply opens step 6 with the property ID the server returns.
 */
package com.quanenix.ui.addproperty

import android.Manifest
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.esafirm.imagepicker.features.ImagePicker
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.adapters.AddProperty5_Adapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.AddProperty5_Model
import com.quanenix.utils.Constant
import com.ssschool.Utils.MarshMallowPermissionUtils
import com.dalrotec.methodexworkorder.networkss.AddProperty4Request
import com.dalrotec.methodexworkorder.util.CommonUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddPropertyStep5_ImageUpload_Activity : BaseActivity() {
    /**
     * Set by takeImageFromCamera before the capture app is launched, then read back in
     * onActivityResult to find the written photo.
     */
    private var imageUri: Uri? = null
    /**
     * Holds the last result of getBitmap, which resets it to null on every call.
     */
    private var myBitmap: Bitmap? = null
    var selectedThumbBitmap: Bitmap? = null
    var mProfileImage: String = ""
    /**
     * The current selection. The adapter is given this same list, and multipleImageSendToApi reads
     * it when the user saves.
     */
    private var itemcategory = java.util.ArrayList<AddProperty5_Model>()
    var propertyId : String = ""
    var lat = ""
    var long = ""
    var imagesPathList: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_property_image)
        setHeader(getString(R.string.add_photo_to_your_listing))
    }

    override fun onHandlerListener() {
        // Extras forwarded by the step-4 screen. The property ID is sent with the upload, along
        // with lat and long.
        propertyId = intent.getStringExtra(Constant.PROPERTY_ID)
        lat = intent.getStringExtra(Constant.LAT)
        long = intent.getStringExtra(Constant.LONG)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview_image)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        // The adapter keeps a reference to itemcategory, so later clear/add calls appear once
        // notifyDataSetChanged runs.
        recyclerView.adapter = AddProperty5_Adapter(
            itemcategory,
            this, R.layout.item_uploadimage
        )
        (recyclerView.adapter as AddProperty5_Adapter).notifyDataSetChanged()
    }

    override fun onInitializations() {
        findViewById<ImageView>(R.id.selectImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectThumbLayout()
            }
        })
        val continueBtn = findViewById<AppCompatButton>(R.id.savebtn)
        continueBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The image JSON is built at tap time, so it holds whatever is selected then; an
                // empty selection sends "[]".
                addPropertyStep5(propertyId, multipleImageSendToApi(), lat, long)
            }
        })
    }

    fun setHeader(title: String) {
        val llBack = findViewById<ImageView>(R.id.imgHeaderBack)
        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val tvHeaderTitle = findViewById<TextView>(R.id.tvHeaderTitle)
        tvHeaderTitle.text = title
    }

    /**
     * Shows a two-choice dialog. Each button starts its own flow and then dismisses the dialog.
     */
    fun selectThumbLayout() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_select_image, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.show()

        dialogView.findViewById<TextView>(R.id.cameraButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                takeImageFromCamera()
                alertDialog.dismiss()
            }
        })


        dialogView.findViewById<TextView>(R.id.galleryButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                pickImageFromGallery()
                alertDialog.dismiss()
            }
        })

    }

    private fun takeImageFromCamera() {
        // Both storage-write and camera permission are needed. If either is missing, both are
        // requested and the camera is not launched on this tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), MarshMallowPermissionUtils.CAMERA_REQUEST_CODE
            )
        } else {
            try {
                // Inserting a MediaStore row gives a content URI. Passed as EXTRA_OUTPUT, it tells
                // the capture app where to write the full-size photo.
                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
                imageUri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )!!
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                // The result arrives in onActivityResult under CAMERA_REQUEST_CODE, where imageUri
                // is resolved to a file path.
                startActivityForResult(intent, MarshMallowPermissionUtils.CAMERA_REQUEST_CODE)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Used only for camera photos: JPEG at quality 30, Base64 with the DEFAULT flag, which inserts
     * line breaks.
     */
    private fun bitmapToBase64(image: Bitmap): String {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos)
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Resolves a content URI to a filesystem path through the DATA column. If the query returns no
     * cursor, it falls back to the URI's own path.
     */
    private fun getRealPathFromURI(contentURI: Uri): String {
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        return if (cursor == null) contentURI.path!! else {
            cursor.moveToFirst()
            val idx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val path: String = cursor.getString(idx)
            cursor.close()
            path
        }
    }

    /**
     * Throws FileNotFoundException when the file is missing; null when it cannot be decoded.
     */
    @Throws(FileNotFoundException::class)
    fun getImageFromStorage(path: String): Bitmap? {
        val f = File(path)
        val options = BitmapFactory.Options()
        // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled and no
        // pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // Example: a 4000x3000 photo gives a sample size of 8, so it decodes to about 500x375.
        options.inSampleSize = calculateInSampleSize(options, 200, 200)
        options.inJustDecodeBounds = false
        // Second pass decodes the pixels, keeping one pixel in every inSampleSize along each side.
        return BitmapFactory.decodeStream(FileInputStream(f), null, options)
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        requestedWidth: Int,
        requestedHeight: Int
    ): Int {
        // Starting at 2 means even a small image is halved. For example, 100x100 skips the loop,
        // returns 2 and decodes to 50x50.
        var inSampleSize = 2
        val height = options.outHeight
        val width = options.outWidth
        if (height > requestedHeight || width > requestedWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles while both halved sides still exceed the request. For 4000x3000 the halves
            // are 2000x1500: 1500/2=750 gives 4, 1500/4=375 gives 8, and 1500/8=187 is not over
            // 200, so it stops at 8.
            while (halfHeight / inSampleSize > requestedHeight && halfWidth / inSampleSize > requestedWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Shows the loading dialog, then queues the upload. Volley calls the listeners later on the
     * main thread.
     */
    private fun addPropertyStep5(property_id: String, multipleimg: String, lat: String, longitude: String) {
        CommonUtil.showLoadingDialog(this)
        val request = AddProperty4Request(property_id, multipleimg, lat, longitude,
            Response.Listener { response ->
                Log.d("hhhhh",response)
                response?.let {
                    try {
                        val jsonObject = JSONObject(response)
                        // getString throws JSONException when STATUS, MESSAGE or PROPERTY_ID is
                        // missing. The catch below then hides the dialog without navigating.
                        val status = jsonObject.getString("STATUS")
                        Log.d("ddddd",response)
                        var message = jsonObject.getString("MESSAGE")
                        var newProperty_id = jsonObject.getString("PROPERTY_ID")
                        // Only SUCCESS moves on. Step 6 receives the PROPERTY_ID from the reply,
                        // not the one that was sent, and the local selection and grid are then
                        // emptied.
                        if (status == "SUCCESS") {
                            val in1 = Intent(
                                this, AddPropertyStep6_Activity
                                ::class.java
                            )
                            in1.putExtra(Constant.PROPERTY_ID,newProperty_id)
                            startActivity(in1)
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            itemcategory.clear()
                            (findViewById<RecyclerView>(R.id.recyclerview_image).adapter as AddProperty5_Adapter).notifyDataSetChanged()
                        }
                        else if (status == "FAILURE") {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            CommonUtil.hideDilog()
                        }
                    } catch (e: JSONException) {
                        CommonUtil.hideDilog()
                        e.printStackTrace()
                    }
                }
                // Runs after every response, so the dialog is also hidden for a STATUS other than
                // SUCCESS or FAILURE, or for a null body.
                CommonUtil.hideDilog()
            },
            Response.ErrorListener { volleyError -> CommonUtil.hideDilog() })
        // The double-bang throws if the application-wide controller has not been set.
        val queue = AppController.instance!!.requestQueue
        // Each attempt waits up to 50000 ms. retry() hides the dialog and rethrows the error, so
        // the request ends after the one attempt.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                CommonUtil.hideDilog()
                throw error
            }
        }
        queue.add(request)
    }

    /**
     * Builds a JSON array of Base64 strings, one per selected image, in selection order. Two
     * images give ["<a>","<b>"], and the line breaks inside each string are escaped as \n.
     */
    fun multipleImageSendToApi(): String {
        val jsonArray = JSONArray()
        for (i in itemcategory.indices) {
            jsonArray.put(i, itemcategory[i].encodedstring)
        }
        return jsonArray.toString()
    }


    /**
     * Wraps the base context with the one returned by LanguageManager.setLocale before the
     * activity uses it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.setLocale(newBase))
    }


    /**
     * With read permission, the picker opens at once. Without it, only the permission request is
     * made, and the user must tap again.
     */
    private fun pickImageFromGallery() {

        if (MarshMallowPermissionUtils.checkPermissionToReadExternalStorage(this)) {
            selectImageLib()
        } else {
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this)
        }
    }



    private fun selectImageLib() {
        ImagePicker.create(this)
            .limit(25)
            .toolbarImageTitle("Select maximum 25 images")
            .start()
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        imagesPathList.clear()
        // Picker results are recognised by the library itself. They replace the whole selection,
        // unlike a camera photo, which is appended.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val images = ImagePicker.getImages(data)
            ImagePicker.getFirstImageOrNull(data)
            itemcategory.clear()
            for (i in images.indices) {
                val path = images[i].path
                // A picked file that is missing or cannot be decoded is left out.
                val stringImage =
                    getBitmap(path)?.let { getStringImage(it) } ?: continue
                itemcategory.add(AddProperty5_Model(path, stringImage))
            }
            (findViewById<RecyclerView>(R.id.recyclerview_image).adapter as AddProperty5_Adapter).notifyDataSetChanged()
        } else if (requestCode == MarshMallowPermissionUtils.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // A camera photo is added to the selection; the capture app wrote it to imageUri.
            val path = getRealPathFromURI(imageUri!!)
            // A camera photo follows the same decode as a picked file, but is encoded as JPEG at
            // quality 30 instead of PNG.
            itemcategory.add(AddProperty5_Model(path, bitmapToBase64(getImageFromStorage(path)!!)))
            (findViewById<RecyclerView>(R.id.recyclerview_image).adapter as AddProperty5_Adapter).notifyDataSetChanged()
        }
        // The superclass is called last, after this activity has handled either result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Decodes with the same reduced sample size as a camera photo; null when the file is missing
     * or cannot be decoded.
     */
    fun getBitmap(path: String): Bitmap? {
        // The file-existence check turns a missing file into null rather than a
        // FileNotFoundException.
        val imgFile = File(path)
        myBitmap = null
        if (imgFile.exists()) {
            myBitmap = getImageFromStorage(imgFile.absolutePath)
        }
        return myBitmap
    }

    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value is ignored. Picked images therefore produce larger
        // strings than camera photos.
        bmp.compress(Bitmap.CompressFormat.PNG, 50, baos)
        val imageBytes: ByteArray = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }
}
