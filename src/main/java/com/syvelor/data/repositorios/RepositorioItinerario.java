/*
 * Loads itinerary rows into the ITINERARIO table of the shared SQLite database and reads them
 * back. CarregaItinerario empties the table, parses an XML text file with VTD-XML and passes each
 * parsed record to Inserir. getItinerario and getItinerarioCliente map the first matching row into
 * an Itinerario. ItnDiasSemanaHabilitados turns a client's itinerary flags into Calendar weekday
 * numbers. Every method goes through the database handle given to the constructor.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Itinerario;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.Calendar;

public class RepositorioItinerario {

	private static final String NOME_TABELA = "ITINERARIO";
	
	/**
	 * Wrapper whose sqllitedb field is used for every query, insert and delete in this class.
	 */
	protected database db;
	
	public RepositorioItinerario(database db)
	{
		this.db = db;
	}
	
	public Itinerario getItinerario(int COD_ITN) 
	{   
	    // Distinct query filtered by the code concatenated into the selection; only the first row
	    // is read, so a duplicated COD_ITN yields just one itinerary.
	    Cursor c = db.sqllitedb.query(true, NOME_TABELA, Itinerario.colunas, "COD_ITN=" + String.valueOf(COD_ITN), null, null, null, null, null, null);   
	    
	    Itinerario itinerario ;  
	    
	    // Returns null when no row matches; the cursor is closed on both paths before returning.
	    if (c.getCount() > 0){  
	    	c.moveToFirst();  
	       itinerario = new Itinerario();  
	       itinerario.COD_ITN               = c.getInt(c.getColumnIndex("COD_ITN"));
	       itinerario.ITNDES                = c.getString(c.getColumnIndex("ITNDES"));
	       itinerario.DOMINGO               = c.getString(c.getColumnIndex("DOMINGO"));
	       itinerario.SEGUNDA               = c.getString(c.getColumnIndex("SEGUNDA"));
	       itinerario.TERCA                 = c.getString(c.getColumnIndex("TERCA"));
	       itinerario.QUARTA                = c.getString(c.getColumnIndex("QUARTA"));
	       itinerario.QUINTA                = c.getString(c.getColumnIndex("QUINTA"));
	       itinerario.SEXTA                 = c.getString(c.getColumnIndex("SEXTA"));
	       itinerario.SABADO                = c.getString(c.getColumnIndex("SABADO"));
	    }else
	       itinerario = null;
	    c.close();
	    return itinerario;  
	}	
	
	
	public Itinerario getItinerarioCliente(int COD_CLI) 
	{   
	    // The subquery resolves the client's COD_ITN from CLIENTE by CODIGO, so a client with no
	    // row or no itinerary code gives an empty cursor and a null result.
	    Cursor c = db.sqllitedb.query(true, NOME_TABELA, Itinerario.colunas, " COD_ITN = " + 
	    															"(SELECT COD_ITN FROM CLIENTE WHERE CODIGO = " + Converter.IntToStr(COD_CLI, "0") + ")"
	    								, null, null, null, null, null, null);   
	    
	    Itinerario itinerario ;  
	    
	    if (c.getCount() > 0){  
	    	c.moveToFirst();  
	       itinerario = new Itinerario();  
	       itinerario.COD_ITN               = c.getInt(c.getColumnIndex("COD_ITN"));
	       itinerario.ITNDES                = c.getString(c.getColumnIndex("ITNDES"));
	       itinerario.DOMINGO               = c.getString(c.getColumnIndex("DOMINGO"));
	       itinerario.SEGUNDA               = c.getString(c.getColumnIndex("SEGUNDA"));
	       itinerario.TERCA                 = c.getString(c.getColumnIndex("TERCA"));
	       itinerario.QUARTA                = c.getString(c.getColumnIndex("QUARTA"));
	       itinerario.QUINTA                = c.getString(c.getColumnIndex("QUINTA"));
	       itinerario.SEXTA                 = c.getString(c.getColumnIndex("SEXTA"));
	       itinerario.SABADO                = c.getString(c.getColumnIndex("SABADO"));
	    }else
	       itinerario = null;
	    c.close();
	    return itinerario;  
	}		
	
	
	public long Inserir(Itinerario itinerario)             
	{   
	    ContentValues values = new ContentValues();  
	    values.put("COD_ITN"            ,  itinerario.COD_ITN);
	    values.put("ITNDES"				,  itinerario.ITNDES);
	    values.put("DOMINGO"          	,  itinerario.DOMINGO);  
	    values.put("SEGUNDA"            ,  itinerario.SEGUNDA );
	    values.put("TERCA"              ,  itinerario.TERCA );
	    values.put("QUARTA"             ,  itinerario.QUARTA);
	    values.put("QUINTA"             ,  itinerario.QUINTA);
	    values.put("SEXTA"              ,  itinerario.SEXTA);
	    values.put("SABADO"             ,  itinerario.SABADO);
	    
	    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
	    long id = db.sqllitedb.insert(NOME_TABELA, "", values);
	    
	    return id;  
	}	
	
	public int CarregaItinerario(boolean particionado) throws Exception { 
		
			// The table is emptied before the file is opened, so if the file is missing or fails
			// to parse the method returns 0 and leaves ITINERARIO empty.
			db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);
		
		   String nomearquivo;
		   String AutoPilotTagName = "";
		   
		   // The partitioned file is searched with the relative path Itinerario, while the
		   // combined TOTAL file needs the absolute path under DataSet/DataSetItinerario.
		   if(particionado) {
			    nomearquivo = "DataSetItinerario";
				AutoPilotTagName = "Itinerario";
			} else {
				nomearquivo = "TOTAL";
				AutoPilotTagName = "/DataSet/DataSetItinerario/Itinerario";
			}
		   
		    int ret = 0; 
		    String dir = new java.lang.StringBuilder(String.valueOf(Environment.getDataDirectory().toString())).append("/data/com.syvelor/databases/").toString();
			// VTDGen parses the whole file into memory; the single VTDNav it returns is shared by
			// the ten AutoPilots below.
			VTDGen vg = new VTDGen();
			// With the data directory at /data and particionado true, this opens
			// /data/data/com.syvelor/databases/XMLDataSetItinerario.txt.
			if (vg.parseFile(new java.lang.StringBuilder(String.valueOf(dir)).append("XML").append(nomearquivo).append(".txt").toString(), false)) {
				
				// One Itinerario instance is reused for every record; each iteration overwrites
				// all nine fields before Inserir, so no value carries over from the previous
				// element.
				Itinerario oItinerario = new Itinerario();
				
				VTDNav vn;	
				vn = vg.getNav();

				AutoPilot ap1 = new AutoPilot(vn);
				ap1.selectXPath(AutoPilotTagName);
				
				AutoPilot ap2  = new AutoPilot(vn);
				// The field paths are relative, so each is evaluated from the Itinerario element
				// that ap1 has just moved the shared navigator to.
				ap2.selectXPath("COD_ITN");
				
				AutoPilot ap3  = new AutoPilot(vn);
				ap3.selectXPath("ITNDES");
				
				AutoPilot ap4  = new AutoPilot(vn);
				ap4.selectXPath("DOMINGO");
				
				AutoPilot ap5  = new AutoPilot(vn);
				ap5.selectXPath("SEGUNDA");	
				
				AutoPilot ap6  = new AutoPilot(vn);
				ap6.selectXPath("TERCA");
				
				AutoPilot ap7  = new AutoPilot(vn);
				ap7.selectXPath("QUARTA");
				
				AutoPilot ap8  = new AutoPilot(vn);
				ap8.selectXPath("QUINTA");
				
				AutoPilot ap9  = new AutoPilot(vn);
				ap9.selectXPath("SEXTA");
				
				AutoPilot ap10 = new AutoPilot(vn);
				ap10.selectXPath("SABADO");
				
				try {
					Biblio biblio = new Biblio();
					while (ap1.evalXPath() != -1) {
						try{
							// A non-numeric COD_ITN throws here; any failure in this block becomes
							// a plain Exception that stops the load, and rows already inserted
							// stay in the table.
							oItinerario.COD_ITN      	= Integer.parseInt(ap2.evalXPathToString());
							
							// When comparaString matches the description against "", "." is
							// stored; each weekday falls back to "N" the same way, and non-empty
							// values are evaluated a second time and stored as read.
							if(biblio.comparaString(ap3.evalXPathToString(),""))
								oItinerario.ITNDES     = ".";
							else
								oItinerario.ITNDES     = ap3.evalXPathToString();
							
							if(biblio.comparaString(ap4.evalXPathToString(), ""))
								oItinerario.DOMINGO    = "N";
							else
								oItinerario.DOMINGO    = ap4.evalXPathToString();	
							
							if(biblio.comparaString(ap5.evalXPathToString(), ""))
								oItinerario.SEGUNDA      	= "N";
							else
								oItinerario.SEGUNDA      	= ap5.evalXPathToString();
							
							if(biblio.comparaString(ap6.evalXPathToString(), ""))
								oItinerario.TERCA      	   = "N";
							else
								oItinerario.TERCA      	   = ap6.evalXPathToString();
							
							if(biblio.comparaString(ap7.evalXPathToString(), ""))
								oItinerario.QUARTA        = "N";
							else
								oItinerario.QUARTA        = ap7.evalXPathToString();
							
							if(biblio.comparaString(ap8.evalXPathToString(), ""))
								oItinerario.QUINTA        = "N";
							else
								oItinerario.QUINTA        = ap8.evalXPathToString();
							
							if(biblio.comparaString(ap9.evalXPathToString(), ""))
								oItinerario.SEXTA 	     = "N";
							else
								oItinerario.SEXTA 	     = ap9.evalXPathToString();					
							
							if(biblio.comparaString(ap10.evalXPathToString(), ""))
								oItinerario.SABADO        = "N";
							else
								oItinerario.SABADO        = ap10.evalXPathToString();
							
						}catch(Exception e){		
							throw new Exception();
						}
		
						Inserir(oItinerario);
						
						// ret counts the records handed to Inserir and becomes the method's
						// result.
						ret++;
					}
				} catch (XPathEvalException e1) {
					// XPath evaluation errors raised in the loop reach the caller as a plain
					// Exception.
					throw new Exception();
				}
				
			}
			return ret;
		}	
	
	
	public Cursor getCursor(String orderby , String where) {
		Cursor cursor = null;
		try {
			// An SQLException is swallowed and null is returned, so callers must check for null
			// and close the cursor themselves.
			cursor = db.sqllitedb.query(NOME_TABELA,  Itinerario.colunas, where, null, null, null, orderby);
		}catch(SQLException ex) {
		}
		return cursor;
		}
	
	
	
		/**
	 * Este método tem a função de carregar para uma lista de inteiros a escala de dias semana do itinerário do cliente selecionado
	 * @return uma lista de inteiros que corresponde aos dias da semana em que o clietne pode ter visitas
	 */
	public ArrayList<Integer> ItnDiasSemanaHabilitados(int CodCli) {

	ArrayList<Integer> DiasSemana = new ArrayList<Integer>();
	
	Biblio biblio = new Biblio();
	try{
		
		
		
		Itinerario iti = new Itinerario();
		// A second repository over the same database performs the lookup through
		// getItinerarioCliente.
		RepositorioItinerario ritn = new RepositorioItinerario(db);
		iti = ritn.getItinerarioCliente(CodCli);
		
		// No matching itinerary, or any exception, gives null, whereas an itinerary with no "S"
		// flags gives an empty list.
		if(iti != null)
		{
			// Flags are checked Sunday to Saturday, so the list follows Calendar order: an
			// itinerary with SEGUNDA and SEXTA set to "S" gives [2, 6], that is Calendar.MONDAY
			// and Calendar.FRIDAY.
			if (biblio.comparaString(iti.DOMINGO, "S"))
				DiasSemana.add(Calendar.SUNDAY);
			
			if (biblio.comparaString(iti.SEGUNDA, "S"))
				DiasSemana.add(Calendar.MONDAY);
			
			if (biblio.comparaString(iti.TERCA, "S"))
				DiasSemana.add(Calendar.TUESDAY);
	
			if (biblio.comparaString(iti.QUARTA, "S"))
				DiasSemana.add(Calendar.WEDNESDAY);
	
			if (biblio.comparaString(iti.QUINTA, "S"))
				DiasSemana.add(Calendar.THURSDAY);
			
			if (biblio.comparaString(iti.SEXTA, "S"))
				DiasSemana.add(Calendar.FRIDAY);
			
			if (biblio.comparaString(iti.SABADO, "S"))
				DiasSemana.add(Calendar.SATURDAY);
			
			return DiasSemana;
		
		}
		else
			return null;

	}catch(Exception e){
		return null;
	}
	}

	
}
