/*
 * Feeds an expandable list for a financial position report. Group rows come from lista, as maps
 * read by LINHA1 and LINHA3, and the children of group n are the strings in registros at index n.
 * Group and child rows inflate the same lista_posic_financ layout and switch the visibility of its
 * views to act as header or detail. Each group row also fetches a total text from
 * RepositorioPedVenda, by due date when tipoExibicao is "Vencimento" and otherwise by a client
 * code cut from LINHA1 according to the ORDER BY clause in orderby. A failed lookup shows a zero
 * total instead.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;
import com.syvelor.data.repositorios.RepositorioPedVenda;

import java.util.ArrayList;
import java.util.HashMap;

public class lviRelatorio_Posic_Financ extends BaseExpandableListAdapter {

	/**
	 * One inner list per group, matched to lista by index; getChildrenCount reads it by group
	 * position, so it needs an entry for every group in lista.
	 */
	private java.util.ArrayList<ArrayList<String>> registros;
	private Context myContext;
	private TextView txtCliente;
	private TextView txtTotal;
	private TextView txtDetalhes;
	private TextView txtTelefone;
	private int fonte;	
	private ArrayList<?> lista = new ArrayList<Object>();
	private HashMap<String, String> hm;
	private Biblio biblio = new Biblio();
	private ImageView imgTelefone;
	private ImageView imgLista;
	String tipoExibicao;
	RepositorioPedVenda repPedVenda;
	String orderby;
	private String _linha1;
	private String _linha3;


	public lviRelatorio_Posic_Financ(Context pContext, java.util.ArrayList<ArrayList<String>> pRegistros, int pFonte, ArrayList<HashMap<String, String>> pObjects, String tipoExibicao, RepositorioPedVenda repPedVenda, String pOrderBy){
		myContext = pContext;		
		registros = pRegistros;		
		fonte = pFonte;		
		lista = pObjects;
		this.tipoExibicao = tipoExibicao;
		this.repPedVenda = repPedVenda;
		this.orderby = pOrderBy;
		

	}

	public String getChild(int groupPosition, int childPosition) {
		return registros.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View pConvertView, ViewGroup pParent) {		
		View _row = pConvertView;
		// Starts empty so that, if the lookup in the try throws, the detail line is set to an
		// empty string rather than keeping a recycled row's text.
		String _texto = "";
		try{
			// Verifica se o view atual recebido não é nulo.
			if(_row == null)
			{   
				LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
				_row = inflater.inflate(R.layout.lista_posic_financ, pParent,false);
			}       
			txtTotal = (TextView) _row.findViewById(R.id.txtLin1Total);		   
			txtDetalhes = (TextView) _row.findViewById(R.id.txtLin2Details);		   
			txtDetalhes.setTextSize(fonte);		


			// Both visibilities are set on every bind because group rows use the same layout and
			// show the total line there instead.
			txtTotal.setVisibility(View.GONE);
			txtDetalhes.setVisibility(View.VISIBLE);

			_texto = getChild(groupPosition, childPosition).toString() ; 		   
		} catch (Exception e) {
			e.printStackTrace();
		}		
		txtDetalhes.setText(_texto.toString());	   
		return _row;	
	}

	public int getChildrenCount(int groupPosition) {		
		return registros.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {		
		return lista.get(groupPosition);	
	}

	public int getGroupCount() {
		return lista.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,View pConvertView, ViewGroup pParent) {

		View _row = pConvertView;
		// Verifica se o view atual recebido não é nulo.
		if(_row == null)
		{   
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
			_row = inflater.inflate(R.layout.lista_posic_financ, pParent,false);
		}       
		txtTotal = (TextView) _row.findViewById(R.id.txtLin1Total);	
		txtCliente = (TextView) _row.findViewById(R.id.txtLin1Title);	
		txtTelefone = (TextView) _row.findViewById(R.id.txtLin1Obs);	
		imgTelefone = (ImageView) _row.findViewById(R.id.imgViewTelefone);
		imgLista = (ImageView) _row.findViewById(R.id.imgLista);

		txtTotal.setTextSize(fonte);
		txtCliente.setTextSize(fonte);
		txtTelefone.setTextSize(fonte);

		// All five views are made visible first because the due-date branch below hides the phone
		// views, and a reused row would otherwise keep them hidden.
		txtCliente.setVisibility(View.VISIBLE);
		imgTelefone.setVisibility(View.VISIBLE);
		imgLista.setVisibility(View.INVISIBLE);
		txtTotal.setVisibility(View.VISIBLE);
		txtTelefone.setVisibility(View.VISIBLE);

		_row.setBackgroundResource(biblio.alternaCorLista(groupPosition));	
		hm = (HashMap<String, String>) lista.get(groupPosition);

		_linha1 = hm.get("LINHA1");
		_linha3 = hm.get("LINHA3");
		
		String _valor_total; 

		// In due-date mode LINHA1 holds the date, which serves both as the title and as the key
		// passed to the repository.
		if(biblio.comparaString(tipoExibicao, "Vencimento")){
			txtCliente.setText(_linha1);
			imgTelefone.setVisibility(View.GONE);
			txtTelefone.setVisibility(View.GONE);
			txtTotal.setVisibility(View.VISIBLE);
			try{
				String _data = _linha1;
				_valor_total = repPedVenda.getTotalPosic_Financ_Vencimento(_data);
				
			} catch (Exception e) {
				e.printStackTrace();
				_valor_total = "Total: 0 \nTitulos: 0";
			}
			txtTotal.setText(_valor_total);			
		}else{
			txtCliente.setText(_linha1);			
			txtTelefone.setText(_linha3);
			
			try{
				String _codigo = "";
				
				// With a code ordering the code sits after "Código:" and ends at the first
				// newline; the start skips the 7-character label plus one more character. Example:
				// "Código: 123\nLOJA" gives substring(8, 11) = "123".
				if(biblio.comparaString(orderby, " ORDER BY  CLI.CODIGO  ASC") || 
				   biblio.comparaString(orderby, " ORDER BY  CLI.CODIGO  DESC")|| 
				   biblio.comparaString(orderby, " ORDER BY  CLI.CODIGO ")){
					_codigo = _linha1.substring(_linha1.indexOf("Código:")+8, _linha1.indexOf("\n"));
				}else if(biblio.comparaString(orderby, " ORDER BY  CLI.RAZAO_SOCIAL  ASC") || 
						 biblio.comparaString(orderby, " ORDER BY  CLI.RAZAO_SOCIAL  DES")|| 
						 biblio.comparaString(orderby, " ORDER BY  CLI.RAZAO_SOCIAL ")){						
					// For name orderings, and for any other ORDER BY, the code runs from just
					// after the label to the end of the text, e.g. "LOJA\nCódigo:55" gives "55".
					_codigo = _linha1.substring(_linha1.indexOf("Código:")+7);
					} else {
						_codigo = _linha1.substring(_linha1.indexOf("Código:")+7);
					}
				_valor_total = repPedVenda.getTotalPosic_Financ_Clientes(_codigo);
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while cutting the code or running the query ends here with a zero
				// total. This includes a code ordering whose LINHA1 has no newline.
				_valor_total = "Total: 0 \nTitulos: 0";
			}
			txtTotal.setText(_valor_total);
		}
		return _row;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
