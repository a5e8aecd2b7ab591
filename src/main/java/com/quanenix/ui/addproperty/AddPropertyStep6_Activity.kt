/*
 * This is the last step of adding a property. The user names a document and picks it as a PDF, a
 * gallery image or a camera photo, and each pick is Base64 encoded and appended to itemcategory,
 * which backs the RecyclerView. chooseDialog routes each pick to one of three pickers. Each picker
 * checks runtime permissions, and onRequestPermissionsResult calls it again under the same request
 * code once the permission is granted. onActivityResult turns the returned URI into Base64 text:
 * images are JPEG compressed at quality 30, and PDFs are encoded as raw bytes. Finish validates
 * the input and posts the list as a JSON array to Constant.ADDPROPERTY_5, Publish posts with empty
 * DOCS, and a SUCCESS reply opens the dashboard and clears the list.
 */
package com.quanenix.ui.addproperty

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.adapters.UploadDocumentsAdapter
import com.quanenix.base.BaseActivity
import com.quanenix.lang.LanguageManager
import com.quanenix.models.UploadDocumentsModel
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.ssschool.Utils.MarshMallowPermissionUtils
import com.dalrotec.methodexworkorder.util.CommonUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_add_property.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddPropertyStep6_Activity : BaseActivity() {
    /**
     * Holds the bitmap of the most recent image pick, from the camera or the gallery, and is only
     * read to produce doc_Base64.
     */
    var selectedThumbBitmap: Bitmap? = null
    var approvedStatusbackndSide = ""
    lateinit var mainHandler: Handler
    var uploadDocmnt = ""
    var loginTyp = ""
    /**
     * Set from the PROPERTY_ID intent extra in onCreate and sent as PROPERTY_ID with every
     * request.
     */
    var propertyId=""
    /**
     * Holds the Base64 text of the latest pick only. validation treats a non-empty value as proof
     * that a document was chosen, and nothing here clears it, so after one pick it stays set even
     * when itemcategory is cleared.
     */
    private var doc_Base64 = ""
    lateinit var sharedPref: SharedPref
    var arrayListreadstatus = ArrayList<String>()
    /**
     * Documents queued for upload, one entry per successful pick, in pick order. The list backs
     * the RecyclerView and is serialised by multipleImageSendToApi.
     */
    private var itemcategory: ArrayList<UploadDocumentsModel> = ArrayList<UploadDocumentsModel>()

    /**
     * Both BaseActivity hooks are left empty, so all setup happens in onCreate.
     */
    override fun onInitializations() {
    }

    override fun onHandlerListener() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_property)
        sharedPref = SharedPref.getInstance(this)
        // The !! throws if the starting Intent has no PROPERTY_ID, so this screen must be started
        // with that extra.
        propertyId = intent.getStringExtra(Constant.PROPERTY_ID)!!
        setHeader(getString(R.string.upload_document))

        tv_selectDoc_docUploadAct.setOnClickListener {
            chooseDialog()
        }

        var recycler_uploaddoc = findViewById(R.id.recycler_uploaddoc) as RecyclerView
        recycler_uploaddoc.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is handed this activity's itemcategory list, and every later change to that
        // list is followed by notifyDataSetChanged.
        recycler_uploaddoc.adapter = UploadDocumentsAdapter(itemcategory, this, R.layout.item_upload_documents)
        (recycler_uploaddoc.adapter as UploadDocumentsAdapter).notifyDataSetChanged()

        btn_Finish.setOnClickListener{
            // A typed name and at least one pick are both required before the list is sent.
            if(validation()){
                // Documents picked before a name was typed are sent under the name typed now.
                for (i in itemcategory.indices) {
                    if (itemcategory[i].documentstittle.isBlank()) itemcategory[i] = itemcategory[i].copy(documentstittle = edt_docName_docUploadAct.text.toString())
                }
                (recycler_uploaddoc.adapter as UploadDocumentsAdapter).notifyDataSetChanged()
                // The "upload" flag makes getParams send the serialised list as DOCS.
                wsUpdateImage("upload")
            }
        }

        btn_publish.setOnClickListener{
            // Publish runs no validation and sends DOCS as an empty string, so the queued
            // documents are not part of this request.
            wsUpdateImage("publish")
        }
    }

    /**
     * Sets the toolbar title and makes the back image close this activity.
     */
    fun setHeader(title: String) {
        imgHeaderBack.setOnClickListener { finish() }
        tvHeaderTitle.text = title
    }


    /**
     * The typed name is checked first, so with both inputs missing only the name toast appears;
     * the name is trimmed, so spaces alone count as empty.
     */
    fun validation():Boolean{
        if(TextUtils.isEmpty(edt_docName_docUploadAct.text.toString().trim()))
        {
            AppHelper.showToast(this, "Enter Document Name")
            return false
        }
        else if(TextUtils.isEmpty(doc_Base64))
        {
            AppHelper.showToast(this, "Select Document")
            return false
        }
        return true
    }


    /**
     * Shows a three-choice dialog. Each option dismisses the dialog right after starting its
     * picker, and the cancel image only dismisses it.
     */
    fun chooseDialog(){
        val dialogView = LayoutInflater.from(this).inflate(R.layout.choose_dialog_lay, null)
        val mBuilder = AlertDialog.Builder(this)
            .setView(dialogView)
        val mAlertDialog = mBuilder.show()

        val choosePdf = dialogView.findViewById<TextView>(R.id.choosePdf_chooseDiaogLay)
        choosePdf.setOnClickListener {

            pickPdfFromGallery()
            mAlertDialog.dismiss()
        }
        val chooseImage = dialogView.findViewById<TextView>(R.id.chooseImage_chooseDiaogLay)
        chooseImage.setOnClickListener {

            pickImageFromGallery()
            mAlertDialog.dismiss()
        }
        val captureImage = dialogView.findViewById<TextView>(R.id.captureImage_chooseDiaogLay)
        captureImage.setOnClickListener {

            takeImageFromCamera()
            mAlertDialog.dismiss()
        }

        val cancel = dialogView.findViewById<ImageView>(R.id.cancel_chooseDialogLay)
        cancel.setOnClickListener {

            mAlertDialog.dismiss()
        }
    }


    private fun takeImageFromCamera() {
        // Capture needs both storage write and camera. If either is missing, the request goes out
        // under CAMERA_REQUEST_CODE, and the capture is retried from onRequestPermissionsResult
        // once both are granted.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Any failure inside this block, such as a null insert result reaching the !!, is
            // swallowed, and no camera is opened.
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
                // An empty MediaStore image row is created first so the camera app has a content
                // URI to write the full-size photo into. The CAMERA_REQUEST_CODE branch of
                // onActivityResult reads the photo back through image_uri, not through the result
                // Intent, so this must run before that result arrives.
                image_uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
                startActivityForResult(cameraIntent, MarshMallowPermissionUtils.CAMERA_REQUEST_CODE)
            } catch (e: Exception) {
            }
        } else {
            ActivityCompat.requestPermissions(
                this@AddPropertyStep6_Activity, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), MarshMallowPermissionUtils.CAMERA_REQUEST_CODE
            )
        }
    }

    private fun pickImageFromGallery() {
        // Only storage write is checked. The request code ties a grant back to this method through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@AddPropertyStep6_Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MarshMallowPermissionUtils.GALLERY_REQUEST_CODE)
        } else {
            val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(galleryIntent, MarshMallowPermissionUtils.GALLERY_REQUEST_CODE)
            // The read-storage request is made after the picker is launched, so the picker does
            // not wait for it.
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this)
        }
    }


    private fun pickPdfFromGallery() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@AddPropertyStep6_Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MarshMallowPermissionUtils.PDF_REQUEST_CODE)
        } else {
            // ACTION_GET_CONTENT with the PDF MIME type lets any content provider return the
            // document, and the chooser shows "Select Pdf" as its title.
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "application/pdf"
            startActivityForResult(Intent.createChooser(intent, "Select Pdf"), MarshMallowPermissionUtils.PDF_REQUEST_CODE)
        }
    }


    /**
     * Each request code maps back to the picker that asked for it. On a grant that picker is
     * called again and rechecks its permissions itself before launching.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == MarshMallowPermissionUtils.CAMERA_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                // Each permission is handled on its own. A camera grant retries the capture when
                // storage is granted too, and any denial is shown, not asked again.
                for (i in permissions.indices) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }
                    } else if (permissions[i] == Manifest.permission.CAMERA) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                takeImageFromCamera()
                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else if (requestCode == MarshMallowPermissionUtils.GALLERY_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            pickImageFromGallery()
                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else if (requestCode == MarshMallowPermissionUtils.PDF_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) {
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            pickPdfFromGallery()
                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    var imagePathStr = ""
    private lateinit var image_uri: Uri
    /**
     * Results other than RESULT_OK, such as a cancelled picker, are ignored, so nothing is
     * appended and doc_Base64 keeps its earlier value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MarshMallowPermissionUtils.CAMERA_REQUEST_CODE) {
                try {
                    imagePathStr = getRealPathFromURI(image_uri)
                    val path = getRealPathFromURI(image_uri)
                    // The camera photo is decoded from its file path with downsampling, so its
                    // Base64 text comes from a reduced bitmap. Any failure in this branch,
                    // including a missing path or a failed decode, is swallowed and nothing is
                    // added.
                    selectedThumbBitmap = getImageFromStorage(path)

                    doc_Base64 = bitmapToBase64(selectedThumbBitmap!!)
                    val path1 = getRealPathFromURI(image_uri)
                    val  images  = File(path1)
                    // The entry is built from the name typed at pick time, which may be blank, the
                    // file name and the Base64 text; Finish fills in blank names later.
                    itemcategory.add(UploadDocumentsModel(edt_docName_docUploadAct.text.toString(),images.name,doc_Base64))
                    (recycler_uploaddoc.adapter as UploadDocumentsAdapter).notifyDataSetChanged()
                } catch (e: Exception) {
                }

            } else if (requestCode == MarshMallowPermissionUtils.GALLERY_REQUEST_CODE) {
                data?.let { data ->
                       val imageUri = data.data!!
                       imagePathStr = getRealPathFromURI(imageUri)
                       // Gallery images are decoded at full size through the content resolver
                       // rather than downsampled like camera photos, and then go through the same
                       // JPEG compression.
                       selectedThumbBitmap =
                           MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)

                       doc_Base64 = bitmapToBase64(selectedThumbBitmap!!)

                       val path1 = getRealPathFromURI(imageUri)
                       val  images  = File(path1)
                       itemcategory.add(UploadDocumentsModel(edt_docName_docUploadAct.text.toString(),images.name,doc_Base64))
                       (recycler_uploaddoc.adapter as UploadDocumentsAdapter).notifyDataSetChanged()

                }
            }
            else if (requestCode == MarshMallowPermissionUtils.PDF_REQUEST_CODE) {
                data?.let {
                    val pdfUri: Uri = data.data!!
                    imagePathStr = pdfUri.toString()
                    // This File is built from the URI string only to log its parent. The name
                    // stored below is the last segment of the URI's path, taken through File.name.
                    val path = File(imagePathStr)
                    Log.d("hhjhjh", path.parent)
                    // For a PDF, the file bytes are read through the resolver and Base64 encoded,
                    // as in the image branches.
                    doc_Base64 = Base64.encodeToString(contentResolver.openInputStream(pdfUri)!!.use { it.readBytes() }, Base64.DEFAULT)
                    val images = File(pdfUri.path)
                    itemcategory.add(UploadDocumentsModel(edt_docName_docUploadAct.text.toString(),images.name,doc_Base64))
                    (recycler_uploaddoc.adapter as UploadDocumentsAdapter).notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * Quality 30 JPEG trades detail for a smaller payload, and JPEG keeps no alpha channel.
     * Base64.DEFAULT inserts line breaks into the encoded text.
     */
    private fun bitmapToBase64(image: Bitmap): String {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos)
        val b = baos.toByteArray()
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    /**
     * Returns the DATA column of the first row, or the URI's own path when the provider returns no
     * cursor or no DATA column or value. An empty cursor throws. Only the camera branch catches that.
     */
    private fun getRealPathFromURI(contentURI: Uri): String {
        var result: String
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        if (cursor == null) {
            result = contentURI.path!!
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            result = (if (idx < 0) null else cursor.getString(idx)) ?: contentURI.path!!
            cursor.close()
        }
        return result
    }

    /**
     * Reads the DATA column of the first row through an activity-managed query. Both constants
     * name the same MediaColumns DATA column, and getColumnIndexOrThrow throws if the cursor lacks
     * it.
     */
    fun getRealPdfPathFromURI(uri: Uri): String {
        val proj = arrayOf(MediaStore.Files.FileColumns.DATA)
        val cursor = managedQuery(uri, proj, null, null, null)
        val column_index =
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }
    /**
     * Throws FileNotFoundException when the path cannot be opened, and the !! on the last line
     * throws when decoding yields no bitmap.
     */
    @Throws(FileNotFoundException::class)
    fun getImageFromStorage(path: String): Bitmap {

        val f = File(path)
        //Bitmap Factory
        val options = BitmapFactory.Options()
        // A bounds-only decode first gives outWidth and outHeight for calculateInSampleSize.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // The target is 200 by 200 pixels; calculateInSampleSize picks the power-of-two factor
        // from the bounds read above.
        options.inSampleSize = calculateInSampleSize(options, 200, 200)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeStream(FileInputStream(f), null, options)!!
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        // The factor starts at 2, so even an image at or below 200 by 200 is decoded at half size.
        var inSampleSize = 2

        // Example: a 4000 by 3000 photo gives halves of 2000 and 1500. Since 1500/2 and 1500/4
        // both stay above 200, the factor doubles to 4 and then to 8. At 1500/8 = 187 the loop
        // stops and returns 8, which decodes a 500 by 375 bitmap.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    override fun attachBaseContext(base: Context?) {
        // The context passed up is the one returned by LanguageManager.setLocale, and the !!
        // throws on a null base.
        super.attachBaseContext(LanguageManager.setLocale(base!!))
    }

    /**
     * Posts form parameters to Constant.ADDPROPERTY_5 through the shared Volley queue. The flag is
     * read only in getParams, which Volley calls while building the body, so DOCS reflects
     * itemcategory when the request is sent, not when this is called.
     */
    private fun wsUpdateImage(flag:String) {
        Log.d("yyyyy", "START")
        // Every response path and the error listener call CommonUtil.hideDilog, so the dialog
        // shown here is closed whatever the outcome.
        CommonUtil.showLoadingDialog(this)
        val request = object : StringRequest(Request.Method.POST, Constant.ADDPROPERTY_5,
            Response.Listener { response ->
                Log.d("hhhhh", response)
                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        // Non-JSON text or a missing STATUS or MESSAGE key throws JSONException,
                        // which is caught below. A status other than SUCCESS or FAILURE changes
                        // nothing except closing the dialog.
                        val status = jsonObject.getString("STATUS")
                        Log.d("ddddd", response)
                        val message = jsonObject.getString("MESSAGE")
                        // On SUCCESS the dashboard is started and the queued list is cleared.
                        // Nothing here finishes this activity.
                        if (status == "SUCCESS") {
                            val intent = Intent(this@AddPropertyStep6_Activity, DashboardActivity::class.java)
                            startActivity(intent)
                            Toast.makeText(
                                this@AddPropertyStep6_Activity,
                                "Property added successfully",
                                Toast.LENGTH_LONG
                            ).show()
                            itemcategory.clear()
                            (recycler_uploaddoc.adapter as UploadDocumentsAdapter).notifyDataSetChanged()

                        } else if (status == "FAILURE") {
                            Toast.makeText(this@AddPropertyStep6_Activity, message, Toast.LENGTH_LONG)
                                .show()
                            CommonUtil.hideDilog()
                        }
                    } catch (e: JSONException) {
                        CommonUtil.hideDilog()
                        e.printStackTrace()
                    }
                }
                CommonUtil.hideDilog()
            }, Response.ErrorListener { error -> CommonUtil.hideDilog() }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["APP_KEY"] = Constant.APP_KEY
                params["PROPERTY_ID"] = propertyId
                // Any flag other than "publish" sends the serialised list, and "upload" is the
                // only other value passed in this activity.
                if(flag=="publish"){
                    params["DOCS"] = ""
                }else{
                    params["DOCS"]=multipleImageSendToApi()
                }

                Log.d("param ", params.toString())
                return params
            }
        }
        request.retryPolicy = object : RetryPolicy {
            // This rethrows, so a timeout or network error ends the request after the one attempt
            // and the error listener hides the dialog.
            override fun retry(error: VolleyError) {
                CommonUtil.hideDilog()
                // Rethrowing the VolleyError is what ends the request; Volley then hands the error
                // to the error listener.
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                // Volley reads the timeout in milliseconds, so the request waits up to 50 seconds.
                // The retry count is only reported, since retry ends the request anyway.
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }

        // The !! throws if AppController.instance is null when the request is queued.
        AppController.instance!!.requestQueue.add(request)

    }


    /**
     * Example: two queued picks named Deed and Plan give an array of two objects, each with a
     * "name" key and a "document" key holding its Base64 text, in pick order. An empty list gives
     * the string [].
     */
    fun multipleImageSendToApi(): String {
        var array = JSONArray()
        for (i in 0 until itemcategory.size) {
            val item_list = JSONObject()
            item_list.put("name", itemcategory[i].documentstittle)
            item_list.put("document", itemcategory[i].documents_base64)
            array.put(item_list)
        }
        return array.toString()
    }
}
