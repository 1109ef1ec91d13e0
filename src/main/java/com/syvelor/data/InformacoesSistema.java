/*
 * Builds newline-separated, human-readable device reports from the static android.os.Build fields,
 * in a short and an extended form. Both forms include the total memory figure, which getTotalRAM
 * reads from the kernel's /proc/meminfo and scales to a readable unit. Nothing is cached, so each
 * call reads the memory file again.
 */
package com.syvelor.data;

import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformacoesSistema {

	public String obterInfo() {
		String retorno;
		retorno = "Modelo: " + Build.MODEL +
				  "\n" + 
				  "Nome Orig.: " + Build.DEVICE +
				  "\n" +  
				  "Fabricante: " + Build.MANUFACTURER +
				  "\n" + 
				  "Versão: " + Build.VERSION.RELEASE +
				  "\n" + 
				  "Versão SDK : " + Build.VERSION.SDK +
				  "\n" + 
				  "CPU: " + Build.CPU_ABI + 
				  "\n" +
				  "RAM : " +getTotalRAM();
		return retorno;
	}
		
	/**
	 * Repeats the seven lines of obterInfo in the same order, then adds the remaining Build fields
	 * as one "LABEL : value" pair per line.
	 */
	public String obterInfoCompleto(){
		String retorno;
		retorno = 	"Modelo: " + Build.MODEL +
					  "\n" + 
					  "Nome Orig.: " + Build.DEVICE +
					  "\n" +  
					  "Fabricante: " + Build.MANUFACTURER +
					  "\n" + 
					  "Versão: " + Build.VERSION.RELEASE +
					  "\n" + 
					  "Versão SDK : " + Build.VERSION.SDK +
					  "\n" + 
					  "CPU: " + Build.CPU_ABI + 
					  "\n" +
					  "RAM : " +getTotalRAM() + 		
					  "\n" +
					  "DISPLAY: " + 		Build.DISPLAY + 		
					  "\n" +
					  "HARDWARE: " + 		Build.HARDWARE + 		
					  "\n" +
					  "PRODUCT: " + 		Build.PRODUCT + 		
					  "\n" +
					  "CODENAME : " +		Build.VERSION.CODENAME +		
					  "\n" +
					  "INCREMENTAL : " + 	Build.VERSION.INCREMENTAL + 	
					  "\n" +
					  "SDK : "+ 			Build.VERSION.SDK_INT + 		
					  "\n" +
					  "BOOTLOADER : " + 	Build.BOOTLOADER + 		
					  "\n" +
					  "BRAND : "+ 			Build.BRAND + 			
					  "\n" +
					  "CPU_ABI2 : " + 		Build.CPU_ABI2 + 			
					  "\n" +
					  "FINGERPRINT : " + 	Build.FINGERPRINT + 	
					  "\n" +
					  "HOST : "+ 			Build.HOST + 
					  "\n" +
					  "ID : " + 			Build.ID + 
					  "\n" +
					  "RADIO : "+ 			Build.RADIO +
					  "\n" +
					  "TAGS : " + 			Build.TAGS +
					  "\n" +
					  "TYPE : "+ 			Build.TYPE +
					  "\n" +
					  "USER : " + 			Build.USER +
					  "\n" +
					  "BOARD : " + 			Build.BOARD;
		
		return retorno;
	}

	public String getTotalRAM() {
	    DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
	    double totRam = 0;
	    double mb;
	    double gb;
	    double tb;
	    String lastValue = "";
	    try {
	        RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
	        // Only the first line is read; on Linux this is the MemTotal entry, given in
	        // kilobytes.
	        String load = reader.readLine();
	        Pattern p = Pattern.compile("(\\d+)");
	        Matcher m = p.matcher(load);
	        String value = "";
	        // The loop keeps the last run of digits on the line, so any earlier number on it would
	        // be overwritten.
	        while (m.find()) {
	            value = m.group(1);
	        }
	        reader.close();

	        totRam = Double.parseDouble(value);

	        // Each divisor is one more power of 1024 over kilobytes; for example, 3,900,000 kB
	        // gives an mb of about 3808.6 and a gb of about 3.72.
	        mb = totRam/1024.0;
	        gb = totRam/1048576.0;
	        tb = totRam/1073741824.0;

	        // The tests are strict, so exactly 1048576 kB (gb equal to 1) falls through and shows
	        // as "1024 MB"; the number uses the default locale's decimal separator.
	        if (tb > 1) {
	            lastValue = twoDecimalForm.format(tb).concat(" TB");
	        } else if (gb > 1) {
	            lastValue = twoDecimalForm.format(gb).concat(" GB");
	        }else if (mb > 1) {
	            lastValue = twoDecimalForm.format(mb).concat(" MB");
	        } else {
	            lastValue = twoDecimalForm.format(totRam).concat(" KB");
	        }

	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	
	    return lastValue;
	}

}
