/*
 * Business-rule layer for Relatorios records that delegates CRUD to a RepositorioRelatorios and
 * adds CarregarRelatorios, which refills the table from an XML file on device storage. The loader
 * first deletes through the repository, then parses the file with VTD-XML. One AutoPilot steps
 * through the record elements while four others, bound to the same navigator, read the child
 * values, and each record produces one insert. The remaining methods are pass-throughs, and Insert
 * and Update call empty hooks first.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.Relatorios;
import com.syvelor.data.repositorios.RepositorioRelatorios;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.List;

public class RegNegRelatorios extends ProviderRegNegocio {
	Relatorios relatorios;
	RepositorioRelatorios repRelatorios;
	
	
	public RegNegRelatorios(Context pContext) { repRelatorios = new RepositorioRelatorios(pContext);}

	public RegNegRelatorios(database pBb, boolean pIsTransaction) {repRelatorios = new RepositorioRelatorios(pBb, pIsTransaction);}

	@Override
	public void ValidaInsert(Object pObj) {

	}

	@Override
	public void ValidaUpdate(Object pObj) {

	}

	@Override
	public long Insert(Object pObj) {
		ValidaInsert(pObj);
		
		return repRelatorios.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repRelatorios.Update(pObj);
	}
	
	 public long Update(String pWhere) {
			return 0;
		}

		public void Delete(String pWhere) {
			
			repRelatorios.Delete(pWhere);
		}

		public Object GetById(String pWhere) {
			return repRelatorios.GetById(pWhere);
		}

		public List<?> GetList(String pWhere, String pOrderby) throws Exception  {
			return repRelatorios.GetList(pWhere, pOrderby);
		}
		
		
		//Carregar os relatorios 
		public int CarregarRelatorios(boolean pTotParticionado) throws Exception{
			// The delete runs before the file is opened, so if the file cannot be parsed the
			// method still returns 0 after deleting.
			repRelatorios.Delete("");  
			String _file = "";
			String _apTag = "";
			// Partitioned load: the file is XMLDataSetRelatorios.txt and records are selected by
			// the relative path Relatorios. Otherwise the combined XMLPARC.txt is read with the
			// absolute path /DataSet/DataSetRelatorios/Relatorios.
			if(pTotParticionado){
				_file = "DataSetRelatorios";
				_apTag = "Relatorios";
			}else{
				_file = "PARC";
				_apTag ="/DataSet/DataSetRelatorios/Relatorios";
			} 

			int total =0;
			// With pTotParticionado true, the parsed file is <data
			// directory>/data/com.syvelor/databases/XMLDataSetRelatorios.txt. The false passed to
			// parseFile turns namespace awareness off.
			String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";

			VTDGen vg = new VTDGen();
			if (vg.parseFile(dir+"XML"+_file+".txt", false)) {
				// PARA GRAVACAO NO BANCO
				relatorios = new Relatorios();

					VTDNav _vn = vg.getNav();

					AutoPilot _ap = new AutoPilot(_vn);

					_ap.selectXPath(_apTag);  

					// The child paths are relative, so each evalXPathToString reads the element
					// under the record the main AutoPilot is currently on.
					AutoPilot Rel_CliSemVendas = new AutoPilot(_vn);
					Rel_CliSemVendas.selectXPath("REL_CLISEMVENDAS");

					AutoPilot Rel_CurvaABC_Vendas = new AutoPilot(_vn);
					Rel_CurvaABC_Vendas.selectXPath("REL_CURVAABC_VENDAS");

					AutoPilot Rel_PosicaoFinanceira = new AutoPilot(_vn);
					Rel_PosicaoFinanceira.selectXPath("REL_POSICAOFINANCEIRA");
					
					AutoPilot Rel_ProntaEntrega = new AutoPilot(_vn);
					Rel_ProntaEntrega.selectXPath("REL_PRONTAENTREGA");
					
					try{
					// A single Relatorios instance, created before the loop, has its four fields
					// set again and is passed to Insert for each record. total counts these
					// inserts.
					while (_ap.evalXPath() != -1) {
						try{
							relatorios.setRel_CliSemVendas	(Rel_CliSemVendas	 .evalXPathToString()); 
							relatorios.setRel_CurvaABC_Vendas(Rel_CurvaABC_Vendas.evalXPathToString());
							relatorios.setRel_PosicaoFinanceira(Rel_PosicaoFinanceira.evalXPathToString());
							relatorios.setRel_ProntaEntrega(Rel_ProntaEntrega.evalXPathToString());

						}catch (Exception e) {
							// A failed read is rethrown as a bare Exception, as is an
							// XPathEvalException from the loop, so callers get neither a message
							// nor a cause.
							throw new Exception(); 
						}  	

						repRelatorios.Insert(relatorios);

						total++;
					}
					}catch (XPathEvalException e) {throw new Exception();} 
			}				
			return total;
		}	
}
