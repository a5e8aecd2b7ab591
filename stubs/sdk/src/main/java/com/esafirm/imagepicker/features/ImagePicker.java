// Stand-in for esafirm ImagePicker (not served): starts the system's image picker and reads the picked images from its result.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link #start()} starts an {@link Intent#ACTION_GET_CONTENT} intent for "image/*" (several allowed when the limit
 * is above 1, the toolbar title in {@link Intent#EXTRA_TITLE}) for the result {@link #RC_IMAGE_PICKER}. The result
 * intent holds the picked images as its data or its clip data: file: URIs are used as they are; other URIs
 * (content:) are copied into the app's cache, so every {@link Image#getPath()} is a readable file. At most the limit
 * of the last started picker is returned.
 */
public final class ImagePicker {

    public static final int RC_IMAGE_PICKER = 553;

    private static Context resultContext;
    private static int resultLimit = Integer.MAX_VALUE;

    private final Activity activity;
    private int limit = Integer.MAX_VALUE;
    private String toolbarImageTitle;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        this.toolbarImageTitle = title;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        if (toolbarImageTitle != null) {
            intent.putExtra(Intent.EXTRA_TITLE, toolbarImageTitle);
        }
        resultContext = activity.getApplicationContext();
        resultLimit = limit;
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The picked images in the order the picker gave them; empty for a null intent. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        if (data == null) {
            return images;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && i < resultLimit; i++) {
            images.add(new Image(toFilePath(uris.get(i), i)));
        }
        return images;
    }

    public static Image getFirstImageOrNull(Intent data) {
        List<Image> images = getImages(data);
        return images.isEmpty() ? null : images.get(0);
    }

    private static String toFilePath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(resultContext.getCacheDir(), "imagepicker");
        dir.mkdirs();
        File copy = new File(dir, index + "_" + uri.getLastPathSegment());
        try (InputStream in = resultContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read picked image " + uri, e);
        }
        return copy.getAbsolutePath();
    }
}
