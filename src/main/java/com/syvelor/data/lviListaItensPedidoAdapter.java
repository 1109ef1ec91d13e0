/*
 * Lists the items of one internal order and fills the order-wide totals shown in the hosting
 * Activity. The constructor runs CalcularTotais, which asks RepositorioPedInterno to total the
 * order when its STATUS is "F", and then atribuirValorTotal, which builds the total value and item
 * count strings. getView caches row views in a ViewHolder and writes those strings into Activity
 * views when a row is inflated. When the order is synced, it parses each item's STATUS_ITEM into a
 * cut quantity and a status icon.
 */
package com.syvelor.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class lviListaItensPedidoAdapter extends
		ArrayAdapter<HashMap<String, String>> {

	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	Biblio biblio = new Biblio();
	private int fonte;
	database db;
	private int Cod_Ped;
	boolean pedSinc;
	Context ctx;
	/**
	 * Points at the holder of the row being built in getView; preencherStatus writes to it, so it
	 * must be set before obterQtd runs.
	 */
	ViewHolder holder = null;
	String VlrTotal;
	String QtdItens;

	static class ViewHolder {
		TextView txtLinha1;
		TextView txtLinha2;
		TextView txtQtdCorte;
		TextView txtVlrTotal;
		TextView txtQtdItens;
		ImageView imgStatus;
	}

	public lviListaItensPedidoAdapter(Context pCtx, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects, int fonte,
			database pDb, int pCod_Ped, boolean pPedSinc) {

		super(pCtx, textViewResourceId, objects);
		lista = objects;
		this.fonte = fonte;
		db = pDb;
		this.Cod_Ped = pCod_Ped;
		ctx = pCtx;
		pedSinc = pPedSinc;

		// Runs before atribuirValorTotal, so any repository totalling happens before the order is
		// read again.
		CalcularTotais(); // necessário calcular os total para o pedido
		atribuirValorTotal(); // verifica se existe um pedido para adquirir o
								// valor total do pedido
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.lvi_listagem_itens_pedido, parent,
					false);
			holder = new ViewHolder();
			holder.txtLinha1 = (TextView) row.findViewById(R.id.txtLinha1);
			holder.txtLinha2 = (TextView) row.findViewById(R.id.txtLinha2);
			holder.txtQtdCorte = (TextView) row.findViewById(R.id.txtQtdCorte);
			holder.imgStatus = (ImageView) row.findViewById(R.id.imgStatus);
			// These two views are looked up in the Activity, not in the row, so the context must
			// be an Activity; they receive the total strings only when a new row is inflated.
			holder.txtVlrTotal = (TextView) ((Activity) ctx)
					.findViewById(R.id.txtVlrTotalPed);
			holder.txtQtdItens = (TextView) ((Activity) ctx)
					.findViewById(R.id.txtQtdItens);
			holder.txtVlrTotal.setText(VlrTotal);
			holder.txtQtdItens.setText(QtdItens);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// mudando fonte
		holder.txtLinha1.setTextSize(fonte);
		holder.txtLinha2.setTextSize(fonte);
		holder.txtQtdCorte.setTextSize(fonte);
		holder.txtVlrTotal.setTextSize(fonte);
		holder.txtQtdItens.setTextSize(fonte);

		// Altera o background quando tiver um numero par
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Preencher os campos com seus respectivos valores, linha1 e linha2
		hm = (HashMap<String, String>) lista.get(position);

		holder.txtLinha1.setText(hm.get("LINHA1"));
		holder.txtLinha2.setText(hm.get("LINHA2"));

		// For a synced order the status icon is made visible first, and obterQtd may then hide it
		// again for an unknown status code.
		if (pedSinc) {
			holder.imgStatus.setVisibility(View.VISIBLE);
			holder.txtQtdCorte.setText("Quantidade Corte: "
					+ biblio.formataValor(3,
							obterQtd(hm.get("STATUS_ITEM"))));

		} else {
			holder.imgStatus.setVisibility(View.GONE);
			holder.txtQtdCorte.setVisibility(View.GONE);
		}

		return row;

	}

	protected void CalcularTotais() {
		PedInterno pedInterno = new PedInterno();
		RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
		List<PedInterno> lstPedidos = repPedInterno
				.listaPedInternoCompleto("WHERE COD_PED=" + Cod_Ped);
		if (lstPedidos.size() > 0) {
			pedInterno = lstPedidos.get(0);
			// CASO PEDIDO JA TENHA SIDO FECHADO TOTALIZA
			if (biblio.comparaString(pedInterno.STATUS, "F")) {
				repPedInterno.CalcularTotais(Cod_Ped);
			}
		}
	}

	public void atribuirValorTotal() {

		PedInterno pedInterno = new PedInterno();
		RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
		List<PedInterno> lstPedidos = repPedInterno
				.listaPedInternoCompleto("WHERE COD_PED=" + Cod_Ped);
		int qtdItens = 0;
		if (lstPedidos.size() > 0) {
			pedInterno = lstPedidos.get(0);
			RepositorioPedInternoItem repPedInternoItem = new RepositorioPedInternoItem(
					db);
			List<PedInternoItem> lstPedidosItem = repPedInternoItem
					.listaPedInternoItemCompleto("WHERE COD_PED="
							+ String.valueOf(Cod_Ped));
			qtdItens = lstPedidosItem.size();
		}

		// Example: an order with 3 items gives "---  Qtd. Itens: 3" and its VLR_TOTAL_COM_ACRES
		// formatted with 2 decimals; with no order or no items, both strings fall back to zero.
		if (qtdItens > 0) {
			this.VlrTotal = "--- Total Pedido: R$ "
					+ biblio.formataValor(2, pedInterno.VLR_TOTAL_COM_ACRES);
			this.QtdItens = "---  Qtd. Itens: " + String.valueOf(qtdItens);
		} else {
			this.VlrTotal = "--- Total Pedido: R$ 0.00";
			this.QtdItens = "---  Qtd. Itens: " + "0";
		}

	}

	// Função responsavel por pegar a qtd e situação do item pedido.
	private double obterQtd(String pTexto) {
		// Expects text such as "12.5|1": the part before "|" is the quantity, converted with a
		// default of 0, and the part after it is the status passed to preencherStatus. Non-empty
		// text without "|" makes substring(0, -1) throw.
		double d = 0;

		if (!biblio.comparaString(pTexto, "")) {
			preencherStatus(pTexto.substring(pTexto.indexOf("|") + 1,
					pTexto.length()));

			d = Converter.StrToDouble(pTexto.substring(0,
					pTexto.indexOf("|")), 0);
		} else {
			preencherStatus("");
		}

		return d;
	}

	/**
	 * Codes 1, 2 and 3 map to green, yellow and red checks; any other code, including an empty
	 * one, hides the icon.
	 */
	private void preencherStatus(String pStatusItens) {

		// transforma o status do item em uma imagem.
		if (biblio.comparaString(pStatusItens, "1"))
			holder.imgStatus.setImageResource(R.drawable.check_verde);
		else if (biblio.comparaString(pStatusItens, "2"))
			holder.imgStatus.setImageResource(R.drawable.check_amarelo);
		else if (biblio.comparaString(pStatusItens, "3"))
			holder.imgStatus.setImageResource(R.drawable.check_vermelho);
		else
			holder.imgStatus.setVisibility(View.GONE);
	}

}
