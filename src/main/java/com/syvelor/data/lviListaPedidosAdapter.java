/*
 * Renders the order list by decoding flags packed into each row's LINHA1 and SITUACAO strings into
 * icons and a situation text. LINHA1 carries a two-character sync marker, a one-character state at
 * index 2, and the visible text from index 4 onward. SITUACAO holds a situation and a status
 * separated by "|". getView reuses rows through a ViewHolder, and the shared holder field is what
 * preencherStatus and preencherSituacao write to. Later checks can overwrite images set by earlier
 * ones.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class lviListaPedidosAdapter extends
		ArrayAdapter<HashMap<String, String>> {

	ArrayList<?> lista = new ArrayList<Object>();
	HashMap<String, String> hm;
	ViewHolder holder = null;
	int fonte;
	boolean usafechtopedido;
	Biblio biblio;
	String _linha1, _linha2;
	String status_ped, situacao_ped;

	public lviListaPedidosAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects,
			boolean usafechtopedido, int fonte) {

		super(context, textViewResourceId, objects);

		lista = objects;
		this.usafechtopedido = usafechtopedido;
		this.fonte = fonte;
		biblio = new Biblio();

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.lvi_listagem_pedidos, parent, false);
			holder = new ViewHolder();
			holder.imgFechamento = (ImageView)row.findViewById(R.id.imgFechamento);
			holder.imgSincronizado = (ImageView)row.findViewById(R.id.imgSincronizado);
			holder.imgStatus = (ImageView)row.findViewById(R.id.imgStatusRetorno);
			holder.imgRascunho = (ImageView)row.findViewById(R.id.imgRascunho);
			holder.txtSituacaoPed = (TextView)row.findViewById(R.id.txtSituacaoPed);
			holder.linha1 = (TextView)row.findViewById(R.id.title);
			holder.linha2 = (TextView)row.findViewById(R.id.details);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Mudando o tamanho da fonte para todos os itens
		holder.linha1.setTextSize(fonte);
		holder.linha2.setTextSize(fonte);
		holder.txtSituacaoPed.setTextSize(fonte);
		
		// Alterna o fundo do listView
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Atribuindo vavores do Hash para o Layout.
		hm = (HashMap<String, String>) lista.get(position);
		// Example: for "(SF)12", "(S" marks the order as sent, "F" at index 2 is the state, and
		// the text shown is "12". LINHA1 must have at least four characters.
		holder.linha1.setText(hm.get("LINHA1").substring(4));
		holder.linha2.setText(hm.get("LINHA2"));
		String aux;

		// VERIF PEDIDO FECHADO
		if (usafechtopedido) {
			// A state of "F" at index 2 gives a blue check here; any other state gives a grey one.
			aux = hm.get("LINHA1").toString().substring(2, 3);
			if (biblio.comparaString(aux, "F"))
				holder.imgFechamento.setImageResource(R.drawable.check_azul);
			else
				holder.imgFechamento.setImageResource(R.drawable.check_cinza);
		} else {
			holder.imgFechamento.setVisibility(View.GONE);
		}

		// VERIF PED FOI ENVIADO
		aux = hm.get("LINHA1").toString().substring(0, 2);
		// A "(S" prefix gives a blue sync check and "(N" a grey one; any other prefix leaves the
		// icon's image unchanged.
		if (biblio.comparaString(aux, "(S"))
			holder.imgSincronizado.setImageResource(R.drawable.check_azul);
		else if (biblio.comparaString(aux, "(N"))
			holder.imgSincronizado.setImageResource(R.drawable.check_cinza);
		else
			holder.linha1.setText(hm.get("LINHA1").substring(4));

		// VERIFICA SE O PEDIDO ESTA BLOQUEADO
		aux = hm.get("LINHA1").toString().substring(2, 3);
		// States 0, 1, 2 and 4 show a padlock and hide the sync and status icons, while "F" and
		// any other state restore both icons with a blue or grey check. This runs after the
		// closing check, so its image replaces the one chosen there.
		if (biblio.comparaString(aux, "0") || biblio.comparaString(aux, "1")
				|| biblio.comparaString(aux, "2")
				|| biblio.comparaString(aux, "4")) {
			holder.imgFechamento.setImageResource(R.drawable.cadeado);
			holder.imgSincronizado.setVisibility(View.GONE);
			holder.imgStatus.setVisibility(View.GONE);
		} else if (biblio.comparaString(aux, "F")) {
			holder.imgFechamento.setImageResource(R.drawable.check_azul);
			holder.imgSincronizado.setVisibility(View.VISIBLE);
			holder.imgStatus.setVisibility(View.VISIBLE);
		} else {
			holder.imgFechamento.setImageResource(R.drawable.check_cinza);
			holder.imgSincronizado.setVisibility(View.VISIBLE);
			holder.imgStatus.setVisibility(View.VISIBLE);
		}

		// PREENCHER STATUS DO PEDIDO
		if (!biblio.comparaString(hm.get("SITUACAO"), "")) {
			// The status icon is shown again only when the sync icon is visible, so a locked row
			// keeps it hidden.
			if (holder.imgSincronizado.getVisibility() == View.VISIBLE)
				holder.imgStatus.setVisibility(View.VISIBLE);
			holder.txtSituacaoPed.setVisibility(View.VISIBLE);
			// Example: SITUACAO "F|A" gives situation "F", shown as the invoiced text, and status
			// "A", shown as a green check. Non-empty text without "|" makes substring(0, -1)
			// throw.
			this.status_ped = hm.get("SITUACAO").substring(
					hm.get("SITUACAO").indexOf("|") + 1,
					hm.get("SITUACAO").length());
			this.situacao_ped = hm.get("SITUACAO").substring(0,
					hm.get("SITUACAO").indexOf("|"));

			preencherStatus(status_ped);
			preencherSituacao(situacao_ped);
		} else {
			// With no situation, the status icon falls back to grey and the text is hidden.
			holder.imgStatus.setImageResource(R.drawable.check_cinza);
			holder.txtSituacaoPed.setVisibility(View.GONE);
		}
		// PREENCHER PARA IDENTIFICAR PEDIDO COMO RASCUNHO
		if (biblio.comparaString(hm.get("RASCUNHO"), "S"))
			holder.imgRascunho.setVisibility(View.VISIBLE);
		else
			holder.imgRascunho.setVisibility(View.GONE);

		return row;

	}

	// Preenche a imagem de status do pedido.
	private void preencherStatus(String pStatusItens) {

		// transforma o status do pedido em uma imagem.
		if (biblio.comparaString(pStatusItens, "A"))
			holder.imgStatus.setImageResource(R.drawable.check_verde);
		else if (biblio.comparaString(pStatusItens, "B"))
			holder.imgStatus.setImageResource(R.drawable.check_amarelo);
		else if (biblio.comparaString(pStatusItens, "C"))
			holder.imgStatus.setImageResource(R.drawable.check_vermelho);
		else
			holder.imgStatus.setImageResource(R.drawable.check_cinza);
	}

	// Preenche o texto da situação do pedido.
	private void preencherSituacao(String pSituacao) {
		// Codes S and P share one text; any unmatched code, including an empty one, shows the sent
		// text.
		if (biblio.comparaString(pSituacao, "A"))
			holder.txtSituacaoPed.setText("Pedido em Aberto ");
		else if (biblio.comparaString(pSituacao, "S")
				|| biblio.comparaString(pSituacao, "P"))
			holder.txtSituacaoPed.setText("Processo de Separação ");
		else if (biblio.comparaString(pSituacao, "F"))
			holder.txtSituacaoPed.setText("Pedido faturado ");
		else if (biblio.comparaString(pSituacao, "C"))
			holder.txtSituacaoPed.setText("Pedido Cancelado ");
		else
			holder.txtSituacaoPed.setText("Pedido em Enviado ");
	}



	/**
	 * Caches the views of one inflated row; it is stored as the row's tag and read back when the
	 * list passes that row in for reuse.
	 */
	static class ViewHolder {
		TextView linha1, linha2;
		TextView txtSituacaoPed;
		ImageView imgStatus, imgSincronizado, imgFechamento, imgRascunho;
	}
}
