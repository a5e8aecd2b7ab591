/*
 * Lets the user attach documents (a PDF from the system picker, an image from the gallery or a new
 * camera photo), shows them in a list and posts them all to the server in one request. Each pick
 * arrives in onActivityResult, is Base64 encoded into docBase64 and appended to itemcategory, the
 * list the RecyclerView adapter shows. The upload button checks the name field and that something
 * was picked, fills blank names, then wsUpdateImage sends itemcategory as a JSON array. Permission
 * requests reuse the pick request codes, so onRequestPermissionsResult can restart the flow that
 * asked.
 */
package com.quanenix.ui.UploadDocument

import android.Manifest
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
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.prilaza.app.AppController
import com.quanenix.R
import com.quanenix.adapters.UploadDocumentsAdapter
import com.quanenix.lang.LanguageManager
import com.quanenix.models.UploadDocumentsModel
import com.quanenix.ui.dashboard.DashboardActivity
import com.quanenix.utils.Constant
import com.quanenix.utils.SharedPref
import com.ssschool.Utils.AppHelper
import com.ssschool.Utils.MarshMallowPermissionUtils
import com.ssschool.Utils.MarshMallowPermissionUtils.CAMERA_REQUEST_CODE
import com.ssschool.Utils.MarshMallowPermissionUtils.GALLERY_REQUEST_CODE
import com.ssschool.Utils.MarshMallowPermissionUtils.PDF_REQUEST_CODE
import com.dalrotec.methodexworkorder.util.CommonUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Extras read in onCreate are kept only so they can be forwarded to DashboardActivity after a
 * successful upload.
 */
class UploadDocumentsActivity : AppCompatActivity() {
/**
 * Holds the bitmap decoded by the camera or gallery branch just before it is compressed and
 * encoded.
 */
var selectedThumbBitmap: Bitmap? = null

    /**
     * Assigned by takeImageFromCamera before the capture starts, and read back when the camera
     * result arrives; reading it before assignment throws, which the camera branch's catch
     * absorbs.
     */
    private lateinit var imageUri: Uri
    lateinit var mainHandler: Handler
    lateinit var sharedPref: SharedPref
    /**
     * Base64 text of the most recent pick; validation only checks that it is non-empty, so any
     * earlier pick satisfies it.
     */
    private var docBase64: String = ""
    var imagePathStr: String = ""


    var approvedStatusbackndSide : String=""
    var uploadDocmnt : String=""
    var loginTyp :String=""
    var arrayListreadstatus= ArrayList<String>()

    /**
     * The same list instance is handed to the adapter, so adding or clearing here followed by
     * notifyDataSetChanged is what updates the screen.
     */
    private var itemcategory = ArrayList<UploadDocumentsModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_upload_documents)

        sharedPref = SharedPref.getInstance(this)
        // Missing extras become empty strings, so the later putExtra calls always forward a
        // non-null value.
        approvedStatusbackndSide = intent.getStringExtra("approvedStatus") ?: ""
        uploadDocmnt = intent.getStringExtra("uploadocumentStatus") ?: ""
        loginTyp = intent.getStringExtra("statusLoginType") ?: ""

        findViewById<TextView>(R.id.tv_selectDoc_docUploadAct).setOnClickListener {
            chooseDialog()
        }

        findViewById<RecyclerView>(R.id.recycler_uploaddoc).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The adapter receives itemcategory itself rather than a copy, which is why later changes
        // to the list need no new adapter.
        findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter = UploadDocumentsAdapter(itemcategory, this, R.layout.item_upload_documents)
        findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.notifyDataSetChanged()



        findViewById<AppCompatButton>(R.id.btn_uploaddoc).setOnClickListener {
           if (validation()) {
                // Documents picked before a name was typed are sent under the name typed now.
                val name = findViewById<EditText>(R.id.edt_docName_docUploadAct).text.toString()
                for (i in itemcategory.indices) {
                    if (itemcategory[i].documentstittle.isBlank()) itemcategory[i] = itemcategory[i].copy(documentstittle = name)
                }
                findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.notifyDataSetChanged()
                // Sends every entry in itemcategory, not only the last pick.
                wsUpdateImage()
           }

        }


    }

    /**
     * Stops at the first failing check with a toast; a name of only spaces fails because it is
     * trimmed before the emptiness test.
     */
    fun validation(): Boolean {

        val edt_DocName_Lay = findViewById<EditText>(R.id.edt_docName_docUploadAct)

        val docName = edt_DocName_Lay.text.toString()


        if (TextUtils.isEmpty(docName.trim())) {

            AppHelper.showToast(this, "Enter Document Name")
            return false
        }

          else if (TextUtils.isEmpty(docBase64)) {

            AppHelper.showToast(this, "Select Document")
            return false
        }

        else
        {
            return true
        }
    }


    /**
     * One listener serves all four views and dispatches on the clicked view's id; each option
     * starts its flow and then dismisses the dialog.
     */
    fun chooseDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.choose_dialog_lay, null)

        val dialog = AlertDialog.Builder(this)
                .setView(view)
                .show()


        val choosePdf = view.findViewById<TextView>(R.id.choosePdf_chooseDiaogLay)
        val chooseImage = view.findViewById<TextView>(R.id.chooseImage_chooseDiaogLay)


        val captureImage = view.findViewById<TextView>(R.id.captureImage_chooseDiaogLay)
        val cancel = view.findViewById<ImageView>(R.id.cancel_chooseDialogLay)



        val clickLis = View.OnClickListener {

            when (it.id) {


                R.id.choosePdf_chooseDiaogLay -> {

                    pickPdfFromGallery()
                    dialog.dismiss()
                }

                R.id.chooseImage_chooseDiaogLay -> {

                    pickImageFromGallery()
                    dialog.dismiss()
                }


                R.id.captureImage_chooseDiaogLay -> {

                    takeImageFromCamera()
                    dialog.dismiss()
                }

                R.id.cancel_chooseDialogLay -> {

                    dialog.dismiss()

                }


            }


        }

        choosePdf.setOnClickListener(clickLis)
        chooseImage.setOnClickListener(clickLis)
        captureImage.setOnClickListener(clickLis)
        cancel.setOnClickListener(clickLis)


    }



    /**
     * Both storage write and camera must be granted; otherwise both are requested under
     * CAMERA_REQUEST_CODE so the result handler can call this again.
     */
    private fun takeImageFromCamera() {

        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")

                // An empty MediaStore row is inserted to obtain a URI the camera app writes the
                // full photo into; a null insert throws at the !! and lands in the empty catch, so
                // nothing starts.
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(intent, CAMERA_REQUEST_CODE)
            } catch (e: Exception) {
            }

        } else {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
        }
    }

    /**
     * With storage granted, opens a picker on the external image collection; the chosen URI
     * returns under GALLERY_REQUEST_CODE.
     */
    private fun pickImageFromGallery() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), GALLERY_REQUEST_CODE)

        } else {

            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST_CODE)
            MarshMallowPermissionUtils.requestPermissionToReadExternalStorage(this)

        }
    }




    /**
     * Asks any app able to return a PDF through a chooser; the result comes back under
     * PDF_REQUEST_CODE.
     */
    private fun pickPdfFromGallery() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PDF_REQUEST_CODE)

        } else {

            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "application/pdf"
            startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PDF_REQUEST_CODE)


        }

    }




    /**
     * For each request code, permissions and grantResults are walked in parallel by index and the
     * matching pick method is re-entered once its permission is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Example: [WRITE, CAMERA] with [DENIED, GRANTED] shows the toast at index 0, and at index
        // 1 the storage check fails, so no capture starts.
        if (requestCode == CAMERA_REQUEST_CODE) {

            // An empty grantResults means the request was interrupted, so nothing is shown or
            // retried.
            if (grantResults.isNotEmpty()) {

                val len = permissions.size

                var temp = 0

                while (temp < len) {

                    if (permissions[temp] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {

                        if (grantResults[temp] != PackageManager.PERMISSION_GRANTED) {

                            // A denial is shown, not asked again.
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()
                        }


                    } else if (permissions[temp] == Manifest.permission.CAMERA) {

                        if (grantResults[temp] == PackageManager.PERMISSION_GRANTED) {

                            // The capture starts only when storage was granted too; otherwise
                            // takeImageFromCamera would ask again.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                takeImageFromCamera()


                        } else {

                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()

                        }

                    }

                    temp++
                }

            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {

            // Only the storage entry is looked at; granting it calls pickImageFromGallery, which
            // now passes its own check and opens the picker.
            if (grantResults.isNotEmpty()) {

                val len = permissions.size
                var temp = 0

                while (temp < len) {

                    if (permissions[temp] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {

                        if (grantResults[temp] == PackageManager.PERMISSION_GRANTED) {

                            pickImageFromGallery()

                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()

                        }
                    }

                    temp++
                }

            }

        } else if (requestCode == PDF_REQUEST_CODE) {

            if (grantResults.isNotEmpty()) {

                val len = permissions.size
                var temp = 0

                while (temp < len) {

                    if (permissions[temp] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {

                        if (grantResults[temp] == PackageManager.PERMISSION_GRANTED) {

                            pickPdfFromGallery()

                        } else {
                            Toast.makeText(this, "Permission is not granted", Toast.LENGTH_SHORT).show()

                        }
                    }

                    temp++
                }

            }

        }

    }

    /**
     * Cancelled or failed picks are ignored; each handled branch sets imagePathStr and docBase64,
     * appends one model built from the name field, a file name and the Base64 text, then refreshes
     * the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {

                // The camera photo is read from the file path behind imageUri, downsampled by
                // getImageFromStorage, then compressed; any exception here adds nothing to the
                // list.
                try {

                    imagePathStr = getRealPathFromURI(imageUri)
                    selectedThumbBitmap = getImageFromStorage(getRealPathFromURI(imageUri))
                    docBase64 = bitmapToBase64(selectedThumbBitmap!!)




                    var file = File(getRealPathFromURI(imageUri))

                    // The name is whatever the field holds at pick time and may be empty; the
                    // upload button later fills blank names.
                    itemcategory.add(UploadDocumentsModel("${findViewById<EditText>(R.id.edt_docName_docUploadAct).text}","${file.name}",docBase64))

                    findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.notifyDataSetChanged()







                } catch (e: Exception) {
                }

            } else if (requestCode == GALLERY_REQUEST_CODE) {

                // Unlike the camera branch, the gallery image is loaded at full size through the
                // resolver and this branch has no try.
                if (data != null) {

                    val contentURI = data.data

                    imagePathStr = getRealPathFromURI(contentURI!!)

                    val thumbnail = MediaStore.Images.Media.getBitmap(this.contentResolver, contentURI)
                    selectedThumbBitmap = thumbnail
                    docBase64 = bitmapToBase64(selectedThumbBitmap!!)


                    var file = File(getRealPathFromURI(contentURI))


                    itemcategory.add(UploadDocumentsModel("${findViewById<EditText>(R.id.edt_docName_docUploadAct).text}","${file.name}",docBase64))

                    findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.notifyDataSetChanged()


                }

            } else if (requestCode == PDF_REQUEST_CODE) {

                if (data != null) {

                    // The PDF branch does not decode anything; the raw bytes become docBase64.
                    val contentUri = data.data!!

                    imagePathStr = contentUri.toString()

                    Log.d("hhjhjh", File(imagePathStr).parent)


                    val getPathUri = contentUri.path
                    // The PDF's bytes are read through the resolver and Base64 encoded, as images are.
                    docBase64 = Base64.encodeToString(contentResolver.openInputStream(contentUri)!!.use { it.readBytes() }, Base64.DEFAULT)




                    // The displayed file name is the last segment of the URI's path, not a name
                    // looked up through the resolver.
                    var file = File(getPathUri!!)


                    itemcategory.add(UploadDocumentsModel("${findViewById<EditText>(R.id.edt_docName_docUploadAct).text}","${file.name}",docBase64))

                    findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.notifyDataSetChanged()



                }

            }


        }


    }

    /**
     * Compresses to JPEG at quality 30; Base64.DEFAULT wraps the output with line breaks, and
     * those breaks are part of what is uploaded.
     */
    private fun bitmapToBase64(image: Bitmap): String {
        val stream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 30, stream)

        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }



    /**
     * Gives the camera and gallery branches a filesystem-style path, preferring the MediaStore
     * DATA value when the resolver has one.
     */
    private fun getRealPathFromURI(contentURI: Uri): String {
        val result: String
        // Takes the DATA column of the first row. When the resolver returns no cursor, or the
        // row has no DATA column or value, the URI's own path is used instead.
        val cursor = this.contentResolver.query(contentURI, null, null, null, null)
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
     * getColumnIndexOrThrow throws IllegalArgumentException when the DATA column is absent, and
     * the first row is read without checking moveToFirst.
     */
    fun getRealPdfPathFromURI(uri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)

        val cursor = managedQuery(uri, proj, null, null, null)
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }



    /******** Decode the image file with a reduced sample size  */
    @Throws(FileNotFoundException::class)
    fun getImageFromStorage(path: String): Bitmap {

        // Two passes: the first decode only fills outWidth and outHeight without allocating
        // pixels, the second decodes from a stream using the chosen sample size.
        val file = File(path)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // The 200 by 200 target keeps the encoded camera photo small.
        options.inSampleSize = calculateInSampleSize(options, 200, 200)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeStream(FileInputStream(file), null, options)!!
    }

    /******** Pick a power-of-two sample size for the requested size  */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        // Starting at 2 means every image is at least halved, even one already smaller than the
        // target; a 150 by 100 image skips the loop and returns 2.
        var inSampleSize = 2

        // Example: 4000 wide by 3000 high gives halves 2000 and 1500; 1500/2 and 1500/4 exceed 200
        // so the size grows to 8, then 1500/8 is 187 and the loop stops, returning 8 for about 500
        // by 375.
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


    /**
     * Shows a loading dialog, posts the form, and on a JSON reply with STATUS SUCCESS opens the
     * dashboard and empties the list, on FAILURE only shows the message.
     */
    private fun wsUpdateImage() {


        Log.d("yyyyy", "START")

        CommonUtil.showLoadingDialog(this)


        // Volley delivers this listener on the main thread, so touching views and starting
        // activities here is allowed.
        val request = object : StringRequest(Method.POST, Constant.UPLOADDOCUMENTLIST, Response.Listener { response ->
            Log.d("hhhhh",response)

            if (response != null) {
                try {
                    val jobj = JSONObject(response)
                    // A missing STATUS or MESSAGE key throws JSONException, handled by the catch
                    // below, which hides the dialog.
                    val status = jobj.getString("STATUS")

                    Log.d("ddddd",response)

                    val message = jobj.getString("MESSAGE")

                    if (status == "SUCCESS") {
                        val intent = Intent(this@UploadDocumentsActivity,
                                DashboardActivity::class.java)


                        intent.putExtra(Constant.APPROVEDSTATUS, approvedStatusbackndSide)
                        intent.putExtra(Constant.UPLOADIMAGESTATUS, uploadDocmnt)
                        intent.putExtra(Constant.STATUS_FOR_LOGIN_SHAREPREF, loginTyp)


                        startActivity(intent)


                        Toast.makeText(this@UploadDocumentsActivity, message, Toast.LENGTH_LONG).show()
                        // The list is cleared after the dashboard starts, but this activity is not
                        // finished, and docBase64 keeps its value.
                        itemcategory.clear()
                        findViewById<RecyclerView>(R.id.recycler_uploaddoc).adapter!!.notifyDataSetChanged()


                    }

                    else if (status == "FAILURE") {

                        Toast.makeText(this@UploadDocumentsActivity, message, Toast.LENGTH_LONG).show()
                        CommonUtil.hideDilog()

                    }
                } catch (e: JSONException) {
                    CommonUtil.hideDilog()
                    e.printStackTrace()
                }

            }
            // Runs after every parsed or unparsed reply, so the dialog is hidden even when STATUS
            // is neither SUCCESS nor FAILURE.
            CommonUtil.hideDilog()
        }, Response.ErrorListener { error ->
            CommonUtil.hideDilog()
        }) {
            // Volley calls this when it builds the body, so DOCS reflects itemcategory at send
            // time, including names filled in by the button handler.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["APP_KEY"] = Constant.APP_KEY
                // Falls back to an empty string when no user id is stored.
                params["ID"] = sharedPref.getString(Constant.KEY_USER_ID_PREF, "")
                params["DOCS"] = multipleImageSendToApi()
                // Builds the array a second time only for logging; each call produces a fresh
                // string from the current list.
                Log.d("hhhhh",multipleImageSendToApi())



                return params
            }
        }

        // The first argument is the initial timeout in milliseconds, here zero, with Volley's
        // default retry count and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.instance!!.requestQueue.add(request)
    }

    /**
     * Example: two entries named Passport give
     * [{"name":"Passport","document":"..."},{"name":"Passport","document":"..."}]; the file name
     * field of the model is not sent, and an empty list gives [].
     */
    fun multipleImageSendToApi(): String
    {
        val docArray = JSONArray()
        for (i in 0 until itemcategory.size) {

            val docObj = JSONObject()
            docObj.put("name", itemcategory[i].documentstittle)
            docObj.put("document", itemcategory[i].documents_base64)



            docArray.put(docObj)
        }
        return docArray.toString()
    }


    /**
     * The context returned by LanguageManager.setLocale is what super receives, so resources for
     * this activity are resolved through that context.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
                LanguageManager.setLocale(
                        newBase
                )
        )
    }

}
