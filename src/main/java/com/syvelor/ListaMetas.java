/*
 * Shows sales goals by either quantity or value, chosen by the PARAMETRO extra of the launching
 * intent. onResume rebuilds the screen each time: it inflates the layout, loads the Metas list
 * through RegNegMetas, then calls listarMetas. listarMetas turns each goal into a two-line row
 * map, computes the daily and monthly remaining percentages and sets the two progress bars.
 * verificaLista adds a placeholder row when no goals were loaded and attaches the lviMetas
 * adapter. The fields list, item, regMetas and both bars are shared between these methods, so
 * listarMetas depends on onResume having set them first.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegMetas;
import com.syvelor.data.classesdados.Metas;
import com.syvelor.data.lviMetas;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListaMetas extends Activity{

	/**
	 * Row data given to lviMetas; each map holds the keys LINHA1 and LINHA2.
	 */
	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> item;
	private lviMetas adapter;
	/**
	 * Starts as an empty list, and verificaLista still sees it that way if the first GetList call
	 * throws.
	 */
	private List<Metas> listaMetas = new ArrayList<Metas>();
	private RegNegMetas regMetas;
	private Biblio biblio;
	
	/**
	 * Both bars are set inside the loop in listarMetas, so after it ends they show the figures of
	 * the last goal in the list.
	 */
	private ProgressBar pbDiaria;
	private ProgressBar pbMensal;
	
	private Intent it;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        setContentView(R.layout.metas);
    }
	
   
    
    /**
     * Expects onResume to have created list, regMetas and both bars. When pParam compares equal to
     * "Quantidade" through Biblio.comparaString, quantity figures are used; any other value
     * selects money values.
     */
    public void listarMetas(String pConteudoLinha1, String pConteudoLinha2, String pParam, List<Metas> pListaMetas, 
    		ListView pLvListaMetas, TextView pTxtOpcao)
    {
    	
    	biblio = new Biblio();
    	// Clearing first stops rows from an earlier call from appearing twice.
    	list.clear();
    	
		for (int i = 0; i < pListaMetas.size() ; i++ )
		{
			
			item = new HashMap<String, String>();
			
			// Linha 1
			String _mes = String.valueOf(pListaMetas.get(i).getMes());
			// Each getter result is turned into a String and parsed back as a double, so a value
			// whose text is not numeric throws NumberFormatException here.
			double _meta_v = Double.parseDouble(String.valueOf(pListaMetas.get(i).getMeta_v()));
			double _meta_q = Double.parseDouble(String.valueOf(pListaMetas.get(i).getMeta_q()));
			double _acum_v_mes = Double.parseDouble(String.valueOf(pListaMetas.get(i).getAcum_v_mes()));
			double _acum_q_mes = Double.parseDouble(String.valueOf(pListaMetas.get(i).getAcum_q_mes()));
			double _objetivo_q_diario = Double.parseDouble(String.valueOf(pListaMetas.get(i).getObjetivo_q_diario()));
			double _objetivo_v_diario = Double.parseDouble(String.valueOf(pListaMetas.get(i).getObjetivo_v_diario()));
			Date _data_posicao = pListaMetas.get(i).getData_posicao();
			
			double _objetivo_hj;
			double _restam_diario;
			double _restam_mensal;
			String conteudolinha1;
			String conteudolinha2;
			
			if (biblio.comparaString(pParam, "Quantidade"))
			{
				pTxtOpcao.setText("Quantidade");
				
				// Today's total is fetched again for each goal, using the same arguments each
				// time.
				_objetivo_hj = regMetas.somaPedidosInternosDiario("", "Quantidade");
				// Remaining shares are percentages. With a daily target of 200 and 50 sold today,
				// 100 - 5000/200 = 75. With a monthly goal of 1000 and 400 accumulated, 100 -
				// (450*100)/1000 = 55.
				_restam_diario = 100 - (_objetivo_hj*100)/_objetivo_q_diario;
				_restam_mensal = 100 - ((_objetivo_hj + _acum_q_mes)*100)/_meta_q;
				
				// Clamped so that passing a target shows 0 % remaining instead of a negative
				// number.
				if (_restam_diario <= 0)
					_restam_diario = 0;
				
				if (_restam_mensal <= 0)
					_restam_mensal = 0;
				
				conteudolinha1 = "\nMeta : " + _mes + "\nData da Posição : " + biblio.formatadata(_data_posicao, "dd/MM/yyyy");  
				conteudolinha2 = 
				                "_________________DIARIO_________________ \n\n" +
						        "Objetivo Hoje : " + biblio.formataValor(3, _objetivo_q_diario) +
								"\n\nAcumulado Hoje : " + biblio.formataValor(3, _objetivo_hj) +  
								" \n\nRestam : " + biblio.formataValor(2, _restam_diario) + " % \n" +
								"_________________MENSAL_________________ \n\n" + 
								"Meta : " + biblio.formataValor(3, _meta_q) + 
								"\n\nAcumulado : " + biblio.formataValor(3, _objetivo_hj + _acum_q_mes) + 
								"\n\nRestam : " + biblio.formataValor(2, _restam_mensal) + " %  \n";
				
			    // Progress is the share already reached: 75 remaining gives 25, which is at most
			    // 33 and picks the red drawable; 55 remaining gives 45, which falls in 34..66 and
			    // picks yellow; above 66 is green. The int cast truncates, so 74.6 remaining gives
			    // 100 - 74 = 26.
			    int _progressPbDiaria = 100-(int)_restam_diario;
			    
			    if (_progressPbDiaria <= 33)
					pbDiaria.setProgressDrawable(getResources().getDrawable(R.drawable.pbvermelho));
				else if (_progressPbDiaria <= 66)
					pbDiaria.setProgressDrawable(getResources().getDrawable(R.drawable.pbamarelo));
				else pbDiaria.setProgressDrawable(getResources().getDrawable(R.drawable.pbverde));
			    
			    pbDiaria.setProgress(_progressPbDiaria);
			    
			    int _progressPbMensal = 100-(int)_restam_mensal;
			    
			    if (_progressPbMensal <= 33)
					pbMensal.setProgressDrawable(getResources().getDrawable(R.drawable.pbvermelho));
				else if (_progressPbMensal <= 66)
					pbMensal.setProgressDrawable(getResources().getDrawable(R.drawable.pbamarelo));
				else pbMensal.setProgressDrawable(getResources().getDrawable(R.drawable.pbverde));
			    
			    pbMensal.setProgress(_progressPbMensal);
				
			}else
			{
				pTxtOpcao.setText("Valores");
			
				// Same calculation as the quantity branch, but with value targets and
				// accumulations, and with amounts shown after "R$".
				_objetivo_hj = regMetas.somaPedidosInternosDiario("", "Valor");
				_restam_diario = 100 - (_objetivo_hj*100)/_objetivo_v_diario;
				_restam_mensal = 100 - ((_objetivo_hj + _acum_v_mes)*100)/_meta_v;
				
				if (_restam_diario <= 0)
				   _restam_diario = 0;
				
				if (_restam_mensal <= 0)
				   _restam_mensal = 0;
				
				conteudolinha1 = "\nMeta : " + _mes + "\nData da Posição : " + biblio.formatadata(_data_posicao, "dd/MM/yyyy");  
				conteudolinha2 = 
				                "_________________DIARIO_________________ \n\n" +
								"Objetivo Hoje : R$ " + biblio.formataValor(2, _objetivo_v_diario) +
								"\n\nAcumulado Hoje : R$ " + biblio.formataValor(2, _objetivo_hj) +  
								" \n\nRestam : " + biblio.formataValor(2, _restam_diario) + " % \n" +
								"_________________MENSAL_________________ \n\n" + 
								"Meta : R$ " + biblio.formataValor(2, _meta_v) +
								"\n\nAcumulado : R$ " + biblio.formataValor(2, _objetivo_hj + _acum_v_mes) + 
								"\n\nRestam : " + biblio.formataValor(2, _restam_mensal) + " %  \n";
				
				int _progressPbDiaria = 100 - (int)_restam_diario;
				
				if (_progressPbDiaria <= 33)
					pbDiaria.setProgressDrawable(getResources().getDrawable(R.drawable.pbvermelho));
				else if (_progressPbDiaria <= 66)
					pbDiaria.setProgressDrawable(getResources().getDrawable(R.drawable.pbamarelo));
				else pbDiaria.setProgressDrawable(getResources().getDrawable(R.drawable.pbverde));
				
				pbDiaria.setProgress(_progressPbDiaria);
				
				int _progressPbMensal = 100 - (int)_restam_mensal;
				
				if (_progressPbMensal <= 33)
					pbMensal.setProgressDrawable(getResources().getDrawable(R.drawable.pbvermelho));
				else if (_progressPbMensal <= 66)
					pbMensal.setProgressDrawable(getResources().getDrawable(R.drawable.pbamarelo));
				else pbMensal.setProgressDrawable(getResources().getDrawable(R.drawable.pbverde));
				   
				pbMensal.setProgress(_progressPbMensal);
			}
			
			// Both keys are written for every goal, the same keys the empty-list placeholder uses.
			item.put("LINHA1", conteudolinha1);
			item.put("LINHA2", conteudolinha2); 
			list.add(item);
		}	
		verificaLista(pLvListaMetas);
		
    }
    
    /**
	 * Metodo de verificacao da listagem se nula ou nao
	 */
	public void verificaLista(ListView pLvListaMetas)
	{
		// Tests the listaMetas field rather than a parameter; onResume passes that same field to
		// listarMetas, so the two match on that path.
		if (listaMetas.size() == 0)
		{
			item = new HashMap<String, String>();
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "Não existem Metas");
			list.add(item);	
		}
		/*
		 * Ativa a adapter
		 */
		int fonte = biblio.retornaTamanhoFonte(this);
		adapter = new lviMetas(getApplicationContext(), R.layout.listagem_imagem, list, fonte);
		pLvListaMetas.setAdapter(adapter);
	}
	
	/**
	 * Inflates the layout again and fetches every view on each resume, so goals loaded afresh from
	 * RegNegMetas appear whenever the user comes back.
	 */
	@Override
	public void onResume() 
	{
		
		// Layout XML
		setContentView(R.layout.metas);
		
	    // Chamando a classe Biblio
		biblio = new Biblio();
	  	
	    // Buscar dados do Objeto
  		ListView lvListaMetas = (ListView)findViewById(R.id.lvMetas);
  		
  		int _fonte = biblio.retornaTamanhoFonte(this);

  		// Controle dos Titulos da Opcao, meta diaria e mensal
  		TextView txtOpcao = (TextView)findViewById(R.id.txtOpcao);
		TextView txtMetaDiaria = (TextView)findViewById(R.id.txtMetaDiaria);
		TextView txtMetaMensal = (TextView)findViewById(R.id.txtMetaMensal);
		
		txtMetaDiaria.setTextSize(_fonte);
		txtMetaMensal.setTextSize(_fonte);
		
  		
  		// Instanciar ListArray 
  		list = new ArrayList<HashMap<String, String>>();
	    
	    // Instancia do Objeto
  		regMetas = new RegNegMetas(this);
  		
  		// Preenchendo Progress Bar
  		pbDiaria = (ProgressBar)findViewById(R.id.pbMetaDiaria);
  		pbMensal = (ProgressBar)findViewById(R.id.pbMetaMensal);
  		pbDiaria.setMax(100);
  		pbMensal.setMax(100);
  		
  		// Buscando Todos
  		try {
  			// If GetList throws, the stack trace is printed and listaMetas keeps its previous
  			// contents.
  			listaMetas = (List<Metas>) regMetas.GetList("","");
		} catch (Exception e) {

			e.printStackTrace();
		}
  		String conteudolinha1 = "";
		String conteudolinha2 = "";
  		
		//--- Intent de Passagem --------------------------
		it = getIntent();
		// getExtras() returns null for an intent with no extras, and this line would then throw
		// NullPointerException.
		String _parametro = it.getExtras().getString("PARAMETRO");
		// ------------------------------------------------
			
  		// Carregar metodo
		listarMetas(conteudolinha1, conteudolinha2, _parametro, listaMetas, lvListaMetas, txtOpcao);
	    
		super.onResume();
	}
}
