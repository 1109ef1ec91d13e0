/*
 * Business-rule layer for TiposMovtoFilial rows, pairs of branch code and movement-type code, that
 * delegates CRUD to a RepositorioTiposMovtoFilial. CarregarTiposMovtoFilial deletes through the
 * repository, parses an XML file with VTD-XML and inserts one row per record element. One
 * AutoPilot steps through the records and two others read the child codes. GetListTiposMovtoFilial
 * returns the repository's String list.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.TiposMovtoFilial;
import com.syvelor.data.repositorios.RepositorioTiposMovtoFilial;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegTiposMovtoFilial extends ProviderRegNegocio {

	TiposMovtoFilial tiposMovto_Filial;
	RepositorioTiposMovtoFilial repTiposMovto_Filial;
	
	public RegNegTiposMovtoFilial(Context pContext) {
		repTiposMovto_Filial = new RepositorioTiposMovtoFilial(pContext);		
	}

	public RegNegTiposMovtoFilial(database pBb, boolean pIsTransaction) {
		repTiposMovto_Filial = new RepositorioTiposMovtoFilial(pBb, pIsTransaction);		
	}

	@Override
	public void ValidaInsert(Object pObj) {}

	@Override
	public void ValidaUpdate(Object pObj) {}

	@Override
	public long Insert(Object pObj) {
		ValidaInsert(pObj);
		
		return repTiposMovto_Filial.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repTiposMovto_Filial.Update(pObj);
	}
	
	 public long Update(String pWhere) {return 0;	}

	public void Delete(String pWhere) {
		repTiposMovto_Filial.Delete(pWhere);
	}

	public Object GetById(String pWhere) {
		return repTiposMovto_Filial.GetById(pWhere);
	}

	public List<?> GetList(String pWhere, String pOrderby) throws Exception  {
		return repTiposMovto_Filial.GetList(pWhere, pOrderby);
	}
	
	public int CarregarTiposMovtoFilial(boolean pTotParticionado) throws Exception{
		// The delete runs before parsing, so a file that fails to parse leaves the method
		// returning 0 after deleting.
		repTiposMovto_Filial.Delete("");
		String _file = "";
		String _apTag = "";
		// Partitioned load: the file is XMLDataSetTiposMovtoFilial.txt with the relative record
		// path TiposMovtoFilial. Otherwise the combined XMLPARC.txt is read with the absolute path
		// /DataSet/DataSetTiposMovtoFilial/TiposMovtoFilial.
		if(pTotParticionado){
			_file = "DataSetTiposMovtoFilial";
			_apTag = "TiposMovtoFilial";
		}else{
			_file = "PARC";
			_apTag ="/DataSet/DataSetTiposMovtoFilial/TiposMovtoFilial";
		} 

		int total =0;
		// With pTotParticionado false, the parsed file is <data
		// directory>/data/com.syvelor/databases/XMLPARC.txt. The false passed to parseFile turns
		// namespace awareness off.
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir+"XML"+_file+".txt", false)) {
			// PARA GRAVACAO NO BANCO
			tiposMovto_Filial = new TiposMovtoFilial();

				VTDNav _vn = vg.getNav();

				AutoPilot _ap = new AutoPilot(_vn);

				_ap.selectXPath(_apTag);  

				// COD_FIL and COD_TIPOMOVTO are relative paths, so they are read under whichever
				// record the main AutoPilot is on.
				AutoPilot Cod_Fil = new AutoPilot(_vn);
				Cod_Fil.selectXPath("COD_FIL");   

				AutoPilot Cod_TipoMovto = new AutoPilot(_vn);
				Cod_TipoMovto.selectXPath("COD_TIPOMOVTO");  

				try{
				// A single TiposMovtoFilial instance, created before the loop, gets both codes set
				// again and is passed to Insert for each record. total counts these inserts.
				while (_ap.evalXPath() != -1) {
					try{
						// Each code string goes through Converter.StrToInt with 0 as the second
						// argument before it is stored as an int.
						tiposMovto_Filial.setCod_Fil(Converter.StrToInt(Cod_Fil.evalXPathToString(),0)); 
						tiposMovto_Filial.setCod_TipoMovto(Converter.StrToInt(Cod_TipoMovto.evalXPathToString(),0));

					}catch (Exception e) {
						// A failed read or conversion is rethrown as a bare Exception, as is an
						// XPathEvalException from the loop, so callers get no cause.
						throw new Exception(); 
					}  	

					repTiposMovto_Filial.Insert(tiposMovto_Filial);

					total++;
				}
				}catch (XPathEvalException e) {throw new Exception();} 

		}
		return total;
	}

	public ArrayList<String> GetListTiposMovtoFilial(String pWhere, String pOrderby) {
		return repTiposMovto_Filial.GetListTiposMovtoFilial(pWhere, pOrderby);
	}	
}
