/*
 * Maintains customers' delivery addresses. The CRUD overrides run an empty validation hook and
 * then forward to one repository. CarregarEnderecoClientes replaces the whole table with the
 * contents of an exported XML file. It deletes all rows, parses the file with VTD-XML, then moves
 * one cursor record by record. At each record, a set of relative XPath readers fills a single
 * reused object, which is inserted before the cursor advances. The order matters: the readers
 * depend on where the main AutoPilot has left the shared VTDNav.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.EnderecoEntrega;
import com.syvelor.data.repositorios.RepositorioEnderecoEntrega;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.List;

public class RegNegEnderecoEntrega extends ProviderRegNegocio {
	
	/**
	 * Scratch object refilled on every pass; every setter runs before each insert, so no field
	 * keeps the previous address.
	 */
	EnderecoEntrega ende_Entrega;
	RepositorioEnderecoEntrega repEnde_Entrega;
	
	public RegNegEnderecoEntrega(Context pContext) {
		repEnde_Entrega = new RepositorioEnderecoEntrega(pContext); 
	}
	
	public RegNegEnderecoEntrega(database pBb,boolean pIsTransaction)
	{
		repEnde_Entrega = new RepositorioEnderecoEntrega(pBb,pIsTransaction);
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
		return repEnde_Entrega.Insert(pObj);

	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repEnde_Entrega.Update(pObj);
	}

	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repEnde_Entrega.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		return repEnde_Entrega.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repEnde_Entrega.GetList(pWhere, pOrderby);	
	}

	/**
	 * Returns how many addresses were inserted; 0 when the file cannot be parsed, in which case
	 * the table stays empty after the delete above.
	 */
	public int CarregarEnderecoClientes(boolean pbTotParticionado) throws Exception{
		//delete tabela
		repEnde_Entrega.Delete("");
		
		//seta o arquivo e a tag principal
		String _file;
		String _apTag;
		// Partitioned: XMLDataSetEndEntregaCli.txt with EndEntregaCli elements under the root.
		// Otherwise: the shared XMLPARC.txt, addressed with the full path from /DataSet.
		if(pbTotParticionado){
			_file = "DataSetEndEntregaCli";
			_apTag = "EndEntregaCli";
		}else {
			_file = "PARC";
			_apTag = "/DataSet/DataSetEndEntregaCli/EndEntregaCli";
		}
		
		int i=0; //Contador de registros do XML inseridos
		StringBuilder sb = new StringBuilder();
		// getDataDirectory is normally /data, which gives /data/data/com.syvelor/databases/.
		sb.append(Environment.getDataDirectory().toString());
		sb.append("/data/com.syvelor/databases/");
		String dir = sb.toString();
		
		VTDGen vg = new VTDGen();
		
		// false turns off namespace awareness; parsing the whole file up front is what lets the
		// AutoPilots below share one navigator.
		if (vg.parseFile(dir +"XML" + _file + ".txt", false)) {		
			//Objeto reutilizado para inserir cada registro no banco de dados
			ende_Entrega = new EnderecoEntrega();		
			VTDNav _vn = vg.getNav();			
			//Tag Principal
			AutoPilot _ap = new AutoPilot(_vn);	
			_ap.selectXPath(_apTag);
			
			//Tags do registro VTD
			
			AutoPilot Cod_Cli = new AutoPilot(_vn);
			// Every tag below is relative, so it is evaluated from the current EndEntregaCli
			// element and reads that record's child.
			Cod_Cli.selectXPath("COD_CLI");
			
			AutoPilot Cod_Endereco = new AutoPilot(_vn);
			Cod_Endereco.selectXPath("COD_ENDERECO");
			
			AutoPilot Endereco = new AutoPilot(_vn);
			Endereco.selectXPath("ENDERECO");
			
			AutoPilot Complemento = new AutoPilot(_vn);
			Complemento.selectXPath("COMPLEMENTO");
			
			AutoPilot Cod_Cid = new AutoPilot(_vn);
			Cod_Cid.selectXPath("COD_CID");
			
			AutoPilot Nome_Cidade = new AutoPilot(_vn);
			Nome_Cidade.selectXPath("NOME_CIDADE");
			
			AutoPilot CEP = new AutoPilot(_vn);
			CEP.selectXPath("CEP");
			
			AutoPilot Bairro = new AutoPilot(_vn);
			Bairro.selectXPath("BAIRRO");
			
			AutoPilot Cod_Emp_Especifico = new AutoPilot(_vn);
			Cod_Emp_Especifico.selectXPath("COD_EMP_ESPECIFICO");
			
			AutoPilot Telefone = new AutoPilot(_vn);
			Telefone.selectXPath("TELEFONE");
			
			AutoPilot Latitude = new AutoPilot(_vn);
			Latitude.selectXPath("LATITUDE");
			
			AutoPilot Longitude = new AutoPilot(_vn);
			Longitude.selectXPath("LONGITUDE");
						
			AutoPilot Flagpadrao = new AutoPilot(_vn);
			Flagpadrao.selectXPath("FLAGPADRAO");
			
			AutoPilot Numero = new AutoPilot(_vn);
			Numero.selectXPath("NUMERO");
			
			AutoPilot Estado = new AutoPilot(_vn);
			Estado.selectXPath("ESTADO");


			try {
				// Each evalXPath moves the shared cursor onto the next EndEntregaCli element and
				// returns -1 when none remain, which ends the loop.
				while (_ap.evalXPath() != -1)	{
					try {
						//registro VTD atual valores
					
						ende_Entrega.setCod_Cli(Converter.StrToInt(Cod_Cli.evalXPathToString(),0)); 
						// Codes go through StrToInt with 0 as the default argument; text fields go
						// through IsNullorEmpty with an empty-string default.
						ende_Entrega.setCod_Endereco(Converter.StrToInt(Cod_Endereco.evalXPathToString(),0)); 
						ende_Entrega.setEndereco(Converter.IsNullorEmpty(Endereco.evalXPathToString(),""));
						ende_Entrega.setComplemento(Converter.IsNullorEmpty(Complemento.evalXPathToString(),""));
						ende_Entrega.setCod_Cid(Converter.StrToInt(Cod_Cid.evalXPathToString(),0)); 						 
						ende_Entrega.setNome_Cidade(Converter.IsNullorEmpty(Nome_Cidade.evalXPathToString(),""));
						// CEP is kept as a String, so leading zeros in the postal code are not
						// lost.
						ende_Entrega.setCEP(Converter.IsNullorEmpty(CEP.evalXPathToString(),""));					
						ende_Entrega.setBairro(Converter.IsNullorEmpty(Bairro.evalXPathToString(),""));
						ende_Entrega.setCod_Emp_Especifico(Converter.StrToInt(Cod_Emp_Especifico.evalXPathToString(),0)); 
						ende_Entrega.setTelefone(Converter.IsNullorEmpty(Telefone.evalXPathToString(),""));
						// Coordinates are parsed as doubles with 0.0 as the default argument.
						ende_Entrega.setLatitude(Converter.StrToDouble(Latitude.evalXPathToString(),0.0)); 
						ende_Entrega.setLongitude(Converter.StrToDouble(Longitude.evalXPathToString(),0.0)); 
						ende_Entrega.setFlagpadrao(Converter.IsNullorEmpty(Flagpadrao.evalXPathToString(),""));
						ende_Entrega.setNumero(Converter.IsNullorEmpty(Numero.evalXPathToString(),""));
						ende_Entrega.setEstado(Converter.IsNullorEmpty(Estado.evalXPathToString(),""));
												 						
					}
					catch (Exception e) {
						// A failure reading any field aborts the whole load with a plain
						// Exception.
						throw new Exception();
					}
					repEnde_Entrega.Insert(ende_Entrega);
					// Counted only after the insert call returns.
					i++;
				}
				
			}
			catch (XPathEvalException e) {
				throw new Exception();
			}						
	
		}
		return i;
	
	}

	
}
