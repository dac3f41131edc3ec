// Stand-in for the Google Maps v1 add-on (a renderer, not rebuilt): holds the centre and zoom.
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	int zoom = 1;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int level) {
		zoom = level;
		return zoom;
	}
}
