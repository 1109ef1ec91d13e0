/*
 * Business-rule layer for the records that link a channel to payment method, freight type,
 * movement type and seller type. The CRUD calls run an empty validation hook and then delegate to
 * RepositorioCanalTMovtoFPagtoFrete, while Update by where clause returns 0 without touching
 * storage. CarregarCanalTMovto empties the table, parses an XML text file from the app's databases
 * folder with VTD-XML and inserts one row per matching node. GetListCanal exposes a string list
 * query from the repository.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.CanalTMovtoFPagtoFrete;
import com.syvelor.data.repositorios.RepositorioCanalTMovtoFPagtoFrete;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegCanalTMovtoFPagtoFrete extends ProviderRegNegocio {
	
	CanalTMovtoFPagtoFrete canal;
	RepositorioCanalTMovtoFPagtoFrete repCanal;
	
	public RegNegCanalTMovtoFPagtoFrete(Context pContext)
	{
		repCanal = new RepositorioCanalTMovtoFPagtoFrete(pContext);
	}
	
	/**
	 * Uses a database handle from the caller, and pIsTransaction goes to the repository unchanged.
	 */
	public RegNegCanalTMovtoFPagtoFrete(database pDb, boolean pIsTransaction)
	{
		repCanal = new RepositorioCanalTMovtoFPagtoFrete(pDb, pIsTransaction);
	}
	
	@Override
	public void ValidaInsert(Object pObj) {
		
	}

	@Override
	public void ValidaUpdate(Object pObj) {
		
	}

	@Override
	public long Insert(Object pObj) {
		
		ValidaInsert(pObj);
		
		return repCanal.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		
		ValidaUpdate(pObj);
		return repCanal.Update(pObj);
	}
	
	@Override
	public long Update(String pWhere) {
		
		return 0;
	}
		
	@Override
	public void Delete(String pWhere) {
		
		repCanal.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		
		return repCanal.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		
		return repCanal.GetList(pWhere, pOrderby);
	}
	
	/**
	 * Returns how many rows were inserted. true reads XMLDataSetCanalTMovtoFPagtoFrete.txt with a
	 * path relative to the root element; false reads XMLPARC.txt with the absolute
	 * /DataSet/DataSetCanalTMovtoFPagtoFrete/CanalTMovtoFPagtoFrete path. The file lives under
	 * Environment.getDataDirectory() plus /data/com.syvelor/databases/.
	 */
	public int CarregarCanalTMovto(boolean pbTotParticionado) throws Exception {
		
		// The delete runs before parsing, so if the file is absent or fails to parse, the table
		// stays empty and 0 is returned.
		repCanal.Delete("");
		int total = 0;
		String _file, _apTag;
		
		if(pbTotParticionado)
		{
			_file = "DataSetCanalTMovtoFPagtoFrete";
			_apTag = "CanalTMovtoFPagtoFrete";
		}
		else {
			_file = "PARC";
			_apTag = "/DataSet/DataSetCanalTMovtoFPagtoFrete/CanalTMovtoFPagtoFrete";
		}
		
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		
		VTDGen vg = new VTDGen();
		
		if(vg.parseFile(dir+"XML"+_file+".txt",false)){
			
			// One instance is overwritten for each node and then handed to Insert.
			canal = new CanalTMovtoFPagtoFrete();
			
			VTDNav _vn = vg.getNav();
           	AutoPilot _ap = new AutoPilot(_vn);
           	_ap.selectXPath(_apTag);
           	
           	// Each child path is relative and is evaluated at the node where _ap has placed the
           	// cursor.
           	AutoPilot Cod_Canal = new AutoPilot(_vn);
           	Cod_Canal.selectXPath("COD_CANAL");
           	
           	AutoPilot Cod_Forma_Pagto = new AutoPilot(_vn);
           	Cod_Forma_Pagto.selectXPath("COD_FORMA_PAGTO_INTEGRACAO");
           	
           	AutoPilot Tipo_Frete = new AutoPilot(_vn);
           	Tipo_Frete.selectXPath("TIPO_FRETE");
           	
           	AutoPilot Cod_TipoMovto = new AutoPilot(_vn);
           	Cod_TipoMovto.selectXPath("COD_TIPOMOVTO_INTEGRACAO");
           	
           	AutoPilot Tipo_Vend = new AutoPilot(_vn);
           	Tipo_Vend.selectXPath("TIPO_VEND");
           	     
           try {
				while(_ap.evalXPath() != -1){       				          				
					try {
						
						// All five fields are stored as text; none is trimmed or converted to a
						// number.
						canal.setCod_Canal(Converter.IsNullorEmpty(Cod_Canal.evalXPathToString(), ""));
						canal.setCod_Forma_Pagto_Integracao(Converter.IsNullorEmpty(Cod_Forma_Pagto.evalXPathToString(), ""));
						canal.setTipo_Frete(Converter.IsNullorEmpty(Tipo_Frete.evalXPathToString(), ""));
						canal.setCod_TipoMovto_Integracao(Converter.IsNullorEmpty(Cod_TipoMovto.evalXPathToString(), ""));
						canal.setTipo_Vend(Converter.IsNullorEmpty(Tipo_Vend.evalXPathToString(), ""));
					} catch (Exception e) {
						// Any field error aborts the load with a message-less Exception, and the
						// running total is lost.
						throw new Exception();
					}
					
					repCanal.Insert(canal);
					total ++;
				}
			} catch (XPathEvalException e) {
				
				// XPath evaluation errors also surface as a plain Exception.
				throw new Exception();
			}        		
		}
			
		return total;
	}
	
	/**
	 * Passes the arguments straight to the repository and returns its list as given.
	 */
	public ArrayList<String> GetListCanal(String pWhere, String pOrderby)
	{
		return repCanal.GetListCanal(pWhere, pOrderby);
	}
}
