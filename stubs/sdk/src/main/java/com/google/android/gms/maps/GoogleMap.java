// Stand-in for the Google Maps SDK's GoogleMap: keeps markers and camera in memory and calls the app's listeners; no rendering.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link SupportMapFragment}, living in the fragment's view.
 * <ul>
 * <li>Markers get the ids "m0", "m1", ... in the order they are added; {@link #clear()} removes them and the count
 * goes on.</li>
 * <li>The map is loaded once its view has been laid out with a size; the OnMapLoadedCallback is called then (or at
 * once, posted, when it is set on a loaded map).</li>
 * <li>{@link #moveCamera} sets the camera at once; {@link #animateCamera} sets it when the (posted) animation ends.
 * Either way the OnCameraMoveListener and then the OnCameraIdleListener are called, posted to the main looper.</li>
 * <li>An info window ({@link Marker#showInfoWindow()}) is the InfoWindowAdapter's view, or a view with the title,
 * added to the map's view; clicking that view calls the OnInfoWindowClickListener.</li>
 * </ul>
 * {@link #getMarkers()} and {@link #clickMarker(Marker)} are the host's part: what a test reads and what a user's
 * tap on a marker does.
 */
public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        /** @return true when the app consumed the click; false lets the map centre on the marker and open its info window */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null to use the default frame around {@link #getInfoContents}. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame, or null for the default contents (the title). */
        View getInfoContents(Marker marker);
    }

    private final FrameLayout mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private boolean loaded;
    private boolean loadPosted;

    private OnMapLoadedCallback onMapLoadedCallback;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private View infoWindowView;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        mapView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (!loadPosted && v.getWidth() > 0 && v.getHeight() > 0) {
                loadPosted = true;
                mainHandler.post(this::load);
            }
        });
    }

    private void load() {
        loaded = true;
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and closes the info window. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
        mainHandler.post(this::cameraMoved);
    }

    public void animateCamera(CameraUpdate update) {
        CameraPosition end = resolve(update);
        mainHandler.post(() -> {
            cameraPosition = end;
            cameraMoved();
        });
    }

    private CameraPosition resolve(CameraUpdate update) {
        return update.resolve(cameraPosition, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }

    private void cameraMoved() {
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        hideInfoWindow();
        View window = null;
        View contents = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                contents = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (contents == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                TextView title = new TextView(mapView.getContext());
                title.setText(marker.getTitle());
                contents = title;
            }
            FrameLayout frame = new FrameLayout(mapView.getContext());
            detach(contents);
            frame.addView(contents);
            window = frame;
        }
        detach(window);
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindowView = window;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = null;
    }

    /** Host's part: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Host's part: a user's tap on {@code marker}. The OnMarkerClickListener is asked first; unless it returns true
     * the camera moves to the marker and its info window opens, as on a device.
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        animateCamera(CameraUpdate.toTarget(marker.getPosition(), Float.NaN));
        marker.showInfoWindow();
    }
}
