/*
 * Robolectric tests drive the non-sale screen through its tabbed MENUNAOVENDA host, either from
 * the main menu's grid or with a client code already given. They create, list, reload, change,
 * delete and sync non-sales, and check the rows in MOTNVENDAINTERNO and the alerts the screen
 * shows. The helpers return either the tab host or the form activity it is currently showing. Each
 * test first calls App.ready(), so the main menu and its database are in place before any screen
 * opens.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.database;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Every test here opens the tab host, so the tab shadows declared in PreCadastroTest are
 * registered for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PreCadastroTest.Abas.class, PreCadastroTest.AbaHost.class, PreCadastroTest.AbaSpec.class, PreCadastroTest.AbaActivity.class, PreCadastroTest.AbaGrupo.class})
public class NaoVendaTest {

	/** Não Venda from the main menu's grid (position 5), as the user opens it. */
	static TabActivity abrir(Activity main) throws Exception {
		// Position 5 is where the main menu places the non-sale icon while CONFIG keeps all
		// optional icons on.
		return App.fromGrid(main, 5);
	}

	/** As the agenda and the client's tabs open it: MENUNAOVENDA with the client's code. */
	static Activity doCliente(String codigo) throws Exception {
		TabActivity host = App.start(new Intent("MENUNAOVENDA").putExtra("CODIGO", codigo));
		// The current activity is the tab that opens first, which is the form with Novo, Salvar
		// and Excluir.
		return host.getLocalActivityManager().getCurrentActivity();
	}

	// String.valueOf turns a null message into the text "null", so a dialog without a message
	// fails the comparison instead of throwing.
	static String aviso() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); }

	static String texto(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** Novo, the client picked in Clientes, a reason, a note, Salvar: the row keeps the position. */
	@Test
	public void registraUmaNaoVenda() throws Exception {
		Location aqui = new Location(LocationManager.GPS_PROVIDER);
		aqui.setLatitude(-23.55);
		aqui.setLongitude(-46.63);
		aqui.setTime(System.currentTimeMillis());
		// A last known GPS fix is set before the screen opens; its -23.55 and -46.63 are the
		// values the saved row must carry in the final assertion.
		shadowOf((LocationManager) App.context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);

		Activity nv = abrir(App.ready()).getLocalActivityManager().getCurrentActivity();
		assertEquals(naovenda.class, nv.getClass());
		App.click(nv, R.id.btnNovo);
		// Novo starts the client picker for a result. The test starts that picker itself from a
		// copy of the intent and then hands the picker's result code and intent back to nv.
		Intent pede = shadowOf(nv).getNextStartedActivity();
		Activity clientes = App.start(new Intent(pede));
		ListView l = clientes.findViewById(R.id.listaPadrao);
		App.tap(l, 1);
		shadowOf(nv).receiveResult(pede, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
		// The returned result is handled asynchronously, so the looper has to run before the
		// client text is read.
		App.idle();
		assertEquals("1001 - BOA VISTA", texto(nv, R.id.txtDadosClientePedido));
		((Spinner) nv.findViewById(R.id.cbbCondPagto)).setSelection(1);
		App.type(nv, R.id.edtObs, "Comprador ausente");
		App.click(nv, R.id.btnSalvar);
		// The first row saved gets code 1.
		assertEquals("Pedido Gerado : 1", texto(nv, R.id.txtDadosPedidoSinc));
		assertEquals("1001|2|Comprador ausente|N|-23.55|-46.63",
				App.value("SELECT COD_CLI||'|'||COD_MOTIVO||'|'||OBS||'|'||GERADO_SINC||'|'||LATITUDE||'|'||LONGITUDE FROM MOTNVENDAINTERNO"));
	}

	/** The list; a tap loads one into the first tab to change it, another is deleted; a sync marks it sent and the stand-in holds it; then it is locked. */
	@Test
	public void listaAlteraExcluiESincroniza() throws Exception {
		Activity main = App.ready();
		// Each call to doCliente opens a new host for that client, and each Salvar inserts one
		// row, giving codes 1 and 2.
		for (String cod : new String[] {"1001", "1002"}) {
			Activity nv = doCliente(cod);
			App.type(nv, R.id.edtObs, "Visita " + cod);
			App.click(nv, R.id.btnSalvar);
		}
		TabActivity host = abrir(main);
		host.getTabHost().setCurrentTab(1);
		ListView lv = host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listaPadrao);
		assertEquals(2, lv.getAdapter().getCount());
		// The list puts the later row first, so position 1 holds non-sale 1 (client 1001) and
		// position 0 holds client 1002.
		App.tap(lv, 1);
		assertEquals(0, host.getTabHost().getCurrentTab());
		Activity nv = host.getLocalActivityManager().getCurrentActivity();
		assertEquals("Não Venda Selecionada : 1", texto(nv, R.id.txtDadosPedidoSinc));
		App.type(nv, R.id.edtObs, "Voltar amanha");
		// Saving a loaded non-sale updates its row in place: the row keeps code 1 and takes the
		// new note.
		App.click(nv, R.id.btnSalvar);

		host.getTabHost().setCurrentTab(1);
		App.tap(lv, 0);
		assertEquals("1002-PAO DOURADO", texto(nv, R.id.txtDadosClientePedido));
		App.click(nv, R.id.btnExcluir);
		assertEquals("Motivo Não Venda excluido com sucesso.", aviso());
		assertEquals("1|1001|Voltar amanha|N", App.value("SELECT GROUP_CONCAT(COD_MOTNVENDA_PDA||'|'||COD_CLI||'|'||OBS||'|'||GERADO_SINC) FROM MOTNVENDAINTERNO"));

		// The sync sets GERADO_SINC to S and writes XMLMOTNVENDA_ files into the key directory's
		// PDA/VEND12. All of these files are joined so that the note, the client and the absence
		// of the deleted row can be checked together.
		App.sync();
		assertEquals("S", App.value("SELECT GERADO_SINC FROM MOTNVENDAINTERNO"));
		String xml = "";
		for (File f : new File(App.keyDir(), "PDA/VEND12").listFiles((d, n) -> n.startsWith("XMLMOTNVENDA_")))
			xml += new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<OBS>Voltar amanha</OBS>") && xml.contains("<COD_CLI>1001</COD_CLI>") && !xml.contains("Visita 1002"));
		host.getTabHost().setCurrentTab(1);
		View linha = lv.getAdapter().getView(0, null, lv);
		// A synced row is told apart by its icon, which is checked by the drawable resource it was
		// created from.
		assertEquals(R.drawable.img_sincronizado, shadowOf(((ImageView) linha.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

		App.tap(lv, 0);
		App.click(nv, R.id.btnExcluir);
		// Deleting a synced non-sale is refused, and the count below shows the row is still there.
		assertEquals("Motivo Não Venda Já Sincronizada.", aviso());
		assertEquals("1", App.value("SELECT COUNT(*) FROM MOTNVENDAINTERNO"));
	}

	/** With no non-sale yet the list says so. */
	@Test
	public void listaVaziaDizSemInformacoes() throws Exception {
		TabActivity host = abrir(App.ready());
		host.getTabHost().setCurrentTab(1);
		ListView lv = host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listaPadrao);
		// An empty list still has one row, a notice, whose texts App.texts joins with a newline
		// after each one.
		assertEquals("Sem Informações\nNão existem Não Vendas\n", App.texts(lv.getAdapter().getView(0, null, lv)));
	}

	/** Saving with no client picked is refused with the screen's message. */
	@Test
	public void semClienteNaoSalva() throws Exception {
		Activity nv = abrir(App.ready()).getLocalActivityManager().getCurrentActivity();
		App.click(nv, R.id.btnNovo);
		// A cancelled picker with no data leaves the form with no client.
		shadowOf(nv).receiveResult(shadowOf(nv).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		App.click(nv, R.id.btnSalvar);
		assertEquals("Escolha um cliente!", aviso());
		assertEquals("0", App.value("SELECT COUNT(*) FROM MOTNVENDAINTERNO"));
	}

	/** Excluir right after Salvar deletes the record just saved, not only says so. */
	@Test
	public void excluirLogoAposSalvar() throws Exception {
		App.ready();
		Activity nv = doCliente("1003");
		App.type(nv, R.id.edtObs, "Fechado");
		App.click(nv, R.id.btnSalvar);
		assertEquals("Fechado", App.value("SELECT OBS FROM MOTNVENDAINTERNO"));
		App.click(nv, R.id.btnExcluir);
		assertEquals("Motivo Não Venda excluido com sucesso.", aviso());
		assertEquals("0", App.value("SELECT COUNT(*) FROM MOTNVENDAINTERNO"));
	}

	/** A note typed for a new non-sale stays when the user looks at the list tab and comes back, and is saved; Novo starts with no note. */
	@Test
	public void observacaoFicaAoVoltarDaLista() throws Exception {
		App.ready();
		TabActivity host = App.start(new Intent("MENUNAOVENDA").putExtra("CODIGO", "1001"));
		Activity nv = host.getLocalActivityManager().getCurrentActivity();
		App.type(nv, R.id.edtObs, "Comprador ausente");
		host.getTabHost().setCurrentTab(1);
		App.idle();
		// Returning to tab 0 must show the same form instance nv, with the typed note still in it.
		host.getTabHost().setCurrentTab(0);
		App.idle();
		App.click(nv, R.id.btnSalvar);
		assertEquals("Comprador ausente", App.value("SELECT OBS FROM MOTNVENDAINTERNO"));
		App.click(nv, R.id.btnNovo);
		assertEquals("", texto(nv, R.id.edtObs));
	}

	/** With CONFIG2.CAMPO_76 = S the position is required: location off asks for the settings; on but with no fix, nothing is saved. */
	@Test
	public void posicaoObrigatoria() throws Exception {
		App.ready();
		new database(App.context()).sqllitedb.execSQL("UPDATE CONFIG2 SET CAMPO_76 = ?", new Object[] {"S"});
		Activity nv = doCliente("1002");
		// Setting the secure location mode to OFF is what makes Salvar ask for access before doing
		// anything else.
		Settings.Secure.putInt(App.context().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		App.click(nv, R.id.btnSalvar);
		assertEquals("Confirma o acesso à localização para continuar?", aviso());
		// Sim sends the user to the system location settings instead of saving.
		App.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(nv).getNextStartedActivity().getAction());

		// Location is on again, but this test never set a last known fix, so no coordinate is
		// available.
		Settings.Secure.putInt(App.context().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		App.click(nv, R.id.btnSalvar);
		assertEquals("Não foi possível obter a coordenada atual. Não Venda não foi salva.", aviso());
		assertEquals("0", App.value("SELECT COUNT(*) FROM MOTNVENDAINTERNO"));
	}
}
