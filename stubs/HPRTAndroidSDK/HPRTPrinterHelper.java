/*
 * Stand-in for the HPRT Bluetooth receipt printer SDK (plain, no device). It acts as a connected
 * 58 mm printer with paper: PortOpen succeeds, CapturePrinterFunction answers the property queries,
 * and everything that would be printed is appended to the static list "printed" in order
 * (text as given, "BARCODE <data>" for a barcode, "FEED <n>" for a paper feed), where a run can read it.
 */
package HPRTAndroidSDK;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

public class HPRTPrinterHelper {

	/** What has been printed, in order. */
	public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

	public HPRTPrinterHelper(Context context, String printerModel) {
	}

	/** Opens the port ("Bluetooth,<address>"); returns 0 (opened). */
	public static int PortOpen(String portSetting) {
		return 0;
	}

	public static int PrintText(String text, int alignment, int attribute, int textSize) {
		printed.add(text);
		return 0;
	}

	public static int PrintAndFeed(int distance) {
		printed.add("FEED " + distance);
		return 0;
	}

	public static int PrintBarCode(int type, String data, int width, int height, int hriPosition, int justification) {
		printed.add("BARCODE " + data);
		return 0;
	}

	/**
	 * Answers a printer property query into value (dataLen[0] = bytes written); returns 0, or -1 for
	 * a query this printer does not know.
	 */
	public static int CapturePrinterFunction(int function, int[] propType, byte[] value, int[] dataLen) {
		byte[] answer;
		switch (function) {
		case 0x91: // cash drawer
		case 0x92: // buzzer
		case 0x93: // cutter
		case 0x81: // page mode
		case 0x82: // sample receipt
			answer = new byte[] { 0 };
			break;
		case 0x98: // remaining power reported
			answer = new byte[] { 1 };
			break;
		case 0x99: // status: 0 = ready, paper present
			answer = new byte[] { 0 };
			break;
		case 0x04: // connection type, low byte first: 1 = Bluetooth
			answer = new byte[] { 1, 0 };
			break;
		case 0x94: // cut spacing
		case 0x95: // tear spacing
			answer = new byte[] { 3 };
			break;
		case 0x24: // printable width in dots, low byte first: 384
			answer = new byte[] { (byte) 0x80, 0x01 };
			break;
		case 0x96: // barcode types
			answer = "UPC-A,UPC-E,EAN13,EAN8,CODE39,ITF,CODABAR,CODE93,CODE128".getBytes(StandardCharsets.US_ASCII);
			break;
		default:
			return -1;
		}
		System.arraycopy(answer, 0, value, 0, answer.length);
		dataLen[0] = answer.length;
		return 0;
	}
}
