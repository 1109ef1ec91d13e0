/*
 * Business rules for special payment conditions that apply per client and product, delegated to
 * RepositorioProdCli_CondPagtoEsp. Insert and Update run validation hooks that are empty.
 * CarregarCondicPagtoEsp empties the table, then reads an XML text file with VTD-XML and stores
 * six string fields for each matching element, returning the number inserted.
 * GetListCondicPagtoEsp queries the repository by condition, branch, client, product and price
 * list.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.ProdCli_CondPagtoEspecial;
import com.syvelor.data.repositorios.RepositorioProdCli_CondPagtoEsp;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegProdCli_CondPagtoEspecial extends ProviderRegNegocio {
	
	RepositorioProdCli_CondPagtoEsp repProdCli_CondPagto;
	ProdCli_CondPagtoEspecial prodCli_CondPagto;
	
	public RegNegProdCli_CondPagtoEspecial(Context pContext) {
		repProdCli_CondPagto = new RepositorioProdCli_CondPagtoEsp(pContext);
	}
	
	/**
	 * Builds the repository on a database handle and transaction flag that the caller supplies.
	 */
	public RegNegProdCli_CondPagtoEspecial(database pBb, boolean pIsTransaction) {
		repProdCli_CondPagto = new RepositorioProdCli_CondPagtoEsp(pBb, pIsTransaction);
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
		return repProdCli_CondPagto.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repProdCli_CondPagto.Update(pObj);
	}

	/**
	 * Updating by where-clause is a no-op and always returns 0.
	 */
	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repProdCli_CondPagto.Delete(pWhere);
	}

	@Override
	public Object GetById(String pWhere) {
		return repProdCli_CondPagto.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repProdCli_CondPagto.GetList(pWhere, pOrderby);
	}
	
	public int CarregarCondicPagtoEsp(boolean pbTotParticionado) throws Exception {
		
		// The delete happens before the parse, so an unreadable file leaves the table empty and
		// the method returns 0.
		repProdCli_CondPagto.Delete("");
		
		// Partitioned loads read a per-dataset file with a relative tag; otherwise the full file is used
		String _file = null;
		String _apTag = null;
		if (pbTotParticionado){
			_file = "DataSetCondPagtoProduto";
			_apTag = "CondPagtoProduto";
		}else{
			// A full load reads XMLPARC.txt and uses the absolute path under the DataSet root.
			_file = "PARC";
			_apTag = "/DataSet/DataSetCondPagtoProduto/CondPagtoProduto";
		}
		
		int total=0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
 		VTDGen vg = new VTDGen();
		// The XML file is parsed with namespace handling turned off, and the block runs only when
		// parsing succeeds.
		if (vg.parseFile(dir + "XML" + _file + ".txt", false)) {
			// A single instance carries every row: its fields are overwritten and it is inserted
			// once per element.
			prodCli_CondPagto = new ProdCli_CondPagtoEspecial();
			VTDNav _vn = vg.getNav();
			AutoPilot _ap = new AutoPilot(_vn);
			_ap.selectXPath(_apTag);
			// All six pilots use relative paths, which are read under the element that _ap has
			// just selected.
			AutoPilot Cod_Cli = new AutoPilot(_vn);
			Cod_Cli.selectXPath("COD_CLI");
			AutoPilot Cod_Prod = new AutoPilot(_vn);
			Cod_Prod.selectXPath("COD_PROD");
			AutoPilot Cod_CondPagto = new AutoPilot(_vn);
			Cod_CondPagto.selectXPath("COD_PAGTO");
			AutoPilot Cod_Fil = new AutoPilot(_vn);
			Cod_Fil.selectXPath("COD_FIL");
			AutoPilot Validade_Inicial = new AutoPilot(_vn);
			Validade_Inicial.selectXPath("VALIDADE_INICIAL");
			AutoPilot Validade_Final = new AutoPilot(_vn);
			Validade_Final.selectXPath("VALIDADE_FINAL");
			
			try {
				// The loop ends when evalXPath returns -1, so total equals the number of matching
				// elements that were inserted.
				while (_ap.evalXPath() != -1) {
					try {
						// Every field, including both validity dates, goes through
						// Converter.IsNullorEmpty with "0" as the second argument and is kept as a
						// string.
						prodCli_CondPagto.setCod_Cli(			Converter.IsNullorEmpty(Cod_Cli.evalXPathToString(), "0"));
						prodCli_CondPagto.setCod_Prod(			Converter.IsNullorEmpty(Cod_Prod.evalXPathToString(), "0"));
						prodCli_CondPagto.setCod_CondPagto(		Converter.IsNullorEmpty(Cod_CondPagto.evalXPathToString(), "0"));
						prodCli_CondPagto.setCod_Fil(			Converter.IsNullorEmpty(Cod_Fil.evalXPathToString(), "0"));
						prodCli_CondPagto.setValidade_Inicial(	Converter.IsNullorEmpty(Validade_Inicial.evalXPathToString(), "0"));
						prodCli_CondPagto.setValidade_Final(	Converter.IsNullorEmpty(Validade_Final.evalXPathToString(), "0"));
					} catch (Exception e) {
						// A failure reading any field becomes a bare Exception, and rows stored
						// before it are not removed here.
						throw new Exception();
					}
					repProdCli_CondPagto.Insert(prodCli_CondPagto);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}

	/**
	 * The branch, client and product are passed as ints, while the condition and price list are
	 * passed as strings, all unchanged.
	 */
	public ArrayList<String> GetListCondicPagtoEsp(String pCod_CondPagto, int pCodFil, int pCodCli, int pCodProd, String pCodLstPrc){
		return repProdCli_CondPagto.GetListCondicPagtoEsp(pCod_CondPagto, pCodFil, pCodCli, pCodProd, pCodLstPrc);
	}
}
