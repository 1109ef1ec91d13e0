/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the type of a line series held by LineData.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
