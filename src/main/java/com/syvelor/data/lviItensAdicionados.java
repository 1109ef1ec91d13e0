package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows "LINHA1" on every row, and "LINHA2" only when it is not empty.
 */
public class lviItensAdicionados extends ArrayAdapter<HashMap<String, String>> {

	private TextView linha1, linha2;

	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();

	private int fonte;
	
	private Biblio biblio;

	/**
	 * Construtor padrão.
	 */
	public lviItensAdicionados(Context pContext, int pTextViewResourceId,
			ArrayList<HashMap<String, String>> pObjects, int pFonte) {

		super(pContext, pTextViewResourceId, pObjects);
		lista = pObjects;
		fonte = pFonte;
		biblio = new Biblio();
	}

	/**
	 * Monta a linha da lista com os dados do item.
	 */
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View _row = pConvertView;

		// Infla um arquivo XML para views
		if (_row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_row = inflater.inflate(R.layout.lvi_itens_adicioandos, pParent,
					false);
		}

		// obtendo o id's do layout xml
		linha1 = (TextView) _row.findViewById(R.id.title);
		linha2 = (TextView) _row.findViewById(R.id.details);

		// mudando o tamanho da fonte
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);

		// Alterna a cor do background do listView conforme a posição
		_row.setBackgroundResource(biblio.alternaCorLista(pPosition));

		// Recebe um Map com os dados pré estabelecidos
		hm = (HashMap<String, String>) lista.get(pPosition);

		// Situação onde o campo linha2 fica vazio, e deve ser invisível
		// para melhor visualização dos itens
		if (biblio.comparaString(hm.get("LINHA2"), "")) {
			// Both branches set visibility because a recycled row still carries the visibility
			// left by the item it showed before.
			linha2.setVisibility(View.GONE);
		} else {
			linha2.setVisibility(View.VISIBLE);
		}

		// Pegando valores para a linha1 e linha2
		linha1.setText(hm.get("LINHA1"));
		// The text is still set when the view is hidden, so the row always reflects the current
		// map.
		linha2.setText(hm.get("LINHA2"));

		return _row;

	}
}
