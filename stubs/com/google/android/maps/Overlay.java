/*
 * Stand-in for the Google Maps v1 add-on library (plain, draws no map): something drawn over the map, kept in MapView.getOverlays().
 */
package com.google.android.maps;

public abstract class Overlay {
}
