/*
 * Lists products as rows that, when an order code is given, let the user pick items and set their
 * quantities, storing each choice as an item row keyed by product and order through
 * RepositorioItensProdutosLista. The constructor can pre-fill those item rows in bulk. getView
 * then reads the uncaptured items of the order to restore each row's checkbox and quantity text,
 * and its click handlers write changes back to the database at once. Row maps and listaProdutos
 * are read by the same position, so both lists must stay in step. SectionIndexer support maps the
 * characters of secoes to the first matching row.
 */
package com.syvelor.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvelor.R;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.ItensProdutosLista;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.repositorios.RepositorioItensProdutosLista;
import com.syvelor.data.repositorios.RepositorioPedVenda;
import com.syvelor.data.repositorios.RepositorioProdutos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class lviProdutosAdapter extends ArrayAdapter<HashMap<String, String>>
		implements SectionIndexer {

	private TextView linha1, linha2;
	private ImageView image;
	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	private String _linha1, _linha2, _cor;
	private List<Produtos> listaProdutos = null;
	private boolean modeloCaptacao;
	private int fonte;
	private Biblio biblio = new Biblio();
	private Config conf;
	private String mSections;
	private Context context;
	private database db;
	private int cod_ped = 0;
	/**
	 * Working quantity for the plus and minus buttons. Each click reloads it from the stored item
	 * before changing it, so a value left by another row does not carry over.
	 */
	private double count = 0;
	View row2 = null;
	List<ItensProdutosLista> itensprod; 	
	
	public lviProdutosAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects, Config conf, int fonte, String secoes, 
			List<Produtos> produtos, int cod_ped, int cod_cli, double qtd, boolean ultima_compra, boolean todos, 
			boolean captacao, String tabela) {
		super(context, textViewResourceId, objects);
		lista = objects;
		listaProdutos = produtos;
		this.conf = conf;
		this.fonte = fonte;
		this.modeloCaptacao = captacao;
		this.cod_ped = cod_ped;
		this.context = context;
		db = new database(context);
		mSections = secoes;
		
		boolean continua_montagem = true;
		
		// Bulk pre-fill runs only when a fixed quantity, the last-purchase option or a non-empty
		// price table is given; otherwise the constructor only stores its arguments.
		if ((qtd > 0) || (ultima_compra)  || (!biblio.comparaString(tabela, ""))) {
			if (todos) {
				if (produtos.size() > 100) {
					continua_montagem = false;
					biblio.MensRapida(context,"A quantidade máxima é de 100 itens por vez.",true);
				}
			}
			if (continua_montagem) {
				for (int i = 0; i < produtos.size(); i++) {
					RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);
					RepositorioPedVenda pedvenda = new RepositorioPedVenda(db);					       	
					
					boolean prodExiste = false;
					
					ItensProdutosLista itens = new ItensProdutosLista();
					// GetItem gives null when no item exists for this product and order; in that
					// case a new blank item is filled in instead.
					itens = ritens.GetItem(listaProdutos.get(i).COD_PROD, cod_ped);
					if (itens != null) 
	                	prodExiste = true;
	                else
	                	itens = new ItensProdutosLista();
	                
					itens.COD_PROD = listaProdutos.get(i).COD_PROD;
					itens.COD_PED = cod_ped;
					itens.CAPTURADO = "N";
					itens.COD_LSTPRC = tabela;
					
					// A fixed quantity wins over the last-purchase option. With only a price table
					// set, QTD keeps the stored value or whatever a new ItensProdutosLista starts
					// with.
					if (qtd > 0) {
						itens.QTD = qtd;
						itens.ULTIMACOMPRA = "N";
					}
					else if (ultima_compra) {
			        	Cursor c = pedvenda.getCursorHistoricoComprasCliente(String.valueOf(cod_cli), 0, String
								.valueOf(itens.COD_PROD)); 
			        	
			        	// Uses the quantity in column 3 of the first history row for this client
			        	// and product, and falls back to 1 when the history cursor is empty.
			        	if (c.moveToFirst()) {
			        		itens.QTD = c.getDouble(3);
			        		itens.ULTIMACOMPRA = "S";
			        	}
			        	else {
			        		itens.QTD = 1;
			        		itens.ULTIMACOMPRA = "N";
			        	}
			        	c.close();
					}
					
					if (prodExiste)
	                	ritens.Update(itens);
	    	        else { 
	    	        	if (todos)
	    	        		ritens.Inserir(itens);
	    	        }
				}
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates listagem_imagem_captacao, which must hold the image, text, quantity,
			// checkbox and plus and minus views looked up below.
			row = inflater.inflate(R.layout.listagem_imagem_captacao, parent, false);
		}
		image = (ImageView) row.findViewById(R.id.img);
		image.setVisibility(View.GONE);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		row.setBackgroundResource(biblio.alternaCorLista(position));

		hm = (HashMap<String, String>) lista.get(position);

		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");
		_cor = hm.get("COR");
		
		linha1.setText(_linha1);
		linha2.setText(_linha2);

		// An empty COR gives light grey. Any colour string that Color.parseColor rejects also
		// falls back to light grey through the catch.
		try {
			if (biblio.comparaString(_cor,"")) {
				linha1.setTextColor(Color.LTGRAY);
				linha2.setTextColor(Color.LTGRAY);
			}
			else {
				linha1.setTextColor(Color.parseColor(_cor));
				linha2.setTextColor(Color.parseColor(_cor));
			}
		}
		catch (Exception ex) { 
			linha1.setTextColor(Color.LTGRAY);
			linha2.setTextColor(Color.LTGRAY);
		}
				
		// Placeholder rows whose title contains "Sem Informações" get no item controls wired up.
		if (!linha1.getText().toString()
				.contains("Sem Informações")) {
			
			if (cod_ped>0) {
							
				final TextView txtQtd = (TextView) row.findViewById(R.id.qtd);
				txtQtd.setTextSize(fonte);
				RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);
						
				// Queries the uncaptured items of this order on every getView call, so the row
				// state reflects what the click handlers last stored.
				itensprod = ritens.listaItensProdutosLista("COD_PROD"," COD_PED=" + cod_ped + " AND CAPTURADO='N' ");
					
				final CheckBox b = (CheckBox) row.findViewById(R.id.checkBox1);
				ImageButton btnMais =  (ImageButton) row.findViewById(R.id.btnMais);
				ImageButton btnMenos = (ImageButton) row.findViewById(R.id.btnMenos);

				final RepositorioProdutos rprodutos = new RepositorioProdutos(db);
					
				// Checking stores the item with quantity 1 and an empty price table, overwriting
				// any earlier quantity. Unchecking deletes the item row for this product and
				// order.
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					
						CheckBox chk = (CheckBox) v;
						RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);						
						boolean prodExiste = false;
						
						ItensProdutosLista itens = new ItensProdutosLista();
						itens = ritens.GetItem(listaProdutos.get(position).COD_PROD, cod_ped);
						if (itens != null) 
		                	prodExiste = true;
		                else
		                	itens = new ItensProdutosLista();
		                
						if (chk.isChecked()) {
							
							itens.COD_PROD=listaProdutos.get(position).COD_PROD;
							itens.COD_PED=cod_ped;
							itens.CAPTURADO = "N";
							itens.COD_LSTPRC = "";
							itens.QTD=1;
							itens.ULTIMACOMPRA = "N"; 
							
							if (prodExiste)
			                	ritens.Update(itens);
			    	        else 
			    	        	ritens.Inserir(itens);
							
							Produtos _produto = new Produtos();
							_produto = rprodutos.getUnidPadrao(listaProdutos.get(position));
							
							txtQtd.setText(formataExibicaoQtd(1,_produto));
						}
						else {
							ritens.Delete(" WHERE COD_PROD= " + 
				       		          String.valueOf(listaProdutos.get(position).COD_PROD) + " AND COD_PED=" + String.valueOf(cod_ped));
					        	txtQtd.setText("");
						}
					}
				});

				// Adds one to the stored quantity, so a stored 3 becomes 4, or creates the item
				// with 1 if none exists. It acts only while the checkbox is ticked.
				btnMais.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);
						if (b.isChecked()) {
							
							boolean prodExiste = false;
							
							ItensProdutosLista itens = new ItensProdutosLista();
							itens = ritens.GetItem(listaProdutos.get(position).COD_PROD, cod_ped);
							if (itens != null) {
			                	count = itens.QTD;
			                	prodExiste = true;
			                }
			                else {
			                	count = 0;
			                	itens = new ItensProdutosLista();
			                }
			                
			                count++;
			                
							itens.COD_PROD = listaProdutos.get(position).COD_PROD;
							itens.COD_PED = cod_ped;
							itens.CAPTURADO = "N";
							itens.ULTIMACOMPRA = "N";
							itens.QTD = count; 

							if (prodExiste)
			                	ritens.Update(itens);
			    	        else 
			    	        	ritens.Inserir(itens);
			    	        
			    	        Produtos _produto = new Produtos();
							_produto = rprodutos.getUnidPadrao(listaProdutos.get(position));
			    	        
			    	        txtQtd.setText(formataExibicaoQtd(count, _produto));
						} 
						else
	                		biblio.MensRapida(context,"Primeiramente escolha um ou mais itens.", true);
					}
				});

				btnMenos.setOnClickListener(
	                new View.OnClickListener()
	                {
	                    public void onClick(View v)
	                    {
	                    	RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);
	                    	if (b.isChecked()) {
	                    		
	                    		boolean prodExiste = false;
	                			
	                			ItensProdutosLista itens = new ItensProdutosLista();
	                			itens = ritens.GetItem(listaProdutos.get(position).COD_PROD, cod_ped);
	                			if (itens != null) {
	                            	count = itens.QTD;
	                            	prodExiste = true;
	                            }
	                            else {
	                            	count = 0;
	                            	itens = new ItensProdutosLista();
	                            }
	                            
	                            // Values below 1 are not saved, so a stored 1 stays 1 and the row
	                            // keeps its last text; an item is removed only by unchecking.
	                            count--;
	                            
	                            if (count>=1) {
	                            
	                            	itens.COD_PROD = listaProdutos.get(position).COD_PROD;
	                            	itens.COD_PED = cod_ped;
	                            	itens.CAPTURADO = "N";
	                            	itens.ULTIMACOMPRA = "N";
	                            	itens.QTD = count; 

		                            if (prodExiste)
		                            	ritens.Update(itens);
		            	        	else 
		            	        		ritens.Inserir(itens);
		                        
		                            Produtos _produto = new Produtos();
		    						_produto = rprodutos.getUnidPadrao(listaProdutos.get(position));
		    	        
		            	        	txtQtd.setText(formataExibicaoQtd(count, _produto));
	                            }
	                        } 
	                        else
	                    		biblio.MensRapida(context,"Primeiramente escolha um ou mais itens.", true);
	                    }
	                }
	            );
	        		
				// Resets the recycled row, then looks for this product among the loaded items. A
				// match ticks the box, shows its quantity and ends the loop by setting i to the
				// list size.
				txtQtd.setText("");
				b.setChecked(false);
				for (int i=0;i<itensprod.size();i++) {
						
					if (biblio.comparaString(String.valueOf(listaProdutos.get(position).COD_PROD), String.valueOf(itensprod.get(i).COD_PROD))) {
	                       
            			b.setChecked(true);
            			
            			Produtos _produto = new Produtos();
						_produto = rprodutos.getUnidPadrao(listaProdutos.get(position));
						
            			txtQtd.setText(formataExibicaoQtd(itensprod.get(i).QTD, _produto));
            
            			i=itensprod.size();
            		}
            		else {
            			txtQtd.setText("");
            			b.setChecked(false);
            		}
				}
						
				b.setClickable(true); 
		
	            // When not in capture mode, the quantity, buttons and checkbox are hidden but
	            // their listeners stay attached.
	            if (!modeloCaptacao) {
	            	txtQtd.setVisibility(View.GONE);
	            	btnMais.setVisibility(View.GONE);
	            	btnMenos.setVisibility(View.GONE);
	            	b.setVisibility(View.GONE);
	            	b.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
	            	return row;
	            }
	            else {
	            	txtQtd.setVisibility(View.VISIBLE);
	            	btnMais.setVisibility(View.VISIBLE);
	            	btnMenos.setVisibility(View.VISIBLE);
	            	b.setVisibility(View.VISIBLE);
	            }
	        }
			else
				return row;
		}

		return row; 
	}
	
	/**
	 * Each number is printed with String.valueOf and then "00" is appended, so for a quantity of
	 * 2.0 the text starts with "2.000 " and UNID_PDR. The total shown at the end is FATOR times
	 * the quantity, followed by UNID.
	 */
	protected String formataExibicaoQtd(double _qtd, Produtos _produto) {
		double _qtdTotal = _produto.FATOR * _qtd;
		
		return String.valueOf(_qtd) + "00 " + _produto.UNID_PDR + " x " + _produto.FATOR + "00 "
				+ _produto.UNID + " = " + _qtdTotal + "00 " + _produto.UNID;
	}	
	
	/**
	 * Starts at the requested section and steps back toward 0, returning the first row whose key
	 * character matches; if no row matches any of those sections it returns 0. The key character
	 * is the one after ": " in LINHA1 when the title contains a colon, so "123: Arroz" gives 'A';
	 * otherwise it is the title's first character.
	 */
	public int getPositionForSection(int section) {
		// If there is no item for current section, previous section will be
		// selected
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				String dados = (String) ((HashMap<String, String>) lista
						.get(j)).get("LINHA1");
				
				// Verifica se o primeiro carácter contém o caractere informado no parâmetro
				
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						// Section 0 matches any digit from 0 to 9. Here the text after ": " is
						// used only when conf.CAMPO_34 is "S", while later sections use it
						// whenever the title has a colon.
						if (biblio.comparaString(conf.CAMPO_34,"S")) {
							if (dados.contains(":")) {
								// If the title has a colon but no ": ", indexOf gives -1 and the
								// cut starts at index 1.
								String secao = dados.substring(dados.indexOf(": ")+2);
								if (secao.length() > 0 && StringMatcher.match(String.valueOf(secao.charAt(0)), String.valueOf(k)))
									return j;
							}
							else {
								if (StringMatcher.match(String.valueOf(dados.charAt(0)), String.valueOf(k)))
									return j;
							}
						}
						else if (StringMatcher.match(String.valueOf(dados.charAt(0)), String.valueOf(k)))
							return j;
					}
				} else {
					if (dados.contains(":")) {
						String secao = dados.substring(dados.indexOf(": ")+2);
						if (secao.length() > 0 && StringMatcher.match(
								String.valueOf(secao.charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
					else
						if (StringMatcher.match(
							String.valueOf(dados.charAt(0)),
							String.valueOf(mSections.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	/**
	 * Always answers section 0, whatever the position.
	 */
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Each character of secoes becomes one section label, so "#ABC" gives the four labels "#",
	 * "A", "B" and "C"; a null secoes throws here.
	 */
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	/**
	 * Returns Boolean true for the same instance and Integer 0 otherwise; it does not override
	 * equals.
	 */
	public Object equalsTo(Object obj) {
		return (obj == this ? true : 0);
	}
}
