/*
 * Robolectric tests of the client screens: the search list, the client picker, the client tabs
 * (basic data, financial position, last purchases), the credit-limit dialog, the settling of a
 * title into CAIXAVENDEDOR, and the map. Geocodificador is installed through @Config, so Geocoder
 * lookups are answered from LUGARES. The helpers chain together: clientes opens grid item 1 of the
 * main menu, abas taps the client's row and starts the tab screen, and liquidacao goes on to the
 * first title of client 1001. Tests that change a table first call App.ready, edit the table with
 * sql, and then start MENU_PRINCIPAL themselves. caixa reads back what a settlement wrote.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.syvelor.data.classesdados.CaixaVendedor;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClientesTest.Geocodificador.class)
public class ClientesTest {

	/** The device's geocoding service: it knows the places of a few postal codes and finds the one named in the address. */
	@Implements(Geocoder.class)
	public static class Geocodificador {
		/**
		 * Each entry holds a postal code, a latitude and a longitude as strings.
		 */
		static final String[][] LUGARES = { { "01001000", "-23.5503", "-46.6340" } };

		@Implementation
		protected List<Address> getFromLocationName(String endereco, int max) {
			List<Address> achados = new ArrayList<Address>();
			for (String[] l : LUGARES)
				if (endereco.contains(l[0]) && achados.size() < max) {
					Address a = new Address(Locale.getDefault());
					a.setPostalCode(l[0]);
					a.setLatitude(Double.parseDouble(l[1]));
					a.setLongitude(Double.parseDouble(l[2]));
					achados.add(a);
				}
			return achados;
		}
	}

	static List<String> rows(ListView l) {
		List<String> r = new ArrayList<String>();
		ListAdapter a = l.getAdapter();
		// getView is given a null convertView, so every row is inflated fresh. Newlines become
		// '|', which gives one-line strings such as "PAO DOURADO|1002-PADARIA PAO DOURADO LTDA".
		for (int i = 0; i < a.getCount(); i++) r.add(App.texts(a.getView(i, null, l)).trim().replace('\n', '|'));
		return r;
	}

	static void menu(Activity a, int id) {
		// The menu is driven with a RoboMenuItem carrying only the id. App.idle then lets any work
		// the handler posted finish.
		a.onMenuItemSelected(0, new RoboMenuItem(id));
		App.idle();
	}

	static void sql(String sql, Object... args) {
		// A new database object is opened on each call, and the statement runs with bound
		// arguments.
		new database(App.context()).sqllitedb.execSQL(sql, args);
	}

	/** Main menu › Clientes, on freshly synced data. */
	static Activity clientes() throws Exception {
		return App.fromGrid(App.ready(), 1);
	}

	/** Clientes › the client's row: its tab screen. */
	static TabActivity abas(String codigo) throws Exception {
		return abas(clientes(), codigo);
	}

	static TabActivity abas(Activity cli, String codigo) throws Exception {
		ListView l = (ListView) cli.findViewById(R.id.listaPadrao);
		List<String> r = rows(l);
		for (int i = 0; i < r.size(); i++)
			if (r.get(i).contains(codigo + "-")) {
				App.tap(l, i);
				return App.start(shadowOf(cli).getNextStartedActivity());
			}
		// The failure message lists every row, so it shows what was on screen.
		throw new AssertionError("no row for " + codigo + " in " + r);
	}

	/** Posição Financeira › first title: the settling screen. */
	static Activity liquidacao(Activity cli) throws Exception {
		// Tab 1 is Financeiro. Its row 0 is the client header, so row 1 is the first title.
		Activity fin = App.tab(abas(cli, "1001"), 1);
		App.tap((ListView) fin.findViewById(R.id.listaPadrao), 1);
		return App.start(shadowOf(fin).getNextStartedActivity());
	}

	static Cursor caixa() {
		// Tests read this cursor by column position, in the order of this SELECT: for example,
		// index 6 is TIPO_LIQ and index 7 is DATA_PAGTO.
		Cursor c = new database(App.context()).sqllitedb.rawQuery(
				"SELECT TITULO, PARCELA, VALOR_PAGO, JUROS, DESCONTO, COD_FORMA, TIPO_LIQ, DATA_PAGTO, EFETIVO FROM CAIXAVENDEDOR", null);
		return c;
	}

	@Test
	public void findsClientByCodeFantasyNameOrCompanyName() throws Exception {
		Activity cli = clientes();
		ListView l = (ListView) cli.findViewById(R.id.listaPadrao);
		// With no search text, four clients are listed.
		assertEquals(4, l.getAdapter().getCount());

		App.type(cli, R.id.edtPesquisa, "DOURADO");
		// In the default filter, "DOURADO" is found in the fantasy name.
		assertEquals(List.of("PAO DOURADO|1002-PADARIA PAO DOURADO LTDA"), rows(l));

		menu(cli, 2); // Filtro › Código
		App.type(cli, R.id.edtPesquisa, "1003");
		assertEquals(List.of("1003-EMPORIO SAO JORGE|EMPORIO SAO JORGE LTDA ME"), rows(l));

		menu(cli, 4); // Filtro › Razão Social
		App.type(cli, R.id.edtPesquisa, "MERCADO");
		assertEquals(List.of("MERCADO BOA VISTA LTDA|1001-BOA VISTA"), rows(l));
		App.tap(l, 0);
		Intent it = shadowOf(cli).getNextStartedActivity();
		assertEquals("MENUCLIENTE", it.getAction());
		assertEquals("1001", it.getStringExtra("CODIGO"));
	}

	@Test
	public void emptySearchListsUpToTheProfilesListSizeAndTypedTextListsEveryMatch() throws Exception {
		App.ready();
		// QTD_CLIENTES_LISTA caps only the unfiltered list. An empty search keeps 2 rows, while
		// "O" lists all 4 clients that match.
		sql("UPDATE PERFIL_INTERNO SET QTD_CLIENTES_LISTA = ?", 2);
		Activity cli = App.fromGrid(App.start(new Intent("MENU_PRINCIPAL")), 1);
		ListView l = (ListView) cli.findViewById(R.id.listaPadrao);
		assertEquals(2, l.getAdapter().getCount());
		App.type(cli, R.id.edtPesquisa, "");
		assertEquals(2, l.getAdapter().getCount());
		App.type(cli, R.id.edtPesquisa, "O");
		assertEquals(4, l.getAdapter().getCount());
		App.type(cli, R.id.edtPesquisa, "XYZ");
		// When nothing matches, the list shows one "Sem Informações" row and is disabled.
		assertEquals(List.of("Sem Informações"), rows(l));
		assertFalse(l.isEnabled());
	}

	@Test
	public void pickerReturnsTheChosenClientToTheNonSaleScreen() throws Exception {
		// Grid item 5 opens a tab screen, and its tab 0 holds the client-search button.
		TabActivity host = (TabActivity) App.fromGrid(App.ready(), 5);
		Activity nv = App.tab(host, 0);
		App.click(nv, R.id.btnPedidod_PesqCliente);
		Intent pick = shadowOf(nv).getNextStartedActivity();
		assertEquals("CLIENTE", pick.getAction());
		// The picker is started from a copy of the intent the screen sent, as the system would
		// start it.
		Activity cli = App.start(new Intent(pick));
		App.type(cli, R.id.edtPesquisa, "PAO");
		App.tap((ListView) cli.findViewById(R.id.listaPadrao), 0);
		assertTrue(cli.isFinishing());
		assertEquals(1, shadowOf(cli).getResultCode());
		Intent back = shadowOf(cli).getResultIntent();
		assertEquals("1002", back.getStringExtra("CONSULTACLIENTE_COD_CLI"));
		// The result is handed back to the requesting screen as if the picker had returned, and
		// that screen then shows the client's code and name.
		shadowOf(nv).receiveResult(pick, 1, back);
		assertEquals("1002 - PAO DOURADO", ((TextView) nv.findViewById(R.id.txtDadosClientePedido)).getText().toString());
	}

	@Test
	public void clientTabsShowMasterDataFinancialPositionAndLastPurchases() throws Exception {
		TabActivity host = abas("1001");
		// shadowCount is used because, in Robolectric, the tab widget stays empty.
		assertEquals(3, shadowCount(host));

		String dados = App.texts(App.tab(host, 0).getWindow().getDecorView());
		// The trailing newlines check that each expected text ends its line.
		assertTrue(dados, dados.contains("1001 -- MERCADO BOA VISTA LTDA\n"));
		assertTrue(dados, dados.contains("11222333000181 -- IE : 110042490114\n"));
		assertTrue(dados, dados.contains("PRACA DA SE nº: 100-- Bairro : SE\n"));
		assertTrue(dados, dados.contains("28 DIAS\n"));

		ListView fin = App.tab(host, 1).findViewById(R.id.listaPadrao);
		// The rows are the header, then two titles of 600.00 each, then their total: 600.00 +
		// 600.00 = 1200.00.
		assertEquals(List.of("BOA VISTA|1001-MERCADO BOA VISTA LTDA",
				"Vencto 29/01/27 R$ 600.00|# 12010-1 / 2 Emissão 03/12/26|Num. Bol 8801201",
				"Vencto 26/02/27 R$ 600.00|# 12010-2 / 2 Emissão 03/12/26|Num. Bol 8801202",
				">>> Total Geral <<<|R$ 1200.00"), rows(fin));

		ExpandableListView hist = App.tab(host, 2).findViewById(R.id.lvHistCliente);
		assertEquals(2, hist.getExpandableListAdapter().getGroupCount());
		assertEquals(" Ped: 90002 Dt: 03/12/2026\nMvt:VENDA- R$ 159.00", hist.getExpandableListAdapter().getGroup(0));
		assertEquals(2, hist.getExpandableListAdapter().getChildrenCount(0));
		// expandGroup returns true only when the group was collapsed before.
		assertTrue(hist.expandGroup(0));
		assertEquals("1002 - AGUA MINERAL SEM GAS 500ML\n Qtd: 48 UN- R$ 1.75- LP: 1", hist.getExpandableListAdapter().getChild(0, 0));
	}

	/** Tabs the Robolectric TabHost keeps: it holds the specs, the widget stays empty. */
	static int shadowCount(TabActivity host) {
		TabHost th = host.getTabHost();
		int n = 0;
		// Only these three tag names are counted.
		for (String tag : new String[] { "Dados Básicos", "Financeiro", "Ultimas Compras" })
			if (shadowOf(th).getSpecByTag(tag) != null) n++;
		return n;
	}

	@Test
	public void lastPurchasesTabOnlyWhenConfig2TurnsItOn() throws Exception {
		App.ready();
		// With CAMPO_80 set to N, the Ultimas Compras tab is not added, which leaves two tabs.
		sql("UPDATE CONFIG2 SET CAMPO_80 = ?", "N");
		Activity cli = App.fromGrid(App.start(new Intent("MENU_PRINCIPAL")), 1);
		App.tap((ListView) cli.findViewById(R.id.listaPadrao), 0);
		TabActivity host = App.start(shadowOf(cli).getNextStartedActivity());
		assertNull(shadowOf(host.getTabHost()).getSpecByTag("Ultimas Compras"));
		assertEquals(2, shadowCount(host));
	}

	@Test
	public void creditLimitDialogFromTheTabsMenu() throws Exception {
		Activity cli = clientes();
		Activity dados = App.tab(abas(cli, "1001"), 0);
		// Menu id 3 of the Dados Básicos tab opens the credit-limit dialog.
		menu(dados, 3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		List<String> r = rows((ListView) d.findViewById(R.id.listaPadrao));
		assertEquals(9, r.size());
		assertEquals("1001-BOA VISTA|MERCADO BOA VISTA LTDA", r.get(0));
		assertEquals("Não Vencidos|R$ 1200.00", r.get(3));
		assertEquals("Aberto|R$ 1200.00", r.get(4));
		// The available amounts are the permitted ones minus those used: 5 − 2 = 3 titles, and
		// 5000.00 − 1200.00 = 3800.00.
		assertEquals("Qtd. Titulos Abertos|Perm : 5 - Utiliz : 2 - Disp : 3", r.get(7));
		assertEquals("Vlr. Limite Crédito (R$)|Perm R$ : 5000.00 - Utiliz R$ : 1200.00 - Disp R$ : 3800.00", r.get(8));
		// the grey and black rows read clearly, in the dialog ("Totais" is black) and in the client list
		for (ListView l : new ListView[] { d.findViewById(R.id.listaPadrao), cli.findViewById(R.id.listaPadrao) })
			for (int i = 0; i < 2; i++)
				assertTrue("row " + i, contraste(l.getAdapter().getView(i, null, l), R.id.title) >= 4.5);
	}

	@Test
	public void creditLimitDialogForAClientWithoutCreditRecord() throws Exception {
		Activity cli = clientes();
		// The credit record is deleted after the list has opened, so only the dialog reads the
		// missing data.
		sql("DELETE FROM CREDCLI WHERE COD_CLI = ?", 1002);
		menu(App.tab(abas(cli, "1002"), 0), 3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(List.of("Sem Informações"), rows((ListView) d.findViewById(R.id.listaPadrao)));
	}

	/** Contrast ratio of the row's text against the row's colour (4.5 and up reads clearly). */
	static double contraste(View row, int text) {
		// Color.luminance gives a value from 0 to 1, so the ratio runs from 1 to 21. For example,
		// black text on white gives (1 + 0.05) / (0 + 0.05) = 21. The row's background must be a
		// ColorDrawable, or the cast throws.
		double t = Color.luminance(((TextView) row.findViewById(text)).getCurrentTextColor());
		double f = Color.luminance(((ColorDrawable) row.getBackground()).getColor());
		return (Math.max(t, f) + 0.05) / (Math.min(t, f) + 0.05);
	}

	@Test
	public void creditLimitDialogMarksTheRuleThatBlocksTheClient() throws Exception {
		// The Financeiro tab's menu opens the same dialog as the Dados Básicos tab.
		Activity fin = App.tab(abas("1003"), 1);
		menu(fin, 3);
		ListView l = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listaPadrao);
		// Client 1003 is permitted 0 overdue titles and has 1, so row 6 is the rule that blocks
		// it.
		assertEquals("Qtd. Titulos Vencidos|Perm : 0 - Utiliz : 1 - Disp : 0", rows(l).get(6));
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View info = l.getAdapter().getView(i, null, l).findViewById(R.id.img_info);
			// The info icon is visible on the blocking row alone, and gone on every other row.
			assertEquals("row " + i, i == 6 ? View.VISIBLE : View.GONE, info.getVisibility());
		}
	}

	@Test
	public void settlesAnOpenTitleIntoTheSellersCash() throws Exception {
		Activity liq = liquidacao(clientes());
		String tela = App.texts(liq.getWindow().getDecorView());
		assertTrue(tela, tela.contains("Título: 12010\n") && tela.contains("Valor (R$):600.00\n"));

		// The date picker's months are zero-based, so updateDate(2026, 11, 10) is stored as
		// 2026-12-10.
		App.click(liq, R.id.txtDtRecebido);
		AlertDialog data = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) data.findViewById(R.id.dtData)).updateDate(2026, 11, 10);
		data.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		App.type(liq, R.id.edtVlrRecebido, "550.00");
		App.type(liq, R.id.edtVlrJuros, "10.00");
		App.type(liq, R.id.edtVlrDesconto, "60.00");
		((Spinner) liq.findViewById(R.id.cbbFormaPagto)).setSelection(3);
		// Spinner position 3 is stored as COD_FORMA 4.
		App.click(liq, R.id.btnAdd);
		// The remainder shown is 600.00 − 550.00. The stored TIPO_LIQ of 0 matches 550 + 60 − 10 =
		// 600, the full parcel.
		assertEquals("50,00", ((TextView) liq.findViewById(R.id.txtVlrRestante)).getText().toString());
		App.click(liq, R.id.btnSalvar);
		assertEquals("Liquidação gravada com sucesso!", ShadowToast.getTextOfLatestToast());

		Cursor c = caixa();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The values follow the column order of caixa's SELECT.
		assertEquals("12010|1|550.0|10.0|60.0|4|0|2026-12-10|S", c.getString(0) + "|" + c.getString(1) + "|" + c.getDouble(2) + "|"
				+ c.getDouble(3) + "|" + c.getDouble(4) + "|" + c.getString(5) + "|" + c.getString(6) + "|" + c.getString(7) + "|" + c.getString(8));
	}

	@Test
	public void amountsThatAddUpToTheParcelToTheCentSettleItInTotal() throws Exception {
		Activity liq = liquidacao(clientes());
		// In double arithmetic, 550.30 + 59.90 − 10.20 need not be exactly 600.0. These cents
		// therefore check that a total settlement is still recognised to the cent.
		App.type(liq, R.id.edtVlrRecebido, "550.30");
		App.type(liq, R.id.edtVlrJuros, "10.20");
		App.type(liq, R.id.edtVlrDesconto, "59.90");
		App.click(liq, R.id.btnAdd);
		App.click(liq, R.id.btnSalvar);
		Cursor c = caixa();
		c.moveToFirst();
		assertEquals("0", c.getString(6)); // LIQ. TOT: 550.30 + 59.90 - 10.20 = 600.00
	}

	@Test
	public void aLoneDecimalPointIsNotAddedAsAPayment() throws Exception {
		Activity liq = liquidacao(clientes());
		// A lone "." is not a number, so nothing is added or written.
		App.type(liq, R.id.edtVlrRecebido, ".");
		App.click(liq, R.id.btnAdd);
		assertEquals(0, caixa().getCount());
	}

	@Test
	public void settleScreenShowsEachCaptionOnceAndTakesOnlyDecimalAmounts() throws Exception {
		Activity liq = liquidacao(clientes());
		String tela = App.texts(liq.getWindow().getDecorView());
		// Each caption appears once, in this order, indented by two spaces.
		assertTrue(tela, tela.contains("\n  Título: 12010\n  Parcela: 1\n  Tipo: DP\n  Série: 1\n  Filial: 1\n  Dt. Emissão: 03/12/2026\n"
				+ "  Dt. Vencto: 29/01/2027\n  Valor (R$):600.00\n"));
		// The amount fields accept decimal numbers without the signed flag.
		for (int id : new int[] { R.id.edtVlrRecebido, R.id.edtVlrJuros, R.id.edtVlrDesconto })
			assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, ((TextView) liq.findViewById(id)).getInputType());
	}

	@Test
	public void aSettledTitleOpensLockedAndASecondFormIsRefused() throws Exception {
		Activity cli = clientes();
		Activity liq = liquidacao(cli);
		// The 700.00 received is more than the 600.00 parcel, which is why the type below becomes
		// position 2.
		App.type(liq, R.id.edtVlrRecebido, "700.00");
		App.click(liq, R.id.btnAdd);
		assertEquals(2, ((Spinner) liq.findViewById(R.id.cbbTipoLiq)).getSelectedItemPosition()); // LIQ. PAR+
		((Spinner) liq.findViewById(R.id.cbbFormaPagto)).setSelection(1);
		App.click(liq, R.id.btnAdd);
		// The second payment form is refused with a toast, and only one row is saved.
		assertEquals("Uma Forma de Pagamento já foi atribuida", ShadowToast.getTextOfLatestToast());
		App.click(liq, R.id.btnSalvar);
		Cursor c = caixa();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2", c.getString(6)); // the type shown, LIQ. PAR+

		// When the same title is reopened, the app warns that it is already settled, disables
		// saving and shows the stored amount.
		Activity again = liquidacao(cli);
		assertEquals("Título/Parcela já liquidada via Caixa-Vendedor PDA!", ShadowToast.getTextOfLatestToast());
		assertFalse(again.findViewById(R.id.btnSalvar).isEnabled());
		assertEquals("700.00", ((TextView) again.findViewById(R.id.edtVlrRecebido)).getText().toString());
	}

	/** Changing one parcel's payment leaves the title's other parcel as it was. */
	@Test
	public void updatingOnePaymentKeepsTheTitlesOtherParcel() throws Exception {
		App.ready();
		// The repository is used directly here, without any screen.
		RepositorioCaixaVendedor rep = new RepositorioCaixaVendedor(new database(App.context()));
		CaixaVendedor pagto = new CaixaVendedor();
		pagto.TITULO = 12010;
		pagto.TIPO = "DP";
		pagto.SERIE = "1";
		pagto.COD_FIL = 1;
		pagto.COD_FORMA = "4";
		pagto.DATA_PAGTO = java.sql.Date.valueOf("2026-12-10");
		// The same object is inserted twice, and only PARCELA changes between the two inserts.
		for (int parcela = 1; parcela <= 2; parcela++) {
			pagto.PARCELA = parcela;
			pagto.VALOR_PAGO = 600;
			rep.Inserir(pagto);
		}
		// After the loop, PARCELA is still 2, so Update targets parcel 2 alone and reports one row
		// changed.
		pagto.VALOR_PAGO = 550;
		assertEquals(1, rep.Update(12010, pagto));
		// group_concat over rows ordered by PARCELA puts parcel 1's value first.
		assertEquals("600.0|550.0", App.value("SELECT group_concat(VALOR_PAGO, '|') FROM (SELECT VALOR_PAGO FROM CAIXAVENDEDOR ORDER BY PARCELA)"));
	}

	@Test
	public void titlesAreNotSettledFromTheTabWhenConfigTurnsItOff() throws Exception {
		App.ready();
		// With CAMPO_29 set to N, tapping a title starts nothing.
		sql("UPDATE CONFIG SET CAMPO_29 = ?", "N");
		Activity cli = App.fromGrid(App.start(new Intent("MENU_PRINCIPAL")), 1);
		App.tap((ListView) cli.findViewById(R.id.listaPadrao), 1);
		Activity fin = App.tab(App.start(shadowOf(cli).getNextStartedActivity()), 1);
		App.tap((ListView) fin.findViewById(R.id.listaPadrao), 1);
		assertNull(shadowOf(fin).getNextStartedActivity());
	}

	@Test
	public void showsTheClientOnTheMapCentredOnItsGeocodedAddress() throws Exception {
		Activity dados = App.tab(abas("1001"), 0);
		// Menu id 0 of the basic-data tab starts the MAPA screen.
		menu(dados, 0);
		Intent it = shadowOf(dados).getNextStartedActivity();
		assertEquals("MAPA", it.getAction());
		Activity mapa = App.start(it);
		MapView mv = mapa.findViewById(R.id.mapa);
		Object centro = campo(mv, "center");
		// The centre comes from the LUGARES entry in millionths of a degree: −23.5503 becomes
		// −23550300, and −46.6340 becomes −46634000.
		assertEquals(-23550300, campo(centro, "latitudeE6"));
		assertEquals(-46634000, campo(centro, "longitudeE6"));
		assertEquals(1, mv.getOverlays().size());
		ItemizedOverlay<?> marcas = (ItemizedOverlay<?>) mv.getOverlays().get(0);
		assertEquals(1, marcas.size());
		// The field items is declared on ItemizedOverlay, so it is looked up on that class rather
		// than on the overlay's own class.
		assertEquals("BOA VISTA", campo(campo(marcas, "items", ItemizedOverlay.class), "snippet"));
	}

	/** Reads what the Maps stand-in keeps (it has none of the real library's getters the app never calls). */
	static Object campo(Object o, String nome) throws Exception {
		return campo(o, nome, o.getClass());
	}

	static Object campo(Object o, String nome, Class<?> c) throws Exception {
		// getDeclaredField does not search superclasses, which is why the overload takes the class
		// that declares the field.
		java.lang.reflect.Field f = c.getDeclaredField(nome);
		f.setAccessible(true);
		Object v = f.get(o);
		// A List field is reduced to its first element. An empty list would throw.
		return v instanceof List ? ((List<?>) v).get(0) : v;
	}
}
