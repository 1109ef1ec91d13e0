/*
 * Business-rule layer for the table that links branches to commercial payment forms. Every call is
 * passed on to a RepositorioFormaPagtoComercialFilial, which either constructor builds. Insert and
 * Update first run validation hooks that are empty. CarregarFormaPagtoFilial replaces the table's
 * contents from a VTD-XML text file and returns how many rows it inserted.
 * GetListFormaPagtoComercial returns a plain string list from the repository.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.FormaPagtoComercialFilial;
import com.syvelor.data.repositorios.RepositorioFormaPagtoComercialFilial;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegFormaPagtoComercialFilial extends ProviderRegNegocio {
	
	RepositorioFormaPagtoComercialFilial repformaPagto_Filial;
	FormaPagtoComercialFilial formaPagto_Filial;
	
	public RegNegFormaPagtoComercialFilial(Context pContext) {
		repformaPagto_Filial = new RepositorioFormaPagtoComercialFilial(pContext);
	}
	
	/**
	 * Gives the repository a database handle that the caller supplies, plus a transaction flag,
	 * instead of a Context.
	 */
	public RegNegFormaPagtoComercialFilial(database pBb, boolean pIsTransaction) {
		repformaPagto_Filial = new RepositorioFormaPagtoComercialFilial(pBb, pIsTransaction);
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
		return repformaPagto_Filial.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repformaPagto_Filial.Update(pObj);
	}

	/**
	 * Updating by where-clause does nothing here: the repository is never called and the result is
	 * always 0.
	 */
	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repformaPagto_Filial.Delete(pWhere);
	}

	@Override
	public Object GetById(String pWhere) {
		return repformaPagto_Filial.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repformaPagto_Filial.GetList(pWhere, pOrderby);
	}
	
	public int CarregarFormaPagtoFilial(boolean pbTotParticionado) throws Exception {
		
		// The table is emptied before the file is even parsed, so if parsing fails the table is
		// left empty and 0 is returned.
		repformaPagto_Filial.Delete("");
				
		// Partitioned loads read a per-dataset file with a relative tag; otherwise the full file is used
		String _file = null;
		String _apTag = null;
		if (pbTotParticionado){
			_file = "DataSetFormaPagtoFilial";
			_apTag = "FormaPagtoFilial";
		}else{
			_file = "TOTAL";
			_apTag = "/DataSet/DataSetFormaPagtoFilial/FormaPagtoFilial";
		}
		
		int total=0;
		// The path is the app's databases folder plus "XML", the chosen name and ".txt", for
		// example XMLTOTAL.txt for a full load.
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
 		VTDGen vg = new VTDGen();
		// The second argument false parses the file with namespace awareness off.
		if (vg.parseFile(dir + "XML" + _file + ".txt", false)) {
			// One entity instance is refilled and passed to Insert for every matching element.
			formaPagto_Filial = new FormaPagtoComercialFilial();
			VTDNav _vn = vg.getNav();
			AutoPilot _ap = new AutoPilot(_vn);
			_ap.selectXPath(_apTag);
			// The field pilots use relative paths, so each evaluation reads the child element
			// under the node that _ap has just moved to.
			AutoPilot Cod_Fil = new AutoPilot(_vn);
			Cod_Fil.selectXPath("COD_DIV_INTEGRACAO");
			AutoPilot Formas_Pagto = new AutoPilot(_vn);
			Formas_Pagto.selectXPath("COD_FORMA_PAGTO_INTEGRACAO");
			
			try {
				// evalXPath returns -1 once no further matching element remains, which ends the
				// loop.
				while (_ap.evalXPath() != -1) {
					try {
						formaPagto_Filial.setCod_Fil(		Converter.IsNullorEmpty(Cod_Fil.evalXPathToString(), ""));
						formaPagto_Filial.setFormas_Pagto(	Converter.IsNullorEmpty(Formas_Pagto.evalXPathToString(), ""));
					} catch (Exception e) {
						// If either field fails to read, a bare Exception is thrown and the load
						// stops; rows inserted earlier are not removed here.
						throw new Exception();
					}
					repformaPagto_Filial.Insert(formaPagto_Filial);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}

	public ArrayList<String> GetListFormaPagtoComercial(String pWhere, String pOrderby, String pCod_Fil, String pMovimento) {
		return repformaPagto_Filial.GetListFormaPagtoComercialCliFilial(pWhere, pOrderby, pCod_Fil, pMovimento);
	}
}
