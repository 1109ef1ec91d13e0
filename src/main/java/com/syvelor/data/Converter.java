/*
 * Static conversion helpers that do not throw on bad text input. Each returns its valorpadrao
 * argument when conversion fails, except StrToDate(String, boolean), which returns null on a
 * ParseException.
 */
package com.syvelor.data;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Converter {
	
	public static int StrToInt(String valor,int valorpadrao)
	{
		try{
			valorpadrao = Integer.parseInt(valor);
		}catch(Exception e)
		{
			
		}
		return valorpadrao;
	}
	
	public static String IntToStr(int valor,String valorpadrao)
	{
		try{
			valorpadrao = String.valueOf(valor);
		}catch(Exception e)
		{
			
		}
		return valorpadrao;
	}
	
	public static double StrToDouble(String valor,double valorpadrao)
	{
		try{
			// A comma decimal separator is accepted, so "3,5" becomes 3.5; unparseable text
			// returns the default.
			valorpadrao = Double.parseDouble(valor.replace(",", "."));
		}catch(Exception e)
		{
			
		}
		return valorpadrao;
	}
	
	public static String DoubleToStr(double valor,String valorpadrao)
	{
		try{
		valorpadrao = String.valueOf(valor);
		}catch(Exception e)
		{
			
		}
		return valorpadrao;
	}
	
	public static String IsNullorEmpty(String valor, String valorpadrao)
	{
		try{
			
			if(valor != null)
			{
				// A string of only spaces counts as empty, so "   " returns the default.
				if(valor.toUpperCase().trim().compareTo("") != 0)
				{
					valorpadrao = valor;
				}
			}
			
		}catch(Exception e)
		{
			
		}
		return valorpadrao;		
	}
	
	public static Date StrToDate(String valor, Date valorpadrao)
	{
		try{
			
			// java.sql.Date.valueOf accepts only year-month-day text joined by hyphens. Any other
			// form throws, and the default is kept.
			valorpadrao = java.sql.Date.valueOf(valor);
			
		}catch(Exception e)
		{
			
		}
		return valorpadrao;
	}
	
	  public static Date StrToDate( String data, boolean hora ) {
	        SimpleDateFormat format;
	        // With hora the pattern adds kk:mm, where kk is the hour counted 1 to 24.
	        if(hora == true)
	        	format = new SimpleDateFormat("yyyy-MM-dd kk:mm");
	        else
	        	format = new SimpleDateFormat("yyyy-MM-dd");
	         
	        Date dataFormatada = null;
	        try     {
	        	dataFormatada = new Date(format.parse( data ).getTime());

	        } catch (ParseException e)             {
	        }

	        return dataFormatada;

	    }
	
}
