/*
 * Stand-in for the jazzlib GZIPOutputStream: hands the work on to java.util.zip.GZIPOutputStream.
 */
package net.sf.jazzlib;

import java.io.IOException;
import java.io.OutputStream;

public class GZIPOutputStream extends java.util.zip.GZIPOutputStream {

	public GZIPOutputStream(OutputStream out) throws IOException {
		super(out);
	}
}
