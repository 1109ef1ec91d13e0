/*
 * Maintains the table that maps price lists to a rule-application code. The CRUD overrides run an
 * empty validation hook and forward to one repository. CarregarRelatorios empties that table,
 * parses an exported XML file with VTD-XML and inserts one row per record element, reusing a
 * single object. retornarRegraVBComerical answers a per-price-list lookup from the repository.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.ConfigVerbaLista;
import com.syvelor.data.repositorios.RepositorioConfigVerbaLista;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.List;

public class RegNegConfigVerbaLista extends ProviderRegNegocio {
	
	/**
	 * Reused for every record; both setters run on each pass before the insert, so earlier values
	 * never leak into the next row.
	 */
	ConfigVerbaLista configVerbaLista;
	RepositorioConfigVerbaLista repConfigVerbaLista;

	public RegNegConfigVerbaLista(Context pContext) {
		repConfigVerbaLista = new RepositorioConfigVerbaLista(pContext); 
	}
	
	public RegNegConfigVerbaLista(database pBb,boolean pIsTransaction)
	{
		repConfigVerbaLista = new RepositorioConfigVerbaLista(pBb,pIsTransaction);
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
		return repConfigVerbaLista.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repConfigVerbaLista.Update(pObj);
	}

	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repConfigVerbaLista.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		return repConfigVerbaLista.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repConfigVerbaLista.GetList(pWhere, pOrderby);	
	}	
	
	/**
	 * Returns the number of rows inserted. When parseFile fails or the file is missing, the method
	 * returns 0, and the table has already been emptied by the delete above.
	 */
	public int CarregarRelatorios(boolean pbTotParticionado) throws Exception	{
		
		//delete tabela
		repConfigVerbaLista.Delete("");
		
		//seta o arquivo e a tag principal
		String _file;
		String _apTag;
		// Partitioned: XMLDataSetConfigVerbaLista.txt with records under the root, found by a
		// relative tag. Otherwise: the shared XMLTOTAL.txt, where the full path from /DataSet
		// picks out this dataset.
		if(pbTotParticionado){
			_file = "DataSetConfigVerbaLista";
			_apTag = "ConfigVerbaLista";
		}else {
			_file = "TOTAL";
			_apTag = "/DataSet/DataSetConfigVerbaLista/ConfigVerbaLista";
		}
		
		int i=0; //Contador de registros do XML inseridos
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getDataDirectory().toString());
		sb.append("/data/com.syvelor/databases/");
		String dir = sb.toString();
		
		VTDGen vg = new VTDGen();
		
		if (vg.parseFile(dir +"XML" + _file + ".txt", false)) {		
			//Objeto reutilizado para inserir cada registro no banco de dados
			configVerbaLista = new ConfigVerbaLista();		
			VTDNav _vn = vg.getNav();			
			//Tag Principal
			AutoPilot _ap = new AutoPilot(_vn);	
			_ap.selectXPath(_apTag);
			
			//Tags do registro VTD
			
			AutoPilot Cod_LstPrc = new AutoPilot(_vn);
			// Evaluated relative to the record _ap has just selected, so each pass reads that
			// record's own child.
			Cod_LstPrc.selectXPath("COD_LSTPRC");
			
			AutoPilot Regra_Aplicacao = new AutoPilot(_vn);
			Regra_Aplicacao.selectXPath("REGRA_APLICACAO");
			
			try {
				// evalXPath advances the shared cursor to the next record element and returns -1
				// when the list is exhausted.
				while (_ap.evalXPath() != -1)	{
					try {
						//registro VTD atual valores
						
						configVerbaLista.setCod_LstPrc(Cod_LstPrc.evalXPathToString()); 
						configVerbaLista.setRegra_Aplicacao(Converter.StrToInt(Regra_Aplicacao.evalXPathToString(),0)); 
											
					}
					catch (Exception e) {
						// Any failure while reading a record aborts the load with a plain
						// Exception.
						throw new Exception();
					}
					repConfigVerbaLista.Insert(configVerbaLista);
					i++;
				}
				
			}
			catch (XPathEvalException e) {
				throw new Exception();
			}						
		}
		return i;		
	}
	
	public int retornarRegraVBComerical(String pCod_LstPrc){
		return repConfigVerbaLista.retornarRegraVBComerical(pCod_LstPrc);
	}
}
