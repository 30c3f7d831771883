// Stand-in for the AMap map SDK (com.amap.api.maps): a box of points for a camera move (nothing is drawn,
// so it holds nothing).
package com.amap.api.maps.model;

public class LatLngBounds {

	public static class Builder {

		public Builder include(LatLng point) {
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds();
		}
	}
}
