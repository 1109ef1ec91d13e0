/*
 * Shows a list of maps as rows with a title, a detail line and a sync icon. The first three
 * characters of LINHA1 carry a status marker that picks the icon and is stripped from the shown
 * title.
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

public class lviNaoVendaAdapter extends ArrayAdapter< HashMap<String, String> > {
	private TextView linha1, linha2;
	private ImageView image;
	private HashMap<String, String> hm; 
	private ArrayList<?> lista = new ArrayList<Object>();
	private String _linha1, _linha2;
	Biblio biblio = new Biblio();
	

    public lviNaoVendaAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
        super(context, textViewResourceId, objects);
        lista = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) { 
		View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listagem_imagem, parent, false);
        }
        image = (ImageView)row.findViewById(R.id.img);
        linha1 = (TextView)row.findViewById(R.id.title);
        linha2 = (TextView)row.findViewById(R.id.details); 
       
        // The background comes from the row position, so neighbouring rows can differ in colour.
        row.setBackgroundResource(biblio.alternaCorLista(position));
        
        hm = (HashMap<String, String>) lista.get(position);
        
        _linha1 = hm.get("LINHA1");
        _linha2 = hm.get("LINHA2");
        
        // LINHA1 must hold at least three characters. For example "(S)Loja Centro" shows "Loja
        // Centro" with the synced icon, and a "(N)" prefix gets the unsynced one.
        linha1.setText(_linha1.substring(3));
        linha2.setText(_linha2);

        image.setVisibility(View.VISIBLE);
        if(_linha1.substring(0, 3).contains("(S)")) {
        	image.setImageResource(R.drawable.img_sincronizado); 	
        }
        else if(_linha1.substring(0, 3).contains("(N)")) {
        	image.setImageResource(R.drawable.img_nsincronizado); 	
        }
        else {
        	linha1.setText(_linha1);
        	image.setVisibility(View.GONE);
        }
        	
        return row;
    }

}
