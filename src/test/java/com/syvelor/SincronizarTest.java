package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvelor.data.RegNegPronta_Entrega;
import com.syvelor.data.classesdados.CaixaVendedor;
import com.syvelor.data.classesdados.ClienteInterno;
import com.syvelor.data.classesdados.MotNVendaInterno;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Sincronizar against the server stand-in: uploads, return packs, TOTAL/PARC download and import, the log on screen. */
@RunWith(RobolectricTestRunner.class)
public class SincronizarTest {
	static final File SHIPPED = new File("stubs/server-data/EMPRESA01/PDA/VEND12");

	/** Pending order, non-sale, pre-registered client and seller cash go up; packs come back; TOTAL and PARC are imported and logged. */
	@Test
	public void syncSendsPendingTakesReturnsAndImports() throws Exception {
		App.ready();
		int codPed = pending();
		File dir = serverFiles(false, true);
		try {
			sendAndCheck(dir, codPed);
		} finally {
			for (File f : dir.listFiles((d, n) -> n.startsWith("XML"))) f.delete();
		}
	}

	static void sendAndCheck(File dir, int codPed) throws Exception {
		Activity s = App.start(new Intent("SINCRONIZAR"));
		String counters = App.texts(s.getWindow().getDecorView());
		assertTrue(counters, counters.contains("Vendas: 1, Total: R$") && counters.contains("Não Vendas: 1")
				&& counters.contains("Pré-Cadastro de Clientes: 1") && counters.contains("Qtd Título:1"));
		List<String> log = run(s);

		for (String prefix : new String[] {"XMLPED_AD_", "XMLMOTNVENDA_", "XMLPRECLIENTES_", "XMLCXVDR_"})
			assertEquals(prefix, 1, dir.list((d, n) -> n.startsWith(prefix) && n.endsWith(".XML")).length);
		String order = new String(Files.readAllBytes(dir.listFiles((d, n) -> n.startsWith("XMLPED_AD_"))[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(order, order.contains("<COD_PED>" + codPed + "</COD_PED>") && order.contains("<VENDEDOR>12</VENDEDOR>"));
		assertEquals("S|S|S|" + DateFormat.format("yyyy-MM-dd", new java.util.Date()), App.value("SELECT (SELECT GERADO_SYNC FROM PEDINTERNO WHERE COD_PED = "
				+ codPed + ") || '|' || (SELECT GERADO_SINC FROM MOTNVENDAINTERNO) || '|' || (SELECT SINCRONIZADO FROM CLIENTE_INTERNO)"
				+ " || '|' || (SELECT NUMCONTROLE FROM CAIXAVENDEDOR)"));

		for (String pack : new String[] {"PACKSTATUSPEDIDO_1", "PACKNFPEDIDO_1", "PACKRASCUNHOPED_1"})
			assertTrue(pack, new File(dir, pack + ".CAP").isFile() && !new File(dir, pack + ".XML").exists());
		assertEquals("1", App.value("SELECT COUNT(*) FROM PEDINTERNO WHERE RASCUNHO = 'S' AND COD_CLI = 1001"));
		assertEquals("1", App.value("SELECT COUNT(*) FROM NOTA_FISCAL"));
		for (String row : new String[] {"Pedidos Enviados\nVendas: 1", "Não Vendas Enviadas\n", "Pré-Cadastro de Clientes Enviados\n",
				"Caixa Vendedor Enviados\n", "Status do Pedido [Retorno]\nRegistros: ", "Log Captura\nDistribuição Total\n",
				"Clientes\nRegistros: 4\n", "Log Captura\nDistribuição Parcial\n", "Lista de Preços\nRegistros: 10\n"})
			assertTrue(row + " in " + log, log.stream().anyMatch(r -> r.startsWith(row)));
		assertEquals("Sincronização efetuada com sucesso!", ShadowToast.getTextOfLatestToast());
	}

	/** Exports over 2048 KiB are pulled one DataSet at a time; every table gets what the whole-file pull gives. */
	@Test
	public void largeExportsArePulledTagByTag() throws Exception {
		App.ready();
		serverFiles(false, false);
		List<String> whole = run(App.start(new Intent("SINCRONIZAR")));
		serverFiles(true, false);
		List<String> byTag = run(App.start(new Intent("SINCRONIZAR")));
		File local = new File(System.getenv("ANDROID_DATA"), "data/com.syvelor/databases");
		assertTrue(new File(local, "XMLDataSetCliente.txt").isFile() && new File(local, "XMLDataSetConfig2.txt").isFile());
		assertTrue(whole.toString(), whole.contains("Pré-Cadastro de Clientes\nRegistros: 1\n"));
		assertEquals(whole, byTag);
	}

	/** A bad value in TOTAL rolls the whole import back: the log keeps one warning naming the step, the old data and the server's TOTAL and PARC stay. */
	@Test
	public void failedImportRollsEverythingBack() throws Exception {
		App.ready();
		String before = App.value("SELECT (SELECT COUNT(*) FROM CLASSES) || '|' || (SELECT COUNT(*) FROM CLIENTE) || '|' || (SELECT COUNT(*) FROM LISTAPRECOS)");
		File total = new File(serverFiles(false, false), "TOTAL.XML");
		String xml = new String(Files.readAllBytes(total.toPath()), StandardCharsets.UTF_8);
		Files.write(total.toPath(), xml.replaceFirst("<QTD_TIT_ABE>[^<]*<", "<QTD_TIT_ABE>cinco<").getBytes(StandardCharsets.UTF_8));
		List<String> log = run(App.start(new Intent("SINCRONIZAR")));
		assertEquals(List.of("AVISO TOTAL - Segmento:Clientes\nOcorreu um erro ao tentar sincronizar as informações \n"), log);
		assertEquals(before, App.value("SELECT (SELECT COUNT(*) FROM CLASSES) || '|' || (SELECT COUNT(*) FROM CLIENTE) || '|' || (SELECT COUNT(*) FROM LISTAPRECOS)"));
		assertTrue(total.isFile() && new File(total.getParentFile(), "PARC.XML").isFile());
	}

	/** The server can't store the uploads: the pre-registered client stays pending like the order. */
	@Test
	public void failedUploadKeepsPreRegistrationPending() throws Exception {
		App.ready();
		int codPed = pending();
		File dir = new File(App.keyDir(), "PDA/VEND12"), away = new File(App.keyDir(), "PDA/VEND12.off");
		assertTrue(dir.renameTo(away));
		try {
			assertTrue(dir.createNewFile());
			run(App.start(new Intent("SINCRONIZAR")));
		} finally {
			dir.delete();
			away.renameTo(dir);
		}
		assertEquals("N|N", App.value("SELECT (SELECT GERADO_SYNC FROM PEDINTERNO WHERE COD_PED = " + codPed
				+ ") || '|' || (SELECT SINCRONIZADO FROM CLIENTE_INTERNO)"));
	}

	/** A bad quantity in one sales-history item rolls the import back as well: the history keeps all its items. */
	@Test
	public void badHistoryItemRollsBackAndKeepsTheHistory() throws Exception {
		App.ready();
		String before = App.value("SELECT COUNT(*) FROM PEDVENDAITEM");
		File total = new File(serverFiles(false, false), "TOTAL.XML");
		String xml = new String(Files.readAllBytes(total.toPath()), StandardCharsets.UTF_8);
		Files.write(total.toPath(), xml.replaceFirst("<QTD_FAT>4<", "<QTD_FAT>quatro<").getBytes(StandardCharsets.UTF_8));
		List<String> log = run(App.start(new Intent("SINCRONIZAR")));
		assertEquals(List.of("AVISO TOTAL - Segmento:Histórico Itens\nOcorreu um erro ao tentar sincronizar as informações \n"), log);
		assertEquals("7", before);
		assertEquals(before, App.value("SELECT COUNT(*) FROM PEDVENDAITEM"));
	}

	/** The server does not answer for the key: nothing is sent, the pending rows stay, the button comes back. */
	@Test
	public void serverRefusalKeepsPendingRows() throws Exception {
		App.ready();
		int codPed = pending();
		File registry = new File(App.keyDir(), "empresa.properties"), away = new File(App.keyDir(), "empresa.off");
		assertTrue(registry.renameTo(away));
		try {
			Activity s = App.start(new Intent("SINCRONIZAR"));
			App.click(s, R.id.btnSincronizar);
			assertEquals("Sem conexão de dados ou internet disponíveis.", ShadowToast.getTextOfLatestToast());
			assertTrue(s.findViewById(R.id.btnSincronizar).isEnabled());
		} finally {
			away.renameTo(registry);
		}
		assertEquals("N", App.value("SELECT GERADO_SYNC FROM PEDINTERNO WHERE COD_PED = " + codPed));
		assertEquals(0, new File(App.keyDir(), "PDA/VEND12").list((d, n) -> n.startsWith("XMLPED_AD_")).length);
	}

	/** A closed order still awaiting payment (PAGAMENTO A) stays out of the upload beside a sent one: no items go up for it and it stays pending. */
	@Test
	public void orderAwaitingPaymentStaysPending() throws Exception {
		App.ready();
		int sent = pending();
		database db = new database(App.context());
		int waiting = order(db, 1002, 2, "A");
		db.sqllitedb.close();
		File dir = serverFiles(false, false);
		try {
			run(App.start(new Intent("SINCRONIZAR")));
			String order = new String(Files.readAllBytes(dir.listFiles((d, n) -> n.startsWith("XMLPED_AD_"))[0].toPath()), StandardCharsets.UTF_8);
			assertTrue(order, order.contains("<COD_PED>" + sent + "</COD_PED>") && !order.contains("<COD_PED>" + waiting + "</COD_PED>"));
			assertEquals("S|N", App.value("SELECT (SELECT GERADO_SYNC FROM PEDINTERNO WHERE COD_PED = " + sent
					+ ") || '|' || (SELECT GERADO_SYNC FROM PEDINTERNO WHERE COD_PED = " + waiting + ")"));
		} finally {
			for (File f : dir.listFiles((d, n) -> n.startsWith("XML"))) f.delete();
		}
	}

	/** Taps Sincronizar, waits for the worker, returns the log list's rows as the screen shows them (title and detail lines). */
	static List<String> run(Activity s) throws Exception {
		App.click(s, R.id.btnSincronizar);
		App.waitFor(() -> s.findViewById(R.id.btnSincronizar).isEnabled(), 60000);
		ListView list = s.findViewById(R.id.lista_LogSinc);
		ListAdapter a = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) rows.add(App.texts(a.getView(i, null, list)));
		return rows;
	}

	/**
	 * Puts the shipped exports and (when asked) return packs back into the stand-in's folder, drops earlier uploads.
	 * large: each export padded past 2048 KiB. TOTAL also answers one pre-registered client's authorisation.
	 */
	static File serverFiles(boolean large, boolean packs) throws Exception {
		File dir = new File(App.keyDir(), "PDA/VEND12");
		for (File f : dir.listFiles()) if (f.getName().startsWith("XML") || f.getName().startsWith("PACK")) f.delete();
		for (File f : SHIPPED.listFiles()) {
			String name = f.getName();
			if (!(packs && name.startsWith("PACK")) && !name.equals("TOTAL.XML") && !name.equals("PARC.XML")) continue;
			String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			if (name.equals("TOTAL.XML"))
				xml = xml.replace("<DataSetPreClientes>", "<DataSetPreClientes><PreCliente><CODIGO>7</CODIGO><CNPJ_CPF>11222333000181</CNPJ_CPF>"
						+ "<AUTORIZADO>N</AUTORIZADO><MOTIVO_N_AUTORIZADO>CNPJ INATIVO</MOTIVO_N_AUTORIZADO></PreCliente>");
			if (large && !name.startsWith("PACK")) xml += " ".repeat(2100 * 1024);
			Files.write(new File(dir, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
		}
		return dir;
	}

	/** A closed order of today with one item of product 1001 at 8.50, written through the repositories. Returns its code. */
	static int order(database db, int codCli, int qtd, String pagamento) {
		Date today = new Date(System.currentTimeMillis());
		PedInterno p = new PedInterno();
		p.COD_CLI = codCli; p.DATA_VENDA = today; p.DATA_ENTREGA = today; p.OBS = ""; p.COD_PAGTO = 1; p.STATUS = "F";
		p.VLR_TOTBRUTO = p.VLR_TOTLIQ = p.VLR_TOTAL_COM_ACRES = qtd * 8.5; p.GERADO_SYNC = "N"; p.HORA_CAD = "10:00"; p.COD_FIL = 1;
		p.COD_TIPO_OP = 1; p.CODIGOINTEGRACAOUP = ""; p.PRONTA_ENTREGA = "N"; p.PAGAMENTO = pagamento; p.RASCUNHO = "N";
		int cod = (int) new RepositorioPedInterno(db).Inserir(p);
		PedInternoItem i = new PedInternoItem();
		i.COD_PED = cod; i.COD_PROD = 1001; i.UNID = "UN"; i.QTD = qtd; i.VLR_UNID = i.VLR_VENDA_ORIG = i.VLR_UNID_COM_ACRES = 8.5;
		i.VLR_TOTAL = i.VLR_TOTAL_ITEM_COM_ACRES = qtd * 8.5; i.STATUS = "A"; i.COD_LSTPRC = "1"; i.TIPO_OPER = "A"; i.ITEM = 1; i.OBS_ITEM = "";
		new RepositorioPedInternoItem(db).Inserir(i);
		return cod;
	}

	/** One pending row of each kind, written through the repositories' own insert methods. Returns the order's code. */
	static int pending() {
		database db = new database(App.context());
		Date today = new Date(System.currentTimeMillis());
		int cod = order(db, 1001, 10, "N");

		MotNVendaInterno n = new MotNVendaInterno();
		n.COD_MOTIVO = 1; n.COD_CLI = 1002; n.DATA_NVENDA = today; n.S_HORACAD = "11:00"; n.GERADO_SINC = "N"; n.OBS = "FECHADO";
		n.LATITUDE = 0.0; n.LONGITUDE = 0.0; n.GPS_ENDERECO = "";
		new RepositorioMotNVendaInterno(db).Inserir(n);

		ClienteInterno c = new ClienteInterno();
		c.CODIGO = 7; c.CNPJ_CPF = "11222333000181"; c.RAZAO_SOCIAL = "MERCEARIA NOVA LTDA"; c.NOME_FANTASIA = "MERCEARIA NOVA";
		c.CEP = "01001000"; c.ENDERECO = "PRACA DA SE"; c.NUMERO = "1"; c.BAIRRO = "SE"; c.CIDADE = "SAO PAULO"; c.UF = "SP";
		c.TELEFONE = "1130000001"; c.OBS = ""; c.SINCRONIZADO = "N"; c.TIPO_ENDERECO = "C"; c.COMPLEMENTO = ""; c.DT_HORA_CAD = "2026-12-17 10:00";
		c.DT_HORA_ALTER = ""; c.AUTORIZADO = ""; c.MOTIVO_N_AUTORIZADO = ""; c.CPG = 1; c.IE = "ISENTO"; c.EMAIL = "";
		new RepositorioClienteInterno(db).Inserir(c);

		CaixaVendedor cx = new CaixaVendedor();
		cx.TITULO = 5001; cx.PARCELA = 1; cx.TIPO = "DP"; cx.SERIE = "1"; cx.COD_FIL = 1; cx.VALOR_PAGO = cx.VALOR_PRC = 600;
		cx.DATA_PAGTO = today; cx.COD_FORMA = "1"; cx.TIPO_LIQ = "T"; cx.PRONTA_ENTREGA = "N"; cx.EFETIVO = "S";
		RepositorioCaixaVendedor caixa = new RepositorioCaixaVendedor(db);
		caixa.Inserir(cx);
		caixa.MarcaComoPreparados();
		db.sqllitedb.close();
		return cod;
	}

	/** The ready-delivery file that sync fetched loads the same way from a screen's own connection, outside sync's transaction. */
	@Test
	public void readyDeliveryFileLoadsOutsideTheSyncTransaction() throws Exception {
		App.ready();
		String cargas = App.value("SELECT COUNT(*) FROM PRONTA_ENTREGA");
		assertEquals(Integer.parseInt(cargas), new RegNegPronta_Entrega(App.context()).CarregarPronta_Entrega(false));
		assertEquals(cargas, App.value("SELECT COUNT(*) FROM PRONTA_ENTREGA"));
	}
}
