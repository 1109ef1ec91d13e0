/*
 * Robolectric tests of order items on the order tab screen that PedidosTest.menuPedido opens. The
 * static import brings in PedidosTest's helpers, such as row, count, ITENS, PEDIDOS, message and
 * dialogTexts. A product is added through novoItem: Novo Item opens the product list through
 * tabs.picker, pickProduct taps the code, and tabs.back returns to the item tab. The results are
 * checked with SQL on the order's items and totals. coleta types a shelf count through the keypad
 * dialog, and later tests reuse it for the stock-based suggestion and for restarting a count.
 */
package com.syvelor;

import static com.syvelor.PedidosTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Pedidos: the items of an order, the product list's capture, the selling aids and the shelf-stock count. */
@RunWith(RobolectricTestRunner.class)
public class ItensPedidoTest {
	/** Taps the product with this code in the product list. */
	static void pickProduct(Activity prod, int code) {
		ListView l = prod.findViewById(R.id.listaIndexable);
		// The code is matched between ": " and a space, so a code does not match inside a longer
		// code. A missing product fails the test.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((Map<?, ?>) l.getAdapter().getItem(i)).get("LINHA2").toString().contains(": " + code + " ")) { App.tap(l, i); return; }
		throw new AssertionError(code + " not listed");
	}

	/** Novo Item, the product picked in Produtos: back on the item tab. */
	static void novoItem(App.Tabs tabs, Activity item, int code) throws Exception {
		App.click(item, R.id.btnNovoItem);
		// tabs.picker returns the product list that Novo Item started.
		Activity prod = tabs.picker(item);
		pickProduct(prod, code);
		tabs.back(prod);
	}

	@Test
	public void itemIncluidoAlteradoEExcluido() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		novoItem(tabs, item, 1001);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("2");
		App.choose(item, R.id.cbbServAgreg, "1 -");
		App.click(item, R.id.btncalcdesconto);
		App.keypad("5");
		App.type(item, R.id.edtObsItem, "PONTA DE GONDOLA");
		App.choose(item, R.id.cbbUnid, "CX");
		App.click(item, R.id.btnSalvarItem);
		// The saved row is in UN with QTD 12, and its total is 12 × 8.48 = 101.76, which is also
		// the order's total.
		assertEquals("UN|12|8.48|101.76|1|0.43|5|PONTA DE GONDOLA",
				String.join("|", row("SELECT UNID, QTD, VLR_UNID, VLR_TOTAL, COD_SERV, VLR_SERV, PERC_DESC_UTILIZADO, OBS_ITEM " + ITENS)));
		assertEquals("101.76", row("SELECT VLR_TOTBRUTO " + PEDIDOS)[0]);
		assertEquals("Vlr. Total Pedido: R$ 101.76", ((TextView) item.findViewById(R.id.txtTotPed)).getText().toString());

		// Tab 2 lists the items. Tapping row 0 reopens that item, and tabs.follow returns the item
		// tab.
		Activity lista = tabs.show(2);
		App.tap((ListView) lista.findViewById(R.id.listaPadrao), 0);
		item = tabs.follow();
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("24");
		App.click(item, R.id.btnSalvarItem);
		assertEquals("24", row("SELECT QTD " + ITENS)[0]);
		// The order has one item only, so the order's gross total equals that item's total.
		assertEquals(row("SELECT VLR_TOTAL " + ITENS)[0], row("SELECT VLR_TOTBRUTO " + PEDIDOS)[0]);

		App.click(item, R.id.btnExcluirItem);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("SELECT COUNT(*) " + ITENS));
		// With no items left, the order total is written as 0.
		assertEquals("0", row("SELECT VLR_TOTBRUTO " + PEDIDOS)[0]);
	}

	@Test
	public void itemSalvoDuasVezesEAlteradoEExcluidoAposGravar() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = PedidosTest.pedidoComItem(tabs);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("48");
		App.click(item, R.id.btnSalvarItem);
		// COUNT 1 means saving again with quantity 48 updated the existing row rather than adding
		// a second one.
		assertEquals("1|48", String.join("|", row("SELECT COUNT(*), QTD " + ITENS)));
		assertEquals(row("SELECT VLR_TOTAL " + ITENS)[0], row("SELECT VLR_TOTBRUTO " + PEDIDOS)[0]);

		App.click(item, R.id.btnExcluirItem);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("SELECT COUNT(*) " + ITENS));
	}

	/** The row view of the product with this code in the product list's tick mode. */
	static android.view.View linha(Activity prod, int code) {
		// The tick mode lists products in listaPadrao, not listaIndexable, and each call returns a
		// freshly inflated row.
		ListView l = prod.findViewById(R.id.listaPadrao);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((Map<?, ?>) l.getAdapter().getItem(i)).get("LINHA2").toString().contains(": " + code + " ")) return l.getAdapter().getView(i, null, l);
		throw new AssertionError(code + " not listed");
	}

	@Test
	public void capturaDeVariosProdutosDaListaDeProdutos() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		App.click(item, R.id.btnNovoItem);
		Activity prod = tabs.picker(item);
		// btnEditar switches the list to tick mode, where each row has a checkbox and a plus
		// button.
		App.click(prod, R.id.btnEditar);
		android.view.View agua = linha(prod, 1002);
		agua.findViewById(R.id.checkBox1).performClick();
		agua.findViewById(R.id.btnMais).performClick();
		linha(prod, 1003).findViewById(R.id.checkBox1).performClick();
		App.click(prod, R.id.btnAdd);
		String aviso = dialogTexts();
		assertTrue(aviso, aviso.contains("Produto: 1002 - AGUA MINERAL SEM GAS 500ML\nProduto: 1003 - BISCOITO RECHEADO CHOCOLATE 140G"));
		// Ticking 1002 and pressing plus once gives 2.0, while ticking 1003 alone gives 1.0.
		assertEquals("1002:2.0 1003:1.0", row("SELECT group_concat(COD_PROD||':'||QTD, ' ') " + ITENS)[0]);
		// 7 = 2 × 1.90 + 1 × 3.20, the unit prices later stored for 1002 and 1003.
		assertEquals("7", row("SELECT VLR_TOTBRUTO " + PEDIDOS)[0]);
	}

	/** Coleta from the Novo Item tab: the count typed for the product at this row of the list. */
	static Activity coleta(Activity item, int linha, String qtd) throws Exception {
		App.click(item, R.id.btn_coleta);
		Activity col = App.start(shadowOf(item).getNextStartedActivity());
		App.tap((ListView) col.findViewById(R.id.listaPadrao), linha);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Each character selects the keypad button named "btntec_" plus that character, so "8"
		// clicks btntec_8. A character without such a button gives id 0 and a null view.
		for (char ch : qtd.toCharArray()) d.findViewById(App.context().getResources().getIdentifier("btntec_" + ch, "id", App.context().getPackageName())).performClick();
		App.answer(DialogInterface.BUTTON_POSITIVE);
		return col;
	}

	@Test
	public void coletaDeEstoqueNoCliente() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		Activity col = coleta(item, 1, "8");
		// The count is saved as TIPO M and is linked to the current order.
		assertEquals("1001|1001|8|M|" + pedido(), String.join("|", row("SELECT COD_CLI, COD_PROD, QTD, TIPO, COD_PED_VINCULADO FROM ARMAZENAGEM_ESTOQUE")));
		assertTrue(App.texts(col.getWindow().getDecorView()).contains("1001-REFRIGERANTE COLA 2L\n-Estoque Coletado: 8.000"));
	}

	@Test
	public void ultimasComprasESugestaoLevadasAoItem() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		App.click(item, R.id.btnUltimasCompras);
		assertTrue(dialogTexts().contains("03/12/26 Qtd : 25.000 UN Un $: 3.00\n1003-BISCOITO RECHEADO CHOCOLATE 140G"));
		// Row 1 of the last-purchases dialog is product 1003, and it is carried into the item.
		App.tap((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listaPadrao), 1);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("25");
		App.click(item, R.id.btnSalvarItem);

		coleta(item, 0, "8").finish();
		App.click(item, R.id.btn_sugestao);
		// The suggestion is the maximum sale minus the stock counted: 48 − 8 = 40.
		assertTrue(dialogTexts(), dialogTexts().contains("1002-AGUA MINERAL SEM GAS 500ML | Sug:40\nEst. Coletado:8 | Max. Venda:48"));
		App.tap((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listaPadrao), 0);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		App.click(item, R.id.btnSalvarItem);
		assertEquals("1003:25.0:3.2 1002:40.0:1.9", row("SELECT group_concat(COD_PROD||':'||QTD||':'||VLR_UNID, ' ')" + ITENS)[0]);
	}

	@Test
	public void descontoAcimaDoMaximoDaListaERecusado() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		novoItem(tabs, item, 1001);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("1");
		App.click(item, R.id.btncalcdesconto);
		// A 15 percent discount brings the price below the list's minimum, so the item is refused
		// and nothing is saved.
		App.keypad("15");
		App.click(item, R.id.btnSalvarItem);
		assertEquals("Vlr.Venda inferior ao permitido!", message());
		assertEquals(0, count("SELECT COUNT(*)" + ITENS));
	}

	@Test
	public void quantidadeForaDaEmbalagemOuAcimaDoEstoqueERecusada() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		novoItem(tabs, item, 1005);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("5");
		App.click(item, R.id.btnSalvarItem);
		// Quantity 5 of product 1005 breaks the pack rule. Quantity 6 passes that rule but exceeds
		// the stock.
		assertEquals("Quantidade divergente ao padrão de embalagem.", message());
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("6");
		App.click(item, R.id.btnSalvarItem);
		assertEquals("Estoque insuficiente para a operação!", message());
		assertEquals(0, count("SELECT COUNT(*)" + ITENS));
	}

	@Test
	public void pedidoFechadoNaoRecebeItens() throws Exception {
		App.Tabs tabs = menuPedido();
		pedidoComItem(tabs);
		Activity ped = tabs.show(0);
		// Once the order is closed, Novo Item shows a toast and starts nothing.
		App.click(ped, R.id.btnFechaVenda);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		Activity item = tabs.show(1);
		App.click(item, R.id.btnNovoItem);
		assertEquals("Pedido Já Fechado.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(item).getNextStartedActivity());
	}

	@Test
	public void coletaReiniciadaApagaAsContagensDoDia() throws Exception {
		App.Tabs tabs = menuPedido();
		Activity item = novoPedido(tabs, 1);
		coleta(item, 1, "8").finish();
		App.click(item, R.id.btn_coleta);
		Activity col = App.start(shadowOf(item).getNextStartedActivity());
		// A second count for the same client asks to restart, and confirming deletes the earlier
		// counts.
		assertEquals("Estoque já coletado para o cliente. Deseja reiniciar a coleta de estoque?", message());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("SELECT COUNT(*) FROM ARMAZENAGEM_ESTOQUE"));
		assertTrue(App.texts(col.getWindow().getDecorView()).contains("1001-REFRIGERANTE COLA 2L\n-Estoque não coletado"));
	}
}
