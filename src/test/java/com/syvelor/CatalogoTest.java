/*
 * Robolectric tests of the catalogue integration. Each test sends the broadcast that chamada
 * builds and then checks what the app did in reply: a screen it started, a broadcast it sent back,
 * or a toast it showed. Calls that open a screen go through envia, which sends the broadcast, runs
 * App.idle, takes the next activity started from the application and starts it. Tests that need an
 * order first create a draft with PedidoSaidaTest.rascunho, and the others call App.ready.
 * PedidoSaidaTest.tabs is shared static state, and a test overwrites it with the tab host it
 * reaches.
 */
package com.syvelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The catalogue app's calls, sent as it sends them: a broadcast BROADCAST_INTEGRA_CATALOGO with TIPO_CHAMADA and the item's extras. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {
	/**
	 * The cast is needed because Robolectric's shadowOf(Application) is what lists the activities
	 * started and the broadcasts sent.
	 */
	static Application app() { return (Application) App.context(); }

	/** The extras the catalogue hands back for order 1 of client 1001 (as novoitempedido sent them), on product 1002. */
	static Intent chamada(String tipo) {
		// Every call carries the same order, client and product extras, so tests change only
		// TIPO_CHAMADA. A test can still overwrite COD_PROD afterwards, because putExtra returns
		// the same Intent and replaces an existing key.
		return new Intent("BROADCAST_INTEGRA_CATALOGO").putExtra("TIPO_CHAMADA", tipo)
				.putExtra("COD_PED", "1").putExtra("COD_PROD", "1002").putExtra("COD_CLI", "1001").putExtra("COND_PAGTO", "2")
				.putExtra("COD_FIL", "1").putExtra("FILIAL", "1-CD CENTRAL").putExtra("FILTRO", "").putExtra("COD_CATA", "")
				.putExtra("DESCRICAO", "AGUA MINERAL SEM GAS 500ML").putExtra("CONTADOR_PAGINAS", 0);
	}

	/** Sends the broadcast and follows the screen the app opened. */
	static <T extends Activity> T envia(Intent chamada) throws Exception {
		app().sendBroadcast(chamada);
		// The app's reaction is only read after App.idle, so that whatever the receiver does is
		// done before the checks.
		App.idle();
		// If nothing was started this is null, and reading its flags fails the test.
		Intent it = shadowOf(app()).getNextStartedActivity();
		// The screen is started from a receiver, which is not an Activity, and Android refuses
		// such a start unless FLAG_ACTIVITY_NEW_TASK is set.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return App.start(it);
	}

	@Test
	public void itemPedidoAbreONovoItemDoPedidoNoProduto() throws Exception {
		PedidoSaidaTest.abrePedido(PedidoSaidaTest.rascunho("PACKRASCUNHOPED"));
		Activity item = PedidoSaidaTest.tabs.show("Novo Item");
		App.click(item, R.id.btnCatalogo);
		Intent ida = null;
		// The shadow keeps every broadcast sent during the test, so the loop keeps the last
		// outgoing one. If there is none, ida stays null and the next assertion fails.
		for (Intent b : shadowOf(app()).getBroadcastIntents()) if ("BROADCAST_INTEGRA_AFV".equals(b.getAction())) ida = b;
		assertEquals("ITEM_PEDIDO|1|1001", ida.getStringExtra("TIPO_CHAMADA") + "|" + ida.getStringExtra("COD_PED") + "|" + ida.getStringExtra("COD_CLI"));

		// The answering call replaces the shared tabs, so show() below works on the tab host the
		// app has just opened.
		PedidoSaidaTest.tabs = new App.Tabs(envia(chamada("ITEM_PEDIDO")));
		assertEquals(menupedido.class, PedidoSaidaTest.tabs.host.getClass());
		assertEquals(1, PedidoSaidaTest.tabs.host.getTabHost().getCurrentTab());
		String tela = App.texts(PedidoSaidaTest.tabs.show("Novo Item").getWindow().getDecorView());
		assertTrue(tela, tela.contains("Pedido : 1") && tela.contains("1002 AGUA MINERAL SEM GAS 500ML"));
	}

	@Test
	public void itemPedidoGridAbreAListaDeProdutosDoPedido() throws Exception {
		PedidoSaidaTest.rascunho("PACKRASCUNHOPED");
		// The five rows are the same five products that GET_ALL_ITENS_AFV returns.
		Activity p = envia(chamada("ITEM_PEDIDO_GRID"));
		assertEquals(produtos.class, p.getClass());
		ListView l = p.findViewById(R.id.listaIndexable);
		assertEquals(5, l.getAdapter().getCount());
		assertTrue(App.texts(l).contains("AGUA MINERAL SEM GAS 500ML"));
	}

	@Test
	public void dadosProdutoAbreAsAbasDoProduto() throws Exception {
		App.ready();
		// T is inferred from the target type, so a screen of another class fails here with a
		// ClassCastException, before the assertion on the class.
		TabActivity m = envia(chamada("DADOS_PRODUTO"));
		assertEquals(menuproduto.class, m.getClass());
		PedidoSaidaTest.tabs = new App.Tabs(m);
		String precos = App.texts(PedidoSaidaTest.tabs.show("Lista de Preços").getWindow().getDecorView());
		assertTrue(precos, precos.contains("AGUA MINERAL SEM GAS 500ML") && precos.contains("Venda R$ : 1.90"));
	}

	@Test
	public void getAllItensAfvRespondeComOsCodigosDosProdutos() throws Exception {
		App.ready();
		// This call opens no screen, so it bypasses envia and the answer is read from the
		// broadcasts the app sent.
		app().sendBroadcast(chamada("GET_ALL_ITENS_AFV"));
		App.idle();
		Intent resposta = null;
		for (Intent b : shadowOf(app()).getBroadcastIntents()) if ("BROADCAST_INTEGRA_AFV".equals(b.getAction())) resposta = b;
		assertEquals("GET_ALL_ITENS_AFV", resposta.getStringExtra("TIPO_CHAMADA"));
		// assertArrayEquals also checks the order of the codes.
		assertArrayEquals(new String[] { "1001", "1002", "1003", "1004", "1005" }, resposta.getStringArrayExtra("ITENS_AFV"));
	}

	@Test
	public void getItemAfvAvisaSoDoProdutoQueNaoSeVende() throws Exception {
		App.ready();
		// The toasts are cleared first, so a null toast below means this call showed none.
		ShadowToast.reset();
		app().sendBroadcast(chamada("GET_ITEM_AFV"));
		App.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		// This resends the same extras with a product code that is not among the five listed
		// products.
		app().sendBroadcast(chamada("GET_ITEM_AFV").putExtra("COD_PROD", "9999"));
		App.idle();
		assertEquals("Produto 9999 Indisponível para a venda!", ShadowToast.getTextOfLatestToast());
	}
}
