// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), a closed vendor SDK no registry serves
// here; the map is only a renderer, so this is a plain stand-in that lets the code run:
// the map's control settings.
package com.amap.api.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
