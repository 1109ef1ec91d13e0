/*
 * Business-rule layer for client-per-branch records, which tie a client and branch to a channel
 * and a price list. The CRUD calls run an empty validation hook and then delegate to
 * RepositorioClientesFilial, while Update by where clause returns 0 and does nothing.
 * CarregarClientesFilial empties the table, reads an XML text file from the app's databases folder
 * with VTD-XML and inserts one row per matching node. GetListCliFilial forwards a string list
 * query to the repository.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.ClientesFilial;
import com.syvelor.data.repositorios.RepositorioClientesFilial;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RegNegClientesFilial extends ProviderRegNegocio {

		ClientesFilial cli_Filial;
		RepositorioClientesFilial repCli_Filial;
		
	public RegNegClientesFilial(Context pContext) {
		
		repCli_Filial = new RepositorioClientesFilial(pContext);
	}
	
	/**
	 * Shares the caller's database handle and passes pIsTransaction on to the repository.
	 */
	public RegNegClientesFilial(database pBb, boolean pIsTransaction) {
			
		repCli_Filial = new RepositorioClientesFilial(pBb, pIsTransaction);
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
		
		return repCli_Filial.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		
		ValidaUpdate(pObj);
		return repCli_Filial.Update(pObj);
	}
	
	@Override
	public long Update(String pWhere) {
		
		return 0;
	}
		
	@Override
	public void Delete(String pWhere) {
		
		repCli_Filial.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		
		return repCli_Filial.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		
		return repCli_Filial.GetList(pWhere, pOrderby);
	}
	
	/**
	 * pTipoRetorno is forwarded unchanged; the repository decides what it selects.
	 */
	public ArrayList<String> GetListCliFilial(String pWhere, String pOrderby, int pTipoRetorno)
	{
		return repCli_Filial.GetListCliFilial(pWhere, pOrderby, pTipoRetorno);
	}

	/**
	 * Returns the count of inserted rows. true reads XMLDataSetClientesFilial.txt and selects
	 * ClientesFilial under the root element; false reads XMLPARC.txt with
	 * /DataSet/DataSetClientesFilial/ClientesFilial.
	 */
	public int CarregarClientesFilial(boolean pbTotParticionado) throws Exception {
		
		// Clearing happens before parsing, so a missing or unparsable file leaves the table empty
		// with a result of 0.
		repCli_Filial.Delete("");
		int total = 0;
		String _file, _apTag;
		
		if(pbTotParticionado)
		{
			_file = "DataSetClientesFilial";
			_apTag = "ClientesFilial";
		}
		else {
			_file = "PARC";
			_apTag = "/DataSet/DataSetClientesFilial/ClientesFilial";
		}
		
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		
		VTDGen vg = new VTDGen();
		
		if(vg.parseFile(dir+"XML"+_file+".txt",false)){
			
			// The same ClientesFilial object is refilled for every node before each Insert.
			cli_Filial = new ClientesFilial();
			
			VTDNav _vn = vg.getNav();
           	AutoPilot _ap = new AutoPilot(_vn);
           	_ap.selectXPath(_apTag);
           	
           	// Relative paths: each read happens at the node where _ap has moved the cursor.
           	AutoPilot Cod_Cli = new AutoPilot(_vn);
           	Cod_Cli.selectXPath("COD_CLI");
           	
           	AutoPilot Cod_Fil = new AutoPilot(_vn);
           	Cod_Fil.selectXPath("COD_FIL");
           	
           	AutoPilot Cod_Canal = new AutoPilot(_vn);
           	Cod_Canal.selectXPath("COD_CANAL");
           	
           	AutoPilot Cod_LstPrc = new AutoPilot(_vn);
           	Cod_LstPrc.selectXPath("COD_LSTPRC");
           	     
           try {
				while(_ap.evalXPath() != -1){
					
					try {
						// COD_CLI and COD_FIL go through StrToInt with 0 as the second argument,
						// while COD_CANAL and COD_LSTPRC stay untrimmed text.
						cli_Filial.setCod_Cli(Converter.StrToInt(Cod_Cli.evalXPathToString(), 0));
						cli_Filial.setCod_Fil(Converter.StrToInt(Cod_Fil.evalXPathToString(), 0));
						cli_Filial.setCod_Canal(Converter.IsNullorEmpty(Cod_Canal.evalXPathToString(), ""));
						cli_Filial.setCod_LstPrc(Converter.IsNullorEmpty(Cod_LstPrc.evalXPathToString(), ""));
					} catch (Exception e) {
						
						// A field error stops the load with a message-less Exception, and the
						// total is not returned.
						throw new Exception();
					}
					
					repCli_Filial.Insert(cli_Filial);
					total ++;
				
				}        				
				
			} catch (XPathEvalException e) {
				
				// XPath evaluation failures are rethrown as a plain Exception as well.
				throw new Exception();
			}        		
		}
			
		return total;
	}
}
