package com.syvelor;

import android.app.Activity;

/**
 * Base of the chart screens.
 */
public abstract class DemoBase extends Activity {
}
