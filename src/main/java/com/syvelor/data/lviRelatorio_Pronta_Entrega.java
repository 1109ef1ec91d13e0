/*
 * Backs a two-level list where group n shows the map lstMaster[n] and its children are the maps in
 * lstDetail[n]. Group and child rows inflate the same lvi_pronta_entrega layout. Groups show
 * LINHA1 and LINHA2 at the constructor font size with the third line gone; children show LINHA1 to
 * LINHA3 two points smaller with the image gone. Visibility is set on every bind because the two
 * kinds of row set the same views differently. Background alternation restarts at each group's
 * first child, since children pass their child index.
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

public class lviRelatorio_Pronta_Entrega extends BaseExpandableListAdapter {

	private Context myContext;
	private HashMap<String, String> hm;
	private TextView txtLinha1;
	private TextView txtLinha2;
	private TextView txtLinha3;
	private int fonte;	
	private Biblio biblio = new Biblio();
	private ImageView imgView;
	private ArrayList<HashMap<String, String>> lstMaster;
	/**
	 * Indexed by group position in getChildrenCount and getChild, so it needs a list for every
	 * entry of lstMaster.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> lstDetail;

	public lviRelatorio_Pronta_Entrega(Context pContext, int pFonte, ArrayList<HashMap<String, String>> pLstMaster, ArrayList<ArrayList<HashMap<String, String>>> pLstDetail){
		myContext = pContext;		
		fonte = pFonte;		
		lstMaster = pLstMaster;
		lstDetail = pLstDetail;

	}

	public HashMap<String, String> getChild(int groupPosition, int childPosition) {
		return lstDetail.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View pConvertView, ViewGroup pParent) {		
		View _row = pConvertView;
		
		// Verifica se o view atual recebido não é nulo.
		if(_row == null)
		{   
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
			_row = inflater.inflate(R.layout.lvi_pronta_entrega, pParent,false);
		}       
		txtLinha1 = (TextView) _row.findViewById(R.id.txtLinha1);		   
		txtLinha2 = (TextView) _row.findViewById(R.id.txtLinha2);		   
		txtLinha3 = (TextView) _row.findViewById(R.id.txtLinha3);		   
		imgView = (ImageView) _row.findViewById(R.id.imgView);
		_row.setBackgroundResource(biblio.alternaCorLista(childPosition));

		HashMap<String, String> hmChild = getChild(groupPosition,childPosition);
		
		txtLinha3.setVisibility(View.VISIBLE);
		imgView.setVisibility(View.GONE);
		
		// Children use two less than the group size; for example, fonte 14 gives 12 for child
		// lines and 14 for the group's lines.
		txtLinha1.setTextSize(fonte-2);		
		txtLinha2.setTextSize(fonte-2);	
		txtLinha3.setTextSize(fonte-2);
		
		txtLinha1.setText(hmChild.get("LINHA1"));
		txtLinha2.setText(hmChild.get("LINHA2"));
		txtLinha3.setText(hmChild.get("LINHA3"));
		
		return _row;	
	}

	public int getChildrenCount(int groupPosition) {		
		return lstDetail.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {		
		return lstMaster.get(groupPosition);	
	}

	public int getGroupCount() {
		return lstMaster.size();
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
			_row = inflater.inflate(R.layout.lvi_pronta_entrega, pParent,false);
		}       
		txtLinha1 = (TextView) _row.findViewById(R.id.txtLinha1);		   
		txtLinha2 = (TextView) _row.findViewById(R.id.txtLinha2);		   
		txtLinha3 = (TextView) _row.findViewById(R.id.txtLinha3);		   
		imgView = (ImageView) _row.findViewById(R.id.imgView);
		
		txtLinha1.setVisibility(View.VISIBLE);
		txtLinha2.setVisibility(View.VISIBLE);
		txtLinha3.setVisibility(View.GONE);
		// INVISIBLE keeps the image's space in a group row, while child rows use GONE and give
		// that space to the text.
		imgView.setVisibility(View.INVISIBLE);
		
		txtLinha1.setTextSize(fonte);		
		txtLinha2.setTextSize(fonte);	
		txtLinha3.setTextSize(fonte);	

		_row.setBackgroundResource(biblio.alternaCorLista(groupPosition));
		// Only LINHA1 and LINHA2 are shown for a group; any other keys in the master map are
		// ignored here.
		hm = lstMaster.get(groupPosition);
		
		txtLinha1.setText(hm.get("LINHA1"));
		txtLinha2.setText(hm.get("LINHA2"));				
		return _row;
	}

	/**
	 * Ids are plain positions, so they do not stay fixed when the lists change.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
