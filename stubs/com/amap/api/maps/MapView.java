// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), a closed vendor SDK no registry serves
// here; the map is only a renderer, so this is a plain stand-in that lets the code run:
// the map view (inflatable from a layout); it draws nothing, its AMap keeps what the code puts on it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
