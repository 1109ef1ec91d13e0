/*
 * Exercises the reports area under Robolectric. Helpers open the report list from main-menu grid
 * item 11, tap a report row by title, and read one key from each HashMap row or group of an
 * adapter. Another helper drives the Ordenação dialog by column and direction. Tests check which
 * reports the flags in table RELATORIOS list, each report's data and sorting, and long presses
 * that start a call intent. They also print the ready-delivery load to a paired Bluetooth device,
 * reading the output from HPRTPrinterHelper.printed, and open other report screens by their intent
 * action alone.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvelor.data.database;

import java.util.Collections;
import java.util.HashMap;

import HPRTAndroidSDK.HPRTPrinterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Relatórios: the list that table RELATORIOS enables, each report it opens, and the report screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {

	/** The Relatórios icon of the main menu (the fourth optional one). */
	static ListaRelatorios relatorios() throws Exception {
		return App.fromGrid(App.ready(), 11);
	}

	/** Taps the report's row and follows the report it starts. */
	static <T extends Activity> T open(ListaRelatorios lista, String titulo) throws Exception {
		ListView lv = (ListView) lista.findViewById(R.id.lvRelatorios);
		// Each row reads as the title plus " | ", as the first test's expected text shows. The
		// title is therefore matched with that suffix, and the line must match exactly.
		String rows = VerbaCaixaMetasTest.rows(lv);
		int pos = java.util.Arrays.asList(rows.split("\n")).indexOf(titulo + " | ");
		App.tap(lv, pos);
		return App.next(lista);
	}

	@SuppressWarnings("unchecked")
	static String column(ListAdapter a, String key) {
		StringBuilder sb = new StringBuilder();
		// Each adapter item is cast to a HashMap of column key to text. A missing key appends
		// "null", and every value, the last included, ends with a newline.
		for (int i = 0; i < a.getCount(); i++) sb.append(((HashMap<String, String>) a.getItem(i)).get(key)).append('\n');
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	static String groups(ExpandableListAdapter a, String key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getGroupCount(); i++) sb.append(((HashMap<String, String>) a.getGroup(i)).get(key)).append('\n');
		return sb.toString();
	}

	/** The options menu's "Ordenação", then the column and the direction, as the user ticks them. */
	static void sort(Activity report, int column, int direction) {
		// A menu item with id 0 is passed straight to onMenuItemSelected as the Ordenação entry,
		// which opens the dialog read on the next line.
		report.onMenuItemSelected(0, new RoboMenuItem(0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The column radio is clicked before the direction radio. App.idle() then runs so the
		// re-sorted adapter is in place when the caller reads it.
		d.findViewById(column).performClick();
		d.findViewById(direction).performClick();
		App.idle();
	}

	@Test
	public void listsTheEnabledReportsAndOpensEach() throws Exception {
		ListaRelatorios lista = relatorios();
		assertEquals("Clientes Sem Vendas | \nCurva ABC Venda | \nPosição Financeira | \nPronta Entrega | \n",
				VerbaCaixaMetasTest.rows((ListView) lista.findViewById(R.id.lvRelatorios)));
		// Each open() taps the same list activity again and returns the report it started.
		assertEquals(Relatorio_Cli_Sem_Venda.class, open(lista, "Clientes Sem Vendas").getClass());
		assertEquals(Relatorio_Curva_ABC_Vendas.class, open(lista, "Curva ABC Venda").getClass());
		assertEquals(Relatorio_Posicao_Financeira.class, open(lista, "Posição Financeira").getClass());
		assertEquals(Relatorio_Pronta_Entrega.class, open(lista, "Pronta Entrega").getClass());
	}

	@Test
	public void reportsTurnedOffAreNotListed() throws Exception {
		relatorios();
		// After two flags are set to 'N', the list is started again by its action so it reads the
		// changed table.
		new database(App.context()).sqllitedb.execSQL("UPDATE RELATORIOS SET REL_CURVAABC_VENDAS = ?, REL_PRONTAENTREGA = ?", new Object[] {"N", "N"});
		ListaRelatorios lista = App.start(new Intent("RELATORIOS"));
		assertEquals("Clientes Sem Vendas | \nPosição Financeira | \n", VerbaCaixaMetasTest.rows((ListView) lista.findViewById(R.id.lvRelatorios)));
		new database(App.context()).sqllitedb.execSQL("UPDATE RELATORIOS SET REL_CLISEMVENDAS = ?, REL_POSICAOFINANCEIRA = ?", new Object[] {"N", "N"});
		lista = App.start(new Intent("RELATORIOS"));
		// With all four flags off, a single placeholder row is shown.
		assertEquals("Sem Informações | Não existem Relatórios\n", VerbaCaixaMetasTest.rows((ListView) lista.findViewById(R.id.lvRelatorios)));
	}

	@Test
	public void clientsWithoutSalesAndALongPressCallsTheClient() throws Exception {
		Relatorio_Cli_Sem_Venda rel = open(relatorios(), "Clientes Sem Vendas");
		ListView lv = (ListView) rel.findViewById(R.id.lvCliSemVendas);
		// only 1004 has no sales in the history that sync brought
		assertEquals("BAR DO ZE \n", column(lv.getAdapter(), "LINHA1"));
		// sorted by Razão Social, the row leads with it
		sort(rel, R.id.rdbOpcao03, R.id.rdbOpcao02);
		assertEquals("BAR DO ZE LTDA \n", column(lv.getAdapter(), "LINHA1"));
		AdapterView.OnItemLongClickListener press = lv.getOnItemLongClickListener();
		// The listener is called directly with row 0's view. It starts an ACTION_CALL with the
		// client's phone as a tel: URI.
		press.onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent call = shadowOf(rel).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1122703344", call.getDataString());
	}

	@Test
	public void abcCurveByProductOrClassAndSorted() throws Exception {
		Relatorio_Curva_ABC_Vendas rel = open(relatorios(), "Curva ABC Venda");
		ListView lv = (ListView) rel.findViewById(R.id.lvRel_CurvaABC);
		assertEquals("AGUA MINERAL SEM GAS 500ML\nBISCOITO RECHEADO CHOCOLATE 140G\nCAFE TORRADO E MOIDO 500G\nDETERGENTE LIQUIDO NEUTRO 500ML\nREFRIGERANTE COLA 2L\n",
				column(lv.getAdapter(), "LINHA1"));
		// LINHA2 holds the quantity sold for each product, in the same order as LINHA1.
		assertEquals("48.000\n55.000\n14.000\n12.000\n20.000\n", column(lv.getAdapter(), "LINHA2"));
		// weight and value count every unit billed
		assertEquals("24.000\n7.700\n7.000\n6.000\n42.000\n", column(lv.getAdapter(), "LINHA3"));
		assertEquals("84.00\n162.00\n263.00\n31.20\n170.00\n", column(lv.getAdapter(), "LINHA4"));
		// Grouping by class sums the products: ALIMENTOS 69 = 55 + 14 (biscuit and coffee),
		// BEBIDAS 68 = 48 + 20 (water and cola), LIMPEZA 12.
		App.click(rel, R.id.rbClasses);
		assertEquals("ALIMENTOS\nBEBIDAS\nLIMPEZA\n", column(lv.getAdapter(), "LINHA1"));
		// rdbOpcao02 as the column sorts by quantity. With direction rdbOpcao02 the order is 69,
		// 68, 12, which leaves the class order unchanged.
		sort(rel, R.id.rdbOpcao02, R.id.rdbOpcao02);
		assertEquals("ALIMENTOS\nBEBIDAS\nLIMPEZA\n", column(lv.getAdapter(), "LINHA1"));
		assertEquals("69.000\n68.000\n12.000\n", column(lv.getAdapter(), "LINHA2"));
		App.click(rel, R.id.rbProdutos);
		// The same column with direction rdbOpcao01 sorts products ascending: 12, 14, 20, 48, 55.
		sort(rel, R.id.rdbOpcao02, R.id.rdbOpcao01);
		assertEquals("12.000\n14.000\n20.000\n48.000\n55.000\n", column(lv.getAdapter(), "LINHA2"));
	}

	@Test
	public void receivablesByClientOrDueDate() throws Exception {
		Relatorio_Posicao_Financeira rel = open(relatorios(), "Posição Financeira");
		ExpandableListView lv = (ExpandableListView) rel.findViewById(R.id.lvRel_Posic_Financ);
		String shown = App.texts(lv);
		// Each client group shows name, code, phone, title count and total. Client 1001 has two
		// titles of 600.00, totalling 1200.00.
		assertTrue(shown, shown.contains("BOA VISTA\nMERCADO BOA VISTA LTDA\nCódigo: 1001 \n 1133334444\nTitulos: 2\nTotal: R$ 1200.00\n"));
		assertTrue(shown, shown.contains("EMPORIO SAO JORGE\nEMPORIO SAO JORGE LTDA ME\nCódigo: 1003 \n 1132561122\nTitulos: 2\nTotal: R$ 800.00\n"));
		// Expanding group 0 shows its two installments, 1/2 due 29/01/2027 and 2/2 due 26/02/2027.
		lv.expandGroup(0);
		App.idle();
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		assertEquals(2, a.getChildrenCount(0));
		assertTrue(App.texts(lv).contains("Titulos: 2\nTotal: R$ 1200.00\n Titulo: 12010\n Data Emissão: 03/12/2026\n Data Vencto: 29/01/2027\n Valor Parcela: R$600.00\n Parc: 1/2\n"));
		assertTrue((String) a.getChild(0, 1), ((String) a.getChild(0, 1)).contains(" Data Vencto: 26/02/2027\n Valor Parcela: R$600.00\n Parc: 2/2"));

		// By due date, the groups become the four due dates in ascending order. The earliest,
		// 20/11/2026, has one title, from EMPORIO SAO JORGE.
		App.click(rel, R.id.rbVenc);
		a = lv.getExpandableListAdapter();
		assertEquals("20/11/2026\n20/01/2027\n29/01/2027\n26/02/2027\n", groups(a, "LINHA1"));
		assertEquals(1, a.getChildrenCount(0));
		assertTrue((String) a.getChild(0, 0), ((String) a.getChild(0, 0)).contains("EMPORIO SAO JORGE"));
	}

	@Test
	public void aLongPressOnAClientOfTheReceivablesCallsIt() throws Exception {
		App.ready();
		// Started by its action RELATORIO_POSIC_FINANC instead of through the report list.
		Relatorio_Posicao_Financeira rel = App.start(new Intent("RELATORIO_POSIC_FINANC"));
		ExpandableListView lv = (ExpandableListView) rel.findViewById(R.id.lvRel_Posic_Financ);
		lv.expandGroup(0);
		App.idle();
		// 1001 open with its two titles above: the second client is the list's fourth row
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(3, null, lv), 3, 3);
		Intent call = shadowOf(rel).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:1132561122", call.getDataString());
	}

	/** A paired printer (a device of no category, as the printer reports itself), Bluetooth on. */
	static void pairPrinter() {
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.UNCATEGORIZED));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The bonded set holds only this one device.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
	}

	@Test
	public void readyDeliveryLoadFilteredAndPrinted() throws Exception {
		Relatorio_Pronta_Entrega rel = open(relatorios(), "Pronta Entrega");
		assertTrue(App.texts(rel.getWindow().getDecorView()).startsWith("Carregamento 1\n"));
		ExpandableListView lv = (ExpandableListView) rel.findViewById(R.id.explvPE);
		// Each group's LINHA2 shows the product's quantity as two equal figures with its unit.
		assertEquals("Quantidade: 96/96 UN\nQuantidade: 40/40 UN\nQuantidade: 20/20 UN\nQuantidade: 12/12 UN\nQuantidade: 48/48 UN\n",
				groups(lv.getExpandableListAdapter(), "LINHA2"));
		// Typing "CAFE" narrows the groups to the coffee. Expanding it shows no movement.
		App.type(rel, R.id.edtPesquisa, "CAFE");
		App.idle();
		assertEquals("CAFE TORRADO E MOIDO 500G\n", groups(lv.getExpandableListAdapter(), "LINHA1"));
		lv.expandGroup(0);
		App.idle();
		assertTrue(App.texts(lv).contains("Sem Movimentação"));

		pairPrinter();
		// printed is cleared first, so index 0 is this print's output.
		HPRTPrinterHelper.printed.clear();
		App.click(rel, R.id.btnImprimir);
		// The latest dialog right after the click is taken as the progress dialog. Waiting until
		// it hides lets the printing finish before printed is read.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		App.waitFor(() -> !progress.isShowing(), 10000);
		String out = HPRTPrinterHelper.printed.get(0);
		assertTrue(out, out.contains("CARREGAMENTO: 1") && out.contains("VEICULO PRONTA ENTREGA") && out.contains("DATA: 16/12/2026"));
		// The print holds REFRIGERANTE COLA 2L even though the screen is filtered to CAFE, so the
		// output is not limited to the filtered groups.
		assertTrue(out, out.contains("CAFE TORRADO E MOIDO 500G") && out.contains("REFRIGERANTE COLA 2L"));
	}

	@Test
	public void printingWithNoPairedPrinterSaysSo() throws Exception {
		App.ready();
		Relatorio_Pronta_Entrega rel = App.start(new Intent("RELATORIO_PRONTA_ENTREGA"));
		// Bluetooth is on but no device has been paired in this test. The click must end in the
		// toast, with nothing printed.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		HPRTPrinterHelper.printed.clear();
		App.click(rel, R.id.btnImprimir);
		App.waitFor(() -> "Nenhum dispositivo foi localizado".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(HPRTPrinterHelper.printed.isEmpty());
	}

	@Test
	public void reportScreensNothingStartsOpenByTheirAction() throws Exception {
		App.ready();
		// These screens are opened by action alone. Each one's list is checked against fixed rows,
		// such as the commission list whose item 7 is the weekly total.
		Activity comissao = App.start(new Intent("RELATORIO_COMISSAO"));
		ListAdapter a = ((ListView) comissao.findViewById(R.id.listaPadrao)).getAdapter();
		assertEquals("07/09/2012     -     R$ 98.01", a.getItem(0));
		assertEquals("Semanal       : R$ 482.01", a.getItem(7));

		Activity posit = App.start(new Intent("RELATORIO_PROD_POSIT"));
		String shown = App.texts(posit.findViewById(R.id.lvProdPosit));
		assertTrue(shown, shown.startsWith("31 - ANTIMOFO PCT 1 KG ITAIQUARA\n420\n31\n"));

		Activity nPosit = App.start(new Intent("RELATORIO_PROD_N_POSIT"));
		// The not-positivated list holds exactly two rows.
		assertEquals(2, ((ListView) nPosit.findViewById(R.id.lvProdNPosit)).getAdapter().getCount());

		Activity semMovt = App.start(new Intent("RELATORIO_CLIENTE_SEM_MOVT"));
		shown = App.texts(semMovt.findViewById(R.id.lvCliSemMovt));
		assertTrue(shown, shown.startsWith("ALFA COMERCIO\n"));
		assertTrue(shown, shown.contains("54 - ALFA COMERCIO EIRELI"));
	}
}
