/*
 * Drives the Pré-Cadastro tabs and checks the pre-registered clients and addresses the app stores,
 * syncs and takes back. Custom shadows let TabActivity and TabHost run their real code, while Abas
 * takes the place of LocalActivityManager: it builds each tab's activity on first start and moves
 * it through lifecycle states kept in a map. Tests open the screen from grid position 2, switch
 * tabs with aba and fill the client form with preenche. They then check CLIENTE_INTERNO,
 * CLIENTE_INTERNO_ENDERECOS, the XMLPRECLIENTES_ files and the latest toast.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The three empty shadows take the place of Robolectric's own for TabSpec, TabActivity and
 * ActivityGroup, so those classes run their real code; the two activity ones extend ShadowActivity
 * to keep the usual activity handling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PreCadastroTest.Abas.class, PreCadastroTest.AbaHost.class, PreCadastroTest.AbaSpec.class, PreCadastroTest.AbaActivity.class, PreCadastroTest.AbaGrupo.class})
public class PreCadastroTest {

	/* Robolectric's own TabHost/TabActivity shadows start no tab activity. These let the real TabHost and
	 * TabActivity run, and stand in for LocalActivityManager (whose real code needs a device's ActivityThread):
	 * each tab's activity is built and driven through its lifecycle as the tab host would. */
	@Implements(LocalActivityManager.class)
	public static class Abas {
		@RealObject LocalActivityManager real;
		/**
		 * Tab ids map to their activity controllers in insertion order; estados holds each tab's
		 * state code, atual the current tab and paiAtivo whether the host is resumed.
		 */
		final Map<String, ActivityController<? extends Activity>> filhas = new LinkedHashMap<>();
		final Map<String, Integer> estados = new HashMap<>(); // 1 criada, 2 iniciada, 3 retomada, 4 parada
		String atual;
		boolean paiAtivo;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = filhas.get(id);
			if (c == null) {
				// The activity class comes from the intent's component name, so the tab intent
				// must name its class explicitly.
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The child gets the manager's own mParent as its parent, so code in the tab
				// activity that calls getParent reaches the host.
				shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				c.create();
				filhas.put(id, c);
				estados.put(id, 1);
			}
			// Only a tab that is resumed (3) is paused, and it drops back to started (2).
			if (atual != null && !atual.equals(id) && estados.get(atual) == 3) {
				filhas.get(atual).pause();
				estados.put(atual, 2);
			}
			atual = id;
			// While the host is paused, the new current tab is left as it is and only resumed on
			// the next dispatchResume.
			if (paiAtivo) retoma(id);
			// TabHost places the returned window's content as the tab's view.
			return c.get().getWindow();
		}

		/**
		 * Each path ends at resumed (3). From created (1) the tab is started and post-created,
		 * from stopped (4) it is restarted, then resumed; from started (2) it only resumes, and at
		 * 3 nothing is called.
		 */
		void retoma(String id) {
			ActivityController<? extends Activity> c = filhas.get(id);
			int e = estados.get(id);
			if (e == 1) c.start().postCreate(null);
			if (e == 4) c.restart();
			if (e != 3) c.resume();
			estados.put(id, 3);
		}

		/**
		 * Null before any tab has been started or after dispatchDestroy.
		 */
		@Implementation protected Activity getCurrentActivity() { return atual == null ? null : filhas.get(atual).get(); }
		@Implementation protected String getCurrentId() { return atual; }
		@Implementation protected Activity getActivity(String id) { return filhas.containsKey(id) ? filhas.get(id).get() : null; }
		/**
		 * No state is saved or restored, so host recreation starts every tab afresh.
		 */
		@Implementation protected void dispatchCreate(Bundle state) {}
		@Implementation protected Bundle saveInstanceState() { return null; }
		@Implementation protected void dispatchResume() { paiAtivo = true; if (atual != null) retoma(atual); }

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Only the current tab can be resumed, so only it is paused; the rest keep their
			// states.
			paiAtivo = false;
			if (atual != null && estados.get(atual) == 3) { filhas.get(atual).pause(); estados.put(atual, 2); }
		}

		@Implementation
		protected void dispatchStop() {
			// Every tab at started (2) is stopped and marked 4; a tab still at 1 was never started
			// and is left alone.
			for (String id : filhas.keySet()) if (estados.get(id) == 2) { filhas.get(id).stop(); estados.put(id, 4); }
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Every child is destroyed whatever its state, and filhas and atual are cleared; a
			// later startActivity for a used id builds a new activity and resets its state to 1.
			for (ActivityController<? extends Activity> c : filhas.values()) c.destroy();
			filhas.clear();
			atual = null;
		}
	}

	@Implements(TabHost.class)
	public static class AbaHost extends ShadowViewGroup {
		@RealObject TabHost real;
		// ShadowView's constructor would skip TabHost's own, which sets the tab indicator layout.
		@Implementation
		protected void __constructor__(Context c, AttributeSet a, int s, int r) {
			Shadow.invokeConstructor(TabHost.class, real, ClassParameter.from(Context.class, c),
					ClassParameter.from(AttributeSet.class, a), ClassParameter.from(int.class, s), ClassParameter.from(int.class, r));
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class AbaSpec {}

	@Implements(TabActivity.class)
	public static class AbaActivity extends ShadowActivity {}

	@Implements(ActivityGroup.class)
	public static class AbaGrupo extends ShadowActivity {}

	/** Pré-Cadastro from the main menu's grid (position 2), as the user opens it. */
	static TabActivity abrir() throws Exception {
		return App.fromGrid(App.ready(), 2);
	}

	static Activity aba(TabActivity host, int n) {
		// Changing the tab goes through Abas.startActivity, and the current activity returned is
		// the one that tab built.
		host.getTabHost().setCurrentTab(n);
		App.idle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	// Null when no toast has been shown since the last reset.
	static String toast() { return ShadowToast.getTextOfLatestToast(); }

	static String texto(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** Novo, the company data and a CEP looked up through the stand-in (waits for the look-up), number and phone. */
	static void preenche(Activity dados, String cnpj, String cep) throws Exception {
		App.click(dados, R.id.btnNovo);
		App.type(dados, R.id.edtCNPJ, cnpj);
		App.type(dados, R.id.edtRazaoSocial, "Mercearia Nova Ltda");
		App.type(dados, R.id.edtNomeFantasia, "Mercearia Nova");
		App.type(dados, R.id.edtCEP, cep);
		// The reset lets the wait below tell a toast from this look-up apart from an earlier one.
		ShadowToast.reset();
		TextView rua = dados.findViewById(R.id.edtEndereco);
		App.click(dados, R.id.btnBuscaCEP);
		// The wait ends on either outcome, a filled street or a toast (as for an unknown code),
		// with a limit of 10000.
		App.waitFor(() -> rua.getText().length() > 0 || toast() != null, 10000);
		App.type(dados, R.id.edtNumero, "100");
		App.type(dados, R.id.edtTelefone, "1133334444");
	}

	/** Company data, CNPJ, address from the CEP look-up, payment terms; saved with its default addresses, changed, deleted. */
	@Test
	public void preCadastraAlteraEExcluiUmCliente() throws Exception {
		Activity dados = aba(abrir(), 0);
		preenche(dados, "98765432000198", "01001000");
		assertEquals("PRAÇA DA SÉ", texto(dados, R.id.edtEndereco));
		((Spinner) dados.findViewById(R.id.spnCPG)).setSelection(2);
		App.click(dados, R.id.btnSalvar);
		assertEquals("Pré-cadastro de cliente salvo com sucesso", toast());
		// Names are stored in upper case, SINCRONIZADO starts at N, and the save also writes a
		// billing (C) and a delivery (E) address, both default.
		assertEquals("98765432000198|MERCEARIA NOVA|PRAÇA DA SÉ|SÉ|SÃO PAULO|SP|1|N",
				App.value("SELECT CNPJ_CPF||'|'||NOME_FANTASIA||'|'||ENDERECO||'|'||BAIRRO||'|'||CIDADE||'|'||UF||'|'||CPG||'|'||SINCRONIZADO FROM CLIENTE_INTERNO"));
		assertEquals("C/S,E/S", App.value("SELECT GROUP_CONCAT(TIPO||'/'||PADRAO) FROM CLIENTE_INTERNO_ENDERECOS WHERE ENDERECO='PRAÇA DA SÉ'"));

		// After the first save the fields stay editable, so a second Salvar on the same screen
		// updates the row instead of adding one.
		assertTrue(dados.findViewById(R.id.edtNomeFantasia).isEnabled());
		App.type(dados, R.id.edtNomeFantasia, "Mercearia da Praça");
		App.click(dados, R.id.btnSalvar);
		assertEquals("Pré-cadastro de cliente atualizado com sucesso", toast());
		assertEquals("MERCEARIA DA PRAÇA", App.value("SELECT NOME_FANTASIA FROM CLIENTE_INTERNO"));

		App.click(dados, R.id.btnExcluir);
		App.answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting the client also removes its addresses, so the two counts add up to 0.
		assertEquals("0", App.value("SELECT (SELECT COUNT(*) FROM CLIENTE_INTERNO) + (SELECT COUNT(*) FROM CLIENTE_INTERNO_ENDERECOS)"));
	}

	/** A delivery address added with a CEP look-up, changed and made default, deleted (the default passes back). */
	@Test
	public void mantemOsEnderecosDoPreCadastro() throws Exception {
		TabActivity host = abrir();
		Activity dados = aba(host, 0);
		preenche(dados, "98765432000198", "01001000");
		App.click(dados, R.id.btnSalvar);
		Activity end = aba(host, 1);
		// The address tab shows the client just saved and the two addresses written with it.
		assertEquals("Cliente: 1 - MERCEARIA NOVA LTDA", texto(end, R.id.txtMultDadosCli));
		ListView lista = end.findViewById(R.id.lstvMultEnd);
		assertEquals(2, lista.getAdapter().getCount());

		App.click(end, R.id.btnMultNovo);
		App.type(end, R.id.edtMultApelido, "DEPOSITO");
		App.type(end, R.id.edtMultCEP, "20040002");
		TextView rua = end.findViewById(R.id.edtMultEndereco);
		App.click(end, R.id.btnMultBuscaCEP);
		// Here only the street is awaited, because this code is known to the look-up.
		App.waitFor(() -> rua.getText().length() > 0, 10000);
		App.type(end, R.id.edtMultNumero, "5");
		App.click(end, R.id.btnMultSalvar);
		assertEquals("Salvo com sucesso!", toast());
		assertEquals("AVENIDA RIO BRANCO|RIO DE JANEIRO|RJ|E|N",
				App.value("SELECT ENDERECO||'|'||CIDADE||'|'||UF||'|'||TIPO||'|'||PADRAO FROM CLIENTE_INTERNO_ENDERECOS WHERE COD_ENDERECO=3"));

		// Row 2 is the new address (code 3); toggling tgbMultPadrao and saving moves the delivery
		// default from code 2 to code 3.
		App.tap(lista, 2);
		App.type(end, R.id.edtMultNumero, "7");
		App.click(end, R.id.tgbMultPadrao);
		App.click(end, R.id.btnMultSalvar);
		assertEquals("2:N:100,3:S:7", App.value("SELECT GROUP_CONCAT(COD_ENDERECO||':'||PADRAO||':'||NUMERO) FROM CLIENTE_INTERNO_ENDERECOS WHERE TIPO='E'"));

		// Deleting code 3, which held the default, gives the default back to code 2.
		App.tap(lista, 2);
		App.click(end, R.id.btnMultExcluir);
		App.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1:C:S,2:E:S", App.value("SELECT GROUP_CONCAT(COD_ENDERECO||':'||TIPO||':'||PADRAO) FROM CLIENTE_INTERNO_ENDERECOS"));
	}

	/** A new address of a type whose default is not its lowest-coded address stays non-default: one default per type. */
	@Test
	public void novoEnderecoNaoDuplicaOPadrao() throws Exception {
		TabActivity host = abrir();
		Activity dados = aba(host, 0);
		preenche(dados, "98765432000198", "01001000");
		App.click(dados, R.id.btnSalvar);
		Activity end = aba(host, 1);
		for (String apelido : new String[] { "DEPOSITO", "LOJA" }) {
			App.click(end, R.id.btnMultNovo);
			App.type(end, R.id.edtMultApelido, apelido);
			App.type(end, R.id.edtMultCEP, "20040002");
			App.type(end, R.id.edtMultEndereco, "AVENIDA RIO BRANCO");
			App.type(end, R.id.edtMultNumero, "5");
			App.type(end, R.id.edtMultBairro, "CENTRO");
			App.type(end, R.id.edtMultCidade, "RIO DE JANEIRO");
			App.type(end, R.id.edtMultUF, "RJ");
			// Only DEPOSITO (code 3) is made default, which takes it from code 2; LOJA (code 4) is
			// saved without the toggle and stays N.
			if (apelido.equals("DEPOSITO")) App.click(end, R.id.tgbMultPadrao);
			App.click(end, R.id.btnMultSalvar);
			assertEquals("Salvo com sucesso!", toast());
		}
		assertEquals("2:N,3:S,4:N", App.value("SELECT GROUP_CONCAT(COD_ENDERECO||':'||PADRAO) FROM CLIENTE_INTERNO_ENDERECOS WHERE TIPO='E'"));
	}

	/** The list searched by name, a tap loads the client into the first tab; after a sync it shows as sent, the stand-in holds it, and it can no longer be deleted. */
	@Test
	public void listaPesquisaCarregaEMostraEnviado() throws Exception {
		TabActivity host = abrir();
		Activity dados = aba(host, 0);
		preenche(dados, "98765432000198", "01001000");
		App.click(dados, R.id.btnSalvar);
		preenche(dados, "52998224725", "01001000");
		App.type(dados, R.id.edtNomeFantasia, "Ze Lanches");
		App.click(dados, R.id.btnSalvar);

		Activity lista = aba(host, 2);
		ListView lv = lista.findViewById(R.id.listaPadrao);
		assertEquals(2, lv.getAdapter().getCount());
		// Typing in the search field filters the list to the one name containing the text, and a
		// tap loads that client and returns to tab 0.
		App.type(lista, R.id.edtPesquisa, "LANCH");
		assertEquals(1, lv.getAdapter().getCount());
		App.tap(lv, 0);
		assertEquals(0, host.getTabHost().getCurrentTab());
		assertEquals("52998224725", texto(dados, R.id.edtCNPJ));

		// After the sync, the row shows the sent image, and the XMLPRECLIENTES_ files in the send
		// folder hold the client's CNPJ and upper-case name.
		App.sync();
		aba(host, 2);
		View linha = lv.getAdapter().getView(0, null, lv);
		assertEquals(R.drawable.img_sincronizado, shadowOf(((ImageView) linha.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
		String xml = "";
		for (File f : new File(App.keyDir(), "PDA/VEND12").listFiles((d, n) -> n.startsWith("XMLPRECLIENTES_")))
			xml += new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<CNPJ_CPF>52998224725</CNPJ_CPF>") && xml.contains("<NOME_FANTASIA>ZE LANCHES</NOME_FANTASIA>"));

		App.tap(lv, 0);
		// A pre-registration marked as synced cannot be deleted, and both rows stay with
		// SINCRONIZADO 'S'.
		App.click(dados, R.id.btnExcluir);
		assertEquals("Pré-cadastro de cliente já sincronizado. Exclusão não permitida!", toast());
		assertEquals("2", App.value("SELECT COUNT(*) FROM CLIENTE_INTERNO WHERE SINCRONIZADO='S'"));
	}

	/** A wrong check digit is refused by Verificar and by Salvar, and nothing is saved. */
	@Test
	public void digitoVerificadorErradoERecusado() throws Exception {
		Activity dados = aba(abrir(), 0);
		preenche(dados, "98765432000199", "01001000");
		App.click(dados, R.id.btnVerificarCNPJ);
		assertEquals("CNPJ inválido", toast());
		// The reset makes sure the Salvar check sees a new toast, not the one from Verificar.
		ShadowToast.reset();
		App.click(dados, R.id.btnSalvar);
		assertEquals("CNPJ inválido", toast());
		assertEquals("0", App.value("SELECT COUNT(*) FROM CLIENTE_INTERNO"));
	}

	/** The CNPJ of a client that came with the sync is already registered. */
	@Test
	public void cnpjDeClienteJaCadastradoERecusado() throws Exception {
		Activity dados = aba(abrir(), 0);
		// This number exists among the clients loaded by the sync, so Salvar refuses it and
		// CLIENTE_INTERNO stays empty.
		preenche(dados, "11222333000181", "01001000");
		App.click(dados, R.id.btnSalvar);
		assertEquals("CNPJ/CPF já cadastrado na base de dados", toast());
		assertEquals("0", App.value("SELECT COUNT(*) FROM CLIENTE_INTERNO"));
	}

	/** A code the look-up does not know is reported and leaves the address fields empty for typing. */
	@Test
	public void cepDesconhecidoDeixaOsCamposParaDigitar() throws Exception {
		Activity dados = aba(abrir(), 0);
		preenche(dados, "98765432000198", "99999999");
		assertEquals("CEP inválido", toast());
		assertEquals("", texto(dados, R.id.edtEndereco));
		// After an unknown code the street stays empty and the address fields stay enabled for
		// typing.
		assertTrue(dados.findViewById(R.id.edtEndereco).isEnabled() && dados.findViewById(R.id.edtCidade).isEnabled());
	}

	/** The two addresses written with the client (billing and delivery) cannot be deleted. */
	@Test
	public void enderecosPrincipaisNaoSaoExcluidos() throws Exception {
		TabActivity host = abrir();
		Activity dados = aba(host, 0);
		preenche(dados, "98765432000198", "01001000");
		App.click(dados, R.id.btnSalvar);
		Activity end = aba(host, 1);
		// Row 1 is one of the two addresses written with the client, which Excluir refuses.
		App.tap(end.findViewById(R.id.lstvMultEnd), 1);
		App.click(end, R.id.btnMultExcluir);
		assertEquals("Endereços 1 e 2 não podem ser excluídos!", toast());
		assertEquals("2", App.value("SELECT COUNT(*) FROM CLIENTE_INTERNO_ENDERECOS"));
	}

	/** Opening the list while a new client is unsaved warns and goes back to the first tab. */
	@Test
	public void listaAvisaQueOClienteNaoFoiSalvo() throws Exception {
		TabActivity host = abrir();
		Activity dados = aba(host, 0);
		App.click(dados, R.id.btnNovo);
		aba(host, 2);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("O Cliente não foi salvo.", shadowOf(aviso).getMessage());
		// The negative button of the warning sends the user back to tab 0.
		aviso.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertEquals(0, host.getTabHost().getCurrentTab());
	}

	/** The server's answer, in the next TOTAL: a refused pre-registration gets its reason and can be changed again, an authorized one leaves the list. */
	@Test
	public void respostaDoServidorRecusaOuAutoriza() throws Exception {
		TabActivity host = abrir();
		Activity dados = aba(host, 0);
		preenche(dados, "98765432000198", "01001000");
		App.click(dados, R.id.btnSalvar);
		preenche(dados, "52998224725", "01001000");
		App.click(dados, R.id.btnSalvar);
		App.sync();
		// TOTAL.XML is read from the serverData folder, or the default stubs folder, and its empty
		// DataSetPreClientes is replaced by two answers: code 1 refused with a reason, code 2
		// authorized.
		String total = new String(Files.readAllBytes(new File(System.getProperty("serverData", "stubs/server-data"),
				"EMPRESA01/PDA/VEND12/TOTAL.XML").toPath()), "UTF-8").replaceFirst("<DataSetPreClientes>\\s*</DataSetPreClientes>",
				"<DataSetPreClientes><PreCliente><CODIGO>1</CODIGO><CNPJ_CPF>98765432000198</CNPJ_CPF><AUTORIZADO>N</AUTORIZADO>"
				+ "<MOTIVO_N_AUTORIZADO>IE INVALIDA</MOTIVO_N_AUTORIZADO></PreCliente><PreCliente><CODIGO>2</CODIGO>"
				+ "<CNPJ_CPF>52998224725</CNPJ_CPF><AUTORIZADO>S</AUTORIZADO><MOTIVO_N_AUTORIZADO/></PreCliente></DataSetPreClientes>");
		Files.write(new File(App.keyDir(), "PDA/VEND12/TOTAL.XML").toPath(), total.getBytes("UTF-8"));
		App.sync();
		// Only code 1 remains, marked N with the server's reason; the authorized one has left the
		// table.
		assertEquals("1|N|IE INVALIDA", App.value("SELECT GROUP_CONCAT(CODIGO||'|'||AUTORIZADO||'|'||MOTIVO_N_AUTORIZADO) FROM CLIENTE_INTERNO"));

		ListView lv = aba(host, 2).findViewById(R.id.listaPadrao);
		assertEquals(1, lv.getAdapter().getCount());
		App.tap(lv, 0);
		// Tapping the refused client shows its reason and enables IE again, and saving the new IE
		// updates the same row.
		assertEquals("IE INVALIDA", texto(dados, R.id.edtMotivo));
		assertTrue(dados.findViewById(R.id.edtIE).isEnabled());
		App.type(dados, R.id.edtIE, "123456789");
		App.click(dados, R.id.btnSalvar);
		assertEquals("Pré-cadastro de cliente atualizado com sucesso", toast());
		assertEquals("123456789", App.value("SELECT IE FROM CLIENTE_INTERNO"));
	}
}
