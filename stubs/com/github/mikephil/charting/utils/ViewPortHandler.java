/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the drawing area handed to a ValueFormatter; the stand-in draws nothing, so it carries no state.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
