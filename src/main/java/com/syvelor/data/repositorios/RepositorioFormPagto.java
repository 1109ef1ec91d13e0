package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.FormPagto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

//Repositório de acesso à tabela "FORMA_PAGTO". 

public class RepositorioFormPagto {

	// Declaração da nossa versão do database. Ela é uma variável protected,
	// para que esteja acessível para todos do "pacote".
	protected database db;
	
	// Nome da tabela usado pelos métodos desta classe.
	private static final String NOME_TABELA = "FORMA_PAGTO";
	
	public RepositorioFormPagto(database db){		
		this.db = db;
	}

	/**
	 * COD_FORMA is a text key, passed as a bound argument. Returns null when no row matches.
	 */
	public FormPagto GetFormPagto(String COD_FORMA){
		
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, FormPagto.colunas, "COD_FORMA=?", new String[] { String.valueOf(COD_FORMA) }, null, null, null, null);
		FormPagto retorno = null;
		if((c.getCount()) > 0){
			// colocando o cursor na primeira linha
			c.moveToFirst();
			
			// instancia da forma de pagamento
			FormPagto formpagto = new FormPagto();
			
			
			// alimentando o objeto com os dados, do banco, do cursor
			formpagto.COD_FORMA = c.getString(0);			
			formpagto.DESCRICAO = c.getString(1);
			
			
			retorno = formpagto;
		}
		
		// fechando o cursor
		c.close();
		
		return retorno;
	}
	
	/**
	 * Returns null when the query throws SQLException. The where and orderby texts go into the SQL
	 * as is.
	 */
	public Cursor getCursor(String orderby, String where) 
	{
		Cursor cursor = null;
		try 
		{
			cursor = db.sqllitedb.query(NOME_TABELA, FormPagto.colunas, where, null, null, null, orderby);
		}
		catch (SQLException e) 	{
		}  
		return cursor;
	}

	public long Inserir(FormPagto formpagto){
		// ContentValues é um objeto do Android, ele recebe as chaves valor.
		// com o "put" que é o metódo mais usual.
		ContentValues values = new ContentValues();
		
		values.put("COD_FORMA", formpagto.COD_FORMA);
		values.put("DESCRICAO", formpagto.DESCRICAO);
		
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}

	/**
	 * Empties FORMA_PAGTO, then reloads it from XMLDataSetFormaPagto.txt or XMLTOTAL.txt. If the
	 * file does not parse, the table stays empty and 0 is returned.
	 */
	public int CarregaFormaPagto(boolean particionado) throws Exception{
		
		db.sqllitedb.execSQL("DELETE FROM FORMA_PAGTO");
		
		String file;
		String apTag;
			
		if(particionado){
			file = "DataSetFormaPagto";
			apTag ="FormaPagto";
		}else{
			file = "TOTAL";
			apTag = "/DataSet/DataSetFormaPagto/FormaPagto";
		}
		int total = 0; 
		String filePath = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";  
        VTDGen vg = new VTDGen();  
        if (vg.parseFile(filePath + "XML" + file + ".txt", false)) {  
                        
            // One object is reused for every element. Inserir copies its fields before the next
            // element overwrites them.
            FormPagto formpagto = new FormPagto();
            
            VTDNav vn = vg.getNav();  
            AutoPilot ap = new AutoPilot(vn);
            ap.selectXPath(apTag);  
            
            //COD
			AutoPilot cod_forma = new AutoPilot(vn);
			cod_forma.selectXPath("COD_FORMA");
            //DESCRICAO
			AutoPilot descricao = new AutoPilot(vn);
			descricao.selectXPath("DESCRICAO");
			
            try {  
                while (ap.evalXPath() != -1) { 
                	
                	try{
	    	            // The code is kept as text, so it is not parsed as a number and cannot
	    	            // fail here.
	    	            formpagto.COD_FORMA = cod_forma.evalXPathToString();
	    	            formpagto.DESCRICAO = descricao.evalXPathToString();
	                }
	                catch(Exception e){ 
	                		throw new Exception();
                	}
	                
                	Inserir(formpagto);
                	total++;
                }
                
            } catch (XPathEvalException e) {  
                throw new Exception();
            } 
            
        }  
		return total;	
    }
	
	/**
	 * When fechamento is true, only forms referenced by PRAZOS are listed, always ordered by
	 * F.COD_FORMA. In that mode where must be non-null and use the P and F aliases.
	 */
	public List<FormPagto> listaFormPagto( String orderby, String where, boolean fechamento ) {
		Cursor c;
		if(!fechamento){
		//se estiver com filtro ou order by
        	c = getCursor(orderby, where);
        	
        }else{
        	
        	// DISTINCT collapses the identical code/description pairs produced when several PRAZOS
        	// rows point to the same form.
        	String sql = "SELECT DISTINCT(F.COD_FORMA), F.DESCRICAO " +
        				"FROM PRAZOS P " +
        				"INNER JOIN FORMA_PAGTO F ON (P.COD_TIPODOCTO_INTEGRACAO = F.COD_FORMA)";
        	
        	if(where.length() > 0){
        		sql += " WHERE "+ where;
        	}
        	
        	sql += " ORDER BY F.COD_FORMA";
        	
        	c = db.sqllitedb.rawQuery(sql, null);
        	
        } 
		
		List<FormPagto> formpagtos = new ArrayList<FormPagto>();
 
        // looping através de todas as linhas e adicionando dados à lista  
        if(c != null && c.moveToFirst()) {  
        	
        	do {   
               
        		FormPagto formpagto = new FormPagto();
        		formpagtos.add(formpagto);
        		            	
        		// Both branches select the code first and the description second, so fixed indexes
        		// 0 and 1 work for either.
        		formpagto.COD_FORMA = c.getString(0);
				formpagto.DESCRICAO = c.getString(1);
				
        	} while (c.moveToNext()); // até que todas as linhas sejam percorridas
        } 
        
        if(c != null){
        	c.close();
        }
        
        return formpagtos;  
    }
}
