/*
 * Maintains the commercial payment methods. The CRUD overrides run an empty validation hook and
 * then forward to one repository. CarregarFormaPagtoComercial rebuilds the table from an exported
 * XML file. It clears every row, parses the file with VTD-XML, and inserts one row per record
 * element through a single reused object. GetListFormaPagtoComercial returns the repository's
 * String[] for the given filter and ordering.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.FormaPagtoComercial;
import com.syvelor.data.repositorios.RepositorioFormaPagtoComercial;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.List;

public class RegNegFormaPagtoComercial extends ProviderRegNegocio {
	
	/**
	 * Reused for every inserted row; all three setters run on each pass, so values never carry
	 * over between records.
	 */
	FormaPagtoComercial formaPagto_Comercial;
	RepositorioFormaPagtoComercial repformaPagto_Comercial;

	public RegNegFormaPagtoComercial(Context pContext) {
		repformaPagto_Comercial = new RepositorioFormaPagtoComercial(pContext); 
	}
	
	public RegNegFormaPagtoComercial(database pBb,boolean pIsTransaction)
	{
		repformaPagto_Comercial = new RepositorioFormaPagtoComercial(pBb,pIsTransaction);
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
		return repformaPagto_Comercial.Insert(pObj);

	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repformaPagto_Comercial.Update(pObj);
	}

	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repformaPagto_Comercial.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		return repformaPagto_Comercial.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repformaPagto_Comercial.GetList(pWhere, pOrderby);	
	}

	/**
	 * Returns the number of rows inserted. When parseFile returns false, the method returns 0 and
	 * the table is left empty by the delete above.
	 */
	public int CarregarFormaPagtoComercial(boolean pbTotParticionado) throws Exception{
		//delete tabela
		repformaPagto_Comercial.Delete("");
	
		//seta o arquivo e a tag principal
		String _file;
		String _apTag;
		// Partitioned: XMLDataSetFormaPagtoComercial.txt with records under the root, matched by a
		// relative tag. Otherwise: the shared XMLPARC.txt, matched by the full path from /DataSet.
		if(pbTotParticionado){
			_file = "DataSetFormaPagtoComercial";
			_apTag = "FormaPagtoComercial";
		}else {
			_file = "PARC";
			_apTag = "/DataSet/DataSetFormaPagtoComercial/FormaPagtoComercial";
		}
		
		int i=0; //Contador de registros do XML inseridos
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getDataDirectory().toString());
		sb.append("/data/com.syvelor/databases/");
		String dir = sb.toString();
		
		VTDGen vg = new VTDGen();
		
		// Example: the non-partitioned path ends in databases/XMLPARC.txt; false means namespaces
		// are not processed.
		if (vg.parseFile(dir +"XML" + _file + ".txt", false)) {		
			//Objeto reutilizado para inserir cada registro no banco de dados
			formaPagto_Comercial = new FormaPagtoComercial();		
			VTDNav _vn = vg.getNav();			
			//Tag Principal
			AutoPilot _ap = new AutoPilot(_vn);	
			_ap.selectXPath(_apTag);
			
			//Tags do registro VTD
			
			AutoPilot Cod_Forma_Pagto = new AutoPilot(_vn);
			// Relative to the record the main AutoPilot has selected, so each pass reads that
			// record's COD_FORMA_PAGTO child.
			Cod_Forma_Pagto.selectXPath("COD_FORMA_PAGTO");
			
			AutoPilot Descricao = new AutoPilot(_vn);
			Descricao.selectXPath("DESCRICAO");
				
			AutoPilot Cod_Forma_Pagto_Integracao = new AutoPilot(_vn);
			Cod_Forma_Pagto_Integracao.selectXPath("COD_FORMA_PAGTO_INTEGRACAO");
			
			try {
				// evalXPath moves the shared cursor to the next record and returns -1 once all
				// have been visited.
				while (_ap.evalXPath() != -1)	{
					try {
						//registro VTD atual valores
						
						formaPagto_Comercial.setCod_Forma_Pagto(Converter.StrToInt(Cod_Forma_Pagto.evalXPathToString(),0)); 
						formaPagto_Comercial.setDescricao(Converter.IsNullorEmpty(Descricao.evalXPathToString(),""));
						// The integration code stays text, defaulting to an empty string, while
						// Cod_Forma_Pagto is converted with StrToInt and a 0 default.
						formaPagto_Comercial.setCod_Forma_Pagto_Integracao(Converter.IsNullorEmpty(Cod_Forma_Pagto_Integracao.evalXPathToString(),""));
						
											
					}
					catch (Exception e) {
						// Any read failure stops the whole load with a plain Exception.
						throw new Exception();
					}
					repformaPagto_Comercial.Insert(formaPagto_Comercial);
					i++;
				}
				
			}
			catch (XPathEvalException e) {
				throw new Exception();
			}
					
		}
		return i;
	
	}
	
	public String[] GetListFormaPagtoComercial(String pWhere, String pOrderby) {
		return repformaPagto_Comercial.GetListFormaPagtoComercial(pWhere, pOrderby);
	}

}
