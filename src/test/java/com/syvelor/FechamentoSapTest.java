package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The closing analysis of an order: ANALISE_FECHTO_PED, FECHAMENTO_PEDIDO_SAP and FECHAMENTO_PROD_SAP, started with COD_PED. */
@RunWith(RobolectricTestRunner.class)
public class FechamentoSapTest {
	static Intent com(String acao, String codPed) {
		return new Intent(acao).putExtra("COD_PED", codPed);
	}

	static String status() { return PedidoSaidaTest.row("SELECT STATUS FROM PEDINTERNO WHERE COD_PED = ?", PedidosTest.pedido()); }

	@Test
	public void analiseConcluidaFechaEReabreOPedido() throws Exception {
		App.Tabs tabs = PedidosTest.menuPedido();
		Activity item = PedidosTest.pedidoComItem(tabs);
		ItensPedidoTest.novoItem(tabs, item, 1003);
		App.click(item, R.id.btncalcqtdvenda);
		App.keypad("10");
		App.click(item, R.id.btnSalvarItem);
		String total = PedidosTest.row("SELECT printf('%.2f', VLR_TOTBRUTO)" + PedidosTest.PEDIDOS)[0], cod = String.valueOf(PedidosTest.pedido());
		Activity analise = App.start(com("ANALISE_FECHTO_PED", cod));
		ListView ped = analise.findViewById(R.id.lvPedidos_01);
		assertEquals("Pedido: " + cod + "  R$: " + total + " Itens: 2", ((Map<?, ?>) ped.getAdapter().getItem(0)).get("LINHA1"));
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

		App.click(fecha, R.id.btnFinalizar);
		assertEquals("Confirma Fechamento do Pedido?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("F", status());
		App.click(fecha, R.id.btnFinalizar);
		assertEquals("Confirma Reabertura do Pedido?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("A", status());
		String log = App.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		assertTrue(log, log.contains("Pedido " + cod) && log.contains("Aberto"));
	}

	@Test
	public void analisePorProdutoMoveOsItensEntreAutorizadosEAnalise() throws Exception {
		PedidoSaidaTest.rascunho("PACKRASCUNHOPED");
		Activity prod = App.start(com("FECHAMENTO_PROD_SAP", "1"));
		shadowOf(prod).clickMenuItem(1);
		assertEquals("1;1", PedidoSaidaTest.row("SELECT SEQ_PED FROM PEDINTERNOITEM WHERE COD_PED = 1"));
		prod.onMenuItemSelected(0, new RoboMenuItem(2));
		assertEquals("2;2", PedidoSaidaTest.row("SELECT SEQ_PED FROM PEDINTERNOITEM WHERE COD_PED = 1"));
		assertEquals("Limite Disp: 1200.00", ((TextView) prod.findViewById(R.id.txtObs03)).getText().toString());

		App.click(prod, R.id.btnEncerrar);
		Intent volta = shadowOf(prod).getNextStartedActivity();
		assertEquals("ANALISE_FECHTO_PED|1", volta.getAction() + "|" + volta.getStringExtra("COD_PED"));
	}
}
