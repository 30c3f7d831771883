// Stand-in for the AMap map SDK (com.amap.api.maps): a marker added to the map, at its position.
package com.amap.api.maps.model;

public class Marker {

	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
