// Stand-in for esafirm ImagePicker's Image: one picked image, as a file on the device.
package com.esafirm.imagepicker.model;

public final class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** The image file's absolute path. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Image{" + path + "}";
    }
}
