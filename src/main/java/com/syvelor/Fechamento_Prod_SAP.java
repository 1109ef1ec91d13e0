/*
 * Splits one order's products into two lists using getProdutosParaAnaliseFechto in mode 1 (upper
 * list, "Aprovação") and mode 2 (lower list, "Autorizado"). It then shows the remaining limit and
 * a traffic-light image. The lists, context, order code and totals are static fields, so the
 * static ListarPed01 and ListarPed02 work only after onCreate or onResume has stored context and
 * both list views. atualizaTela calls ListarPed02 before ListarPed01, and both values must be set
 * before the limit and image are computed. The menu moves every item to one list through
 * updateSeqPed and then redraws.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.database;
import com.syvelor.data.lviFechamento_ProdParaAnalise_SAP;
import com.syvelor.data.lviFechamento_ProdParaAutorizacao_SAP;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Fechamento_Prod_SAP extends Activity
{
    private static lviFechamento_ProdParaAnalise_SAP adapter;
    private static lviFechamento_ProdParaAutorizacao_SAP adapter2;
	/**
	 * Static so the static list builders can run without an instance; it is assigned in onCreate
	 * and onResume and cleared in onDestroy.
	 */
	private static Activity context;
	
	public static ListView lvPedidos1;
	public static ListView lvPedidos2;
	
    static Biblio biblio = new Biblio();
    
    /**
     * Being static, a launch without extras keeps the order code from the previous launch.
     */
    public static String _codPed = "";
    private static double _vlrAtual = 0.00;
    /**
     * Set by ListarPed02 and read by atualizaTela for the remaining limit and the image.
     */
    private static double _vlrLimite = 0.00;
    
    @Override
    public void onCreate(Bundle icicle) {
	    	super.onCreate(icicle);
	    	
	    	setContentView(R.layout.analise_fechto_prod_sap);
	    	
	    	Intent it = this.getIntent();
            Bundle params = it.getExtras();
            if (params != null)
            {
            	_codPed = params.getString("COD_PED");
            }
            
    		context = this;
    		lvPedidos1 = (ListView)this.findViewById(R.id.lvPedidos_01);
    		lvPedidos2 = (ListView)this.findViewById(R.id.lvPedidos_02);
			
    		//btnEncerrar
    		Button btnEncerrar = (Button)this.findViewById(R.id.btnEncerrar);
    		btnEncerrar.setOnClickListener(new View.OnClickListener() 
	    	{
				public void onClick(View view) {
					Bundle params = new Bundle();
					params.putString("COD_PED", _codPed);
					
					// Opens the order analysis screen for the same order rather than finishing
					// this one.
					Intent it = new Intent("ANALISE_FECHTO_PED");
					it.putExtras(params);
					startActivity(it);
					
	             }
	    	});
    		
    		// Only onCreate rebuilds the lists; onResume just rebinds the static references.
    		atualizaTela();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Another instance may have been destroyed meanwhile and cleared the static fields.
    	context = this;
    	lvPedidos1 = (ListView)this.findViewById(R.id.lvPedidos_01);
    	lvPedidos2 = (ListView)this.findViewById(R.id.lvPedidos_02);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the statics only if they still belong to this instance, so destroying an older
    	// instance cannot null the views of a newer one.
    	if (context == this)
    	{
    		context = null;
    		lvPedidos1 = null;
    		lvPedidos2 = null;
    		adapter = null;
    		adapter2 = null;
    	}
    }
 
    public void atualizaTela()
    {
    	
    	//Texviews
    	TextView txtObs01 = (TextView)this.findViewById(R.id.txtObs01);
    	TextView txtObs02 = (TextView)this.findViewById(R.id.txtObs02);
    	TextView txtObs03 = (TextView)this.findViewById(R.id.txtObs03);
    	
    	// ListarPed02 runs first because of the statement order. Example: the upper list totals
    	// 950 and the last lower row's column 5 is 1000, which shows "Limite Disp" 50 and a yellow
    	// image.
    	txtObs01.setText("Autorizado: " + biblio.formataValor(2, ListarPed02(_codPed)));
	    txtObs02.setText("Aprovação: " + biblio.formataValor(2, ListarPed01(_codPed)));
    
	    //ImageView
	    //Analisar obtendo o resultado da dissociação dos produtos entre autorizados 
	    //e aprovação.
	    txtObs03.setText("Limite Disp: " + biblio.formataValor(2, CalculaLimiteRestante(_vlrAtual, _vlrLimite)));
	    ImageView imgAnaliseProd = (ImageView)this.findViewById(R.id.imgAnaliseProd);
	    imgAnaliseProd.setImageResource(SetImagemAnalise(_vlrAtual, _vlrLimite));
    }
    
    
    public static double ListarPed01(String COD_PED)
    {
    	//Parte superior da tela.
    	database db = new database(context);
    	RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
    	// Columns are read by position (0 int, 1 string, 2 payment condition, 3 value, 4 int), so
    	// the repository query must keep that column order.
    	Cursor c = rpdi.getProdutosParaAnaliseFechto(Converter.StrToInt(COD_PED, 0),1);
    	
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    	HashMap<String, String> item;
    	
    	// Reset before summing so that repeated refreshes do not accumulate old totals.
    	_vlrAtual = 0.00;
    	while(c.moveToNext()) {
    		 item = new LinkedHashMap<String,String>();
    		 item.put("LINHA1", c.getInt(0) + "-" + c.getString(1) + " R$: " + biblio.formataValor(2,c.getDouble(3)));
    		 item.put("LINHA2", "("+String.valueOf(c.getInt(4)) +")Cond.Pagto: " + c.getString(2));
    		 list.add(item);
    		 _vlrAtual = _vlrAtual + c.getDouble(3);
    	}
    	
    	c.close();
    	
    	int fonte = biblio.retornaTamanhoFonte(context);
    	// The adapter also receives both list views and the order code, not just its own list.
    	adapter = new lviFechamento_ProdParaAnalise_SAP(context, R.layout.lista_analise_ped_01, list, fonte, lvPedidos1, lvPedidos2, COD_PED);
    	try
    	{
    		lvPedidos1.setAdapter(adapter);
    	}
    	catch(Exception err)
    	{
    		err.printStackTrace();
    	}
    	
    	return _vlrAtual;
    	
    }
    
    public static double ListarPed02(String COD_PED)
    {
    	//Parte inferior da tela
    	
    	database db = new database(context);
    	RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
    	// Mode 2 also reads column 5, the value used as the limit.
    	Cursor c = rpdi.getProdutosParaAnaliseFechto(Converter.StrToInt(COD_PED, 0),2);
    	
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    	HashMap<String, String> item;
    	
    	_vlrLimite = 0.00;
    	while(c.moveToNext()) {
    		 item = new LinkedHashMap<String,String>();
    		 item.put("LINHA1", c.getInt(0) + "-" + c.getString(1) + " R$: " + biblio.formataValor(2,c.getDouble(3)));
    		 item.put("LINHA2", "("+String.valueOf(c.getInt(4)) +")Cond.Pagto: " + c.getString(2));
    		 list.add(item);
    		 // Reset on each refresh; each row overwrites it, so the last row's column 5 is kept.
    		 // With no rows it stays 0.
    		 _vlrLimite = c.getDouble(5);
    	}
    	
    	c.close();
    	
    	int fonte = biblio.retornaTamanhoFonte(context);
    	adapter2 = new lviFechamento_ProdParaAutorizacao_SAP(context, R.layout.lista_analise_ped_01, list, fonte, lvPedidos1, lvPedidos2, COD_PED);
    	
    	try
    	{
    		lvPedidos2.setAdapter(adapter2);
    	}
    	catch(Exception err)
    	{
    		err.printStackTrace();
    	}
    	
    	return _vlrLimite;
    	
    }
    
    public static int SetImagemAnalise(double _vlrAtual, double _vlrLimite)
    {
    	int img = R.drawable.bolaamarela;
    	
    	// Example with a limit of 1000: 1001 is red, 900 is yellow, 899.99 is green. Exactly 1000
    	// fails both of the first two tests and is green. With both values at 0 (no rows) the
    	// image is green. If either value is NaN, every test fails and yellow remains.
    	if(_vlrAtual > _vlrLimite)
    	{
    		img = R.drawable.bolavermelha;
    	}
    	else if (_vlrAtual >= (_vlrLimite * .9) && _vlrAtual < _vlrLimite)
    	{
    		img = R.drawable.bolaamarela;
    	}
    	else if (_vlrAtual <= _vlrLimite)
    	{
    		img = R.drawable.bolaverde;
    	}
    	
    	return img;
    }
    
    public static double CalculaLimiteRestante(double _vlrAtual, double _vlrLimite)
    {
    	
    	// A negative result means the limit is exceeded; for example, 1200 against 1000 gives
    	// -200.
    	return _vlrLimite - _vlrAtual;
    }
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Legenda").setIcon(R.drawable.legenda);
		// Ids 1 and 2 are handled by the two updateSeqPed cases below.
		menu.add(0, 1, 0, "Todos Autorizados").setIcon(R.drawable.btnautoriza);
		menu.add(0, 2, 0, "Todos para Análise").setIcon(R.drawable.btnanalisa);
		
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId())
		{
			//Legenda
			case 0: { biblio.criaLegenda(this, View.GONE, View.GONE,View.GONE, View.GONE, View.GONE,View.GONE,View.GONE,View.GONE, View.GONE,View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,View.GONE,View.GONE, View.VISIBLE, View.VISIBLE, View.GONE,View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);break;}
			//Autorizados
			case 1: 
			{
				database db = new database(context);
		    	RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
		    	// After the bulk update, atualizaTela redraws both lists, the totals and the image
		    	// from the database.
		    	rpdi.updateSeqPed(Converter.StrToInt(_codPed,0), -1,1);
		    	atualizaTela();
		    	break;
			}
			
			//Analisar
			case 2:
			{
				database db = new database(context);
		    	RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
		    	// Same as case 1, but passes 2 as the last argument to updateSeqPed.
		    	rpdi.updateSeqPed(Converter.StrToInt(_codPed,0), -1,2);
		    	atualizaTela();
		    	break;
			}
		}
		
		
		// Reached after every case, including unknown ids.
		return super.onMenuItemSelected(featureId, item);
	}
		
	
}
