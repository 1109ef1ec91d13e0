/*
 * Adapts a list of menu entries, each a map with "first_line", "notif" and "img" keys, to rows of
 * the menu_style layout. getView fills in the title, icon and badge. For five known titles it then
 * replaces the badge text with counts from the repositories, using a database object it creates
 * for each row. The "Sincronizar" row shows the sum of the other four counts.
 */
package com.syvelor.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;

import java.util.ArrayList;
import java.util.HashMap;

public class LviMenuAFV extends ArrayAdapter<HashMap<String, String>> {

	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	private TextView title,notif;
	private ImageView imagem;

    private HashMap<String, String> hm;
    private String _title, _notif;
	protected database db;
	
	public LviMenuAFV(Context pContext, int pTextViewResourceId,ArrayList<HashMap<String, String>> pObjects, int fonte) {
		super(pContext, pTextViewResourceId, pObjects);
		lista = pObjects;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        // A new database object is created on every call, so one is built for each row drawn.
        db = new database(getContext());

		View _row = pConvertView;
		// Recycled rows are reused; a row is inflated only when convertView is null.
		if (_row == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_row = mInflater.inflate(R.layout.menu_style, pParent, false);
		}
		
		title = (TextView) _row.findViewById(R.id.title);
		imagem = (ImageView) _row.findViewById(R.id.img);
		notif = (TextView) _row.findViewById(R.id.notifs_text);

		hm = (HashMap<String, String>) lista.get(pPosition);
		_title = hm.get("first_line");
		_notif = hm.get("notif");

		// Badge visibility is set from the map's "notif" value before the counts below replace the
		// text, so a counted row whose map has no notif keeps its badge hidden; "Sincronizar" is
		// always shown, in red.
		if(_title.equals("Sincronizar")){
			notif.setTextColor(Color.parseColor("#f44336"));
			notif.setAlpha(1F);
		}else {
			if (_notif == null || _notif.isEmpty()) {
				notif.setAlpha(0F);
			} else {
				notif.setTextColor(Color.parseColor("#0b9de3"));
				notif.setAlpha(1F);
			}
		}

		title.setTextSize(19);
		title.setTextColor(Color.parseColor("#828eae"));
		imagem.setAlpha(0.3f);

		title.setText(_title);
		notif.setText(_notif);

		if (_title.equals("Venda")){
			notif.setText(getQtdPedidosSinc());
		}else if (_title.equals("Sincronizar")) {
			notif.setText(sincronizarTotal());
		}else if (_title.equals("Caixa vendedor")){
			notif.setText(getCaixaVendedor());
		}else if (_title.equals("Pré-cadastro")){
			notif.setText(getQtdPreClientes());
		}else if (_title.equals("Não venda")){
            notif.setText(getQtdNaoVenda());
        }


		// "img" must hold a drawable resource id as decimal text, or parseInt throws.
		imagem.setImageResource(Integer.parseInt(hm.get("img")));
		return _row;
	}
	
	/**
	 * Only a null from the repository becomes "0".
	 */
	private String getQtdPedidosSinc(){
		RepositorioPedInterno pedInt = new RepositorioPedInterno(db);
		String valorPedidos = pedInt.getQtdPedidosParaSincronizacao();
		if (valorPedidos==null){
			valorPedidos = "0";
		}
		return valorPedidos;
	}

	/**
	 * Returns null, not "0", when the repository gives null or an empty string.
	 */
	private String getCaixaVendedor(){
        String caixaVendedor = null;
		RepositorioCaixaVendedor repCaixaVendedor = new RepositorioCaixaVendedor(db);
		String qtd = repCaixaVendedor.getQtdRecebidoNaoSinc("");
		if(!(qtd==null || qtd.equals(""))){
			caixaVendedor = qtd;
		}
		return caixaVendedor;
	}

	/**
	 * Only an empty string becomes "0"; any other value, null included, is passed through.
	 */
	private String getQtdPreClientes(){
		RepositorioClienteInterno rp = new RepositorioClienteInterno(db);
		String qtdRp = rp.getQtdPreCliSinc();
		String qtd = "0";

		if(!"".equals(qtdRp)){
			qtd = qtdRp;
		}
		return qtd;
	}

    private String getQtdNaoVenda(){
        RepositorioMotNVendaInterno rp = new RepositorioMotNVendaInterno(db);
        String qtdRp = rp.getQtdNaoVendaSinc();
        String qtd = "0";

        if(!"".equals(qtdRp)){
            qtd = qtdRp;
        }

        return qtd;
    }

	/**
	 * Every count must parse as an int; for example, 2 orders, 1 pre-registered client, 0 no-sale
	 * records and a null cash count give "3".
	 */
	private String sincronizarTotal(){
		String qtdTotal = "0";

		Integer venda = Integer.parseInt(getQtdPedidosSinc());
		Integer preClientes = Integer.parseInt(getQtdPreClientes());
		Integer naoVenda = Integer.parseInt(getQtdNaoVenda());
		// sem recebimentos pendentes o caixa retorna null e conta como zero
		String qtdCaixa = getCaixaVendedor();
		Integer caixaVendedor = qtdCaixa == null ? 0 : Integer.parseInt(qtdCaixa);

		Integer total = venda + preClientes + naoVenda + caixaVendedor;

		if(total != null){
			qtdTotal = total.toString();
		}

		return qtdTotal;
	}

}
