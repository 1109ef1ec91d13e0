package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegServicos_Agregados;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioPedInterno;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class novoitempedido extends Activity {

   	Biblio biblio 			= new Biblio();
   	private database db;
	private Config conf;
	private Config2 conf2;
	Config2 config2;
   	private List<ListaPrecos> lst;
   	private boolean Fat_Unid_Multiplas 	= false;
   	private double  Qtd_Unid_Multiplas 	= 0;
   	private ArrayAdapter<String>adapterServAgreg;
   	public double vlrServAgregado 		= 0;
	
	/**
	 * Static, so every instance of this screen shares the same order code.
	 */
	public static int Cod_Ped 			= 0;
	
	// ============================================================
	// Validar Quantidade ========================================= 
	// ============================================================

	private String validarQuantidade(double pQuantidade) {
		String retorno = "";

		if(Fat_Unid_Multiplas){
			Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
			// The factor is the first word after the dash in the unit label, e.g. "CX - 12 UN"
			// gives 12. A label with no dash, or with a non-numeric word there, throws.
			double fator = Double.parseDouble(cbbUnid.getSelectedItem().toString().split("-")[1].trim().split(" ")[0].trim());
			// With factor 1 the quantity must be a multiple of Qtd_Unid_Multiplas; 10 against 6
			// leaves 4 and is rejected. When CAMPO_37 is "S", a fractional quantity that is not a
			// multiple is rejected too. A double remainder by 0 is NaN, which never equals 0.
			if((fator == 1 && ((pQuantidade % Qtd_Unid_Multiplas)) != 0) || (biblio.comparaString(conf.CAMPO_37, "S") && ((pQuantidade % 1) != 0) && ((pQuantidade % Qtd_Unid_Multiplas)) != 0))
				retorno = "Quantidade divergente ao padr\u00e3o de embalagem";
			else
				retorno = "";
		}
		return retorno;
	}
	
	// ============================================================
	// Retorn Valor Unidade ======================================= 
	// ============================================================

	private double retornarVlrUnid(double vlrDigitado) {		
		
		Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
		int position = cbbListaPreco.getSelectedItemPosition();
		
		// Removes the service share scaled by IND_ACRES, undoes the markup, then adds the service
		// back unscaled. Example: typed 115, service 10 and IND_ACRES 1.1 give (115 - 11) / 1.1 =
		// 94.545..., rounded to 94.55, returned as 104.55. The spinner position indexes lst, so
		// both must hold the price lists in the same order.
		double vlrAlteracoes =  new BigDecimal((vlrDigitado - (vlrServAgregado * lst.get(position).IND_ACRES)) / lst.get(position).IND_ACRES).setScale(2, RoundingMode.HALF_UP).doubleValue(); 
		// new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value; 2.675
		// becomes 2.67.
		return new BigDecimal(vlrServAgregado + vlrAlteracoes).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
	
	// ============================================================
	// Retorna valor Unidade com acrescimo( caso houver ) ========= 
	// ============================================================
	
	private double retornaValorUnitComAcresc(){
		EditText vlrUnid = (EditText)findViewById(R.id.edtValorVenda);
		
		double retorno;				
		try{
			
			// Commas become dots so "12,50" parses as 12.5.
			retorno = Double.parseDouble(vlrUnid.getText().toString().replace(",", "."));
			 
		}catch(Exception ex){
			retorno = Double.parseDouble(vlrUnid.getText().toString().replace(",", "."));

		}
		
		return retorno;
	}

	// ============================================================
	// Carrega Servicos Agregados ================================= 
	// ============================================================

	@SuppressWarnings("deprecation")
	private void carregarServAgreg(int pCodProd, int pCodServ){
		Spinner cbbServAgreg= (Spinner) findViewById(R.id.cbbServAgreg);

		// A new adapter on each call replaces every earlier entry.
		adapterServAgreg = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterServAgreg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbServAgreg.setSelection(0);
		cbbServAgreg.setPrompt("Servi\u00e7os Agregados");

		adapterServAgreg.add("0 - Sem Servi\u00e7o");

		int position = 0;
		if(pCodProd != 0){
			LinearLayout lytServAgreg = (LinearLayout) findViewById(R.id.lytServAgreg);

			RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(db,false);
			Cursor c = regServProd.getCbbServAgreg(pCodProd);

			if (c != null) {
				if  (c.moveToFirst()) {
					lytServAgreg.setVisibility(LinearLayout.VISIBLE);
					do{
						String operador = "%";
						// TIPO_COBRANCA 1 is labelled as a percentage after the value; any other
						// type as an R$ amount before it.
						if(c.getInt(c.getColumnIndex("TIPO_COBRANCA")) == 1){
							operador = "%";
							adapterServAgreg.add(
									c.getString(c.getColumnIndex("COD_SERV")) + " - " + c.getString(c.getColumnIndex("DESCRICAO")) + " +" + biblio.formataValor(2,c.getDouble(c.getColumnIndex("VLR_COBRANCA"))) + operador
									);
						}else{
							operador = "R$";
							adapterServAgreg.add(
									c.getString(c.getColumnIndex("COD_SERV")) + " - " + c.getString(c.getColumnIndex("DESCRICAO")) + " +" + operador + biblio.formataValor(2,c.getDouble(c.getColumnIndex("VLR_COBRANCA")))
									);
						}

						if(c.getInt(c.getColumnIndex("COD_SERV")) == pCodServ){
							// Entry 0 is the no-service item, so cursor row n sits at adapter
							// position n + 1. The position stays 0 when pCodServ is not found or
							// pCodProd is 0.
							position = c.getPosition() + 1;
						}
					}while(c.moveToNext());
				}else{
					lytServAgreg.setVisibility(LinearLayout.GONE);
				}
			}else{
				lytServAgreg.setVisibility(LinearLayout.GONE);
			}			
		}
		cbbServAgreg.setAdapter(adapterServAgreg);
		// Set after setAdapter so the index refers to the entries just loaded.
		cbbServAgreg.setSelection(position);
	}
	
	// ============================================================
	// Confirmar Fechamento de Pedido ============================= 
	// ============================================================

	public void confirmaFechamentoPedido() {
	  
		// Config2 is read again on every call so the Yes handler checks the current CAMPO_76.
		RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
		config2 = new Config2();
		config2 = repConfig2.getConfig();
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
	    alerta.setTitle("Aviso");  
	    alerta.setMessage("Confirma Fechamento do Pedido?");  
		    alerta.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
      	  	  }  
	    });
	    alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {			    	 
			    	 // When CAMPO_76 is "S" the order closes only with location access on;
			    	 // otherwise the message is shown and nothing is closed.
			    	 if(!biblio.isLocationEnabled(novoitempedido.this) && biblio.comparaString(config2.CAMPO_76, "S")) 
							biblio.Mens("Ative o acesso \u00e0 localiza\u00e7\u00e3o para tentar novamente.", novoitempedido.this);						
				     else{			    	
				    	 fechaVenda();				  
						 atualizaTela();
				     }
		      }  
	    });  
	    alerta.show();
	}
		
	// ============================================================
	// Recuperar Rentabilidade ==================================== 
	// ============================================================

	private String getRentabilidade(String sTipo, int sPedido, int sItem, double dPerc_Minimo) {
		
		String SQL;
		String Retorno;

		Retorno = "";

		// Only when CAMPO_23 is "S"; types other than ITEM and PEDIDO also return an empty string.
		if(biblio.comparaString("S", conf.CAMPO_23)){                                                                             
		   
		   if (biblio.comparaString(sTipo, "ITEM")) {          
		      // Margin is (total - cost) / total * 100, cut to its first five characters; total
		      // 300 and cost 200 give "(33.33)". No rows or a zero total make SQLite yield NULL,
		      // which ends up as "(0.00)".
		      SQL = "SELECT SUBSTR(CAST((((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS CHAR(5)),1,5) AS RENTABILIDADE " +
		            "FROM PEDINTERNOITEM I INNER JOIN PRODUTOS P ON(P.COD_PROD = I.COD_PROD) " +
		            "WHERE I.COD_PED = " + sPedido + " AND   I.ITEM    = " + sItem ;	         
		            
    	      Cursor c  = db.sqllitedb.rawQuery(SQL, null);					
    	      if(c.moveToFirst()){				
    	    	  Retorno = "(" + c.getString(c.getColumnIndex("RENTABILIDADE")) + ")";
				  // getString on a NULL column returns null, which the concatenation turns into
				  // "(null)".
				  if (biblio.comparaString(Retorno, "(null)")){
				      Retorno = "(0.00)";
				  }
    	      }
    	      c.close();
		                       
		   } else {
			   if (biblio.comparaString(sTipo, "PEDIDO")) {
			      SQL = "SELECT SUBSTR(CAST((((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS CHAR(5)),1,5) AS RENTABILIDADE " +
			            "FROM PEDINTERNOITEM I INNER JOIN PRODUTOS P ON(P.COD_PROD = I.COD_PROD) " +
			            "WHERE I.COD_PED = " + sPedido;
			                                   
			                                               
	              Cursor c=null;
    	          c  = db.sqllitedb.rawQuery(SQL, null);
    	          
    	          if(c.moveToFirst()){					
    	    	     Retorno = "(" + c.getString(c.getColumnIndex("RENTABILIDADE")) + ")";
				     if (biblio.comparaString(Retorno, "(null)"))
				         Retorno = "(0.00)";
				  }
    	          c.close();

			   }   
		   }
		}
		else
		   Retorno = "";
		  
		return Retorno;
	}
		
	// ============================================================	
	// Recuperar a lista de preço padrão do pedido ================ 
	// ============================================================
	private String getCodLstPrcPdrPedido( int pCodPed ) {   

		String s="";
		try{ 
			RepositorioPedInterno rped =  new RepositorioPedInterno(db);
			// Any failure, including no matching order, returns an empty string.
			s= rped.listaPedInternoCompleto("WHERE COD_PED=" + String.valueOf(Cod_Ped)).get(0).COD_LSTPRC_PDR;
		}catch(Exception ex){}	
		
		return s;
	}
	
	// ============================================================
	// Recuperar o valor do Desconto padrão do Pedido ============= 
	// ============================================================
	
	private double getDescPdrPedido( int pCodPed, int pCodProd, String pLstPrc ) 
	{	
		double d =0;
		
		boolean comparaString = false;
		// Unless CAMPO_83 is "S" the discount is 0 and no lookup runs.
		comparaString = biblio.comparaString(conf2.CAMPO_83, "S");
			
		try{ 
			 if ( comparaString ) {
				 
				 RepositorioPedInterno rped =  new RepositorioPedInterno(db);
				 List<PedInterno> listped = rped.listaPedInternoCompleto("WHERE COD_PED=" + String.valueOf(pCodPed));
				 
				 RepositorioListaPrecos rlstprc = new RepositorioListaPrecos(db);
				 // Apostrophes are doubled so the price list code cannot break out of the SQL literal
				 ListaPrecos listprc = rlstprc.getListaPrecos("COD_PROD = " + Converter.IntToStr(pCodProd, "0") +
				 										      " AND COD_LSTPRC = '" + String.valueOf(pLstPrc).replace("'", "''") + "'", 
				 										      "COD_PROD, COD_LSTPRC");
				 
				 // The order's default discount is capped by the list's DESCONTO_MAXIMO only when
				 // it is positive: 8 with a maximum of 5 gives 5, 3 stays 3, -2 stays -2.
				 d = (((listped.get(0).DESCONTO_PDR > 0) && (listprc.DESCONTO_MAXIMO < listped.get(0).DESCONTO_PDR))
				 		? listprc.DESCONTO_MAXIMO
				 		: listped.get(0).DESCONTO_PDR);
			 }
		}catch(Exception ex){}	
		
		return d;
	
	}

	// ============================================================
	// Definir o Desconto do Pedido =============================== 
	// ============================================================
	
	private void setDescPdrPedido( int pCodPed, int pCodProd, String pLstPrc ) 
	{    	 
		if ( biblio.comparaString( conf2.CAMPO_83, "S" ) ) 
		{
        	TextView edtDesc = (TextView)findViewById( R.id.edtValorDesconto ); 
        	
            try{
            	
            	double Desc = getDescPdrPedido( pCodPed, pCodProd, pLstPrc );
    			    	
            	// Values outside -100 to 100 are shown as 0.00 instead.
            	if (Desc <= 100 && Desc >= -100 ) 
            		edtDesc.setText(biblio.formataValor(2, Desc));
            	else 
            		edtDesc.setText("0.00");  
               	
            }catch(Exception ex){
              edtDesc.setText("0.00");
            }
        }
	
	}

   
    
}
