// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), a closed vendor SDK no registry serves
// here; the map is only a renderer, so this is a plain stand-in that lets the code run:
// the map of a MapView. It keeps the markers added and the last camera move; it reports itself loaded
// (OnMapLoadedListener.onMapLoaded, on the main looper) once a listener is set.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private CameraUpdate cameraUpdate;

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onMapLoaded);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraUpdate = update;
	}

	/** The markers added, in order. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** The last camera move, or null. */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}
}
