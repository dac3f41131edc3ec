// Stand-in for the Google Maps v1 add-on: a layer on a MapView. The map hands a tap at a point
// to its overlays through onTap.
package com.google.android.maps;

public abstract class Overlay {
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
