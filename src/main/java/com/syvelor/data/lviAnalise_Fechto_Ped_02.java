/*
 * Backs an expandable list whose groups come from a list of maps and whose children come from a
 * parallel list of string lists; both are indexed by group position. A group row shows a code cut
 * from the map's toString text. It also shows a right-side image when a flag taken from the LINHA2
 * part equals "B". A child row shows one detail string. Both row kinds inflate the same layout and
 * only switch which views are visible, so each view must set every visibility it relies on, since
 * rows may be recycled between kinds.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Classe do ListView utilizado para fechamento de pedidos de vendas. 
 * Classe utilizada para listar os preços dos itens por cliente.
 */
public class lviAnalise_Fechto_Ped_02 extends BaseExpandableListAdapter {

	private Context myContext;
	/**
	 * registros must hold an entry for every group index of lista, because getChildrenCount and
	 * getChild index it by group position.
	 */
	private ArrayList<ArrayList<String>> registros;
	private ArrayList<?> lista = new ArrayList<Object>();
	private int fonte;

	private Biblio biblio = new Biblio();
	/**
	 * Field assigned in getChildView and read after its try block, so the last assigned view is
	 * written even when the lookup fails.
	 */
	TextView txtDetalhes;
	
	/**
	 * Construtor de classe
	 * 
	 * @param pContext {@link Context}
	 * @param pRegistros	{@link ArrayList} de {@link String}
	 * @param pFonte		{@link Integer} tamanho da fonte
	 * @param pObjects 		{@link ArrayList} de {@link HashMap}
	 */
	public lviAnalise_Fechto_Ped_02(Context pContext, ArrayList<ArrayList<String>> pRegistros, int pFonte, ArrayList<HashMap<String, String>> pObjects){
		this.myContext = pContext;
		this.registros = pRegistros;
		this.fonte = pFonte;
		this.lista = pObjects;
	}
	
	@Override
	public String getChild(int groupPosition, int childPosition) {
        // Child text comes straight from registros. getChildId returns the child index and
        // hasStableIds is false, so ids are only positional.
        return registros.get(groupPosition).get(childPosition);
   }

   @Override
   public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
   }

   @Override
   public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View pConvertView, ViewGroup pParent) 
   {
	   View _row = pConvertView;
	   String _texto = "";
	   // Any exception here is printed and the row is still returned. _texto then stays "", and an
	   // empty line is set below.
	   try{
		    if (_row == null) 
		    {
	        	 LayoutInflater inflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	             _row = inflater.inflate(R.layout.lista_analise_ped_02, pParent, false);
	        }

		    TextView txtListaPrecos = (TextView) _row.findViewById(R.id.txtListaPrecos);
			txtDetalhes = (TextView) _row.findViewById(R.id.txtDetalhes);
			ImageView imgLista = (ImageView) _row.findViewById(R.id.imgLista);
			txtDetalhes = (TextView) _row.findViewById(R.id.txtDetalhes);
	
			//Aqui está a variação de layout entre botão Expand para os registros dos itens
			txtDetalhes.setTextSize(fonte);
			// Child rows show only the detail text. The price-list text and image are hidden
			// because the layout is shared with group rows.
			txtDetalhes.setVisibility(View.VISIBLE);
			txtListaPrecos.setVisibility(View.GONE);
			imgLista.setVisibility(View.GONE);
			
			_texto = getChild(groupPosition, childPosition).toString();
	   }
	   catch(Exception e){
		   e.printStackTrace();
	   }
	   txtDetalhes.setText(_texto.toString());
	   return _row;
   }

   @Override
   public int getChildrenCount(int groupPosition) {
        return registros.get(groupPosition).size(); 
   }

   @Override
   public Object getGroup(int groupPosition) {
        return lista.get(groupPosition); 
   }

   @Override
   public int getGroupCount() {
        return lista.size();
   }
   
   @Override
   public long getGroupId(int groupPosition) {
        return groupPosition;
   }

   @Override
   public View getGroupView(int groupPosition, boolean isExpanded, View pConvertView,  ViewGroup pParent) 
   {
	    View _row = pConvertView;
	    
	    if (_row == null) {
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			_row = inflater.inflate(R.layout.lista_analise_ped_02, pParent, false);
		}
	    
		TextView txtListaPrecos = (TextView) _row.findViewById(R.id.txtListaPrecos);
		TextView txtDetalhes = (TextView) _row.findViewById(R.id.txtDetalhes);
		ImageView imgLista = (ImageView) _row.findViewById(R.id.imgLista);
		
		txtListaPrecos.setTextSize(fonte);
		txtListaPrecos.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the image's space in group rows, while child rows use GONE and drop it.
		imgLista.setVisibility(View.INVISIBLE);
			
		_row.setBackgroundResource(biblio.alternaCorLista(groupPosition));
		
		String _texto = getGroup(groupPosition).toString();
		// The code runs from index 8 of the map's text up to the first comma, which assumes the
		// text starts with "{LINHA1=". For example, "{LINHA1=L01, LINHA2=...}" gives "L01".
		String _codLista = _texto.substring(8, _texto.indexOf(","));  //pega o primeiro elemento antes da vírgula
		
		String _linhaTemp01 = getGroup(groupPosition).toString();
		// The part after the "LINHA2" key is passed to formataLinhaHashMap with 1, and that result
		// decides whether the right image shows.
		_linhaTemp01 = _linhaTemp01.split("LINHA2")[1];
		_linhaTemp01 = biblio.formataLinhaHashMap(1, _linhaTemp01);
		
		ImageView imgDireitaExpandable = (ImageView) _row.findViewById(R.id.imgDireitaExpandable);
		
		// Only a value that comparaString matches to "B" shows the right image; every other value
		// removes it with GONE.
		if(biblio.comparaString(_linhaTemp01, "B")){
			imgDireitaExpandable.setVisibility(View.VISIBLE);
		}else{
			imgDireitaExpandable.setVisibility(View.GONE);
		}
		
		txtListaPrecos.setText(_codLista);
		//Invisibilidade forçada
		txtDetalhes.setVisibility(View.GONE);
        
	    return _row;
   }
   
   @Override
   public boolean hasStableIds() {
        return false;
   }
   
   @Override
   public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
   }
}
