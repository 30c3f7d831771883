// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), a closed vendor SDK no registry serves
// here; the map is only a renderer, so this is a plain stand-in that lets the code run:
// a camera move, holding its values.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {

	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
