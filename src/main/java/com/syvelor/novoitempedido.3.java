package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegConfigVerbaLista;
import com.syvelor.data.RegNegServicos_Agregados;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.ListaPrecosItemQtd;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.Servicos_Agregados;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioTiposMovto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class novoitempedido extends Activity {

	/**
	 * These static fields hold the current order context and are shared by every instance and by
	 * other screens, so they survive this activity being recreated.
	 */
	public static int cond_pagto = 0;
	public static boolean gravado = false;
	Spinner cbbListaPreco;
	public static boolean gravadoprod = false;
	public static boolean habilitaComponentesSim = false;
	private Config conf;
	private Config2 conf2;
	private database db;
	public static boolean update = false;
	public static boolean listaItens = false;
	public static String lstprcDeducaoVBComTipoMovto;
	public static boolean sinc = false;
	private List<ListaPrecos> lst;
	private List<ListaPrecosItemQtd> lstPromQtd;
	public static String filial = "";
	public static Integer Cod_Fil = 0;
	public static Integer Cod_Prod = 0;
	public static int Cod_Ped = 0;
	public static int Cod_Cli = 0;
	public static int _item = 0;
	private String cidade;
	public String filtro = "";
	public String cod_cata = "";
	public int contador_paginas = 0;
	public Parcelable filtro_state;
	public int SeqPromoQTD = 0;
	int senhaNegoc = 0;
	private boolean PrecoDiferenciado = false;
	private boolean habbonificacao = false;
	private List<PedInterno> listapedidos = null;
	Biblio biblio = new Biblio();
	boolean fechado = false;
	public double vlrServAgregado = 0;
	int unidPadrao = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novoitempedido);
		// Components stay locked until a product is chosen or received.
		habilitaComponentesSim = false;
		db = new database(this);

		TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedido);
		txtDadosPed.setText("Pedido : " + String.valueOf(Cod_Ped));

		biblio.getSizeDisplay(this);

		// A display exactly 976 px high gets larger fonts; every other height keeps the layout
		// sizes.
		if (biblio.getHeightPX() == 976) {
			int tamanhoCaptions = 20;
			int tamanhoDestaques = 25;

			TextView txtDadosCliente = (TextView) findViewById(R.id.txtDadosClienteItem);
			TextView edtDadosProd = (TextView) findViewById(R.id.txtDadosProdutosItem);
			TextView txtInfComerciaisItens = (TextView) findViewById(R.id.txtInfComerciaisItens);
			TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
			TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
			TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
			TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
			TextView txtInfQtdUnidade = (TextView) findViewById(R.id.txtInfQtdUnidade);
			TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
			TextView txtObsItem = (TextView) findViewById(R.id.txtObsItem);
			TextView txtTotVerba = (TextView) findViewById(R.id.txtTotVerba);
			TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
			TextView txtLimCred = (TextView) findViewById(R.id.txtLimCred);
			TextView txtPromoQtd = (TextView) findViewById(R.id.txtPromQtd);
			TextView txtDescontos = (TextView) findViewById(R.id.txtDescontos);
			TextView txtBonificacoes = (TextView) findViewById(R.id.txtBonificacoes);
			TextView txtServAgregado = (TextView) findViewById(R.id.txtServAgregado);
			TextView txtInfDesc = (TextView) findViewById(R.id.txtInfDesc);
			TextView txtConsUnid = (TextView) findViewById(R.id.txtConsUnid);

			txtInfComerciaisItens.setTextSize(tamanhoCaptions);
			txtDadosPed.setTextSize(tamanhoDestaques);
			txtDadosCliente.setTextSize(tamanhoDestaques);
			edtDadosProd.setTextSize(tamanhoCaptions);
			txtVlrOrig.setTextSize(tamanhoCaptions);
			txtVlrMin.setTextSize(tamanhoCaptions);
			txtVlrMinAcres.setTextSize(tamanhoCaptions);
			txtVlrOrigAcres.setTextSize(tamanhoCaptions);
			txtInfQtdUnidade.setTextSize(tamanhoCaptions);
			txtPromoQtd.setTextSize(tamanhoCaptions);
			txtObsItem.setTextSize(tamanhoCaptions);
			txtDescontos.setTextSize(tamanhoCaptions);
			txtBonificacoes.setTextSize(tamanhoCaptions);
			txtTotVerba.setTextSize(18);
			txtVrTotPedItem.setTextSize(18);
			txtLimCred.setTextSize(18);
			txtTotPed.setTextSize(18);
			txtServAgregado.setTextSize(tamanhoCaptions);
			txtInfDesc.setTextSize(tamanhoCaptions);
			txtConsUnid.setTextSize(tamanhoCaptions);
		}

		conf = new Config();
		conf = new RepositorioConfig(db).getConfig();

		conf2 = new Config2();
		conf2 = new RepositorioConfig2(db).getConfig();

		cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
		// The exclusive-products buttons exist only when CAMPO_31 is "S"; a null value is treated
		// like any other value.
		if (conf.CAMPO_31 != null) {
			if (biblio.comparaString(conf.CAMPO_31, "S")) {
				habProdutosExclusivos(View.VISIBLE);

				ImageButton btnSugestao = (ImageButton) findViewById(R.id.btn_sugestao);
				btnSugestao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (validaEstadoPedido()) {
							HabDesabComponentes(true);
							obtemSugestaoProdutos(String.valueOf(Cod_Ped));
						}
					}
				});

				ImageButton btnColeta = (ImageButton) findViewById(R.id.btn_coleta);
				btnColeta.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (validaEstadoPedido()) {
							
							Intent it = new Intent("COLETAESTOQUES");
							Bundle params = new Bundle();

							params.putString("COD_CLI",
									String.valueOf(Cod_Cli));
							params.putString("COD_PED",
									String.valueOf(Cod_Ped));
							params.putString("COD_FIL",
									String.valueOf(Cod_Fil));

							it.putExtras(params);

							startActivity(it);
						}
					}
				});

				ImageButton btnImagemDanone = (ImageButton) findViewById(R.id.btn_imagemdanone);
				btnImagemDanone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (validaEstadoPedido()) {
							// The display image is chosen by client code; other clients get a
							// message instead.
							if(biblio.comparaString(String.valueOf(Cod_Cli), "1750")){
								exibeImagemExpositor(R.drawable.danone1);
							}else if(biblio.comparaString(String.valueOf(Cod_Cli), "1607")){ 
								exibeImagemExpositor(R.drawable.danone2);
							}else{
								biblio.MensRapida(novoitempedido.this, "Não existe imagem do expositor", true);
							}
						}
					}
				});
			} else {
				habProdutosExclusivos(View.GONE);
			}
		} else {
			habProdutosExclusivos(View.GONE);
		}
		
		ImageButton btnFechaVenda = (ImageButton) findViewById(R.id.btnFechaVendaItem);

		// CAMPO_32 equal to "0" hides order closing on this screen.
		if (!biblio.comparaString(conf.CAMPO_32, "0")) {
			btnFechaVenda.setVisibility(View.VISIBLE);
			btnFechaVenda.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fechamentopedido fechto = new fechamentopedido();

					// A synchronized order can no longer be changed. A closed order that is not
					// yet synchronized offers reopening, and an open order offers closing.
					if (sinc && fechado == true)
						biblio.MensRapida(novoitempedido.this,
								"Pedido já fechado e sincronizado", false);
					else if (sinc)
						biblio.MensRapida(novoitempedido.this,
								"Pedido já sincronizado", false);
					else if (fechado) {
						confReabertura(Cod_Ped, false, fechto);
					} else
						confFechamento();
				}

			});
		} else {
			btnFechaVenda.setVisibility(View.GONE);
		}

		final Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
		cbbUnid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					if (!listaItens) {

						// Units marked with "*" cannot be chosen; the selection snaps back to the
						// default unit.
						if (parent.getSelectedItem().toString().contains("*")) {
							cbbUnid.setSelection(unidPadrao);
						} else {
							EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
							if (!biblio.comparaString(edtQtd.getText()
									.toString(), "")) {
								// A quantity of exactly "0.000" disables bonuses instead of
								// looking them up.
								if (biblio.comparaString(edtQtd.getText()
										.toString(), "0.000")) {
									habDesabBonificacoes(false);
								} else {
									// The unit label is read as "<unit> - <factor> <text>": the
									// part after the first "-" is trimmed and cut at the first
									// space. For "CX - 12 UN" the factor is 12, so a typed
									// quantity of 3 becomes 36 base units. Any parse failure is
									// swallowed by the outer catch and leaves the bonus spinner as
									// it was.
									double fator = Double
											.parseDouble(parent
													.getSelectedItem()
													.toString()
													.split("-")[1]
													.trim()
													.split(" ")[0]
													.trim());
									double qtd = Double.parseDouble(edtQtd
											.getText().toString())
											* fator;
									habbonificacao = preencheCbbBonificacoes(
											biblio.formataValor(2, qtd),
											Cod_Prod);
									habDesabBonificacoes(habbonificacao);
								}
							}
							listaItens = false;
						}
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
		cbbListaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				double indAcres = 0;

				try {
					// If the list entry cannot be read, indAcres stays 0, so every "with markup"
					// value and the sale value become 0.
					indAcres = lst.get(arg2).IND_ACRES;
				} catch (Exception ex) {
				}

				// The charge is recalculated only if a service is already applied, because a
				// percentage charge depends on the newly selected list's original price.
				if (vlrServAgregado > 0) {

					try {
						Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
						// The service code is the text before " - " in the spinner item, so "12 -
						// …" gives 12. Without a "-", substring throws and the catch leaves
						// vlrServAgregado unchanged.
						int codServ = Converter.StrToInt(cbbServAgreg
								.getSelectedItem()
								.toString()
								.substring(
										0,
										cbbServAgreg.getSelectedItem()
												.toString().indexOf("-") - 1), 0);

						RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(
								novoitempedido.this);
						List<Servicos_Agregados> lstServAgregados = regServProd
								.GetList(" COD_SERV = " + codServ, "");
						if (lstServAgregados.size() > 0) {
							// Charge type 1 is a percentage of the list's VLR_ORIGINAL, rounded
							// HALF_UP to 2 decimals. Any other type is a fixed amount. Example:
							// 50.00 with a 10 % charge gives 5.00.
							if (lstServAgregados.get(0).getTipo_Cobranca() == 1) {
								vlrServAgregado = new BigDecimal(
										lst.get(
												cbbListaPreco
														.getSelectedItemPosition()).VLR_ORIGINAL
												* (lstServAgregados.get(0)
														.getVlr_Cobranca() / 100))
										.setScale(2, RoundingMode.HALF_UP)
										.doubleValue();
							} else {
								vlrServAgregado = lstServAgregados.get(0)
										.getVlr_Cobranca();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (!listaItens) {

					final EditText edtvalor = (EditText) findViewById(R.id.edtValorVenda);
					EditText edtPercDesconto = (EditText) findViewById(R.id.edtValorDesconto);

					// Unless CAMPO_83 is "S", a discount is never carried over a price-list
					// change; it is reset to 0.00 before the sale value is computed.
					if (!biblio.comparaString(conf2.CAMPO_83, "S"))
						edtPercDesconto.setText("0.00");

					double Desc = Converter.StrToDouble(
							edtPercDesconto.getText().toString(), 0);

					// Sale value = (list original + service) * markup index * (1 - discount /
					// 100). Example: (20.00 + 2.00) * 1.10 * 0.95 = 22.99, formatted to 2
					// decimals.
					double Valor = Converter.StrToDouble(biblio.formataValor(2,
							((lst.get(arg2).VLR_ORIGINAL) + vlrServAgregado)
									* indAcres * (1 - (Desc / 100))), 0);

					edtvalor.setText(biblio.formataValor(2, Valor));
					// The sale value is derived from list, service and discount, so it is locked
					// against direct editing here.
					edtvalor.setEnabled(false);

					carregarCbbUnidade(Cod_Prod, Valor);

				}

				/* MINIMO */
				TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
				txtVlrMin.setText("Vlr. Min.: R$ "
						+ biblio.formataValor(
								2,
								(lst.get(arg2).DESCONTO_VALOR_ORIGINAL + vlrServAgregado)));

				/* ORIGINAL */
				TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
				txtVlrOrig.setText("      Vlr. Orig : R$ "
						+ biblio.formataValor(
								2,
								(lst.get(arg2).VLR_ORIGINAL + vlrServAgregado)));

				/* MINIMO ACRES */
				TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
				txtVlrMinAcres.setText("Vlr. Min.: R$ "
						+ biblio.formataValor(
								2,
								(((lst.get(arg2).DESCONTO_VALOR_ORIGINAL) + vlrServAgregado) * indAcres)));

				/* ORIGINAL ACRES */
				TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
				txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
						+ biblio.formataValor(
								2,
								((lst.get(arg2).VLR_ORIGINAL + vlrServAgregado) * indAcres)));

				// Quantity promotions are positioned only when the client has no differentiated
				// price for this product.
				if (!verificaPrecoDif(Cod_Cli, Cod_Prod)) {
					posicionaPromQtd(lst.get(arg2).COD_LSTPRC, Cod_Prod);
				}

				Spinner cbbDescontos = (Spinner) findViewById(R.id.cbbDescontos);
				Spinner cbbBonificacoes = (Spinner) findViewById(R.id.cbbBonificacoes);
				Spinner cbbListaPrecoPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
				// listaItens works as a guard for the other listeners. It is cleared when either
				// the discount or the bonus spinner is hidden, and set while the promotion spinner
				// is visible, so the next selection events do not overwrite the promotion price.
				if (!cbbDescontos.isShown() || !cbbBonificacoes.isShown())
					listaItens = false;

				if (cbbListaPrecoPromQtd.isShown())
					listaItens = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		Spinner cbbListaPrecoPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
		cbbListaPrecoPromQtd
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position 0 means no promotion. Any other position applies promotion
						// entry arg2 of the list whose code is the text before the first "-" in
						// the price-list item.
						if (arg2 > 0) {
							try {
								String codLst = cbbListaPreco.getSelectedItem()
										.toString().split("-")[0].trim();
								setaPromQtd(codLst, Cod_Prod, arg2);
							} catch (Exception ex) {
								return;
							}
						} else {
							// Without a promotion, the labels and sale value go back to the list
							// prices, recomputing the service charge the same way the price-list
							// listener does.
							double indAcres = 0;
							try {
								indAcres = lst.get(cbbListaPreco
										.getSelectedItemPosition()).IND_ACRES;
							} catch (Exception ex) {
							}

							try {
								if (vlrServAgregado > 0) {
									try {
										Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
										int codServ = Converter.StrToInt(
												cbbServAgreg
														.getSelectedItem()
														.toString()
														.substring(
																0,
																cbbServAgreg
																		.getSelectedItem()
																		.toString()
																		.indexOf(
																				"-") - 1),
												0);

										RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(
												novoitempedido.this);
										List<Servicos_Agregados> lstServAgregados = regServProd
												.GetList(" COD_SERV = "
														+ codServ, "");
										if (lstServAgregados.size() > 0) {
											if (lstServAgregados.get(0)
													.getTipo_Cobranca() == 1) {
												vlrServAgregado = new BigDecimal(
														lst.get(
																cbbListaPreco
																		.getSelectedItemPosition()).VLR_ORIGINAL
																* (lstServAgregados
																		.get(0)
																		.getVlr_Cobranca() / 100))
														.setScale(2,
																RoundingMode.HALF_UP)
														.doubleValue();
											} else {
												vlrServAgregado = lstServAgregados
														.get(0)
														.getVlr_Cobranca();
											}
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								/* MINIMO */
								TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
								txtVlrMin
										.setText("Vlr. Min.: R$ "
												+ biblio.formataValor(
														2,
														(lst.get(
																cbbListaPreco
																		.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL + vlrServAgregado)));

								/* ORIGINAL */
								TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2,
												lst.get(
														cbbListaPreco
																.getSelectedItemPosition()).VLR_ORIGINAL + vlrServAgregado));

								/* MINIMO ACRES */
								TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2,
												(lst.get(
														cbbListaPreco
																.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL + vlrServAgregado)
														* indAcres));

								/* ORIGINAL ACRES */
								TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2,
												(lst.get(
														cbbListaPreco
																.getSelectedItemPosition()).VLR_ORIGINAL + vlrServAgregado)
														* indAcres));
								if (!listaItens) {
									EditText edtvalor = (EditText) findViewById(R.id.edtValorVenda);
									edtvalor.setText(biblio.formataValor(
											2,
											(lst.get(
													cbbListaPreco
															.getSelectedItemPosition()).VLR_ORIGINAL + vlrServAgregado)
													* indAcres));
									edtvalor.setEnabled(false);
								}

								// A zero SeqPromoQTD tells the service listener and the validation
								// that the item is sold at list price.
								SeqPromoQTD = 0;
							}

							catch (Exception ex) {
								return;
							}
						}

						try {
							EditText edtPercDesconto = (EditText) findViewById(R.id.edtValorDesconto);

							if (!biblio.comparaString(conf2.CAMPO_83, "S"))
								edtPercDesconto.setText("0.00");

							listaItens = false;
						} catch (Exception ex) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		final Spinner cbbDesconto = (Spinner) findViewById(R.id.cbbDescontos);
		cbbDesconto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a real discount resets the sale value to the original-with-markup price
				// taken from its label. "      Vlr. Orig : R$ 12.50" yields "12.50".
				if ((!listaItens)
						&& (!biblio.comparaString(parent.getSelectedItem()
								.toString(), "0.00"))) {
					EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
					TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
					edtValorVenda.setText(txtVlrOrigAcres
							.getText()
							.toString()
							.substring(
									txtVlrOrigAcres.getText().toString()
											.indexOf("R$ ") + 3,
									txtVlrOrigAcres.getText().length()));
				}

				Spinner cbbBonificacao = (Spinner) findViewById(R.id.cbbBonificacoes);
				// Discount and bonus are mutually exclusive. A discount other than the first entry
				// forces the bonus back to its first entry and locks it. The bonus listener below
				// does the reverse for any bonus other than "0.00".
				if (position == 0)
					cbbBonificacao.setEnabled(true);
				else {
					cbbBonificacao.setEnabled(false);
					cbbBonificacao.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		Spinner cbbBonificacao = (Spinner) findViewById(R.id.cbbBonificacoes);
		cbbBonificacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Spinner cbbDesconto = (Spinner) findViewById(R.id.cbbDescontos);

				if (!biblio.comparaString(parent.getSelectedItem().toString(),
						"0.00")) {
					cbbDesconto.setSelection(0);
					cbbDesconto.setEnabled(false);
				} else {
					cbbDesconto.setEnabled(true);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parents) {
			}
		});

		ImageButton btnTecladoQtd = (ImageButton) findViewById(R.id.btncalcqtdvenda);
		btnTecladoQtd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edtqtd = (EditText) findViewById(R.id.edtQtd);
				// The first argument tells TecladoNumero which field is being typed: 0 for
				// quantity, 1 for sale value and 2 for discount.
				TecladoNumero(0, edtqtd.getText().toString().trim());
			}
		});

		ImageButton btnTecladoVlr = (ImageButton) findViewById(R.id.btncalcvalorvenda);
		btnTecladoVlr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edtvlr = (EditText) findViewById(R.id.edtValorVenda);
				TecladoNumero(1, edtvlr.getText().toString().trim());
			}
		});

		ImageButton bntTecladoDesconto = (ImageButton) findViewById(R.id.btncalcdesconto);
		bntTecladoDesconto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText edtDesconto = (EditText) findViewById(R.id.edtValorDesconto);
				TecladoNumero(2, edtDesconto.getText().toString().trim());
			}
		});

		ImageButton btnUltimasCompras = (ImageButton) findViewById(R.id.btnUltimasCompras);
		if (biblio.comparaString(conf2.CAMPO_80, "S")) {
			btnUltimasCompras.setVisibility(View.VISIBLE);
			btnUltimasCompras.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (validaEstadoPedido()) {
						ExecutaPrincipal(String.valueOf(Cod_Cli));
					}
				}
			});
		} else {
			btnUltimasCompras.setVisibility(View.GONE);
		}

		ImageButton btnNovo = (ImageButton) findViewById(R.id.btnNovoItem);
		btnNovo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starting a new item first resets every per-item flag, so the product chosen next
				// is treated as a fresh insert. FILTRO_STATE is sent only when a filter is active.
				if (verificaSincAuto()) {
					if(validaEstadoPedido()){
						LimparComponentes();
						update = false;
						gravadoprod = false;
						habilitaComponentesSim = true;
						senhaNegoc = 0;
						listaItens = false;
						PrecoDiferenciado = false;
						sinc = false;
						fechado = false;

						EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
						edtQtd.setText("");
						ImageButton imgSenhaNegoc = (ImageButton) findViewById(R.id.imgSenhaNegoc);
						imgSenhaNegoc.setVisibility(View.INVISIBLE);
						habDesabBonificacoes(false);

						Intent it = new Intent("PRODUTOS");
						Bundle params = new Bundle();

						params.putString("COD_FIL", String.valueOf(Cod_Fil));
						params.putString("FILIAL", filial);
						params.putString("TIPO_CHAMADA", "PEDIDO");
						params.putString("FILTRO", filtro);
						if (!biblio.comparaString(filtro, ""))
							params.putParcelable("FILTRO_STATE", filtro_state);
						params.putInt("COD_PED", Cod_Ped);
						params.putInt("COD_CLI", Cod_Cli);
						params.putInt("CONDPAGTO", cond_pagto);
						params.putString("CIDADE", cidade);
						it.putExtras(params);

						startActivityForResult(it, 0);
					}
				}
			}
		});

		ImageButton btnPesqProd = (ImageButton) findViewById(R.id.btnPedido_PesqProd);
		btnPesqProd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike "new item", this search keeps update mode and the negotiation state of
				// the current item.
				LimparComponentes();
				habilitaComponentesSim = true;

				Intent it = new Intent("PRODUTOS");
				Bundle params = new Bundle();

				params.putString("COD_FIL", String.valueOf(Cod_Fil));
				params.putString("FILIAL", filial);
				params.putString("TIPO_CHAMADA", "PEDIDO");
				params.putString("FILTRO", filtro);
				params.putInt("COD_PED", Cod_Ped);
				params.putInt("COD_CLI", Cod_Cli);
				params.putInt("CONDPAGTO", cond_pagto);
				params.putString("CIDADE", cidade);
				it.putExtras(params);

				startActivityForResult(it, 0);
			}
		});

		ImageButton btnExcluir = (ImageButton) findViewById(R.id.btnExcluirItem);
		btnExcluir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validaEstadoPedido()){
					MensExcluirItem();
				}
			}
		});

		ImageButton btnSenhaNegocItem = (ImageButton) findViewById(R.id.btnSenhaNegocItem);
		btnSenhaNegocItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validaEstadoPedido()) {
					btnSenhaNegoc();
				}
			}
		});

		ImageButton btnSalvarItem = (ImageButton) findViewById(R.id.btnSalvarItem);
		btnSalvarItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Biblio biblio = new Biblio();
				String validacaoCampos = validaObrigacoesItem();
				
				if(validaEstadoPedido()){
					if(biblio.comparaString(validacaoCampos, "")){
						try 
						{
							PedInternoItem pedinternoitem;
	
							pedinternoitem = new PedInternoItem();
							pedinternoitem.COD_PED = Integer.valueOf(String
									.valueOf(Cod_Ped));
							pedinternoitem.COD_PROD = Cod_Prod;
	
							Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
							// UNID always comes from the first unit entry, not the selected one,
							// while QTD is multiplied by the selected factor. The item is
							// therefore stored in the unit of the first entry. With "UN - 1"
							// first, "CX - 12 UN" selected and 2 typed, UNID is "UN" and QTD is
							// 24.
							String sUnid = cbbUnid.getItemAtPosition(0).toString()
									.split("-")[0].trim();
							pedinternoitem.UNID = sUnid.toString();
	
							double fator = Double.parseDouble(cbbUnid
									.getSelectedItem().toString().split("-")[1]
									.trim().split(" ")[0].trim());
							EditText Qtd = (EditText) findViewById(R.id.edtQtd);
							pedinternoitem.QTD = Double.parseDouble(Qtd.getText()
									.toString())
									* fator;
	
							TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
							// The label text after ":" is " R$ 12.50". Once "R$" is removed,
							// Double.parseDouble ignores the surrounding spaces.
							pedinternoitem.VLR_VENDA_ORIG = Double.parseDouble(txtVlrOrig.getText().toString().split(":")[1].replace(
									"R$", ""));
	
							EditText vlrUnid = (EditText) findViewById(R.id.edtValorVenda);
	
							pedinternoitem.VLR_UNID = retornarVlrUnid( Converter.StrToDouble(
									vlrUnid.getText().toString().replace(",", "."), 0));
							
							pedinternoitem.VLR_UNID_COM_ACRES = retornaValorUnitComAcresc();
	
							EditText edtObsItem = (EditText) findViewById(R.id.edtObsItem);
							pedinternoitem.OBS_ITEM = edtObsItem.getText().toString();
							
	
							if(String.valueOf(pedinternoitem.VLR_UNID).contains(",")){
								pedinternoitem.VLR_UNID = retornarVlrUnid( Converter.StrToDouble(
										vlrUnid.getText().toString().replace(",", "."), 0));
								pedinternoitem.VLR_UNID_COM_ACRES = retornaValorUnitComAcresc();
								pedinternoitem.VLR_VENDA_ORIG = Double.parseDouble(txtVlrOrig.getText().toString().replace(",", "."));
							}
	
							Spinner cbbCodLst = (Spinner) findViewById(R.id.cbbListaPreco);
							pedinternoitem.COD_LSTPRC = cbbCodLst.getSelectedItem()
									.toString().split("-")[0].trim();
	
							Spinner cbbDescontos = (Spinner) findViewById(R.id.cbbDescontos);
							// With the discount spinner hidden, totals are plain QTD * unit price.
							// Otherwise, with dual integration the spinner item is a bare
							// percentage, and without it the item is "<perc> - <text>" and the
							// percentage is the part before " - ".
							if (!cbbDescontos.isShown()) {
								pedinternoitem.VLR_TOTAL = pedinternoitem.QTD * pedinternoitem.VLR_UNID;								
								pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES;
							} else {
								if(IntegracaoDual()){
									if(Double.parseDouble(cbbDescontos.getSelectedItem()
											.toString()) > 0){
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()), false);
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()), false);
									}else{
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, 0, false);
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, 0, false);
									}
								}
								else{
									if (Double.parseDouble(cbbDescontos.getSelectedItem()
											.toString()
											.substring(
													0,
													cbbDescontos.getSelectedItem()
															.toString().indexOf("-") - 1)) > 0) {
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()
												.substring(
														0,
														cbbDescontos.getSelectedItem()
																.toString().indexOf("-") - 1)), false);									
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()
												.substring(
														0,
														cbbDescontos.getSelectedItem()
																.toString().indexOf("-") - 1)), false);								
									} else {										
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, 0, false);
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, 0, false);								
									}
								}
							}
	
							// An empty deduction setting means verba is the per-unit difference
							// between the sale price and the original price, rounded HALF_EVEN to
							// 2 decimals, times QTD. The list's rule filters it: 1 keeps only
							// positive values, 2 keeps only negative values, 4 always gives 0, and
							// any other code keeps the value with either sign. Example: 10.50
							// against 10.00 with QTD 4 gives 0.50 * 4 = 2.00.
							if (biblio.comparaString(lstprcDeducaoVBComTipoMovto, "")) {
								double _vlrVerbaUnid = 0;
								double _VlrVerbaTotal = 0;
								_vlrVerbaUnid = new BigDecimal((pedinternoitem.VLR_UNID - pedinternoitem.VLR_VENDA_ORIG))
										.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	
								RegNegConfigVerbaLista regVerbaLst = new RegNegConfigVerbaLista(
										novoitempedido.this);
								switch (regVerbaLst.retornarRegraVBComerical(pedinternoitem.COD_LSTPRC)) {
								case 1:							
									if (_vlrVerbaUnid > 0)
										_VlrVerbaTotal = Double.parseDouble(biblio.formataValor(2,
												(pedinternoitem.QTD * _vlrVerbaUnid)));									
									break;
								case 2:
									if (_vlrVerbaUnid < 0)
										_VlrVerbaTotal = Double.parseDouble(biblio.formataValor(2,
												(pedinternoitem.QTD * _vlrVerbaUnid)));									
									break;
									
								case 4:								
									_VlrVerbaTotal = 0;
									break;
								
								default:	
									_VlrVerbaTotal = Double.parseDouble(biblio.formataValor(2,  
											(pedinternoitem.QTD * _vlrVerbaUnid)));									

								}								
								
								pedinternoitem.VLR_VERBA = _VlrVerbaTotal;
							}
							 else {
								// Otherwise the percentage is the text after "|", and the verba is
								// always negative: QTD * VLR_VENDA_ORIG * perc / 100 * -1. For
								// "…|5" with QTD 10 and an original of 8.00 it is -4.00. Without a
								// "|", indexOf gives -1, so the whole string is parsed.
								double perc_deducao = Double.parseDouble(lstprcDeducaoVBComTipoMovto
										.substring(
												lstprcDeducaoVBComTipoMovto
														.indexOf("|") + 1,
												lstprcDeducaoVBComTipoMovto.length()));

								pedinternoitem.VLR_VERBA = (Double
										.parseDouble(biblio
												.formataValor(
														2,
														(pedinternoitem.QTD
																* pedinternoitem.VLR_VENDA_ORIG * (perc_deducao / 100)))) * -1);
							}
	
							pedinternoitem.STATUS = "A";
							pedinternoitem.TIPO_OPER = "A";
							String senhaNegocS = "";
							pedinternoitem.SENHA_NEGOC_ESPECIFICA = senhaNegoc;
							
							if(senhaNegoc > 0)
								senhaNegocS = String.valueOf(senhaNegoc);
	
							Spinner cbbListaPrecoPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
							// PROMO_QTD_ITEM stores the spinner position itself; 0 means no
							// promotion.
							if (cbbListaPrecoPromQtd.getSelectedItemPosition() == 0)
								pedinternoitem.PROMO_QTD_ITEM = 0;
							else
								pedinternoitem.PROMO_QTD_ITEM = cbbListaPrecoPromQtd
										.getSelectedItemPosition();
	
							// The discount is recorded only if its spinner is both enabled and
							// visible; a locked discount (bonus chosen) saves 0.
							if (cbbDescontos.isEnabled() && cbbDescontos.isShown()) {					
								
								if(IntegracaoDual()){							
									pedinternoitem.DESCONTO = Double
											.parseDouble(cbbDescontos.getSelectedItem()
											.toString());
							
									// Here aplicaDesconto is called with true to store the
									// discount amount; the totals above call it with false.
									pedinternoitem.VLR_DESCONTO= biblio.aplicaDesconto((pedinternoitem.QTD * pedinternoitem.VLR_UNID), Double.parseDouble(cbbDescontos.getSelectedItem()
											.toString()), true);
								}else{
									
								pedinternoitem.DESCONTO = Double
										.parseDouble(cbbDescontos
												.getSelectedItem()
												.toString()
												.substring(
														0,
														cbbDescontos
																.getSelectedItem()
																.toString()
																.indexOf("-") - 1));
								
								pedinternoitem.VLR_DESCONTO= biblio.aplicaDesconto((pedinternoitem.QTD * pedinternoitem.VLR_UNID), Double.parseDouble(cbbDescontos.getSelectedItem()
										.toString()
										.substring(
												0,
												cbbDescontos
														.getSelectedItem()
														.toString()
														.indexOf("-") - 1)), true);
								
								}
							} else {
								pedinternoitem.DESCONTO = 0;
								pedinternoitem.VLR_DESCONTO = 0;
							}
	
							Spinner cbbBonificacoes = (Spinner) findViewById(R.id.cbbBonificacoes);
							if (cbbBonificacoes.isShown()) {
								pedinternoitem.BONIFICACAO = Double
										.parseDouble(cbbBonificacoes.getSelectedItem()
												.toString());
								// The bonus quantity is a percentage of the base-unit quantity.
								// Example: 24 * 10 / 100 = 2.4.
								pedinternoitem.QTD_BONIFICACAO = pedinternoitem.QTD
										* (Double.parseDouble(cbbBonificacoes
												.getSelectedItem().toString()) / 100);
							} else {
								pedinternoitem.BONIFICACAO = 0;
								pedinternoitem.QTD_BONIFICACAO = 0;
							}
	
							pedinternoitem.PERC_DESC_UTILIZADO = Converter.StrToDouble(
									((EditText) findViewById(R.id.edtValorDesconto)).getText()
											.toString(), 0);
	
							Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
							pedinternoitem.COD_SERV = Converter.StrToInt(cbbServAgreg
									.getSelectedItem()
									.toString()
									.substring(
											0,
											cbbServAgreg.getSelectedItem().toString()
													.indexOf("-") - 1), 0);
	
							pedinternoitem.VLR_SERV = vlrServAgregado;						
	
							RepositorioTiposMovto repTipoMovto = new RepositorioTiposMovto(
									db);
							TiposMovto tipomovto = new TiposMovto();
							tipomovto = repTipoMovto
									.getTiposMovto(listapedidos.get(0).COD_TIPO_OP);
	
							RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(
									db);

							// An empty result means the item passed validation. Any other text is
							// shown to the user and nothing is written.
							String retValidacao = rpedinternoitem.ValidarDados(
									pedinternoitem.COD_PROD,
									pedinternoitem.VLR_UNID,
									pedinternoitem.COD_LSTPRC.trim(),
									SeqPromoQTD, pedinternoitem.QTD,
									senhaNegocS, PrecoDiferenciado,
									pedinternoitem.DESCONTO, Cod_Fil.intValue(),
									pedinternoitem.COD_SERV, false,
									tipomovto.MOVTO, pedinternoitem.COD_PED);

							if (biblio.comparaString(retValidacao, "")) {

								// The first save of an item inserts it with the next item number
								// and switches to update mode. Later saves overwrite the same item
								// number, _item, until "new item" clears update.
								if (!update) {

									pedinternoitem.ITEM = rpedinternoitem
											.ConsMaxItem(pedinternoitem.COD_PED);
									rpedinternoitem.Inserir(pedinternoitem);
									update = true;

								} else {

									pedinternoitem.ITEM = _item;
									rpedinternoitem.Update(pedinternoitem,
											Integer.valueOf(String.valueOf(Cod_Ped)),
											Integer.valueOf(String.valueOf(Cod_Prod)),
											pedinternoitem.ITEM);
								}

								String sRentabilidade = getRentabilidade("ITEM",
										Cod_Ped, pedinternoitem.ITEM, conf.CAMPO_66);
								TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);

								txtVrTotPedItem
										.setText("Vlr. Total do Produto: R$ "
												+ biblio.formataValor(2,
														pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES)
												+ sRentabilidade);

								// The service value and promotion sequence are cleared after a
								// save so they do not leak into the next product. Totals are
								// recalculated before the fields are reloaded.
								gravadoprod = true;
								SeqPromoQTD = 0;
								vlrServAgregado = 0;

								CalcularTotais();
								carregaCampos();
								HabDesabComponentes(false);
								// After saving, the host moves to its tab at index 1.
								menupedido.tabhost.setCurrentTab(1);

							} else {
								biblio.Mens(retValidacao, novoitempedido.this);
							}
						} catch (Exception ex) {
							biblio.Mens("Erro:" + ex.getMessage(),
									novoitempedido.this);
						}
					}else{
						biblio.Mens(validacaoCampos, novoitempedido.this);
					}
				}
			}
		});

		ImageButton btnCatalogo = (ImageButton) findViewById(R.id.btnCatalogo);
		btnCatalogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The catalog is reached by broadcast rather than by an activity. COD_PROD "0"
				// asks for no preselected product.
				put_itens_adquiridos_afv();
				if(biblio.comparaString(filtro, ""))
					tipoPesquisaProd();

				Intent it = new Intent("BROADCAST_INTEGRA_AFV");
				Bundle params = new Bundle();

				params.putString("TIPO_CHAMADA", "ITEM_PEDIDO");
				params.putString("TIPO_INTEGRACAO", "COMPRA_VIA_CATALOGO");
				params.putString("COD_PED", String.valueOf(Cod_Ped));
				params.putString("COD_PROD", "0");
				params.putString("COD_CLI", String.valueOf(Cod_Cli));
				params.putString("COND_PAGTO", String.valueOf(cond_pagto));
				params.putString("FILTRO", filtro);
				params.putString("COD_FIL", String.valueOf(Cod_Fil));
				params.putString("FILIAL", filial);
				params.putString("COD_CATA", cod_cata);
				params.putInt("CONTADOR_PAGINAS", contador_paginas);
				it.putExtras(params);

				novoitempedido.this.sendBroadcast(it);
			}

		});

		
		Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
		cbbServAgreg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> texts, View arg1, int arg2,
					long arg3) {

				try {
					
					int codServ = Converter.StrToInt(
							texts.getSelectedItem()
							.toString()
							.substring(
									0,
									texts.getSelectedItem()
									.toString().indexOf("-") - 1), 0);
					
					TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
					TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
					
					TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
					TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
					
					// Original and minimum are read back from the label text, which may already
					// include the previous service value. Outside promotion mode that previous
					// value is subtracted first, so switching services never stacks charges. A
					// label of 22.00 with a previous service of 2.00 yields a base of 20.00.
					double vlrOrig = Converter.StrToDouble(txtVlrOrig.getText().toString().split(":")[1].replace("R$", ""), 0);
					double vlrMin = Converter.StrToDouble(txtVlrMin.getText().toString().split(":")[1].replace("R$", ""), 0);
					
					double indAcres = 0;
					try {
						indAcres = lst.get(cbbListaPreco.getSelectedItemPosition()).IND_ACRES;
					} catch (Exception ex) {
					}
					
					double vlrProd;
					// vlrProd is assigned only on the paths that go on to reload the units.
					if (codServ != 0) {
						
						RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(
								novoitempedido.this);
						List<Servicos_Agregados> lstServAgregados = regServProd
								.GetList(" COD_SERV = "
										+ codServ, "");
						
						
						if(lstServAgregados.size() > 0){
							
							/*CASO VENDA NÃO SEJA POR PROMO QTD, RETIRA O VALOR DE SERV ANTERIOR*/
							
							if(!listaItens){
								vlrOrig = vlrOrig - vlrServAgregado;
								vlrMin = vlrMin - vlrServAgregado;
							}
							
							
							if (lstServAgregados.get(0).getTipo_Cobranca() == 1) {
								
								Spinner cbbPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
								
								// When a quantity promotion is active, the percentage applies to
								// the promotion's original price. The promotion spinner's position
								// 0 is the "no promotion" entry, so lstPromQtd is indexed at
								// position - 1.
								if(SeqPromoQTD > 0){
									vlrServAgregado = new BigDecimal(
											lstPromQtd.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG
											* (lstServAgregados.get(0)
															.getVlr_Cobranca() / 100))
											.setScale(2,
													RoundingMode.HALF_UP)
													.doubleValue();
								}else{
									vlrServAgregado = new BigDecimal(
											lst.get(
													cbbListaPreco
													.getSelectedItemPosition()).VLR_ORIGINAL
													* (lstServAgregados.get(0)
															.getVlr_Cobranca() / 100))
											.setScale(2,
													RoundingMode.HALF_UP)
													.doubleValue();
								}
							} else {
								vlrServAgregado = lstServAgregados
										.get(0)
										.getVlr_Cobranca();
							}
							
							if(!listaItens){
								txtVlrMin.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, (vlrServAgregado+vlrMin)));
							
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, (vlrServAgregado+vlrOrig)));
								
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, ((vlrServAgregado+vlrMin)*indAcres)));
							
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, ((vlrServAgregado+vlrOrig)*indAcres)));
								
								EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
								double desconto = Converter.StrToDouble(((EditText) findViewById(R.id.edtValorDesconto))
										.getText().toString(), 0);
								
								vlrProd = (vlrServAgregado+vlrOrig)*indAcres;
								
								if (desconto == 0)
									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								else {
									vlrProd = vlrProd
											* (1 - (desconto / 100));
									
									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								}
								
								carregarCbbUnidade(Cod_Prod, vlrProd);
								
							}
							
						}else{
							vlrServAgregado = 0;
						}
					} else {
						
						// With no service selected, the labels are rebuilt from the promotion or
						// list prices without any charge. This happens only if a minimum value is
						// already shown, that is, a product is loaded.
						if(vlrMin > 0){
							if(SeqPromoQTD > 0){
								Spinner cbbPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
								txtVlrMin.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, lstPromQtd
														.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_MIN_ORIG));
						
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, lstPromQtd
												.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG));
								
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, (lstPromQtd
														.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_MIN_ORIG)*indAcres));
							
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, (lstPromQtd
														.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG)*indAcres));
								
								EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
								double desconto = Converter.StrToDouble(((EditText) findViewById(R.id.edtValorDesconto))
										.getText().toString(), 0);
								
								vlrProd = lstPromQtd
										.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG * indAcres;
								
								if (desconto == 0)
									edtVlrVenda.setText(biblio.formataValor(2,
											vlrProd));
								else {
									
									vlrProd = vlrProd
											* (1 - (desconto / 100));

									edtVlrVenda.setText(biblio.formataValor(2,
											vlrProd));
								}
							}else{
								txtVlrMin.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, lst
														.get(cbbListaPreco.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL));
						
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, lst
														.get(cbbListaPreco.getSelectedItemPosition()).VLR_ORIGINAL));
								
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, (lst
														.get(cbbListaPreco.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL)*indAcres));
							
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, (lst
														.get(cbbListaPreco.getSelectedItemPosition()).VLR_ORIGINAL)*indAcres));
								
								EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
								double desconto = Converter.StrToDouble(((EditText) findViewById(R.id.edtValorDesconto))
										.getText().toString(), 0);
								
								vlrProd = lst
										.get(cbbListaPreco.getSelectedItemPosition()).VLR_ORIGINAL * indAcres;
								
								if (desconto == 0)
									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								else {
									
									vlrProd = vlrProd
											* (1 - (desconto / 100));

									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								}
							}
							carregarCbbUnidade(Cod_Prod, vlrProd);
						}
						// Removing the service always zeroes the stored charge, even when no
						// product is loaded.
						vlrServAgregado = 0;
					}	
					
					// This selection consumes the promotion guard, so later events recalculate
					// normally.
					listaItens = false;
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		
		// These extras come from the catalog flow. An empty COD_PROD keeps the current product,
		// and empty filter or catalog values and a zero page counter leave the current ones in
		// place.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			if (verificaSincAuto()) {

				if (validaEstadoPedido()) {
					LimparComponentes();
					getParametrosVendedor();
					update = false;
					gravado = true;
					gravadoprod = false;
					habilitaComponentesSim = true;
					senhaNegoc = 0;
					listaItens = false;
					PrecoDiferenciado = false;

					String _cod_ped = params.getString("COD_PED");
					String _cod_prod = params.getString("COD_PROD");
					String _cod_cli = params.getString("COD_CLI");
					String _cond_pagto = params.getString("COND_PAGTO");
					String _filtro = params.getString("FILTRO");
					String _cod_cata = params.getString("COD_CATA");
					int _contador_paginas = params.getInt("CONTADOR_PAGINAS");

					if (_cod_prod.length() > 0)
						Cod_Prod = Integer.valueOf(_cod_prod);
					Cod_Cli = Integer.valueOf(_cod_cli);
					cond_pagto = Integer.valueOf(_cond_pagto);
					Cod_Ped = Integer.valueOf(_cod_ped);
					if (_filtro.length() > 0)
						filtro = _filtro;
					if (_cod_cata.length() > 0)
						cod_cata = _cod_cata;
					if (_contador_paginas > 0)
						contador_paginas = _contador_paginas;
					// The price lists are loaded only when a product code came in the extras.
					if (_cod_prod.length() > 0) {
						habilitaComponentesSim = true;
						preencheCbbLista(Integer.valueOf(Cod_Prod));
					}
				}
			}
		}
	}
	
}
