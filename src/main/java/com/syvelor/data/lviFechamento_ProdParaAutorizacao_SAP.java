/*
 * Shows items awaiting authorization in lista_analise_ped_01 rows. Each row's image is a button
 * that writes the authorization mark for the item, then refreshes the approval total, the analysis
 * image and the selection in lvPedidos2 of the Fechamento_Prod_SAP screen. The item code is read
 * from between parentheses in the map text that follows LINHA2, and that same split feeds
 * formataLinhaHashMap for both displayed lines.
 */
package com.syvelor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.Fechamento_Prod_SAP;
import com.syvelor.R;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import java.util.ArrayList;
import java.util.HashMap;

public class lviFechamento_ProdParaAutorizacao_SAP extends ArrayAdapter<HashMap<String, String>> {
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	Biblio biblio=new Biblio();
	private int fonte;
	/**
	 * onClick casts this context to Activity to find txtObs02 and imgAnaliseProd, so it must be an
	 * Activity or the click throws.
	 */
	private Context ctx;
	private String _codPed;
	
	public lviFechamento_ProdParaAutorizacao_SAP(Context pContext, int pTextViewResourceId,ArrayList<HashMap<String, String>> pObjects, int fonte, ListView plvListaAutorizado, ListView plvListaAnalise, String _codPed) {
		super(pContext, pTextViewResourceId, pObjects);
		this.lista = pObjects;
		this.fonte = fonte;
		this.ctx = pContext;
		this._codPed = _codPed;
	}
	
	@Override
	public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
		View _row = pConvertView;
		
		if (_row == null)
			_row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lista_analise_ped_01, pParent, false);
		
		final TextView 	txtLinha01	= 		(TextView) 		_row.findViewById(R.id.txtLinha01);
		TextView		txtLinha02	= 		(TextView) 		_row.findViewById(R.id.txtLinha02);
		
		ImageView imgAutoriza = (ImageView) _row.findViewById(R.id.img);
		imgAutoriza.setImageResource(R.drawable.btnautoriza);
		// Set again on every call, so a reused row's button acts on its current position, captured
		// by the final pPosition.
		imgAutoriza.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				database db = new database(ctx);
				RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
				
				// Element 1 of the split is the map text after "LINHA2". A map string without that
				// key leaves no element 1, and the lookup throws ArrayIndexOutOfBoundsException.
				String _item = biblio.formataLinhaHashMap(1, lista.get(pPosition).toString().split("LINHA2")[1]);
				// "(7)" yields "7". A missing ")" makes the end index -1 and substring throws.
				_item = _item.substring(_item.indexOf("(")+1, _item.indexOf(")"));
				
				// Mark 1 means authorized here, while the analysis adapter writes 2 for the same
				// call. A non-numeric order code throws NumberFormatException.
				rpdi.updateSeqPed(Integer.parseInt(_codPed), Converter.StrToInt(_item, 0), 1);
				
				TextView txtAutorizado = (TextView)((Activity) ctx).findViewById(R.id.txtObs02);

				double _vlrAtual = 0;
			    double _vlrLimite = 0;
			    // Read after the update so the approval label and image show totals that include
			    // this item.
			    _vlrAtual = Fechamento_Prod_SAP.ListarPed01(_codPed);
			    _vlrLimite = Fechamento_Prod_SAP.ListarPed02(_codPed);
			    txtAutorizado.setText("Aprovação: " + biblio.formataValor(2,_vlrAtual));
				
				ImageView imgAnalise = (ImageView)((Activity) ctx).findViewById(R.id.imgAnaliseProd);
				imgAnalise.setImageResource(Fechamento_Prod_SAP.SetImagemAnalise(_vlrAtual, _vlrLimite));
				// lvPedidos2 is a static list on Fechamento_Prod_SAP, so it must exist before a
				// click happens.
				Fechamento_Prod_SAP.lvPedidos2.setSelection(pPosition);
			}
		});
		
		txtLinha01	.setTextSize(fonte);
		txtLinha02	.setTextSize(fonte);
		
		_row.setBackgroundResource(biblio.alternaCorLista(pPosition));
		
		String _item = biblio.formataLinhaHashMap(1, lista.get(pPosition).toString().split("LINHA2")[1]);
		       _item = _item.substring(_item.indexOf("(")+1, _item.indexOf(")"));
		
		txtLinha01	.setText (biblio.formataLinhaHashMap(8, lista.get(pPosition).toString().split("LINHA2")[0]));
		txtLinha02	.setText (biblio.formataLinhaHashMap(_item.length()+3, lista.get(pPosition).toString().split("LINHA2")[1]));
		
		return _row;

	}
}
