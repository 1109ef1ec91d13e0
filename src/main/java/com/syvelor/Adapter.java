/*
 * Adapts a list of strings to the listagem_imagem row layout. Only the title line of each row is
 * shown, using the font size given at construction.
 */
package com.syvelor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class Adapter extends ArrayAdapter<String> {

	/**
	 * This is the same list handed to super, so positions here match the adapter's count and
	 * getItem.
	 */
	private ArrayList<String> produto = new ArrayList<String>();
	private int fonte;
	
	public Adapter(Context context, int idLista, ArrayList<String> produtos,int _fonte)
	{
		super(context, idLista, produtos);
		this.produto = produtos;
		fonte = _fonte;
	}
	
	/**
	 * A recycled row keeps its old state, so the image and the details line are hidden on every
	 * call, not only when the row is first inflated. The size is set with setTextSize(float),
	 * which uses scaled pixel units.
	 */
	public View getView(int pPosition, View pConvertView, ViewGroup pParent)
	{			
		//infla ou reutiliza a view para este item
		View _row = pConvertView;
		if(_row == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_row = inflater.inflate(R.layout.listagem_imagem, pParent, false);
		}
				
		String text = produto.get(pPosition).toString();			
			        	        
		//Somente a primeira linha de texto fica visivel
		TextView linha1 = (TextView)_row.findViewById(R.id.title);      
		TextView linha2 = (TextView)_row.findViewById(R.id.details);
		ImageView img = (ImageView)_row.findViewById(R.id.img);
		img.setVisibility(View.GONE);
		linha2.setVisibility(View.GONE);
		
		linha1.setText(text);
		linha1.setTextSize(fonte);			
		return _row;
	}

}
