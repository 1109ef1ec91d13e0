package com.syvelor.data;

import android.content.Context;

import HPRTAndroidSDK.HPRTPrinterHelper;

/**
 * Steps taken around a print job on the receipt printer, using the PrinterProperty values read
 * just before.
 */
public class PublicAction {

	private Context ctx;

	public PublicAction(Context pCtx) {
		ctx = pCtx;
	}

	/**
	 * Refuses to print while the printer reports a status other than ready; the exception reaches
	 * the caller's error handling.
	 */
	public void BeforePrintAction() {
		if (PrinterProperty.StatusMode != 0)
			throw new IllegalStateException("Impressora não está pronta (status " + PrinterProperty.StatusMode + ")");
	}

	/**
	 * Feeds the paper so that the printed text passes the cutter, or the tear bar on a printer
	 * without cutter.
	 */
	public void AfterPrintAction() {
		HPRTPrinterHelper.PrintAndFeed(PrinterProperty.Cut ? PrinterProperty.CutSpacing : PrinterProperty.TearSpacing);
	}
}
