// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), a closed vendor SDK no registry serves
// here; the map is only a renderer, so this is a plain stand-in that lets the code run:
// makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
