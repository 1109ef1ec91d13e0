/*
 * Stand-in for the Google Maps v1 add-on library (plain, draws no map): the base activity of a screen that shows a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
