/*
 * Stand-in for the Google Maps v1 add-on library (plain, draws no map): the map view; a plain android View that keeps its centre, zoom level,
 * overlays, zoom-control setting and satellite/traffic/street-view flags.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	GeoPoint center;
	int zoomLevel = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;
	private boolean traffic;
	private boolean streetView;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	public void setStreetView(boolean on) {
		streetView = on;
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}
}
