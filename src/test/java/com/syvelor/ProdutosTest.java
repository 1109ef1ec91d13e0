/*
 * Drives the product screens under Robolectric. Static helpers open the product list from the main
 * menu and read list rows as joined text. Others pick options-menu and spinner entries by their
 * visible text, or tap a product row to reach its tabbed screen. Tests assert exact row texts for
 * searches by code, description, class, mix and branch, plus price-list tiers, packaging dialogs
 * and the catalogue broadcast. Several tests first call rascunho(), which syncs a draft order from
 * the shipped pack and then puts the pack directory back as it was.
 */
package com.syvelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.syvelor.data.ItensCaptacaoDestro;
import com.syvelor.data.database;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Produtos: lookup from the main menu, a product's price lists, tiers and packagings, its other data. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosTest {

	/** Main menu, grid item 3 (Produtos). */
	static Activity produtos() throws Exception {
		// Both entry points end in the overload below, so the list is always opened from grid
		// position 3 of a main menu.
		return produtos(App.ready());
	}

	static Activity produtos(Activity main) throws Exception {
		return App.fromGrid(main, 3);
	}

	/** The texts of each row of a list, rows split by '|'. */
	static String rows(ListView l) {
		// getView gets a null convert view, so each row is built fresh. Every row, the last
		// included, is followed by '|', which is why the expected strings end with '|'.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) sb.append(App.texts(l.getAdapter().getView(i, null, l))).append('|');
		return sb.toString();
	}

	/** Picks an options-menu entry (submenus included) by its title. */
	static void menu(Activity a, String title) {
		// A new RoboMenu is filled by the activity's own onCreateOptionsMenu on each call. Entries
		// whose title depends on data, such as branch names, reflect the screen's current state.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			// An item's submenu is searched before its own title. The first exact match is
			// selected and App.idle() runs, so the caller sees its effect.
			if (it.hasSubMenu())
				for (int j = 0; j < it.getSubMenu().size(); j++)
					if (it.getSubMenu().getItem(j).getTitle().toString().equals(title)) { a.onMenuItemSelected(0, it.getSubMenu().getItem(j)); App.idle(); return; }
			// String.valueOf turns a null title into "null" instead of throwing inside equals.
			if (title.equals(String.valueOf(it.getTitle()))) { a.onMenuItemSelected(0, it); App.idle(); return; }
		}
		// Reached only when no top-level or submenu title matched exactly.
		throw new AssertionError("no menu entry " + title);
	}

	/**
	 * Items are compared by toString, e.g. "3-LIMPEZA", and the first match is selected.
	 * App.idle() then runs so queued work from the selection is done before the caller asserts.
	 */
	static void select(Spinner s, String text) {
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (s.getAdapter().getItem(i).toString().equals(text)) { s.setSelection(i); App.idle(); return; }
		throw new AssertionError("no entry " + text);
	}

	/** Taps the row of the product list (the list in use) that names the product code. */
	static TabActivity abrir(Activity p, int codProd) throws Exception {
		// Only the rows currently shown can be found, so any active filter (search text, branch,
		// mix) limits what abrir can open.
		ListView l = p.findViewById(R.id.listaIndexable);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (App.texts(l.getAdapter().getView(i, null, l)).contains(": " + codProd + " -")) {
				App.tap(l, i);
				return App.next(p);
			}
		throw new AssertionError("no row for " + codProd);
	}

	@Test
	public void lookupByCodeDescriptionClassAndBranch() throws Exception {
		// The unfiltered list of branch 1 holds five products.
		Activity p = produtos();
		ListView l = p.findViewById(R.id.listaIndexable);
		assertEquals("Produtos | 1-CD CENTRAL", p.getTitle().toString());
		assertEquals(5, l.getAdapter().getCount());
		assertTrue(rows(l).contains("Código      : 1005 - \nEstoque   : 4,000 UN"));

		// The search mode is chosen before typing. Searching by code "1003" leaves one row, and
		// that row leads with its code line.
		menu(p, "Código");
		App.type(p, R.id.edtPesquisa, "1003");
		assertEquals("Código    : 1003 - \nBISCOITO RECHEADO CHOCOLATE 140G\nEstoque   : 250,000 UN\n|", rows(l));

		menu(p, "Descrição");
		App.type(p, R.id.edtPesquisa, "CAFE");
		assertEquals("CAFE TORRADO E MOIDO 500G\nCódigo      : 1004 - \nEstoque   : 120,000 UN\n|", rows(l));

		// Switching branch keeps the "CAFE" filter but changes the title suffix and the stock
		// shown, from 120,000 to 20,000.
		menu(p, "2-VEICULO PRONTA ENTREGA");
		assertEquals("Produtos | 2-VEICULO PRONTA ENTREGA", p.getTitle().toString());
		assertEquals("CAFE TORRADO E MOIDO 500G\nCódigo      : 1004 - \nEstoque   : 20,000 UN\n|", rows(l));

		// The Classe mode filters by a choice in spnPesquisa instead of typed text.
		menu(p, "Classe");
		select(p.findViewById(R.id.spnPesquisa), "3-LIMPEZA");
		assertEquals("DETERGENTE LIQUIDO NEUTRO 500ML\nCódigo      : 1005 - \nEstoque   : 12,000 UN\n|", rows(l));

		menu(p, "Descrição");
		App.type(p, R.id.edtPesquisa, "XAROPE");
		// With no match, a single placeholder row is shown and the list itself is disabled.
		assertEquals("Sem Informações\n|", rows(l));
		assertFalse(l.isEnabled());
	}

	@Test
	public void priceListsTiersAndPackagings() throws Exception {
		// Tab 0 of the product's screen holds its price lists. Row 0 is a header, row 1 is list 1
		// (marked "$") and row 2 is list 2 (marked "#").
		TabActivity menu = abrir(produtos(), 1001);
		Activity precos = App.tab(menu, 0);
		ListView l = precos.findViewById(R.id.listaPadrao);
		String r = rows(l);
		assertTrue(r, r.contains("$ 1 Venda R$ : 8.50  UN\n Mínimo R$ : 7.65\n|# 2 Venda R$ : 8.10  UN\n Mínimo R$ : 7.20\n|"));

		// Tapping the "$" row opens the quantity-tier screen. Tapping the "#" row further down
		// opens a packaging dialog instead.
		App.tap(l, 1);
		Activity faixas = App.next(precos);
		assertEquals(listaprecositemqtd.class, faixas.getClass());
		r = rows((ListView) faixas.findViewById(R.id.listaPadrao));
		// The tiers run from 12 to 47 units at 8.20, and from 48 units at 7.90.
		assertTrue(r, r.contains("1 -- Vlr.Venda R$ : 8.20\n Qtd. Min.: 12.000 -- Qtd. Máx.: 47.000\n|1 -- Vlr.Venda R$ : 7.90\n Qtd. Min.: 48.000"));
		ListView lf = faixas.findViewById(R.id.listaPadrao);
		// The tapped tier prices packagings from its 8.20: CX of 6 is 6 × 8.20 = 49.20 and FD of
		// 12 is 12 × 8.20 = 98.40.
		App.tap(lf, 2);
		assertEquals(" * CX C/6 = R$49.20\n| * FD C/12 = R$98.40\n|UN - 1 = R$8.20\n|CX-6.0 UN = R$49.20\n|FD-12.0 UN = R$98.40\n|",
				rows((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list)));

		App.tap(l, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView emb = d.findViewById(R.id.list);
		assertEquals("Lista de Preços :  2 \n", App.texts(d.findViewById(R.id.txtNomeLista)));
		// The packagings are priced from list 2's 8.10: CX of 6 is 48.60 and FD of 12 is 97.20.
		assertEquals(" * CX C/6 = R$48.60\n| * FD C/12 = R$97.20\n|UN - 1 = R$8.10\n|CX-6.0 UN = R$48.60\n|FD-12.0 UN = R$97.20\n|", rows(emb));
	}

	@Test
	public void priceListsNameTheProductFoundByCode() throws Exception {
		Activity p = produtos();
		menu(p, "Código");
		App.type(p, R.id.edtPesquisa, "1005");
		// After a code search, the first row of the price lists names the product found.
		ListView l = App.tab(abrir(p, 1005), 0).findViewById(R.id.listaPadrao);
		assertTrue(rows(l), rows(l).startsWith("DETERGENTE LIQUIDO NEUTRO 500ML\nListas de Preços...\n|"));
	}

	@Test
	public void otherDataAndCatalogue() throws Exception {
		// Tab 1 holds the product's other data.
		Activity dados = App.tab(abrir(produtos(), 1005), 1);
		assertEquals("LIMPEZA", App.texts(dados.findViewById(R.id.txtClasse)).trim());
		assertEquals("4.000", App.texts(dados.findViewById(R.id.txtEstoque)).trim());
		assertEquals("FD 24.000 UN", App.texts(dados.findViewById(R.id.txtEncaixotamento)).trim());
		assertEquals("CX 6.000 UN", App.texts(dados.findViewById(R.id.txtConversao)).trim());
		assertEquals("34022000", App.texts(dados.findViewById(R.id.txtNCM)).trim());
		assertEquals("7891000500019", App.texts(dados.findViewById(R.id.txtCodBarras)).trim());

		App.click(dados, R.id.btnCatalogo);
		// reduce keeps the last broadcast with this action. get() fails the test when none was
		// sent.
		Intent sent = shadowOf((android.app.Application) App.context()).getBroadcastIntents().stream()
				.filter(i -> "BROADCAST_INTEGRA_AFV".equals(i.getAction())).reduce((a, b) -> b).get();
		// Product and branch codes go out as strings, not ints.
		assertEquals("DADOS_PRODUTO", sent.getStringExtra("TIPO_CHAMADA"));
		assertEquals("1005", sent.getStringExtra("COD_PROD"));
		assertEquals("1", sent.getStringExtra("COD_FIL"));
	}

	@Test
	public void freeMixKeepsOnlyItsProducts() throws Exception {
		Activity p = produtos();
		Spinner mix = p.findViewById(R.id.spnMix);
		// The mix 15-VERAO keeps 1001 and 1002 and drops 1003.
		select(mix, "15-VERAO");
		String r = rows((ListView) p.findViewById(R.id.listaIndexable));
		assertTrue(r, r.contains(": 1001 -") && r.contains(": 1002 -") && !r.contains(": 1003 -"));
	}

	/** Choosing a branch keeps the packagings of the "#" rows. */
	@Test
	public void packagingsAfterChoosingABranch() throws Exception {
		Activity p = produtos();
		menu(p, "2-VEICULO PRONTA ENTREGA");
		Activity precos = App.tab(abrir(p, 1002), 0);
		ListView l = precos.findViewById(R.id.listaPadrao);
		// Row 2 is the "#" list, so the tap opens the packaging dialog. With UN at 1.80, CX of 12
		// is 21.60 and FD of 24 is 43.20.
		App.tap(l, 2);
		ListView emb = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		assertEquals(" * CX C/12 = R$21.60\n|UN - 1 = R$1.80\n|CX-12.0 UN = R$21.60\n|FD-24.0 UN = R$43.20\n|", rows(emb));
	}

	/**
	 * Main menu after a second sync, which brings the draft order of client 1001 (open, branch 1: 12 x 1001, 20 x 1003).
	 * The stand-in's pack files are left as they were, for the other test classes sharing it.
	 */
	static Activity rascunho() throws Exception {
		// App.ready() runs first, so the key directory holds synced data before the pack is copied
		// in.
		Activity main = App.ready();
		Path xml = new File(App.keyDir(), "PDA/VEND12/PACKRASCUNHOPED_1.XML").toPath(), cap = xml.resolveSibling("PACKRASCUNHOPED_1.CAP");
		// The current files are held in memory, as null when absent, so they can be put back after
		// the sync.
		byte[] antesXml = Files.exists(xml) ? Files.readAllBytes(xml) : null, antesCap = Files.exists(cap) ? Files.readAllBytes(cap) : null;
		// The shipped pack overwrites whatever file is already there.
		Files.copy(new File("stubs/server-data/EMPRESA01/PDA/VEND12/PACKRASCUNHOPED_1.XML").toPath(), xml, StandardCopyOption.REPLACE_EXISTING);
		// This second sync is what writes the draft order into PEDINTERNO.
		App.sync();
		// The pack, and any .CAP the sync produced, are removed first. Then only files that
		// existed before are written back, so a file that was absent stays absent.
		Files.deleteIfExists(xml);
		Files.deleteIfExists(cap);
		if (antesXml != null) Files.write(xml, antesXml);
		if (antesCap != null) Files.write(cap, antesCap);
		return main;
	}

	/** From an order's item entry: "Positivados" keeps the products the order's client has bought. */
	@Test
	public void positivadosKeepsWhatTheClientBought() throws Exception {
		rascunho();
		// The draft order of client 1001 supplies COD_PED. moveToFirst fails the test when the
		// sync brought no draft.
		Cursor c = new database(App.context()).sqllitedb.rawQuery("SELECT COD_PED FROM PEDINTERNO WHERE COD_CLI = 1001", null);
		assertTrue(c.moveToFirst());
		int codPed = c.getInt(0);
		// These extras open the product list as item entry for that order, with branch 1, client
		// 1001 and payment condition 2.
		Intent it = new Intent("PRODUTOS").putExtra("COD_FIL", "1").putExtra("FILIAL", "1").putExtra("TIPO_CHAMADA", "PEDIDO")
				.putExtra("FILTRO", "").putExtra("COD_PED", codPed).putExtra("COD_CLI", 1001).putExtra("CONDPAGTO", 2).putExtra("CIDADE", "");
		Activity p = App.start(it);
		ListView l = p.findViewById(R.id.listaIndexable);
		assertEquals(5, l.getAdapter().getCount());
		// Turning Positivados on leaves four of the five products, with 1005 dropped.
		App.click(p, R.id.chkPositivados);
		String r = rows(l);
		assertEquals(r, 4, l.getAdapter().getCount());
		assertFalse(r, r.contains(": 1005 -"));
	}

	/** From an order's item entry, in edit mode: "select all" with "Positivados" on marks only what the client bought. */
	@Test
	public void selectAllMarksOnlyTheShownProducts() throws Exception {
		rascunho();
		String codPed = App.value("SELECT COD_PED FROM PEDINTERNO WHERE COD_CLI = 1001");
		Intent it = new Intent("PRODUTOS").putExtra("COD_FIL", "1").putExtra("FILIAL", "1").putExtra("TIPO_CHAMADA", "PEDIDO")
				.putExtra("FILTRO", "").putExtra("COD_PED", Integer.parseInt(codPed)).putExtra("COD_CLI", 1001).putExtra("CONDPAGTO", 2).putExtra("CIDADE", "");
		Activity p = App.start(it);
		// The order matters: edit mode first, then Positivados, then the select-all box. The
		// marked products are read back ordered by code, so GROUP_CONCAT gives a fixed string that
		// leaves out 1005.
		App.click(p, R.id.btnEditar);
		App.click(p, R.id.chkPositivados);
		App.click(p, R.id.checkBox1);
		assertEquals("1001,1002,1003,1004", App.value("SELECT GROUP_CONCAT(COD_PROD) FROM (SELECT COD_PROD FROM ITENS_PRODUTOS_LISTA WHERE COD_PED = ? ORDER BY COD_PROD)", codPed));
	}

	/** Capturing a list's items into the order: an item that fails to save stays uncaptured, the saved one is captured. */
	@Test
	public void listItemThatFailsToSaveStaysUncaptured() throws Exception {
		rascunho();
		String codPed = App.value("SELECT COD_PED FROM PEDINTERNO WHERE COD_CLI = 1001");
		database db = new database(App.context());
		// Both rows start uncaptured with CAPTURADO 'N', quantity 2 and list '1'.
		for (int codProd : new int[] { 1002, 9999 }) // 9999 is no longer in the catalogue
			db.sqllitedb.execSQL("INSERT INTO ITENS_PRODUTOS_LISTA (COD_PED, COD_PROD, QTD, COD_LSTPRC, VLR_UNIT, CAPTURADO) VALUES (?, ?, 2, '1', 1.9, 'N')",
					new Object[] { codPed, codProd });
		// SalvarItens flips 1002 to 'S' and writes it once into PEDINTERNOITEM. 9999 stays 'N'.
		new ItensCaptacaoDestro(db).SalvarItens(codPed);
		assertEquals("1002|S,9999|N", App.value("SELECT GROUP_CONCAT(COD_PROD || '|' || CAPTURADO) FROM (SELECT * FROM ITENS_PRODUTOS_LISTA WHERE COD_PED = ? ORDER BY COD_PROD)", codPed));
		assertEquals("1", App.value("SELECT COUNT(*) FROM PEDINTERNOITEM WHERE COD_PED = ? AND COD_PROD = 1002", codPed));
	}

	/** A ready-delivery branch shows its stock less its own open orders' quantities: the draft of branch 1 leaves it whole. */
	@Test
	public void readyDeliveryStockIsNetOfOpenOrders() throws Exception {
		// Branch 2 still shows 48, 40 and 96, because the draft's quantities (12 × 1001, 20 ×
		// 1003) belong to branch 1.
		Activity p = produtos(rascunho());
		menu(p, "2-VEICULO PRONTA ENTREGA");
		String r = rows((ListView) p.findViewById(R.id.listaIndexable));
		assertTrue(r, r.contains(": 1001 - \nEstoque   : 48,000 UN") && r.contains(": 1003 - \nEstoque   : 40,000 UN")
				&& r.contains(": 1002 - \nEstoque   : 96,000 UN"));
		Activity dados = App.tab(abrir(p, 1001), 1);
		// The other-data tab shows the same 48.000 as the list row.
		assertEquals("48.000", App.texts(dados.findViewById(R.id.txtEstoque)).trim());
	}

	/** With "pesquisar produto" on in the profile (Utilitários → Perfil), Back from a product returns to the same search. */
	@Test
	public void backFromAProductKeepsTheSearch() throws Exception {
		Activity main = App.ready();
		// Grid item 7, then icon 3, opens the profile dialog. The toggle is saved with the
		// positive button before the product list is opened.
		App.icon(App.fromGrid(main, 7), 3);
		AlertDialog perfil = ShadowAlertDialog.getLatestAlertDialog();
		((ToggleButton) perfil.findViewById(R.id.toggleOnOffPesqProd)).setChecked(true);
		perfil.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();

		Activity p = produtos(main);
		App.type(p, R.id.edtPesquisa, "CAFE");
		Activity precos = App.tab(abrir(p, 1004), 0);
		// Back goes straight to onKeyDown of the price-list tab. The screen that follows must
		// still hold "CAFE" and the list filtered to 1004.
		precos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity volta = App.next(precos);
		assertEquals("CAFE", App.texts(volta.findViewById(R.id.edtPesquisa)).trim());
		assertEquals("CAFE TORRADO E MOIDO 500G\nCódigo      : 1004 - \nEstoque   : 120,000 UN\n|", rows((ListView) volta.findViewById(R.id.listaIndexable)));
	}
}
