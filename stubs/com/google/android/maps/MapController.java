/*
 * Stand-in for the Google Maps v1 add-on library (plain, draws no map): moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mapView.zoomLevel = zoomLevel;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
