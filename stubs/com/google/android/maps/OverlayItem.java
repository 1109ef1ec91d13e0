/*
 * Stand-in for the Google Maps v1 add-on library (plain, draws no map): a marker at a position with a title and a snippet.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
