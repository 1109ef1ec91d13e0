/*
 * Business rules for the sales goals table, with every call delegated to RepositorioMetas. Besides
 * the CRUD methods, it exposes goal listing, a daily sum of internal orders and a goal check.
 * CarregarMetas parses an XML text file with VTD-XML and, only if parsing succeeds, clears the
 * table. It then inserts one goal row per element, converting the decimal, integer and date
 * fields, and returns the count.
 */
package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.classesdados.Metas;
import com.syvelor.data.repositorios.RepositorioMetas;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.util.List;

public class RegNegMetas extends ProviderRegNegocio {
	
	RepositorioMetas repMetas;
	Metas metas;
	public RegNegMetas(Context pContext) {
		repMetas = new RepositorioMetas(pContext);
	}
	/**
	 * Builds the repository on a database handle and transaction flag that the caller supplies.
	 */
	public RegNegMetas(database pBb, boolean pIsTransaction) {
		repMetas = new RepositorioMetas(pBb, pIsTransaction);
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
		return repMetas.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repMetas.Update(pObj);
	}

	/**
	 * Updating by where-clause never reaches the repository and always returns 0.
	 */
	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repMetas.Delete(pWhere);
	}

	@Override
	public Object GetById(String pWhere) {
		return repMetas.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repMetas.GetList(pWhere, pOrderby);
	}
	
	public List<?> GetListGoals(String pWhere, String pOrderby) throws Exception {
		return repMetas.GetListGoals(pWhere, pOrderby);
	}
	
	/**
	 * Both arguments are forwarded unchanged, and the repository's double is returned as is.
	 */
	public double somaPedidosInternosDiario(String pWhere, String pParam){
		return repMetas.somaPedidosInternosDiario(pWhere, pParam);
	}

	/**
	 * In a partitioned load the file is XMLDataSetMeta.txt and the relative tag Meta is used; in a
	 * full load the file is XMLTOTAL.txt.
	 */
	public int CarregarMetas(boolean pbTotParticionado) throws Exception {
		
		// Partitioned loads read a per-dataset file with a relative tag; otherwise the full file is used
		String _file = null;
		String _apTag = null;
		if (pbTotParticionado){
			_file = "DataSetMeta";
			_apTag = "Meta";
		}else{
			_file = "TOTAL";
			_apTag = "/DataSet/DataSetMeta/Meta";
		}
		
		int total=0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
 		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML" + _file + ".txt", false)) {
			
			// The table is emptied only once the file has parsed. An unreadable file leaves it as it was and returns 0.
			repMetas.Delete("");

			// One Metas instance is refilled and passed to Insert for each goal element.
			metas = new Metas();
			VTDNav _vn = vg.getNav();
			AutoPilot _ap = new AutoPilot(_vn);
			_ap.selectXPath(_apTag);
			// Each field pilot holds a relative path that is read under the element _ap is
			// currently positioned on.
			AutoPilot mes = new AutoPilot(_vn);
			mes.selectXPath("MES");
			AutoPilot meta_v = new AutoPilot(_vn);
			meta_v.selectXPath("METAV");
			AutoPilot meta_q = new AutoPilot(_vn);
			meta_q.selectXPath("METAQ");
			AutoPilot acum_v_mes = new AutoPilot(_vn);
			acum_v_mes.selectXPath("ACUMVMES");
			AutoPilot acum_q_mes = new AutoPilot(_vn);
			acum_q_mes.selectXPath("ACUMQMES");
			AutoPilot dias_restantes = new AutoPilot(_vn);
			dias_restantes.selectXPath("DIASRESTANTES");
			AutoPilot dias_uteis = new AutoPilot(_vn);
			dias_uteis.selectXPath("DIASUTEIS");
			AutoPilot objetivo_v_diario = new AutoPilot(_vn);
			objetivo_v_diario.selectXPath("OBJETIVOVDIARIO ");
			AutoPilot objetivo_q_diario = new AutoPilot(_vn);
			objetivo_q_diario.selectXPath("OBJETIVOQDIARIO");
			AutoPilot data_posicao = new AutoPilot(_vn);
			data_posicao.selectXPath("DATAPOSICAO");
			
			try {
				// Each pass moves the shared navigator to the next goal element, until evalXPath
				// returns -1.
				while (_ap.evalXPath() != -1) {
					try {
						metas.setMes(mes.evalXPathToString());
						// A decimal comma is turned into a point before parsing, so "1234,5"
						// becomes 1234.5. A value written with a thousands point, such as
						// "1.234,5", becomes "1.234.5", which fails to parse and stops the load.
						metas.setMeta_v(Double.parseDouble(meta_v.evalXPathToString().replaceAll(",", ".")));
						metas.setMeta_q(Double.parseDouble(meta_q.evalXPathToString().replaceAll(",", ".")));
						metas.setAcum_q_mes(Double.parseDouble(acum_q_mes.evalXPathToString().replaceAll(",", ".")));
						metas.setAcum_v_mes(Double.parseDouble(acum_v_mes.evalXPathToString().replaceAll(",", ".")));
						// The day counts must be plain integer text; an empty or decimal value
						// makes parseInt throw.
						metas.setDias_restantes(Integer.parseInt(dias_restantes.evalXPathToString()));										
						metas.setDias_uteis(Integer.parseInt(dias_uteis.evalXPathToString()));
						metas.setObjetivo_v_diario(Double.parseDouble(objetivo_v_diario.evalXPathToString().replaceAll(",", ".")));
						metas.setObjetivo_q_diario(Double.parseDouble(objetivo_q_diario.evalXPathToString().replaceAll(",", ".")));
						// java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form, so any other
						// date text throws IllegalArgumentException.
						metas.setData_posicao(Date.valueOf(data_posicao.evalXPathToString()));
						
					} catch (Exception e) {
						// The cause is kept, but rows inserted before the failing one are not
						// removed here.
						throw new Exception(e.getMessage(), e);
					}
					repMetas.Insert(metas);
					total++;
				}
			} catch (XPathEvalException e) {
				// XPath evaluation errors are rethrown as a bare Exception with no message.
				throw new Exception();
			}
		}
		return total;
	}

	/**
	 * Passes the Context through to the repository and returns its string result.
	 */
	public String verificaMetas(Context pCtx){
		return repMetas.verificaMetas(pCtx);
	}
}
