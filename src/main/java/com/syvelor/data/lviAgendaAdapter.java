/*
 * Turns a list of maps with "LINHA1" and "LINHA2" keys into rows with an image and two text lines.
 * The image depends on the client's orders and no-sale reasons on the date that the selected tab
 * stands for. For each call, getView reads the client code from LINHA1 and works out the date by
 * comparing the selected tab with today's tab. It then queries both repositories through the
 * database handed to the constructor, so every row shown runs two queries.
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
import com.syvelor.data.classesdados.MotNVendaInterno;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Classe do ListView da Agenda
 */
public class lviAgendaAdapter extends ArrayAdapter<HashMap<String,String>> {
	
    /**
     * Same list passed to super, read by position in getView and cast back to a map.
     */
    private ArrayList<?> lista = new ArrayList<Object>();
    private HashMap<String, String> hm;
    Biblio biblio = new Biblio();
    private ImageView image;
    private String _linha1;
    private String _linha2;
    private TextView linha1;
	private TextView linha2;
	private database db;
	
	/**
	 * Compared with the tab that pesquisarDiaSemana gives for today to pick the query date.
	 */
	private int abaselecionada;
	private int fonte;
	
    
    public lviAgendaAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,String>> objects, database pDb, int aba, int pFonte) {
        super(context, textViewResourceId, objects);
        this.lista = objects;
        db = pDb;
        abaselecionada = aba;
        fonte = pFonte;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View row = convertView;
         
        // Inflates only when there is no recycled row, but the child views are looked up again on
        // every call.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listagem_imagem, parent, false);
        }
        image = (ImageView) row.findViewById(R.id.img);
        linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);
		
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
        row.setBackgroundResource(biblio.alternaCorLista(position));

        hm = (HashMap<String, String>) lista.get(position);
        
        _linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");
        
		// The client code is the text before the first "-" in LINHA1, parsed as a long and turned
		// back into a string so leading zeros and spaces drop. For example, "00123 - Mercado"
		// gives "123". LINHA1 must hold a "-" after a numeric prefix.
		String cod_cli = String.valueOf(Long.parseLong(_linha1.substring(0, _linha1.indexOf("-")).trim()));
		int abadodia = biblio.pesquisarDiaSemana(biblio.retornaDiaSemana());
		String dataatual;
		// On today's tab the date is today in yyyy-MM-dd form. Otherwise the tab difference is the
		// day offset: today's tab 2 and selected tab 4 pass 2 to manipulaData.
		if (abadodia == abaselecionada){
			dataatual = biblio.retornaDataAtualString("yyyy-MM-dd");
	        }else{
	        	dataatual =	biblio.manipulaData(abaselecionada - abadodia);
	        }
	        RepositorioMotNVendaInterno rnaovenda = new RepositorioMotNVendaInterno(db);
			// cod_cli and the date are concatenated into the WHERE text, so the date string must
			// match the stored DATA_NVENDA and DATA_VENDA format.
			List<MotNVendaInterno> listanvendas = rnaovenda.listaMotNVendaInterno("","WHERE COD_CLI="+cod_cli+" AND DATA_NVENDA = '"+dataatual+"'");
			RepositorioPedInterno rped = new RepositorioPedInterno(db);
			List<PedInterno> listaped = rped.listaPedInternoCompleto(" WHERE PED.COD_CLI="+cod_cli+" AND PED.DATA_VENDA = '"+dataatual+"'");
			
			//Ícone conforme pedidos e motivos de não venda do cliente na data
			if(!listanvendas.isEmpty()){
				// Any order on that date gives the positivado image, whether or not a no-sale
				// reason exists. A no-sale reason alone gives naovenda, and neither gives
				// naovisitado.
				if(!listaped.isEmpty()){
					image.setImageResource(R.drawable.img_positivado);
				}else{
					image.setImageResource(R.drawable.img_naovenda);
				}
			}else{
				if(!listaped.isEmpty()){
					image.setImageResource(R.drawable.img_positivado);
				}else{
					image.setImageResource(R.drawable.img_naovisitado);
				}
			}
		
        linha1.setText(_linha1);
        linha2.setText(_linha2);
        
		return row;
    }
    
    
}
