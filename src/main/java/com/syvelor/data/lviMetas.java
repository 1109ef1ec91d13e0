/*
 * Adapts a list of maps to rows of the listagem_imagem layout, showing each map's LINHA1 and
 * LINHA2 values as two centred lines at the font size given to the constructor. The image view in
 * the layout is always hidden, and each getView call binds either a recycled row or a freshly
 * inflated one.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class lviMetas extends ArrayAdapter<HashMap<String, String>> {
    
    private TextView linha1, linha2;
    private ImageView imagem;
    private HashMap<String, String> hm;
    private ArrayList<?> lista = new ArrayList<Object>();
    private String _linha1, _linha2;
    private int fonte;
    private Biblio biblio;
    
    public lviMetas(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int fonte) {
       super(context, textViewResourceId, objects);
       lista = objects;  
       this.fonte = fonte;
   }

    /**
     * Reuses convertView when the list hands one back, so every view property set here must be set
     * again on each call, since a recycled row keeps whatever its last position left on it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        biblio = new Biblio();
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listagem_imagem, parent, false);
        }
        linha1 = (TextView)row.findViewById(R.id.title);
        linha2 = (TextView)row.findViewById(R.id.details);
        linha1.setTextSize(fonte);
        linha2.setTextSize(fonte);
		linha1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		linha2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        imagem = (ImageView)row.findViewById(R.id.img); 
        // Passes the constant 1 instead of the position, so the same background call is made for
        // every row.
        row.setBackgroundResource(biblio.alternaCorLista(1));
        imagem.setVisibility(View.GONE);
        
        hm = (HashMap<String, String>) lista.get(position);
        
        _linha1 = hm.get("LINHA1");
        _linha2 = hm.get("LINHA2");
        
        linha1.setText(_linha1);
        linha2.setText(_linha2);

        return row;
    }

}
