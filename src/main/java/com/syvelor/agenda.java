/*
 * Shows the visit route for one weekday as a client list and opens an action dialog for the tapped
 * client. onCreate reads the weekday name and number from the launching intent. ExecutaPrincipal
 * then loads the RoteiroVisitas rows whose VISITA equals that name, ordered by SEQ_ATEND, and
 * preencheLista binds them. onResume repeats the same load, so the list refreshes when the user
 * returns from a screen started here. A row tap recovers the client code from the row text, and
 * the radio button checked in the dialog decides which screen or action starts with that code.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.syvelor.data.Biblio;
import com.syvelor.data.Navegar;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.RoteiroVisitas;
import com.syvelor.data.database;
import com.syvelor.data.lviAgendaAdapter;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioRoteiroVisitas;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class agenda extends Activity
{
	/**
	 * One builder is reused for every row tap; each tap sets a fresh title and view on it before
	 * show().
	 */
	AlertDialog.Builder alerta;
	LayoutInflater factory;
	/**
	 * Static, so it is shared by every instance of this class and replaced on each list load.
	 */
	public static RepositorioRoteiroVisitas repositorio;
	private List<RoteiroVisitas> roteirovisitas;
	/**
	 * Route day matched against the VISITA column; onCreate overwrites this default with the DIA
	 * extra before the first query.
	 */
	private String DiaSemana = "SEGUNDAFEIRA";
	/**
	 * Day number parsed from the DIA_NUMERICO extra and handed to lviAgendaAdapter when rows are
	 * bound; it holds -1 only until onCreate parses it.
	 */
	private int DiaSemanaNumerico = -1;
	/**
	 * Plain adapter over the same row list as the displayed adapter, kept so the click handler can
	 * read the row map at a position.
	 */
	private SimpleAdapter adaptador;
	database db;
	Biblio biblio = new Biblio();
	
    @Override
    public void onResume()
    {    	
      // On first start this runs right after the load in onCreate, so the query runs twice; later
      // it picks up changes made in screens launched from the dialog. Single quotes are doubled so
      // a day name containing a quote stays inside the SQL literal.
      ExecutaPrincipal("SEQ_ATEND", "VISITA='"+ String.valueOf(DiaSemana).replace("'", "''") + "'");
      super.onResume();
    }
    
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);        
        setContentView(R.layout.lista_com_imagem);
        EditText edtPesquisa  = (EditText)findViewById(R.id.edtPesquisa);
        ListView lista = (ListView) findViewById(R.id.listaPadrao);
        edtPesquisa.setVisibility(View.GONE);
        
        Intent it = getIntent();
		Bundle params = it.getExtras();
		db = new database(this);
						
		DiaSemana = params.getString("DIA");
		// If the intent carries no extras, params is null and the read above throws; parseInt
		// throws NumberFormatException when the extra is missing or not a whole number.
		DiaSemanaNumerico = Integer.parseInt(params.getString("DIA_NUMERICO"));
		ExecutaPrincipal("SEQ_ATEND", "VISITA='"+ String.valueOf(DiaSemana).replace("'", "''") + "'");        
        
        factory = LayoutInflater.from(this);
        alerta  = new AlertDialog.Builder(this);
        
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
            {
            	@SuppressWarnings("unchecked")
				HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);
            	String aux = item.get(new String("LINHA1")).toString();
            	// LINHA1 is built as CODE-NAME, so the text before the first hyphen is the client
            	// code, e.g. "105-Mercado Sol" gives "105". A row without a hyphen makes indexOf
            	// return -1 and substring throw.
            	final String cod_cli = aux.substring(0, aux.indexOf("-"));       	
            
            	final String dados1 = item.get(new String("LINHA1")).toString();
            	final String dados2 = item.get(new String("LINHA2")).toString();
            	
            	View textEntryView = factory.inflate(R.layout.itens_agenda, null);
            	alerta.setTitle("Opções da Agenda");
            	RadioGroup group = (RadioGroup) textEntryView.findViewById(R.id.rdgopcoes);
            	alerta.setView(textEntryView);
            	// The chosen action starts as soon as a radio button becomes checked.
            	group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group,int checkedId) {
					if (checkedId == R.id.rdbNovo){
						RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(db);
						// When the sync schedule reports that a sync is due, the new order is
						// blocked and the sync screen opens with the reason instead.
						boolean verifica = rsa.VerificaHorario();
	            		if(verifica == true){
	            			
	            			Intent it = new Intent("SINCRONIZAR");
	            			Bundle params = new Bundle();
	            			params.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
	            			it.putExtras(params);
	            			startActivity(it);		            			
	            		}
	            		else{
	            			Intent it = new Intent("MENUPEDIDO");
	            			Bundle params = new Bundle();
	            			params.putString("CODIGO", cod_cli);
	            			// Marks the caller as MENUAGENDA for the order menu.
	            			params.putString("TIPO_CHAMADA", "MENUAGENDA");
	            			it.putExtras(params);            			
	            			startActivity(it);
	            		}
					}
					else if(checkedId == R.id.rdbDetalhar){
						Intent it = new Intent("MENUCLIENTE");
						Bundle params = new Bundle();
						params.putString("CODIGO", cod_cli);
						// Both display lines travel to the client menu as extras along with the
						// code.
						params.putString("CONSULTACLIENTE_DADOS_CLI1", dados1);
		            	params.putString("CONSULTACLIENTE_DADOS_CLI2", dados2);
						it.putExtras(params);
						startActivity(it);
					}
					else if(checkedId == R.id.rdbIncluirNaoVenda){
						Intent it = new Intent("MENUNAOVENDA");
						Bundle params = new Bundle();
						params.putString("CODIGO", cod_cli);
						it.putExtras(params);
						startActivity(it);
					}
					else if(checkedId == R.id.rdbTelefone){ 
						try{
							Cliente cli = new Cliente();
							RepositorioCliente rcli = new RepositorioCliente(db);					
							cli = rcli.getCliente(Integer.parseInt(cod_cli));
							// ACTION_CALL dials directly; without the CALL_PHONE permission
							// startActivity throws SecurityException. The catch below turns that,
							// a failed lookup or a bad code parse into the short message.
							Uri uri = Uri.parse("tel:"+cli.TELEFONE);
			                Intent it = new Intent(Intent.ACTION_CALL, uri);
			                
			                startActivity(it);	
							
						}catch (Exception e) {
							biblio.MensRapida(agenda.this, "Ligação não efetuada ou não permitida!", true);
						}		                
					}
					else if(checkedId == R.id.rdbNavegar){
						try{
							// Navegar receives the numeric client code; any exception from
							// building it or starting navigation shows a short failure message.
							Navegar navegar =  new Navegar(agenda.this, Integer.parseInt(cod_cli));	
							navegar.navegarPara();
							
						}catch (Exception e) {
							biblio.MensRapida(agenda.this, "Não foi possível navegar", true);
						}
					}
					}
				});
            	
            	// A later tap builds and shows another dialog from the same builder.
            	alerta.show();
            }
        });
    }
    
    /**
     * Rebuilds the whole list from the repository. Each route row becomes a map with LINHA1 =
     * code, hyphen, trade name and LINHA2 = company name, bound to text1 and text2. orderby and
     * where go to listaRoteiroVisitas unchanged, so where must already be a valid, escaped
     * condition.
     */
    public void ExecutaPrincipal(String orderby, String where)
    {
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();        
        
    	repositorio = new RepositorioRoteiroVisitas(db);
    	roteirovisitas = repositorio.listaRoteiroVisitas(orderby,where);

    	for (int i = 0; i < roteirovisitas.size(); i++)
    	{
	        HashMap<String, String> item = new HashMap<String, String>();
	        // The click handler depends on this CODE-NAME format to recover the code.
	        String conteudolinha1 =  String.valueOf(roteirovisitas.get(i).COD_CLI) +"-"+roteirovisitas.get(i).NOME_FANTASIA;
	        String conteudolinha2 = roteirovisitas.get(i).RAZAO_SOCIAL;
	      
	        item.put("LINHA1", conteudolinha1);	        
	        item.put("LINHA2", conteudolinha2);
	        list.add(item);
    	}
    	int[] to = {android.R.id.text1, android.R.id.text2};
        int layoutNativo = R.layout.listagem_imagem;
        String[] from = {"LINHA1", "LINHA2"};
    	preencheLista(list, from, to, layoutNativo, db);
    }
    
	private void preencheLista(ArrayList<HashMap<String, String>> list, String[] from, int[] to, int layoutNativo, database db)
	{
		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		
		// Rebuilt on every load so that getItem in the click handler sees the current rows.
		adaptador = new SimpleAdapter(this, list, layoutNativo,from , to); 
		
		int fonte = biblio.retornaTamanhoFonte(agenda.this);
		
		// This adapter draws the rows, using the day number and the font size returned by Biblio.
		lviAgendaAdapter adapter = new lviAgendaAdapter(getApplicationContext(),R.layout.listagem_imagem,list,db,DiaSemanaNumerico,fonte);
		
		lista.setAdapter(adapter);
	}	
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu)
	{ 
		// Identificador de grupo
		// Identificador do item
		// Ordem de exibição
		// Texto exibido para o item
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_VOLTAR, 0, "Voltar").setIcon(R.drawable.voltar);
		menu.add(0, MENU_LEGENDA, 0, "Legenda").setIcon(R.drawable.legenda);		
		
		return true; 
	} 
	
	@Override 
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{ 
		switch (item.getItemId()) 
		{
			case MENU_VOLTAR: 
			{ 
				finish();				
				break; 
			} 
			case MENU_LEGENDA:
			{
				// The numeric arguments are a fixed set for this screen; cliente passes its own
				// set.
				biblio.criaLegenda(agenda.this, 8, 8, 0, 0, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,8,8,8,8,8,8,8,8,8,8);
				break;
			}			
		} 
		// Every item, including the two handled above, also goes on to the default handling.
		return super.onMenuItemSelected(featureId, item); 
		
	} 
 
	/**
	 * IDs start at Menu.FIRST and only need to be distinct within this activity's menu.
	 */
	private static final int MENU_VOLTAR = Menu.FIRST; 
	private static final int MENU_LEGENDA = Menu.FIRST + 1; 
	
	
}
