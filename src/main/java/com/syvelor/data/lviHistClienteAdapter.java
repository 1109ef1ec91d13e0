/*
 * Shows the client's history as an expandable list in which each header string in lstHeader is
 * also the key to its item lines in lstChild. Group and child views both come from linha, so one
 * recycled row may serve either kind. Each bind therefore resets the typeface, text and
 * background.
 */
package com.syvelor.data;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Purchase history of a client: one group per order header, in the order of lstHeader, whose
 * children are the item lines that lstChild holds under that header. A header missing from
 * lstChild has no children.
 */
public class lviHistClienteAdapter extends BaseExpandableListAdapter {

	/**
	 * The lists are stored by reference as given and are not copied.
	 */
	private Context myContext;
	private ArrayList<String> lstHeader;
	private HashMap<String, List<String>> lstChild;
	private Biblio biblio = new Biblio();

	public lviHistClienteAdapter(Context pContext, ArrayList<String> pLstHeader, HashMap<String, List<String>> pLstChild) {
		myContext = pContext;
		lstHeader = pLstHeader;
		lstChild = pLstChild;
	}

	public Object getGroup(int groupPosition) {
		return lstHeader.get(groupPosition);
	}

	public int getGroupCount() {
		return lstHeader.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public String getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, there is no null guard here. It relies on child positions
		// staying below getChildrenCount, which is 0 for a header with no entry in lstChild.
		return lstChild.get(lstHeader.get(groupPosition)).get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		// Equal strings in lstHeader map to the same lstChild entry, so two identical headers show
		// the same children.
		List<String> itens = lstChild.get(lstHeader.get(groupPosition));
		return (itens == null) ? 0 : itens.size();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View pConvertView, ViewGroup pParent) {
		View _row = linha(pConvertView, pParent);
		TextView txtLinha1 = (TextView) _row.findViewById(R.id.txtLinha1);
		// The typeface is set on every bind because a recycled child row would otherwise keep
		// NORMAL, and a recycled group row would keep BOLD once reused as a child.
		txtLinha1.setTypeface(null, Typeface.BOLD);
		txtLinha1.setText((String) getGroup(groupPosition));
		_row.setBackgroundResource(biblio.alternaCorLista(groupPosition));
		return _row;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View pConvertView, ViewGroup pParent) {
		View _row = linha(pConvertView, pParent);
		TextView txtLinha1 = (TextView) _row.findViewById(R.id.txtLinha1);
		txtLinha1.setTypeface(null, Typeface.NORMAL);
		txtLinha1.setText(getChild(groupPosition, childPosition));
		// The alternation restarts at each group, so child 0 gets the same background as group 0.
		_row.setBackgroundResource(biblio.alternaCorLista(childPosition));
		return _row;
	}

	/**
	 * Groups and children share the lvi_historico_cliente row.
	 */
	private View linha(View pConvertView, ViewGroup pParent) {
		if (pConvertView != null)
			return pConvertView;
		LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.lvi_historico_cliente, pParent, false);
	}

	/**
	 * Ids are plain positions, which shift whenever the lists change, so they are declared
	 * unstable.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
