/*
 * Business-rule layer for distribution channels. The CRUD calls run an empty validation hook and
 * then pass straight to RepositorioCanalDistrib, while Update by where clause does nothing and
 * returns 0. CarregarCanalDistrib rebuilds the table from an XML text file in the app's databases
 * folder, parsing it with VTD-XML and inserting one row for each matching node.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.CanalDistrib;
import com.syvelor.data.repositorios.RepositorioCanalDistrib;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.List;

public class RegNegCanalDistrib extends ProviderRegNegocio {

		CanalDistrib canal_Distrib;
		RepositorioCanalDistrib repCanal_Distrib;
	
	public RegNegCanalDistrib(Context pContext) {
		
		repCanal_Distrib = new RepositorioCanalDistrib(pContext);
	}
	
	/**
	 * Works on a database handle supplied by the caller and passes pIsTransaction on to the
	 * repository unchanged.
	 */
	public RegNegCanalDistrib(database pBb, boolean pIsTransaction) {
		
		repCanal_Distrib = new RepositorioCanalDistrib(pBb,pIsTransaction);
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
		
		return repCanal_Distrib.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		
		ValidaUpdate(pObj);
		return repCanal_Distrib.Update(pObj);
	}
	
	@Override
	public long Update(String pWhere) {
		
		return 0;
	}
		
	@Override
	public void Delete(String pWhere) {
		
		repCanal_Distrib.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		
		return repCanal_Distrib.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		
		return repCanal_Distrib.GetList(pWhere, pOrderby);
	}
	
	/**
	 * Returns the number of rows inserted. With pbTotParticionado true it reads
	 * XMLDataSetCanalDistrib.txt and selects CanalDistrib under the root element. With false it
	 * reads the combined XMLPARC.txt and uses the full /DataSet/DataSetCanalDistrib/CanalDistrib
	 * path.
	 */
	public int CarregarCanalDistrib(boolean pbTotParticionado) throws Exception {
		
		// The table is emptied before the file is parsed, so a missing or unparsable file leaves
		// the table empty and the method returns 0.
		repCanal_Distrib.Delete("");
		int total = 0;
		String _file, _apTag;
		
		if(pbTotParticionado)
		{
			_file = "DataSetCanalDistrib";
			_apTag = "CanalDistrib";
		}
		else {
			_file = "PARC";
			_apTag = "/DataSet/DataSetCanalDistrib/CanalDistrib";
		}
		
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		
		VTDGen vg = new VTDGen();
		
		if(vg.parseFile(dir+"XML"+_file+".txt",false)){
			
			// A single CanalDistrib instance is refilled for each node and passed to Insert each
			// time.
			canal_Distrib = new CanalDistrib();
			
			VTDNav _vn = vg.getNav();
        	AutoPilot _ap = new AutoPilot(_vn);
        	_ap.selectXPath(_apTag);
        	
        	// These child paths are relative, so each evalXPathToString reads from the node that
        	// _ap has just moved the cursor to.
        	AutoPilot Cod_Fil = new AutoPilot(_vn);
        	Cod_Fil.selectXPath("COD_FIL");
        	
        	AutoPilot Cod_Canal = new AutoPilot(_vn);
        	Cod_Canal.selectXPath("COD_CANAL");
        	
        	AutoPilot Nome = new AutoPilot(_vn);
        	Nome.selectXPath("NOME");
        	
        	AutoPilot Vlr_Min_Ped = new AutoPilot(_vn);
        	Vlr_Min_Ped.selectXPath("VLR_MIN_PED");        	

        	try {
				while(_ap.evalXPath() != -1 ){        			
					
					try {
						canal_Distrib.setCod_Fil(Converter.StrToInt(Cod_Fil.evalXPathToString(), 0));
						// COD_CANAL is the only field trimmed before the empty check.
						canal_Distrib.setCod_Canal(Converter.IsNullorEmpty(Cod_Canal.evalXPathToString().trim(), ""));
						canal_Distrib.setNome(Converter.IsNullorEmpty(Nome.evalXPathToString(), ""));
						canal_Distrib.setVlr_Min_Ped(Converter.StrToDouble(Vlr_Min_Ped.evalXPathToString(), 0.00));
					} catch (Exception e) {
						// A failed field read ends the whole load with an Exception that has no
						// message, so the caller gets no count.
						throw new Exception();
					}
					
					repCanal_Distrib.Insert(canal_Distrib);
					total ++;        					
				}        			
				
			} catch (XPathEvalException e) {
				
				 // An XPath evaluation error is likewise replaced by a plain Exception.
				 throw new Exception();
			}        		
		}
			
		return total;
	}
}
