package com.quanenix.dashboard

import com.quanenix.*
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The host's MediaStore (the device's part): each inserted picture is a row whose DATA column names a file;
 * the camera writes the photo to the row's file, the gallery hands back the uri of a stored picture.
 */
class FakeMediaStore : ContentProvider() {
    private val files = mutableListOf<File>()
    private val pathless = mutableSetOf<Uri>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        files += File.createTempFile("picture", ".jpg").also { it.deleteOnExit() }
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA)).apply { addRow(arrayOf(if (uri in pathless) null else file(uri).path)) }

    override fun getType(uri: Uri): String = "image/jpeg"
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    private fun file(uri: Uri) = files[ContentUris.parseId(uri).toInt() - 1]

    /** The camera: writes a photo ([width] x [height]) to the row the app inserted and handed over as EXTRA_OUTPUT. */
    fun takePhoto(uri: Uri, width: Int = 8, height: Int = 8) = file(uri).writeBytes(photo(width, height))

    /** A picture already in the gallery, readable through the content resolver. */
    fun galleryPicture(context: Context): Uri {
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        takePhoto(uri)
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file(uri).inputStream() }
        return uri
    }

    /** The picture at [uri] is gone from the device (deleted after it was picked). */
    fun lose(uri: Uri) = file(uri).delete()

    /** A gallery picture whose row has no file path (DATA is null, as for a cloud-backed one): readable only as content. */
    fun pathlessPicture(context: Context): Uri = galleryPicture(context).also { pathless += it }

    private fun photo(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
