// Stand-in for the AMap map SDK (com.amap.api.maps): the map's controls (nothing is drawn, so no control shows).
package com.amap.api.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
