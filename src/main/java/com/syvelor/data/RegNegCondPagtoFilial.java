/*
 * Maintains the table of payment conditions per branch: the CRUD overrides run an empty validation
 * hook, then hand the object to one repository built in the constructor. CarregarCondPagtoFilial
 * rebuilds the table from an exported XML file. It clears every row first, then walks each record
 * element with VTD-XML and inserts one row per element through the same repository.
 * GetListCondicPagto is a direct repository query.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.CondPagtoFilial;
import com.syvelor.data.repositorios.RepositorioCondPagtoFilial;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegCondPagtoFilial extends ProviderRegNegocio {

	/**
	 * Scratch record shared by every loop pass; both fields are overwritten before each insert, so
	 * no value carries over from the previous element.
	 */
	CondPagtoFilial condPagto_Filial;
	RepositorioCondPagtoFilial repCondPagto_Filial ;

	public RegNegCondPagtoFilial(Context pContext) {
		repCondPagto_Filial = new RepositorioCondPagtoFilial(pContext); 
	}

	public RegNegCondPagtoFilial(database pBb,boolean pIsTransaction)
	{
		repCondPagto_Filial = new RepositorioCondPagtoFilial(pBb,pIsTransaction); 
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
		return repCondPagto_Filial.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repCondPagto_Filial.Update(pObj);
	}

	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repCondPagto_Filial.Delete(pWhere);
	}

	@Override
	public Object GetById(String pWhere) {
		return repCondPagto_Filial.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repCondPagto_Filial.GetList(pWhere, pOrderby);
	}	
	
	/**
	 * Returns the count of inserted rows. If the file is absent or not well-formed, parseFile
	 * returns false, nothing is inserted, and 0 is returned with the table already emptied.
	 */
	public int CarregarCondPagtoFilial(boolean pbTotParticionado) throws Exception	{
		
		//delete tabela
		repCondPagto_Filial.Delete("");
		
		//seta o arquivo e a tag principal
		String _file;
		String _apTag;
		// Partitioned exports use one file per table with the records directly under the root, so
		// a relative tag is enough; otherwise the shared XMLPARC.txt needs the full path from
		// /DataSet.
		if(pbTotParticionado){
			_file = "DataSetCondPagtoFilial";
			_apTag = "CondPagtoFilial";
		}else {
			_file = "PARC";
			_apTag = "/DataSet/DataSetCondPagtoFilial/CondPagtoFilial";
		}
		
		int i=0; //Contador de registros do XML inseridos
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getDataDirectory().toString());
		sb.append("/data/com.syvelor/databases/");
		String dir = sb.toString();
		
		VTDGen vg = new VTDGen();
		
		// Example: in the non-partitioned case the path ends in databases/XMLPARC.txt; the false
		// argument turns off namespace awareness.
		if (vg.parseFile(dir +"XML" + _file + ".txt", false)) {		
			//Objeto reutilizado para inserir cada registro no banco de dados
			condPagto_Filial = new CondPagtoFilial();		
			VTDNav _vn = vg.getNav();			
			//Tag Principal
			AutoPilot _ap = new AutoPilot(_vn);	
			_ap.selectXPath(_apTag);
			
			//Tags do registro VTD
			
			AutoPilot Cod_Fil = new AutoPilot(_vn);
			// Relative path, evaluated from wherever _ap has left the shared cursor, so it reads
			// the COD_FIL child of the current record.
			Cod_Fil.selectXPath("COD_FIL");
			
			AutoPilot Class_Cod_Pagto = new AutoPilot(_vn);
			Class_Cod_Pagto.selectXPath("CLASS_COD_PAGTO");
			
			try {
				// Each evalXPath moves the shared VTDNav cursor to the next matching record and
				// returns -1 once none remain.
				while (_ap.evalXPath() != -1)	{
					try {
						//registro VTD atual valores
											
						condPagto_Filial.setCod_Fil(Converter.StrToInt(Cod_Fil.evalXPathToString(),0));
						condPagto_Filial.setClass_Cod_Pagto(Converter.IsNullorEmpty(Class_Cod_Pagto.evalXPathToString(),""));
										
					}
					catch (Exception e) {
						// A failure reading either field stops the whole load with a plain
						// Exception.
						throw new Exception();
					}
					repCondPagto_Filial.Insert(condPagto_Filial);
					i++;
				}
				
			}
			catch (XPathEvalException e) {
				throw new Exception();
			}
						
		}
		return i;		
	}
	
	public ArrayList<String> GetListCondicPagto(String pWhere, String pOrderby, boolean novoPedido) {
		return repCondPagto_Filial.GetListCondicPagto(pWhere, pOrderby,novoPedido);
	}
}
