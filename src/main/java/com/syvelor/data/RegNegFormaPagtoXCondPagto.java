/*
 * Business rules for the table that pairs payment forms with payment conditions, with every CRUD
 * call delegated to RepositorioFormaPagtoXCondPagto. The validation hooks called before insert and
 * update are empty. CarregarFormaPagtoXCondPagto clears the table, parses an XML text file with
 * VTD-XML and inserts one row of two integer codes for each matching element. It returns the
 * number of rows inserted.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.FormaPagtoXCondPagto;
import com.syvelor.data.repositorios.RepositorioFormaPagtoXCondPagto;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegFormaPagtoXCondPagto extends ProviderRegNegocio {
	
	RepositorioFormaPagtoXCondPagto repFormaPagtoXCondPagto;
	FormaPagtoXCondPagto formaPagtoXCondPagto;
	
	public RegNegFormaPagtoXCondPagto(Context pContext) {
		repFormaPagtoXCondPagto = new RepositorioFormaPagtoXCondPagto(pContext);
	}
	
	/**
	 * Builds the repository on a database handle and transaction flag that the caller supplies,
	 * rather than on a Context.
	 */
	public RegNegFormaPagtoXCondPagto(database pBb, boolean pIsTransaction) {
		repFormaPagtoXCondPagto = new RepositorioFormaPagtoXCondPagto(pBb, pIsTransaction);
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
		return repFormaPagtoXCondPagto.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repFormaPagtoXCondPagto.Update(pObj);
	}

	/**
	 * Updating by where-clause is not carried out: nothing is touched and 0 is always returned.
	 */
	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repFormaPagtoXCondPagto.Delete(pWhere);
	}

	@Override
	public Object GetById(String pWhere) {
		return repFormaPagtoXCondPagto.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repFormaPagtoXCondPagto.GetList(pWhere, pOrderby);
	}
	
	public int CarregarFormaPagtoXCondPagto(boolean pbTotParticionado) throws Exception {
		
		// The existing rows are deleted before parsing, so if the file is missing or cannot be
		// parsed the table ends up empty and the count is 0.
		repFormaPagtoXCondPagto.Delete("");

		// Partitioned loads read a per-dataset file with a relative tag; otherwise the full file is used
		String _file = null;
		String _apTag = null;
		if (pbTotParticionado){
			_file = "DataSetFormaPagtoComercialXCondPagto";
			_apTag = "FormaPagtoComercialXCondPagto";
		}else{
			// A full load reads XMLPARC.txt and walks the absolute path from the DataSet root.
			_file = "PARC";
			_apTag = "/DataSet/DataSetFormaPagtoComercialXCondPagto/FormaPagtoComercialXCondPagto";
		}
		
		int total=0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
 		VTDGen vg = new VTDGen();
		// parseFile returns false rather than throwing when the file cannot be read or parsed, and
		// in that case the whole block is skipped.
		if (vg.parseFile(dir + "XML" + _file + ".txt", false)) {
			// A single instance is reused: its two codes are overwritten for each element before
			// it is inserted.
			formaPagtoXCondPagto = new FormaPagtoXCondPagto();
			VTDNav _vn = vg.getNav();
			AutoPilot _ap = new AutoPilot(_vn);
			_ap.selectXPath(_apTag);
			// These paths are relative, so they are evaluated against whichever element _ap is
			// positioned on.
			AutoPilot Cod_Forma_Pagto = new AutoPilot(_vn);
			Cod_Forma_Pagto.selectXPath("COD_FORMA_PAGTO");
			AutoPilot Cod_Pagto = new AutoPilot(_vn);
			Cod_Pagto.selectXPath("COD_PAGTO");
			
			try {
				while (_ap.evalXPath() != -1) {
					try {
						// Both codes pass through Converter.StrToInt with 0 as the second argument
						// before they are stored as ints.
						formaPagtoXCondPagto.setCod_FormaPagto(	Converter.StrToInt(Cod_Forma_Pagto.evalXPathToString(), 0));
						formaPagtoXCondPagto.setCod_Pagto(		Converter.StrToInt(Cod_Pagto.evalXPathToString(), 0));
					} catch (Exception e) {
						// Any read failure becomes a bare Exception without the cause; rows that
						// are already inserted stay in place.
						throw new Exception();
					}
					repFormaPagtoXCondPagto.Insert(formaPagtoXCondPagto);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}

	/**
	 * Passes the novoPedido flag through to the repository unchanged along with the filter and the
	 * ordering.
	 */
	public ArrayList<String> GetListFormaXCondPagto(String pWhere,String pOrderby, boolean novoPedido){
		return repFormaPagtoXCondPagto.GetListFormaXCondPagto(pWhere, pOrderby, novoPedido);
	}
}
