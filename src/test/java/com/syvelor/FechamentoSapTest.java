/*
 * Robolectric tests of the screens that analyse an order before closing it, each started with an
 * action and COD_PED. The first test builds an order through PedidosTest, with one item plus
 * product 1003 at quantity 10. It checks the analysis summary, concludes the analysis into
 * Fechamento_Pedido_SAP, and there closes and reopens the order, reading STATUS after each step.
 * The second test works on draft order 1 from PedidoSaidaTest.rascunho. There, menu items and row
 * icons move the order's items between the two lists, which the test observes through their
 * SEQ_PED values.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The closing analysis of an order: ANALISE_FECHTO_PED, FECHAMENTO_PEDIDO_SAP and FECHAMENTO_PROD_SAP, started with COD_PED. */
@RunWith(RobolectricTestRunner.class)
public class FechamentoSapTest {
	static Intent com(String acao, String codPed) {
		return new Intent(acao).putExtra("COD_PED", codPed);
	}

	/**
	 * This reads the STATUS of the order that PedidosTest.pedido identifies, which is the one the
	 * first test builds.
	 */
	static String status() { return PedidoSaidaTest.row("SELECT STATUS FROM PEDINTERNO WHERE COD_PED = ?", PedidosTest.pedido()); }

	/** Both lines of a product row, as the list shows them. */
	static String linhas(ListView lista, int pos) {
		// Each call inflates a fresh row, because convertView is null.
		View row = lista.getAdapter().getView(pos, null, lista);
		return ((TextView) row.findViewById(R.id.txtLinha01)).getText() + "|" + ((TextView) row.findViewById(R.id.txtLinha02)).getText();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void analiseConcluidaFechaEReabreOPedido() throws Exception {
		App.Tabs tabs = PedidosTest.menuPedido();
		Activity item = PedidosTest.pedidoComItem(tabs);
		ItensPedidoTest.novoItem(tabs, item, 1003);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("10");
		App.click(item, R.id.btnSalvarItem);
		// The total is formatted to two decimals, as the screen shows it.
		String total = PedidosTest.row("SELECT printf('%.2f', VLR_TOTBRUTO)" + PedidosTest.PEDIDOS)[0], cod = String.valueOf(PedidosTest.pedido());
		Activity analise = App.start(com("ANALISE_FECHTO_PED", cod));
		ListView ped = analise.findViewById(R.id.lvPedidos_01);
		// The two items are the one pedidoComItem set up and product 1003.
		assertEquals("Pedido: " + cod + "  R$: " + total + " Itens: 2", ((Map<?, ?>) ped.getAdapter().getItem(0)).get("LINHA1"));
		String cliente = (String) ((Map<?, ?>) ped.getAdapter().getItem(0)).get("LINHA2");
		assertTrue(cliente, cliente.endsWith("Cliente: 1001-BOA VISTA"));
		ExpandableListView cpg = analise.findViewById(R.id.lvPedidos_02);
		String grupo = App.texts(cpg.getExpandableListAdapter().getGroupView(0, false, null, cpg));
		assertTrue(grupo, grupo.contains("R$: " + total + "   Itens: 2"));
		App.click(analise, R.id.btnConcluirAnalise);
		Activity fecha = App.next(analise);
		assertEquals(Fechamento_Pedido_SAP.class, fecha.getClass());
		ListView lst = fecha.findViewById(R.id.lstLogFechto);
		TextView linha = lst.getAdapter().getView(0, null, lst).findViewById(R.id.txtLinha01);
		assertEquals("Pedido liberado para fechamento", linha.getText().toString());
		assertEquals(1, lst.getAdapter().getCount());
		int[] botoes = {R.id.btnAnalisar, R.id.btnFinalizar, R.id.btnEnviarEmail, R.id.btnEncerrar};
		for (int id : botoes) {
			Button b = fecha.findViewById(id);
			assertEquals(b.getText() + " on one line", 1, b.getLineCount());
			// Each button's top matches the first button's, so all four sit in one row.
			assertEquals(((View) fecha.findViewById(botoes[0])).getTop(), b.getTop());
		}

		// The same button closes the order and then, once the order is closed, reopens it; STATUS
		// goes from F to A.
		App.click(fecha, R.id.btnFinalizar);
		assertEquals("Confirma Fechamento do Pedido?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("F", status());
		App.click(fecha, R.id.btnFinalizar);
		assertEquals("Confirma Reabertura do Pedido?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("A", status());
		// After reopening, a dialog shows the log with the order and "Aberto".
		String log = App.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		assertTrue(log, log.contains("Pedido " + cod) && log.contains("Aberto"));
	}

	@Test
	public void analisePorProdutoMoveOsItensEntreAutorizadosEAnalise() throws Exception {
		PedidoSaidaTest.rascunho("PACKRASCUNHOPED");
		Activity prod = App.start(com("FECHAMENTO_PROD_SAP", "1"));
		ListView cima = prod.findViewById(R.id.lvPedidos_01), baixo = prod.findViewById(R.id.lvPedidos_02);
		// Menu item 1 sets SEQ_PED to 1 on both items, which fills the upper list. Menu item 2
		// then sets both to 2, which fills the lower list.
		shadowOf(prod).clickMenuItem(1);
		assertEquals("1;1", PedidoSaidaTest.row("SELECT SEQ_PED FROM PEDINTERNOITEM WHERE COD_PED = 1"));
		assertEquals("1001-REFRIGERANTE COLA 2L R$: 102.00|Cond.Pagto: 28 DIAS", linhas(cima, 0));
		prod.onMenuItemSelected(0, new RoboMenuItem(2));
		assertEquals("2;2", PedidoSaidaTest.row("SELECT SEQ_PED FROM PEDINTERNOITEM WHERE COD_PED = 1"));
		assertEquals("1003-BISCOITO RECHEADO CHOCOLATE 140G R$: 64.00|Cond.Pagto: 28 DIAS", linhas(baixo, 1));
		// The icon on lower row 1 moves that single item back to 1, which gives "2;1" in ITEM
		// order.
		baixo.getAdapter().getView(1, null, baixo).findViewById(R.id.img).performClick();
		assertEquals("2;1", PedidoSaidaTest.row("SELECT SEQ_PED FROM PEDINTERNOITEM WHERE COD_PED = 1 ORDER BY ITEM"));
		prod.onMenuItemSelected(0, new RoboMenuItem(2));
		// The upper list's footer shows the available limit.
		assertEquals("Limite Disp: 1200.00", ((TextView) prod.findViewById(R.id.txtObs03)).getText().toString());

		// Closing this screen goes back to the order analysis for the same COD_PED.
		App.click(prod, R.id.btnEncerrar);
		Intent volta = shadowOf(prod).getNextStartedActivity();
		assertEquals("ANALISE_FECHTO_PED|1", volta.getAction() + "|" + volta.getStringExtra("COD_PED"));
	}
}
