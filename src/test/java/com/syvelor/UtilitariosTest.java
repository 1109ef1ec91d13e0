/*
 * Drives the Utilitarios screen under Robolectric: each test opens it from the main menu's icon 7,
 * taps an icon by its grid position, then checks the dialogs, toasts and database rows that
 * result. Rows are set up or changed through fresh database helpers before the screen acts.
 * Actions that work on another thread are awaited by polling for their dialog or toast. The
 * Conectividade tests derive the day's unlock and save codes from sum().
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.syvelor.data.database;

import java.io.File;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Utilitarios, opened from the main menu's icon 7: Atualização, Limpeza, Status, Perfil, Conectividade, Backup/Restore, Customização. */
@RunWith(RobolectricTestRunner.class)
public class UtilitariosTest {

	/**
	 * Each call builds a new database helper on the app context; callers reach SQLite through its
	 * sqllitedb field directly.
	 */
	static database db() { return new database(App.context()); }

	/** Utilitarios as the user opens it: main menu, icon 7 (fresh data when ready, else the data as the test left it). */
	static Activity utilitarios(boolean ready) throws Exception {
		// ready=true resets to fresh data through App.ready(); false keeps whatever the test
		// already wrote and only walks through the main menu.
		return App.fromGrid(ready ? App.ready() : MainMenuTest.main(), 7);
	}

	/**
	 * Robolectric's most recent AlertDialog; ProgressDialog extends AlertDialog, so while work is
	 * running this can be the progress dialog.
	 */
	static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs the queued main-looper work so the button's handler, any follow-up dialog and its
		// toast exist before the caller asserts.
		App.idle();
	}

	/** Taps an icon that works on a thread and waits for the dialog it then shows. */
	static AlertDialog tapAndWait(Activity u, int pos) throws Exception {
		// Kept so the wait can tell a newly shown dialog from the one that was already on screen.
		AlertDialog before = dialog();
		App.icon(u, pos);
		// The progress dialog shown while the thread runs is excluded, since it would otherwise
		// satisfy the check at once; the wait gives up after 30 s.
		App.waitFor(() -> dialog() != before && !(dialog() instanceof ProgressDialog) && dialog().isShowing(), 30000);
		return dialog();
	}

	static String toastAfter(Runnable r) throws Exception {
		// Clearing earlier toasts makes the null check mean that this action has not toasted yet;
		// otherwise a stale toast would end the wait immediately.
		ShadowToast.reset();
		r.run();
		App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * vals alternates column name and value, and each value is stored as its String.valueOf text,
	 * so row("T", "A", 1, "B", "S") inserts A="1" and B="S"; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void row(String table, Object... vals) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < vals.length; i += 2) v.put((String) vals[i], String.valueOf(vals[i + 1]));
		db().sqllitedb.insert(table, null, v);
	}

	static int sum() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; for 17 December 2026 this gives 17 + 11 + 1
		// + 2026 = 2055, so the unlock code is 2055 / 3 = 685 and the save code is 2055 / 2 =
		// 1027.
		return c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.MONTH) + 1 + c.get(Calendar.YEAR);
	}

	/** Limpeza deletes the synced orders (with their items), non-sales and pre-registrations the user picks; unsynced rows stay. */
	@Test
	public void limpezaDeletesOnlySyncedRows() throws Exception {
		Activity u = utilitarios(true);
		// One synced (S) and one unsynced (N) row of each kind, so the checks below can see that
		// only S rows go.
		for (String s : new String[] {"S", "N"}) {
			row("PEDINTERNO", "COD_CLI", 1001, "STATUS", "F", "GERADO_SYNC", s);
			// MAX(COD_PED) is the order just inserted, so each item belongs to the order of the
			// same pass.
			row("PEDINTERNOITEM", "COD_PED", App.value("SELECT MAX(COD_PED) FROM PEDINTERNO"), "COD_PROD", 1001);
			row("MOTNVENDAINTERNO", "COD_CLI", 1002, "GERADO_SINC", s);
			row("CLIENTE_INTERNO", "CODIGO", s.equals("S") ? 1 : 2, "RAZAO_SOCIAL", "MERCADO " + s, "SINCRONIZADO", s);
		}
		// Icon 1 is Limpeza; its choices are radio buttons inside the dialog it shows.
		App.icon(u, 1);
		AlertDialog limpeza = dialog();
		int[] picks = {R.id.rdbExcluirPed, R.id.rdbExcluirNVendas, R.id.rdbExcluirPreCadastros};
		String[] done = {"Vendas sincronizadas excluídas com sucesso.", "Não vendas sincronizadas excluídas com sucesso.",
				"Pré Cadastro de Clientes Sincronizados excluídos com sucesso."};
		for (int i = 0; i < picks.length; i++) {
			// Each choice opens its own confirmation, so dialog() after idling is that
			// confirmation, not the Limpeza dialog.
			limpeza.findViewById(picks[i]).performClick();
			App.idle();
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(done[i], ShadowToast.getTextOfLatestToast());
		}
		// With the S rows deleted, group_concat over the single remaining row gives just "N".
		assertEquals("N", App.value("SELECT group_concat(GERADO_SYNC) FROM PEDINTERNO"));
		// One item left means the synced order's item went with its order.
		assertEquals("1", App.value("SELECT COUNT(*) FROM PEDINTERNOITEM"));
		assertEquals("N", App.value("SELECT group_concat(GERADO_SINC) FROM MOTNVENDAINTERNO"));
		assertEquals("N", App.value("SELECT group_concat(SINCRONIZADO) FROM CLIENTE_INTERNO"));
	}

	/** Limpeza with nothing synced says so and asks no confirmation. */
	@Test
	public void limpezaWithNothingSyncedAsksNothing() throws Exception {
		Activity u = utilitarios(true);
		row("PEDINTERNO", "COD_CLI", 1001, "STATUS", "F", "GERADO_SYNC", "N");
		App.icon(u, 1);
		AlertDialog limpeza = dialog();
		limpeza.findViewById(R.id.rdbExcluirPed).performClick();
		App.idle();
		assertEquals("Não existem vendas sincronizadas", ShadowToast.getTextOfLatestToast());
		// The latest dialog is still Limpeza, so no confirmation was opened.
		assertEquals(limpeza, dialog());
		assertEquals("1", App.value("SELECT COUNT(*) FROM PEDINTERNO"));
	}

	/** Perfil saves the list sizes, the two switches and the purge days in PERFIL_INTERNO. */
	@Test
	public void perfilSavesProfile() throws Exception {
		Activity u = utilitarios(true);
		App.icon(u, 3);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.edtQtdListaProd)).setText("250");
		((EditText) d.findViewById(R.id.edtQtdListaCli)).setText("500");
		((ToggleButton) d.findViewById(R.id.toggleOnOfQtdUlt)).setChecked(true);
		((ToggleButton) d.findViewById(R.id.toggleOnOffPesqProd)).setChecked(true);
		((Spinner) d.findViewById(R.id.cbbLimpAut)).setSelection(1);
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Perfil alterado com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals("250|500|1|1|3", App.value("SELECT QTD_PRODUTOS_LISTA||'|'||QTD_CLIENTES_LISTA||'|'||HAB_QTD_ULTCOMPRAS||'|'||HAB_PESQ_PROD||'|'||QTD_DIAS_LIMPEZA FROM PERFIL_INTERNO"));
	}

	/** A client list size outside 100..1000 is refused and nothing is saved. */
	@Test
	public void perfilRefusesClientListSizeOutOfRange() throws Exception {
		Activity u = utilitarios(true);
		String before = App.value("SELECT QTD_PRODUTOS_LISTA||'|'||QTD_CLIENTES_LISTA FROM PERFIL_INTERNO");
		App.icon(u, 3);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.edtQtdListaProd)).setText("250");
		((EditText) d.findViewById(R.id.edtQtdListaCli)).setText("50");
		press(d, DialogInterface.BUTTON_POSITIVE);
		// 50 is below the 100 floor, so the save is refused while the product size is otherwise
		// valid.
		assertEquals("Valor permitido entre 100 até 1000", ShadowToast.getTextOfLatestToast());
		assertEquals(before, App.value("SELECT QTD_PRODUTOS_LISTA||'|'||QTD_CLIENTES_LISTA FROM PERFIL_INTERNO"));
	}

	/** Status shows the key, the server that answered, the path, its answer and the battery. */
	@Test
	public void statusShowsServerAnswer() throws Exception {
		Activity u = utilitarios(true);
		String msg = toastAfter(() -> App.icon(u, 2));
		assertEquals("ID: EMPRESA01\nWebService: 1 - 127.0.0.1:" + App.server().port() + "\nPath: PDA\\VEND12"
				+ "\nConexão WebService: OK\nNível de Bateria: 80%", msg);
	}

	/** With no server answering, Status says NOTOK and Backup/Restore offers nothing. */
	@Test
	public void noServerAnswer() throws Exception {
		App.ready();
		int port;
		// Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
		// connections are refused.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		String dead = "http://127.0.0.1:" + port + "/wspdamobile/wspdamobile.asmx";
		// All three addresses are set to the dead one, so no configured server can answer.
		db().sqllitedb.execSQL("UPDATE CONFIG SET CAMPO_3=?, CAMPO_4=?, CAMPO_5=?", new Object[] {dead, dead, dead});
		Activity u = utilitarios(false);
		// When nothing answered, the WebService line carries no index prefix before the address.
		assertTrue(toastAfter(() -> App.icon(u, 2)).contains("WebService: 127.0.0.1:" + port + "\nPath: PDA\\VEND12\nConexão WebService: NOTOK"));
		assertEquals("Sem conexão com o servidor", toastAfter(() -> App.icon(u, 5)));
	}

	/** Conectividade, with the day's unlock and save codes, puts the chosen address first. */
	@Test
	public void conectividadeReordersServers() throws Exception {
		App.ready();
		String ws = App.value("SELECT CAMPO_3 FROM CONFIG");
		// The ?2 and ?3 suffixes keep the three addresses distinct, so their order can be read
		// back.
		db().sqllitedb.execSQL("UPDATE CONFIG SET CAMPO_4=?, CAMPO_5=?", new Object[] {ws + "?2", ws + "?3"});
		Activity c = App.fromGrid(utilitarios(false), 4);
		App.click(c, R.id.chkResponsa);
		App.type(c, R.id.edtSenha, String.valueOf(sum() / 3));
		App.click(c, R.id.btnHabWS);
		((Spinner) c.findViewById(R.id.spnWebServices)).setSelection(1);
		App.type(c, R.id.edtSenhaGravacao, String.valueOf(sum() / 2));
		App.click(c, R.id.btnSalvarConect);
		assertEquals("Conexões alteradas com sucesso", ShadowToast.getTextOfLatestToast());
		assertEquals(ws + "?2|" + ws + "|" + ws + "?3", App.value("SELECT CAMPO_3||'|'||CAMPO_4||'|'||CAMPO_5 FROM CONFIG"));
	}

	/** A wrong unlock code keeps the choice locked; a wrong save code changes nothing. */
	@Test
	public void conectividadeWrongCodesChangeNothing() throws Exception {
		App.ready();
		String ws = App.value("SELECT CAMPO_3 FROM CONFIG");
		db().sqllitedb.execSQL("UPDATE CONFIG SET CAMPO_4=?, CAMPO_5=?", new Object[] {ws + "?2", ws + "?3"});
		Activity c = App.fromGrid(utilitarios(false), 4);
		App.click(c, R.id.chkResponsa);
		// One above the day's code is a wrong unlock code.
		App.type(c, R.id.edtSenha, String.valueOf(sum() / 3 + 1));
		App.click(c, R.id.btnHabWS);
		assertEquals("Senha de desbloqueio incorreta.", ShadowToast.getTextOfLatestToast());
		// After a wrong unlock code the address choice stays disabled.
		assertFalse(c.findViewById(R.id.spnWebServices).isEnabled());
		App.type(c, R.id.edtSenha, String.valueOf(sum() / 3));
		App.click(c, R.id.btnHabWS);
		((Spinner) c.findViewById(R.id.spnWebServices)).setSelection(2);
		App.type(c, R.id.edtSenhaGravacao, String.valueOf(sum() / 2 + 1));
		App.click(c, R.id.btnSalvarConect);
		assertEquals("Senha de gravação incorreta.", ShadowToast.getTextOfLatestToast());
		assertEquals(ws + "|" + ws + "?2|" + ws + "?3", App.value("SELECT CAMPO_3||'|'||CAMPO_4||'|'||CAMPO_5 FROM CONFIG"));
	}

	/** An unlock or save code too long for a number is a wrong code. */
	@Test
	public void conectividadeOverlongCodesAreWrong() throws Exception {
		App.ready();
		Activity c = App.fromGrid(utilitarios(false), 4);
		App.click(c, R.id.chkResponsa);
		// Eleven digits exceed Integer.MAX_VALUE (2147483647).
		App.type(c, R.id.edtSenha, "99999999999");
		App.click(c, R.id.btnHabWS);
		assertEquals("Senha de desbloqueio incorreta.", ShadowToast.getTextOfLatestToast());
		App.type(c, R.id.edtSenha, String.valueOf(sum() / 3));
		App.click(c, R.id.btnHabWS);
		App.type(c, R.id.edtSenhaGravacao, "99999999999");
		App.click(c, R.id.btnSalvarConect);
		assertEquals("Senha de gravação incorreta.", ShadowToast.getTextOfLatestToast());
	}

	/** Backup puts the database on the server; Restore brings it back. */
	@Test
	public void backupAndRestore() throws Exception {
		Activity u = utilitarios(true);
		// Icon 5 checks the server on a thread before offering its options; the positive button
		// backs up, and the negative button restores.
		AlertDialog ops = tapAndWait(u, 5);
		press(ops, DialogInterface.BUTTON_POSITIVE);
		// The result dialog replaces the options dialog once the transfer ends.
		App.waitFor(() -> dialog() != ops, 30000);
		String msg = shadowOf(dialog()).getMessage().toString();
		assertTrue(msg, msg.endsWith("Backup executado com sucesso!"));
		File zip = new File(App.keyDir(), "PDA/VEND12/PDADroid_UpSoftware.zip");
		try (ZipFile z = new ZipFile(zip)) { assertTrue(z.getEntry("PDADroid_UpSoftware").getSize() > 0); }

		// Emptying CLIENTE makes the restore visible: fresh data has 4 clients.
		db().sqllitedb.execSQL("DELETE FROM CLIENTE");
		AlertDialog ops2 = tapAndWait(u, 5);
		press(ops2, DialogInterface.BUTTON_NEGATIVE);
		App.waitFor(() -> dialog() != ops2, 30000);
		msg = shadowOf(dialog()).getMessage().toString();
		assertTrue(msg, msg.endsWith("Restore executado com sucesso!"));
		assertEquals("4", App.value("SELECT COUNT(*) FROM CLIENTE"));
		// Removed so later tests start without a backup on the server.
		zip.delete();
	}

	/** Atualização drops CONFIG and opens the update page; the next start asks for activation again. */
	@Test
	public void atualizacaoDropsConfig() throws Exception {
		Activity u = utilitarios(true);
		App.icon(u, 0);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Activity page = App.next(u);
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://vendor.example/pda", shadowOf(web).getLastLoadedUrl());
		// With CONFIG dropped, sqlite_master has no such row and the query yields null.
		assertNull(App.value("SELECT name FROM sqlite_master WHERE name='CONFIG'"));
		// With no CONFIG, the launcher's next screen is the activation screen.
		assertEquals(setupapp.class, App.next(App.launch()).getClass());
	}

	/** Customização opens the chart list screen. */
	@Test
	public void customizacaoOpensChartList() throws Exception {
		// App.icon returns the Intent that the icon fired; starting it gives the opened screen.
		Intent it = App.icon(utilitarios(true), 6);
		Activity charts = App.start(it);
		assertEquals(ListViewMultiChartActivity.class, charts.getClass());
		assertTrue(((ListView) charts.findViewById(R.id.listView1)).getAdapter() instanceof ListViewMultiChartActivity.ChartDataAdapter);
	}
}
