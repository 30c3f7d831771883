// Stand-in for the AMap map SDK (com.amap.api.maps): the map of a MapView. It keeps the markers added
// (getMarkers, for tests) and reports itself loaded (onMapLoaded, on the main looper) once a listener is set.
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

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onMapLoaded);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		return marker;
	}

	/** Nothing is drawn, so a camera move changes nothing. */
	public void moveCamera(CameraUpdate update) {
	}

	public List<Marker> getMarkers() {
		return markers;
	}
}
