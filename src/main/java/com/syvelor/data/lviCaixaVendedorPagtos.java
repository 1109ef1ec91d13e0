/*
 * Lists the payment entries of the title being settled in LiqTitulos, each with a delete button.
 * The button shows when LINHA2 is not empty and LiqTitulos.habExclusao is set. Pressing it takes
 * the payment code from LINHA1 and removes it through RepositorioCaixaVendedor, keyed by the title
 * fields held statically in LiqTitulos. It then refills LiqTitulos' payment list and moves the
 * selection up one row. Those static fields must be set before any delete is pressed.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvelor.LiqTitulos;
import com.syvelor.R;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;

import java.util.ArrayList;
import java.util.HashMap;

public class lviCaixaVendedorPagtos extends ArrayAdapter<HashMap<String,String>>{
	ArrayList<?> lista = new ArrayList<Object>();
	HashMap<String, String> hm;
	/**
	 * holder and hm are fields overwritten on each getView call. The click listener rereads hm
	 * from lista by its captured position rather than trusting the last value.
	 */
	ViewHolder holder = null;
	Context context;
	int fonte;
	database db;
	Biblio biblio;
	String status_ped;
	String situacao_ped;
	
	String _linha1;
	String _linha2;

	public lviCaixaVendedorPagtos(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int fonte, database db) {		
		super(context, textViewResourceId, objects);		
		this.context = context;						
		lista = objects;		
		this.fonte = fonte;
		this.db = db;
		biblio = new Biblio();
	}
	
	static class ViewHolder{
		TextView title;
		TextView details;
		ImageButton btnExcluir;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
        
        // The first inflation stores a ViewHolder in the row tag, and recycled rows read it back,
        // so findViewById runs once per row.
        if (row == null) 
        {
        	/**
             * Para acelerar o LayoutInflater, precisamos usar o objeto ViewHolder
             * para armazenar cada item do list_row
             */
        	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.lvi_pagamentos, parent, false);
            holder = new ViewHolder();
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.details = (TextView) row.findViewById(R.id.details);
			holder.btnExcluir = (ImageButton) row.findViewById(R.id.btnExcluir);
			
			row.setTag(holder); 
        }        
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        } 
        
        holder.title.setTextSize(fonte);
		holder.details.setTextSize(fonte);
		
        row.setBackgroundResource(biblio.alternaCorLista(position));
        hm = (HashMap<String, String>) lista.get(position);
		holder.title.setText(hm.get("LINHA1"));
		holder.details.setText(hm.get("LINHA2"));
                
        // Visibility is set in both branches because a recycled row may still show the button from
        // an earlier item.
        if (!biblio.comparaString(hm.get("LINHA2"), "") && LiqTitulos.habExclusao){
        	holder.btnExcluir.setVisibility(View.VISIBLE);
        }else{
        	holder.btnExcluir.setVisibility(View.GONE);
        }
        
        //Evento onclick do botão excluir
        holder.btnExcluir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hm = (HashMap<String, String>) lista.get(position);
        		// The payment code is LINHA1 up to the first "-", untrimmed. For example,
        		// "01-Dinheiro" gives "01".
        		String pCPG = hm.get("LINHA1").substring(0, hm.get("LINHA1").indexOf("-")); 
        		RepositorioCaixaVendedor repCaixaVend = new RepositorioCaixaVendedor(db);			
        		//Excluir forma de pagamento e recalcular tudo
        		repCaixaVend.excluirFPG(LiqTitulos.Titulo, LiqTitulos.Parcela, LiqTitulos.Tipo, LiqTitulos.Serie, LiqTitulos.Cod_Fil, pCPG);
        		//Atualizar lista de pagamentos
        		LiqTitulos.preencherLstPagtos(context);
        		// Runs after the list is refilled and selects the row above the deleted one, e.g.
        		// deleting position 3 selects 2.
        		LiqTitulos.lstPagtos.setSelection(position - 1);
			} 
		});
        
    	return row;
	}
}
