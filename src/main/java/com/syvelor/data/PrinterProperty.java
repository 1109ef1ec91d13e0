package com.syvelor.data;

/**
 * Properties of the connected receipt printer, as last read by Imprimir from the printer.
 */
public class PrinterProperty {
	public static boolean Buzzer = false;
	public static boolean Cut = false;
	public static boolean Cashdrawer = false;
	public static boolean Pagemode = false;
	public static boolean GetRemainingPower = false;
	public static boolean SampleReceipt = false;
	/** Barcode types the printer supports. */
	public static String Barcode = "";
	public static String PagemodeArea = "";
	public static int ConnectType = 0;
	/** Printable width in dots. */
	public static int PrintableWidth = 0;
	/** Printer status; 0 = ready. */
	public static int StatusMode = 0;
	/** Paper feed that brings the last line to the cutter or to the tear bar. */
	public static int CutSpacing = 0;
	public static int TearSpacing = 0;
}
