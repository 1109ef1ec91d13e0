/*
 * Drives the order screens end to end under Robolectric and checks the rows the app writes. Each
 * test opens the order tabs from the main menu grid, works the widgets through the App helpers and
 * answers the dialogs that appear. It then reads PEDINTERNO, PEDINTERNOITEM, STATUS_PED and the
 * send folder back through row, count and the PEDIDOS and ITENS fragments. The helpers build on
 * one another: novoComCliente picks a client, novoPedido saves the header and lands on Novo Item,
 * and pedidoComItem adds one item there. Several tests first change a CONFIG column with config
 * and then check how closing behaves.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.RegNegLocalizacao_Pedido;
import com.syvelor.data.classesdados.Localizacao_Pedido;
import com.syvelor.data.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.Map;

/** Pedidos: the order header, closing, reopening, deleting and Lista Pedidos. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest {
	/** Pedidos from the main menu's grid. */
	static App.Tabs menuPedido() throws Exception {
		// Grid position 4 is wrapped in App.Tabs so tests can switch tabs by index and follow the
		// screen a tab change brings up.
		return new App.Tabs(App.fromGrid(App.ready(), 4));
	}

	static void longTap(ListView l, int pos) {
		// Calls the list's long-click listener directly, with a freshly built row view and pos as
		// both position and id, and then idles so the dialog it opens can be read.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(pos, null, l), pos, pos);
		App.idle();
	}

	/** Pedido › Novo and the client at this position of the client list, picked in Clientes: the Pedido tab. */
	static Activity novoComCliente(App.Tabs tabs, int client) throws Exception {
		// Tab 0 is the order header, where Novo starts a blank order before a client is chosen.
		Activity ped = tabs.show(0);
		App.click(ped, R.id.btnNovo);
		// The client list opened from the order is the picker; tapping row `client` chooses that
		// client and back returns to the header with it filled in.
		Activity cli = tabs.picker(ped);
		App.tap((ListView) cli.findViewById(R.id.listaPadrao), client);
		tabs.back(cli);
		return ped;
	}

	/** Novo, the client at this position of the client list, Salvar: the order's Novo Item tab. */
	static Activity novoPedido(App.Tabs tabs, int client) throws Exception {
		Activity ped = novoComCliente(tabs, client);
		App.click(ped, R.id.btnSalvar);
		// Saving a new header moves the tab host on to Novo Item, which follow returns.
		return tabs.follow();
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown yet; otherwise the message is turned into a String so
		// assertEquals compares text, not CharSequence types.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Each argument is bound as its String form (7 becomes "7"). The method returns the first
	 * row's columns as strings, or null when the query yields no row, and closes the cursor in
	 * finally even on that early return.
	 */
	static String[] row(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
		Cursor c = new database(App.context()).sqllitedb.rawQuery(sql, a);
		try {
			if (!c.moveToFirst()) return null;
			String[] r = new String[c.getColumnCount()];
			for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
			return r;
		} finally { c.close(); }
	}

	/**
	 * The single value is parsed as an int, so a query that yields non-numeric text makes the test
	 * fail with NumberFormatException.
	 */
	static int count(String sql, Object... args) { return Integer.parseInt(App.value(sql, args)); }

	/** The orders and items made here, not a draft the office sent. */
	static final String PEDIDOS = " FROM PEDINTERNO WHERE RASCUNHO = 'N'",
			ITENS = " FROM PEDINTERNOITEM WHERE COD_PED IN (SELECT COD_PED" + PEDIDOS + ")";

	/**
	 * Tests treat the highest non-draft code as the order saved last, and pedido() - 1 as the one
	 * saved before it.
	 */
	static int pedido() { return count("SELECT MAX(COD_PED)" + PEDIDOS); }

	/** The row of this order in Lista Pedidos. */
	static int linha(ListView l, int codPed) {
		// A row matches when LINHA1 is four characters, "# ", the code, and then either the end or
		// a newline followed by anything ((?s) lets . cross lines). For code 12, "# 12" followed
		// by a line break matches but "# 123" does not.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((Map<?, ?>) l.getAdapter().getItem(i)).get("LINHA1").toString().matches("(?s)....# " + codPed + "(\\n.*)?")) return i;
		// A missing order fails the test as an assertion rather than returning -1.
		throw new AssertionError("order " + codPed + " not listed");
	}

	@Test
	public void novoPedidoComClienteCondicaoTipoFilialEntregaEObservacao() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity ped = novoComCliente(tabs, 1);
		assertEquals("1001-MERCADO BOA VISTA LTDA", ((TextView) ped.findViewById(R.id.txtDadosClientePedido)).getText().toString());
		App.choose(ped, R.id.cbbCondPagto, "3-");
		App.choose(ped, R.id.cbbTipoVenda, "2-");
		App.choose(ped, R.id.cbbFilial, "1-");
		App.click(ped, R.id.txtDtEntrega);
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dtData)).updateDate(2026, 11, 19);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		App.type(ped, R.id.edtObs, "ENTREGAR PELA MANHA");
		App.click(ped, R.id.btnSalvar);

		// This test saves only one order, so the first non-draft row is that order; the column
		// order matches the joined string checked next.
		String[] p = row("SELECT COD_CLI, STATUS, GERADO_SYNC, COD_PAGTO, COD_TIPO_OP, COD_FIL, DATA_ENTREGA, OBS " + PEDIDOS);
		assertEquals("1001|A|N|3|2|1|2026-12-19|ENTREGAR PELA MANHA", String.join("|", p));
		assertEquals("Novo Item", tabs.current());
		// The Novo Item header shows the code of the order just saved, read back through pedido().
		assertEquals("Pedido : " + pedido(), ((TextView) tabs.follow().findViewById(R.id.txtDadosPedido)).getText().toString());
	}

	/** Novo Pedido for a client (from the agenda) whose payment condition is not on the device: the order screen opens with the client. */
	@Test
	public void clienteComCondicaoDePagamentoAusenteAbreONovoPedido() throws Exception {
		App.ready();
		// The change is made after App.ready and before the screen opens, so the order screen
		// reads the altered client.
		new database(App.context()).sqllitedb.execSQL("UPDATE CLIENTE SET COD_CPG = 99 WHERE CODIGO = 1001");
		// The screen is started directly with the MENUPEDIDO action, the client code and the
		// calling screen as extras, not through the grid.
		Intent it = new Intent("MENUPEDIDO");
		it.putExtra("CODIGO", "1001");
		it.putExtra("TIPO_CHAMADA", "MENUAGENDA");
		Activity ped = new App.Tabs(App.start(it)).show(0);
		assertEquals("1001-MERCADO BOA VISTA LTDA", ((TextView) ped.findViewById(R.id.txtDadosClientePedido)).getText().toString());
	}

	/** An order for BOA VISTA with 24 x 1002: back on its Novo Item tab. */
	static Activity pedidoComItem(App.Tabs tabs) throws Exception {
		// Returns the Novo Item tab, so callers can either close from it or switch to tab 0 and
		// close from the header.
		Activity item = novoPedido(tabs, 1);
		ItensPedidoTest.novoItem(tabs, item, 1002);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("24");
		App.click(item, R.id.btnSalvarItem);
		return item;
	}

	/** The device's last known position. */
	static void posicao(double lat, double lon) {
		LocationManager lm = (LocationManager) App.context().getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		// The fix is stamped with the current time and set as the network provider's last known
		// location, which the close reads.
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
	}

	/**
	 * Joins the visible texts of the latest dialog's view tree; the summary shown after closing is
	 * checked against this.
	 */
	static String dialogTexts() { return App.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()); }

	/**
	 * Gives the resource id the ImageView's drawable was created from, so tests compare it with
	 * R.drawable constants.
	 */
	static int image(View v, int id) { return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId(); }

	/**
	 * The text is appended raw after SET and has no WHERE, so every CONFIG row changes; for
	 * example "CAMPO_13 = '2'".
	 */
	static void config(String set) { new database(App.context()).sqllitedb.execSQL("UPDATE CONFIG SET " + set); }

	/** Each button's word image fits inside the button, so its whole word shows. */
	static void palavrasInteiras(Activity a, int... ids) {
		for (int id : ids) {
			ImageView b = a.findViewById(id);
			// The image must fit the width minus the left and right padding, and the content
			// description is the failure message that names the button. With a width of 120 and
			// padding of 10 on each side, an image 101 wide fails.
			assertTrue(b.getContentDescription().toString(), b.getDrawable().getIntrinsicWidth() <= b.getWidth() - b.getPaddingLeft() - b.getPaddingRight());
		}
	}

	@Test
	public void botoesDoPedidoEDoItemMostramAPalavraInteira() throws Exception {
		App.Tabs tabs = menuPedido();
		// Header buttons are checked on tab 0, and item buttons on the Novo Item tab that
		// novoPedido returns.
		palavrasInteiras(tabs.show(0), R.id.btnNovo, R.id.btnSalvar, R.id.btnExcluir, R.id.btn_sincronizar_pedido, R.id.btnEmail,
				R.id.btnFechaVenda, R.id.btnImprimir, R.id.btnGerarPagto);
		palavrasInteiras(novoPedido(tabs, 1), R.id.btnNovoItem, R.id.btnSalvarItem, R.id.btnExcluirItem, R.id.btnUltimasCompras,
				R.id.btnSenhaNegocItem, R.id.btnFechaVendaItem, R.id.btnCatalogo, R.id.btn_coleta, R.id.btn_sugestao, R.id.btn_imagemdanone);
	}

	@Test
	public void clienteComTitulosVencidosBloqueiaEPedidoSemClienteNaoESalvo() throws Exception {
		App.Tabs tabs = menuPedido();
		// Client 2 in the fixture data triggers the overdue-titles block, so no order exists when
		// Salvar is pressed and nothing is stored.
		Activity ped = novoComCliente(tabs, 2);
		assertEquals("Limite de Crédito - Quantidade de titulos vencidos superior ao permitido!", message());
		App.click(ped, R.id.btnSalvar);
		assertEquals("Um pedido ainda não foi criado!", message());
		assertEquals(0, count("SELECT COUNT(*) " + PEDIDOS));
	}

	@Test
	public void dataDeEntregaForaDoItinerarioDoClienteERecusada() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity ped = novoComCliente(tabs, 3);
		TextView entrega = ped.findViewById(R.id.txtDtEntrega);
		// The text before the change is kept to show that a refused day leaves the field as it
		// was.
		String antes = entrega.getText().toString();
		App.click(ped, R.id.txtDtEntrega);
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dtData)).updateDate(2026, 11, 18);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Dt. Entrega inválida! Itinarário do Cliente habilita terça-feira e quinta-feira para Dt. Entrega.", ShadowToast.getTextOfLatestToast());
		assertEquals(antes, entrega.getText().toString());
		// Answering the latest dialog again fills the field with a day that the client's itinerary
		// allows.
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("22/12/2026", entrega.getText().toString());
	}

	@Test
	public void clienteComTitulosVencidosSoAvisaQuandoConfigNaoBloqueia() throws Exception {
		App.Tabs tabs = menuPedido();
		// With CAMPO_13 at '2', the same warning appears for client 2, but Salvar still stores an
		// open order for client 1003.
		config("CAMPO_13 = '2'");
		Activity ped = novoComCliente(tabs, 2);
		assertEquals("Limite de Crédito - Quantidade de titulos vencidos superior ao permitido!", message());
		App.click(ped, R.id.btnSalvar);
		assertEquals("1003|A", String.join("|", row("SELECT COD_CLI, STATUS " + PEDIDOS)));
	}

	@Test
	public void fecharNoPedidoGravaPosicaoEEndereco() throws Exception {
		App.Tabs tabs = menuPedido();
		pedidoComItem(tabs);
		// The position is set after the item is saved and before Fechar, so the close stores these
		// coordinates.
		posicao(-23.5505, -46.6333);
		Activity ped = tabs.show(0);
		App.click(ped, R.id.btnFechaVenda);
		assertEquals("Confirma Fechamento do Pedido?", message());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		// After confirming, a summary dialog lists the item check and the order as closed.
		assertTrue(dialogTexts(), dialogTexts().contains("Itens do pedido\nOK\nPedido 1\nFechado"));
		String[] p = row("SELECT STATUS, GERADO_SYNC, GPS_LATITUDE, GPS_LONGITUDE, DATA_FECHTO, GPS_ENDERECO IS NOT NULL " + PEDIDOS);
		// GERADO_SYNC stays N because closing here does not send, and GPS_ENDERECO IS NOT NULL
		// gives 1 when an address was stored.
		assertEquals("F|N|-23.5505|-46.6333|2026-12-17|1", String.join("|", p));
		assertEquals(R.drawable.check_azul, image(ped.getWindow().getDecorView(), R.id.imgFechtoVenda));
	}

	@Test
	public void fecharNoNovoItemEnviaNaHoraQuandoConfigManda() throws Exception {
		App.Tabs tabs = menuPedido();
		// CAMPO_33 is set before the order is made, so closing from Novo Item sends at once.
		config("CAMPO_33 = 'S'");
		Activity item = pedidoComItem(tabs);
		File vend = new File(App.keyDir(), "PDA/VEND12");
		// The files already in the send folder are counted first, so the check is for exactly one
		// new XMLPED_AD_ file.
		int enviados = vend.list((d, n) -> n.startsWith("XMLPED_AD_")).length;
		App.click(item, R.id.btnFechaVendaItem);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("F|S", String.join("|", row("SELECT STATUS, GERADO_SYNC " + PEDIDOS)));
		assertEquals(enviados + 1, vend.list((d, n) -> n.startsWith("XMLPED_AD_")).length);
		assertEquals("Pedido sincronizado com sucesso.", ShadowToast.getTextOfLatestToast());
	}

	/** Sending at closing goes up with the closed order only: an earlier closed order, not in that upload, stays pending. */
	@Test
	public void fecharEEnviarNaHoraDeixaOutroPedidoFechadoPendente() throws Exception {
		App.Tabs tabs = menuPedido();
		// The first order is closed while CAMPO_33 still has its fixture value, so it is stored
		// unsent; only the second close happens with sending on.
		pedidoComItem(tabs);
		App.click(tabs.show(0), R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		config("CAMPO_33 = 'S'");
		Activity item = pedidoComItem(tabs);
		App.click(item, R.id.btnFechaVendaItem);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1:F:N 2:F:S", row("SELECT group_concat(COD_PED||':'||STATUS||':'||GERADO_SYNC, ' ') " + PEDIDOS)[0]);
	}

	@Test
	public void fecharPorToqueLongoEFecharTodosNaListaPedidos() throws Exception {
		App.Tabs tabs = menuPedido();
		pedidoComItem(tabs);
		pedidoComItem(tabs);
		// Tab 3 is Lista Pedidos; the long tap opens an options dialog, and checking
		// rdbFechtoPedido leads to the closing confirmation.
		Activity lista = tabs.show(3);
		ListView l = lista.findViewById(R.id.listaPadrao);
		longTap(l, linha(l, pedido() - 1));
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rdbFechtoPedido)).setChecked(true);
		assertEquals("Confirma Fechamento do Pedido?", message());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1:F 2:A", row("SELECT group_concat(COD_PED||':'||STATUS, ' ') " + PEDIDOS)[0]);
		RoboMenu menu = new RoboMenu(lista);
		lista.onCreateOptionsMenu(menu);
		assertEquals("Fechar Todos", menu.findItem(2).getTitle().toString());
		lista.onMenuItemSelected(0, menu.findItem(2));
		assertEquals("Confirma Fechamento dos Pedidos?", message());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1:F 2:F", row("SELECT group_concat(COD_PED||':'||STATUS, ' ') " + PEDIDOS)[0]);
	}

	@Test
	public void pedidoFechadoEReabertoEDepoisExcluido() throws Exception {
		App.Tabs tabs = menuPedido();
		pedidoComItem(tabs);
		Activity ped = tabs.show(0);
		App.click(ped, R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		// On an order that is already closed, the same Fechar button offers reopening instead.
		App.click(ped, R.id.btnFechaVenda);
		assertEquals("Confirma Reabertura do Pedido", message());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogTexts(), dialogTexts().contains("Pedido 1\nAberto"));
		assertEquals("A", row("SELECT STATUS " + PEDIDOS)[0]);
		App.click(ped, R.id.btnExcluir);
		assertEquals("Realmente deseja excluir o pedido?", message());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		// The sum is 0 only when both the header and its items are gone.
		assertEquals(0, count("SELECT COUNT(*) " + PEDIDOS) + count("SELECT COUNT(*) " + ITENS));
	}

	@Test
	public void listaPedidosComMarcasEStatusDevolvido() throws Exception {
		App.Tabs tabs = menuPedido();
		pedidoComItem(tabs);
		Activity ped = tabs.show(0);
		App.click(ped, R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		File vend = new File(App.keyDir(), "PDA/VEND12");
		// A status package from the stubs folder is copied into the device's send folder, and the
		// sync loads it into STATUS_PED for this order.
		Files.copy(new File("stubs/server-data/EMPRESA01/PDA/VEND12/PACKSTATUSPEDIDO_1.XML").toPath(), new File(vend, "PACKSTATUSPEDIDO_1.XML").toPath(), StandardCopyOption.REPLACE_EXISTING);
		App.sync();
		int cod = pedido();
		String[] status = row("SELECT SITUACAO, OBS_PEDIDO FROM STATUS_PED WHERE COD_PED = ?", cod);
		// The expected label depends on SITUACAO: F gives the faturado text and any other value
		// the separação text, both with the trailing space the screen shows.
		String situacao = "F".equals(status[0]) ? "Pedido Faturado " : "Processo de Separação ";

		Activity lista = tabs.show(3);
		ListView l = lista.findViewById(R.id.listaPadrao);
		// The fixture's draft order (RASCUNHO 'S') is the only one, so count reads its code; its
		// row must show the draft mark and a grey send check.
		View rascunho = l.getAdapter().getView(linha(l, count("SELECT COD_PED FROM PEDINTERNO WHERE RASCUNHO = 'S'")), null, l);
		View enviado = l.getAdapter().getView(linha(l, cod), null, l);
		assertEquals(View.VISIBLE, rascunho.findViewById(R.id.imgRascunho).getVisibility());
		assertEquals(R.drawable.check_cinza, image(rascunho, R.id.imgSincronizado));
		assertEquals(R.drawable.check_azul, image(enviado, R.id.imgSincronizado));
		assertEquals(R.drawable.check_azul, image(enviado, R.id.imgFechamento));
		assertTrue(App.texts(enviado), App.texts(enviado).contains("Obs : " + status[1]));
		// Tapping the sent order opens it, and the screen that follows shows its code and
		// situation.
		App.tap(l, linha(l, cod));
		ped = tabs.follow();
		assertEquals("Pedido : " + cod, ((TextView) ped.findViewById(R.id.txtDadosPedidoSinc)).getText().toString());
		assertEquals(situacao, ((TextView) ped.findViewById(R.id.txtSituacaoPed)).getText().toString());
	}

	/** A returned "faturado" status whose items got no item status turns to partly served and keeps the office's note. */
	@Test
	public void statusDevolvidoSemStatusDosItensFicaParcialEMantemObs() throws Exception {
		App.Tabs tabs = menuPedido();
		pedidoComItem(tabs);
		App.click(tabs.show(0), R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		int cod = pedido();
		// The package has SITUACAO F and STATUS_ITENS A but no item status rows; after the sync,
		// STATUS_ITENS reads B while SITUACAO and the note are kept.
		Files.write(new File(App.keyDir(), "PDA/VEND12/PACKSTATUSPEDIDO_1.XML").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DataSet><DataSetStatus_Pedido>"
				+ "<Status_Pedido><COD_PED>" + cod + "</COD_PED><STATUS_ITENS>A</STATUS_ITENS><SITUACAO>F</SITUACAO><OBS_PEDIDO>FATURADO NA NF 777</OBS_PEDIDO></Status_Pedido>"
				+ "</DataSetStatus_Pedido></DataSet>").getBytes(StandardCharsets.UTF_8));
		App.sync();
		assertEquals("B|F|FATURADO NA NF 777", String.join("|", row("SELECT STATUS_ITENS, SITUACAO, OBS_PEDIDO FROM STATUS_PED WHERE COD_PED = ?", cod)));
	}

	@Test
	public void fecharPedidoSemItensERecusado() throws Exception {
		App.Tabs tabs = menuPedido();
		// The header is saved with no item, so closing reports an item block and the status stays
		// A.
		novoPedido(tabs, 1);
		Activity ped = tabs.show(0);
		App.click(ped, R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogTexts(), dialogTexts().contains("Bloqueios do Item\nNão há Item no Pedido"));
		assertEquals("A", row("SELECT STATUS " + PEDIDOS)[0]);
	}

	@Test
	public void pedidoAbaixoDoMinimoFicaBloqueadoENaoFecha() throws Exception {
		App.Tabs tabs = menuPedido();
		// With CAMPO_25 'S' and CAMPO_26 100, saving the 24-unit item leaves the order with STATUS
		// "1" and the minimum-value text in the header.
		config("CAMPO_25 = 'S', CAMPO_26 = 100");
		pedidoComItem(tabs);
		assertEquals("1", row("SELECT STATUS " + PEDIDOS)[0]);
		Activity ped = tabs.show(0);
		assertEquals(" -> Pedido bloqueado por Vlr.Mínimo Obrigatório", ((TextView) ped.findViewById(R.id.txtStatusPedido)).getText().toString());
		App.click(ped, R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogTexts(), dialogTexts().contains("Bloqueios do Pedido\n1"));
		Activity lista = tabs.show(3);
		ListView l = lista.findViewById(R.id.listaPadrao);
		// In Lista Pedidos, the blocked order shows the padlock instead of a close check.
		View linha = l.getAdapter().getView(linha(l, pedido()), null, l);
		assertEquals(R.drawable.cadeado, image(linha, R.id.imgFechamento));
		assertTrue(App.texts(linha).contains("Bloqueado por Vlr. Mínimo Obrigatório"));
	}

	@Test
	public void preFechamentoEscolhePrazoPeloValorDoPedido() throws Exception {
		App.Tabs tabs = menuPedido();
		// CAMPO_32 at '2' makes closing open a pre-closing dialog whose term spinner is filled
		// from PRAZOS for the order's value.
		config("CAMPO_32 = '2'");
		pedidoComItem(tabs);
		Activity ped = tabs.show(0);
		App.click(ped, R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		AlertDialog pre = ShadowAlertDialog.getLatestAlertDialog();
		Spinner prazo = pre.findViewById(R.id.cbbPrazoPreFechto);
		assertEquals("2-28 DIAS,1-A VISTA", prazo.getItemAtPosition(0) + "," + prazo.getItemAtPosition(1));
		assertEquals(2, prazo.getCount());
		prazo.setSelection(1);
		// Idling after setSelection lets the spinner's selection take effect before the dialog is
		// confirmed.
		App.idle();
		((TextView) pre.findViewById(R.id.edtObsPreFechto)).setText("pagar na entrega");
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dialogTexts(), dialogTexts().contains("Pedido " + pedido() + "\nFechado"));
		// Choosing position 1 stores 1 as both COD_PAGTO and CODIGOINTEGRACAOUP, and the note is
		// stored in upper case.
		assertEquals("F|1|1|1|PAGAR NA ENTREGA", String.join("|", row("SELECT STATUS, COD_PAGTO, CODIGOINTEGRACAOUP, OBS" + PEDIDOS)));
	}

	/** With CONFIG2.CAMPO_77 on, a term of another payment-condition group in the same interval is not offered. */
	@Test
	public void preFechamentoSoOfereceOsPrazosDoGrupoDoCliente() throws Exception {
		App.Tabs tabs = menuPedido();
		config("CAMPO_32 = '2'");
		ClientesTest.sql("UPDATE CONFIG2 SET CAMPO_77 = ?", "S");
		// The added term covers values 0 to 99999 in interval 1 but has CODIGOINTEGRACAOUP '2';
		// the spinner still shows two entries, so it is left out.
		ClientesTest.sql("INSERT INTO PRAZOS (COD_INTERVALO, TIPODOCTO, COD_TIPODOCTO_INTEGRACAO, VALORINICIAL, VALORFINAL, PRAZOPAGAMENTO,"
				+ " COD_PRAZOPAGAMENTO_INTEGRACAO, PERCDESCONTO, CODIGOINTEGRACAOUP) VALUES (1, 'DINHEIRO', '1', 0, 99999, '60 DIAS', '4', 0, '2')");
		ClientesTest.sql("INSERT INTO CONDPAGTO (COD_PAGTO, DESCRICAO) VALUES (4, '60 DIAS')");
		pedidoComItem(tabs);
		App.click(tabs.show(0), R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		Spinner prazo = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cbbPrazoPreFechto);
		assertEquals(2, prazo.getCount());
	}

	/** An order's location is kept and read back in its own table, and the ready-delivery loads are left alone. */
	@Test
	public void localizacaoDoPedidoGravaELeNaPropriaTabela() throws Exception {
		App.ready();
		String cargas = App.value("SELECT COUNT(*) FROM PRONTA_ENTREGA");
		Localizacao_Pedido local = new Localizacao_Pedido();
		local.setCod_Ped(7);
		local.setLatitude("-23.55");
		local.setLongitude("-46.63");
		// A location for order 7 is written and read back through RegNegLocalizacao_Pedido;
		// GetById takes a raw WHERE text.
		new RegNegLocalizacao_Pedido(App.context()).Insert(local);
		local = (Localizacao_Pedido) new RegNegLocalizacao_Pedido(App.context()).GetById("COD_PED = 7");
		assertEquals("-23.55|-46.63", local.getLatitude() + "|" + local.getLongitude());
		// The PRONTA_ENTREGA row count must match the count taken before the insert.
		assertEquals(cargas, App.value("SELECT COUNT(*) FROM PRONTA_ENTREGA"));
	}
}
