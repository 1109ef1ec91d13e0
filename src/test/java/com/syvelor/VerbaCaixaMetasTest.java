/*
 * Robolectric tests for three screens that the main menu grid opens at positions 8, 9 and 10: the
 * Verba Comercial balance list, the Caixa Vendedor receipts with their prepare-and-send flow, and
 * the Metas tabs. Every test starts from App.ready(). Each then drives screens through App's
 * helpers: starting them from the grid or by intent action, clicking buttons, answering dialogs
 * and syncing. Lists are read with rows(), which flattens each adapter item into text, and stored
 * values are checked with query(). The Caixa Vendedor tests call settleTitle() first, because the
 * parcel it settles is the receipt they list, prepare and send.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.syvelor.data.database;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Verba Comercial, Caixa Vendedor and Metas, each opened from the main menu's optional icons. */
@RunWith(RobolectricTestRunner.class)
public class VerbaCaixaMetasTest {

	/** The rows a list shows, LINHA1 + " | " + LINHA2, one a line. */
	@SuppressWarnings("unchecked")
	static String rows(ListView l) {
		// A LINHA1 or LINHA2 may itself hold line breaks, so one row can span several lines of the
		// result. For example, LINHA1 "16/12/26" and LINHA2 "R$ 300.00" give "16/12/26 | R$
		// 300.00\n".
		StringBuilder sb = new StringBuilder();
		ListAdapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each adapter item must be a HashMap<String, String>, or the cast throws
			// ClassCastException. A missing key is appended as "null".
			HashMap<String, String> m = (HashMap<String, String>) a.getItem(i);
			sb.append(m.get("LINHA1")).append(" | ").append(m.get("LINHA2")).append('\n');
		}
		return sb.toString();
	}

	static Cursor query(String sql, String... args) {
		// Each call opens its own database object on the app's context and runs the raw SQL with
		// the given arguments.
		Cursor c = new database(App.context()).sqllitedb.rawQuery(sql, args);
		// Leaves the cursor on its first row so callers can read getString(0) at once. With no
		// rows, that read throws.
		c.moveToFirst();
		return c;
	}

	/** The seller settles parcel 1 of title 12010 (client 1001, 600,00) as Posição Financeira opens it. */
	static void settleTitle() throws Exception {
		Bundle p = new Bundle();
		p.putString("CLIENTE", "BOA VISTA");
		p.putString("TITULO", "12010");
		p.putString("PARCELA", "1");
		p.putString("TIPO", "DP");
		p.putString("SERIE", "1");
		p.putString("COD_FIL", "1");
		p.putString("DATA_VENCTO", "29/01/2027");
		p.putString("DATA_EMISSAO", "03/12/2026");
		// The parcel value 600.0 is what later shows as "Vlr. Parcela R$: 600.00" and is sent as
		// VALOR_PAGO 600.00.
		p.putString("VLR_PARCELA", "600.0");
		p.putBoolean("PRONTA_ENTREGA", false);
		p.putInt("FORMA_PAGTO", 0);
		Activity liq = App.start(new Intent("LIQTITULOS").putExtras(p));
		App.click(liq, R.id.btnAdd);
		App.click(liq, R.id.btnSalvar);
		// This toast is the only proof here that the settlement was stored before the callers go
		// on.
		assertEquals("Liquidação gravada com sucesso!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verbaShowsBalanceAndHistory() throws Exception {
		// Grid position 8 must open the verbacomercial screen, which the next line checks before
		// its list is read.
		Activity verba = App.fromGrid(App.ready(), 8);
		assertEquals(verbacomercial.class, verba.getClass());
		String rows = rows((ListView) verba.findViewById(R.id.listaPadrao));
		// last closing 300,00 plus the negative limit of 200,00; history newest first
		assertTrue(rows, rows.startsWith("***** Saldo Atual *****\nR$ 500.00 | *** Limite Verba Negativa ***\nR$ -200.00\n* Saldo Último Fechamento *\nR$ 300.00\nData: 16/12/26\n"));
		// The closing history comes last in the list, newest date first.
		assertTrue(rows, rows.endsWith("16/12/26 | R$ 300.00\n15/12/26 | R$ 220.00\n14/12/26 | R$ 300.00\n"));
	}

	@Test
	public void verbaUsedByUnsentOrdersLowersTheBalance() throws Exception {
		App.ready();
		ContentValues v = new ContentValues();
		// An order with status F and GERADO_SYNC "N" that used 45,00 of verba, which has not yet
		// been sent.
		v.put("COD_CLI", 1001);
		v.put("DATA_VENDA", "2026-12-17");
		v.put("STATUS", "F");
		v.put("GERADO_SYNC", "N");
		v.put("VLR_TOTVERBA", -45.0);
		new database(App.context()).sqllitedb.insert("PEDINTERNO", null, v);
		String rows = rows((ListView) App.start(new Intent("VERBACOMERCIAL")).findViewById(R.id.listaPadrao));
		// 500,00 from the last test's balance minus the 45,00 used gives 455,00.
		assertTrue(rows, rows.startsWith("***** Saldo Atual *****\nR$ 455.00 |"));
		assertTrue(rows, rows.contains("\nVerba Utilizada (Não Sincronizada) | 17/12/26\nR$ -45.00\n"));
	}

	@Test
	public void caixaVendedorPreparesReceiptsThatSyncSends() throws Exception {
		Activity main = App.ready();
		settleTitle();
		Activity caixa = App.fromGrid(main, 9);
		assertEquals(PesqCaixaVendedor.class, caixa.getClass());
		String rows = rows((ListView) caixa.findViewById(R.id.listaPadrao));
		// The settled parcel shows with both its value and the amount paid, each 600.00.
		assertTrue(rows, rows.startsWith("Título: 12010 - Parcela: 1 - Tipo: DP | Vlr. Parcela R$: 600.00 - Vlr. Pago R$: 600.00"));
		// The totals are read from all texts of the window, not from the list.
		assertTrue(App.texts(caixa.getWindow().getDecorView()).contains(" Qtd. Títulos: 1\n Valor Recebido: R$ 600.00\n"));

		App.click(caixa, R.id.btnPreparEnvio);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		// After confirming, the receipt's NUMCONTROLE is "P". Only the first row is read, and
		// settleTitle() created one.
		assertEquals("P", query("SELECT NUMCONTROLE FROM CAIXAVENDEDOR").getString(0));

		// One second of slack below the start time still matches a file written during this sync.
		// It also excludes XMLCXVDR_ files left by earlier runs.
		long before = System.currentTimeMillis() - 1000;
		App.sync();
		// listFiles gives null if the folder is missing, and [0] throws if no file matched.
		File sent = new File(App.keyDir(), "PDA/VEND12").listFiles((d, n) -> n.startsWith("XMLCXVDR_") && new File(d, n).lastModified() >= before)[0];
		String xml = new String(Files.readAllBytes(sent.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<TITULO>12010</TITULO>") && xml.contains("<VALOR_PAGO>600.00</VALOR_PAGO>"));
		// Once sent, the receipt no longer has the prepared mark "P".
		assertTrue(!query("SELECT NUMCONTROLE FROM CAIXAVENDEDOR").getString(0).equals("P"));
	}

	@Test
	public void preparingTwiceFindsNothingNew() throws Exception {
		App.ready();
		settleTitle();
		Activity caixa = App.start(new Intent("CAIXAVENDEDOR"));
		App.click(caixa, R.id.btnPreparEnvio);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		App.click(caixa, R.id.btnPreparEnvio);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		// The second preparation finds no receipt left to prepare, since the first one already
		// marked it.
		assertEquals("Não existe caixa vendedor para ser preparado.", ShadowToast.getTextOfLatestToast());
		// a prepared batch not yet sent is still listed, and the screen warns about it when it opens again
		caixa = App.start(new Intent("CAIXAVENDEDOR"));
		assertTrue(rows((ListView) caixa.findViewById(R.id.listaPadrao)).startsWith("Título: 12010"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Lote de recebimento do Caixa Vendedor ainda não transmitido"));
	}

	/** The goals tab's screen, started from the tab's content as the tab host would. */
	static Activity tab(TabActivity host, String tag) throws Exception {
		TabHost th = host.getTabHost();
		// The tab spec is looked up by its tag through Robolectric's shadow of the TabHost.
		TabHost.TabSpec spec = shadowOf(th).getSpecByTag(tag);
		// A missing tag fails here with the tag as the message.
		assertNotNull(tag, spec);
		return App.start(shadowOf(spec).getContentAsIntent());
	}

	@Test
	public void metasShowGoalsByValueAndQuantity() throws Exception {
		TabActivity metas = App.fromGrid(App.ready(), 10);
		Activity valores = tab(metas, "Valores");
		String rows = rows((ListView) valores.findViewById(R.id.lvMetas));
		assertTrue(rows, rows.contains("Meta : 12/2026\nData da Posição : 17/12/2026"));
		assertTrue(rows, rows.contains("Objetivo Hoje : R$ 3150.00\n\nAcumulado Hoje : R$ 0.00"));
		// Restam is 100 % minus 18500 / 50000 = 37 %, which gives 63.00 %.
		assertTrue(rows, rows.contains("Meta : R$ 50000.00\n\nAcumulado : R$ 18500.00\n\nRestam : 63.00 %"));
		assertEquals(37, ((ProgressBar) valores.findViewById(R.id.pbMetaMensal)).getProgress());
		// the bar is drawn to its level, not full: its progress layer is clipped to 37 %
		LayerDrawable barra = (LayerDrawable) ((ProgressBar) valores.findViewById(R.id.pbMetaMensal)).getProgressDrawable();
		// ClipDrawable levels run from 0 to 10000, so 37 % is level 3700.
		assertEquals(3700, ((ClipDrawable) barra.findDrawableByLayerId(android.R.id.progress)).getLevel());

		Activity qtd = tab(metas, "Quantidade");
		rows = rows((ListView) qtd.findViewById(R.id.lvMetas));
		assertTrue(rows, rows.contains("Objetivo Hoje : 77.000"));
		// Quantities are shown with three decimals: 430.000 reached of 1200.000.
		assertTrue(rows, rows.contains("Meta : 1200.000\n\nAcumulado : 430.000"));
	}

	@Test
	public void todaysOrdersCountTowardTheDailyGoal() throws Exception {
		App.ready();
		// the office's draft order for 1001, dated on the goals' position day, comes with the next sync
		File packs = new File(App.keyDir(), "PDA/VEND12");
		// REPLACE_EXISTING lets a rerun overwrite the copy left by an earlier run.
		Files.copy(new File("stubs/server-data/EMPRESA01/PDA/VEND12/PACKRASCUNHOPED_1.XML").toPath(), new File(packs, "PACKRASCUNHOPED_1.XML").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		App.sync();
		Activity valores = tab(App.start(new Intent("METAS")), "Valores");
		String rows = rows((ListView) valores.findViewById(R.id.lvMetas));
		assertTrue(rows, rows.contains("Acumulado Hoje : R$ 166.00"));
		// The draft's 166.00 is added to the month's 18500.00, giving 18666.00.
		assertTrue(rows, rows.contains("Acumulado : R$ 18666.00"));
		assertEquals(6, ((ProgressBar) valores.findViewById(R.id.pbMetaDiaria)).getProgress());
	}
}
