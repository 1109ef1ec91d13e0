/*
 * Robolectric tests check an order's outputs: the e-mail that lands in the key directory's outbox,
 * the messaging-app text, the draft and invoice prints collected in HPRTPrinterHelper.printed, and
 * the payment of a ready-delivery order. Each test prepares data the same way: it puts office pack
 * files into the key directory's PDA/VEND12, runs a sync, and opens a fresh main menu. pedidos()
 * stores the open tab host in the static tabs field, which abrePedido, seleciona and the tests
 * then use to switch tabs and pick from lists, so it must run before any of them. row() reads the
 * database as text so tables can be compared with one string.
 */
package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvelor.data.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import HPRTAndroidSDK.HPRTPrinterHelper;

/** Order outputs: e-mail, WhatsApp, printing the draft and the DANFE, ready-delivery payment. */
@RunWith(RobolectricTestRunner.class)
public class PedidoSaidaTest {
	/**
	 * The path is relative, so it is resolved against the directory the tests run in; pack files
	 * there are named like PACKRASCUNHOPED_1.XML.
	 */
	static final File PACKS = new File("stubs/server-data/EMPRESA01/PDA/VEND12");

	/** The office's packs (draft for client 1001 and the rest named) again on the stand-in, then a sync brings them: order 1. */
	static Activity rascunho(String... packs) throws Exception {
		App.ready();
		File pda = new File(App.keyDir(), "PDA/VEND12");
		// Pack files left from an earlier sync are deleted first, so the sync brings only the
		// packs named in this call.
		for (File f : pda.listFiles()) if (f.getName().startsWith("PACK")) f.delete();
		for (String p : packs) Files.copy(new File(PACKS, p + "_1.XML").toPath(), new File(pda, p + "_1.XML").toPath(), StandardCopyOption.REPLACE_EXISTING);
		App.sync();
		// A new main menu is started so that its screens read the freshly synced data.
		return App.start(new Intent("MENU_PRINCIPAL"));
	}

	/** The order tabs the user is in. */
	static App.Tabs tabs;

	/** Pedidos from the main menu's grid. */
	static TabActivity pedidos(Activity main) throws Exception {
		// This must run before tabs.show, tabs.picker or tabs.back are used, because they all act
		// on this host.
		tabs = new App.Tabs(App.fromGrid(main, 4));
		return tabs.host;
	}

	/** Pedidos, Lista Pedidos, tap the first order: the Pedido tab showing it. */
	static pedidos abrePedido(Activity main) throws Exception {
		pedidos(main);
		// Tapping the first row of Lista Pedidos loads that order. Pedido is shown after the tap,
		// so the tab reflects the order that was loaded.
		App.tap((ListView) tabs.show("Lista Pedidos").findViewById(R.id.listaPadrao), 0);
		return (pedidos) tabs.show("Pedido");
	}

	/** Pedido › Fechar, Sim. */
	static void fecha(pedidos ped) {
		App.click(ped, R.id.btnFechaVenda);
		// Fechar only closes the order after the confirmation dialog's positive button is pressed.
		App.answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** An option of the latest choice dialog (tela_envio_ped). */
	static void opcao(int id) {
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).performClick();
		App.idle();
	}

	/** The paired receipt printer the seller's phone knows, Bluetooth on. */
	static void impressoraPareada() {
		BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
		shadowOf(ad).setEnabled(true);
		BluetoothDevice dev = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// A BluetoothClass with the IMAGING major class is built by reflection through its int
		// constructor and given to the paired device.
		shadowOf(dev).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
		shadowOf(ad).setBondedDevices(new HashSet<>(Arrays.asList(dev)));
		// The printed list is emptied so that impresso waits for output from this test only.
		HPRTPrinterHelper.printed.clear();
	}

	static String impresso() throws Exception {
		// Printing runs off the main thread, so the test waits, with a limit of 20000, until at
		// least one line arrives.
		App.waitFor(() -> !HPRTPrinterHelper.printed.isEmpty(), 20000);
		return String.join("\n", HPRTPrinterHelper.printed);
	}

	static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

	/**
	 * All arguments are bound as strings. Rows are separated by ';' and columns by '|'; for
	 * example, rows (1,10) and (4,9) give "1|10;4|9", and no rows gives "". A null column appears
	 * as "null".
	 */
	static String row(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < a.length; i++) a[i] = String.valueOf(args[i]);
		Cursor c = new database(App.context()).sqllitedb.rawQuery(sql, a);
		try {
			StringBuilder sb = new StringBuilder();
			while (c.moveToNext()) {
				if (sb.length() > 0) sb.append(';');
				for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			return sb.toString();
		} finally { c.close(); }
	}

	static List<File> mails() {
		File[] f = new File(App.keyDir(), "outbox").listFiles();
		// A missing outbox directory counts as zero mails, so the before and after counts still
		// compare.
		return f == null ? List.of() : Arrays.asList(f);
	}

	/** The e-mail dialog (tela_email): recipient (null keeps the client's), note, Enviar. */
	static void envia(String para, String obs) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The recipient field is only overwritten when a value is given; with null, the address
		// the dialog filled in is kept.
		if (para != null) ((TextView) d.findViewById(R.id.txtEmail)).setText(para);
		((TextView) d.findViewById(R.id.txtObsEmail)).setText(obs);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
	}

	/** The office exports today's vehicle load again (the PARC export, dated today); a sync brings it. */
	static Activity cargaDeHoje() throws Exception {
		App.ready();
		for (File f : new File(App.keyDir(), "PDA/VEND12").listFiles()) if (f.getName().startsWith("PACK")) f.delete();
		String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String parc = new String(Files.readAllBytes(new File(PACKS, "PARC.XML").toPath()), StandardCharsets.UTF_8)
				.replaceAll("(<Pronta_Entrega>.*?<DATA>)[^<]*(.*?<DG>)[^<]*", "$1" + hoje + "$2" + hoje);
		Files.write(new File(App.keyDir(), "PDA/VEND12/PARC.XML").toPath(), parc.getBytes(StandardCharsets.UTF_8));
		App.sync();
		return App.start(new Intent("MENU_PRINCIPAL"));
	}

	/** The picker the shown tab started (forResult): tap the row with the text, back with its result. */
	static void seleciona(Activity from, String text) throws Exception {
		Activity picker = tabs.picker(from);
		ListView l = picker.findViewById(R.id.listaPadrao);
		// Some pickers hide the standard list and show the indexable one instead, so the test
		// falls back to that list.
		if (l.getVisibility() != View.VISIBLE) l = picker.findViewById(R.id.listaIndexable);
		int pos = 0;
		while (!App.texts(l.getAdapter().getView(pos, null, l)).contains(text)) pos++;
		App.tap(l, pos);
		tabs.back(picker);
	}

	@Test
	public void emailDoPedidoFechadoChegaAoServidorComOXml() throws Exception {
		pedidos ped = abrePedido(rascunho("PACKRASCUNHOPED"));
		App.click(ped, R.id.btnEmail);
		// Before the order is closed, e-mail is refused with a toast and no dialog.
		assertEquals("Efetue o fechamento do pedido antes de enviá-lo.", toast());
		fecha(ped);
		int antes = mails().size();
		App.click(ped, R.id.btnEmail);
		envia(null, "Segue o pedido");

		assertEquals("Email enviado com sucesso.", toast());
		assertEquals(antes + 1, mails().size());
		// The new mail is read from index antes, which assumes the listing keeps the earlier files
		// first.
		String eml = new String(Files.readAllBytes(mails().get(antes).toPath()), StandardCharsets.UTF_8);
		assertTrue(eml.contains("To: compras@boavista.com.br"));
		assertTrue(eml.contains("Segue o pedido"));
		// The attachment is the text between the blank line after the base64 header (10 characters
		// including the two CRLFs) and the last boundary. The MIME decoder accepts the line breaks
		// inside it.
		String b64 = eml.substring(eml.indexOf("base64\r\n\r\n") + 10, eml.lastIndexOf("\r\n--"));
		String xml = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<COD_PED>1</COD_PED>") && xml.contains("<COD_CLI>1001</COD_CLI>") && xml.contains("<COD_PROD>1003</COD_PROD>"));
	}

	/** The company directory does not know the key: nothing is sent and the seller is told. */
	@Test
	public void emailSemAutenticacaoDaEmpresaAvisaENaoEnvia() throws Exception {
		pedidos ped = abrePedido(rascunho("PACKRASCUNHOPED"));
		fecha(ped);
		int antes = mails().size();
		File registry = new File(App.keyDir(), "empresa.properties"), away = new File(App.keyDir(), "empresa.off");
		// Renaming the company properties file makes the company lookup fail. The finally block
		// puts it back even if sending throws, so later tests still find it.
		assertTrue(registry.renameTo(away));
		try {
			App.click(ped, R.id.btnEmail);
			envia(null, "Segue o pedido");
		} finally {
			away.renameTo(registry);
		}

		assertEquals("Email não enviado, falha na autenticação.", toast());
		assertEquals(antes, mails().size());
	}

	@Test
	public void emailParaDestinatarioRecusadoPelaListaDePedidosAvisa() throws Exception {
		Activity main = rascunho("PACKRASCUNHOPED");
		fecha(abrePedido(main));
		int antes = mails().size();
		ListView l = tabs.show("Lista Pedidos").findViewById(R.id.listaPadrao);
		// A long press on an order in the list opens the same send-choice dialog. Here the e-mail
		// option is checked directly instead of clicked.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(0, null, l), 0, 0);
		App.idle();
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rdbEmail)).setChecked(true);
		App.idle();
		// A recipient containing a space is rejected, and nothing is written to the outbox.
		envia("compras boavista@boavista.com.br", "");

		assertEquals("Email não enviado, verifique o destinatário.", toast());
		assertEquals(antes, mails().size());
	}

	@Test
	public void whatsAppInstaladoRecebeOTextoDoPedido() throws Exception {
		ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.Main");
		shadowOf(App.context().getPackageManager()).addActivityIfNotPresent(wa);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// An activity with a MAIN/LAUNCHER filter under the messaging app's package makes the
		// package manager report the app as installed.
		shadowOf(App.context().getPackageManager()).addIntentFilterForActivity(wa, launcher);
		pedidos ped = abrePedido(rascunho("PACKRASCUNHOPED"));
		fecha(ped);
		App.click(ped, R.id.btnEmail);
		opcao(R.id.rdbWpp);

		// The order is handed over as an ACTION_VIEW whose URI carries the order text, including
		// the client, the items and the total.
		Intent it = shadowOf(ped).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		String texto = it.getData().toString();
		assertTrue(texto, texto.startsWith("whatsapp://send?text=") && texto.contains("BOA VISTA")
				&& texto.contains("REFRIGERANTE COLA 2L") && texto.contains("TOTAL: R$") && texto.contains("166,00"));
	}

	@Test
	public void rascunhoImpressoTrazClienteItensETotal() throws Exception {
		pedidos ped = abrePedido(rascunho("PACKRASCUNHOPED"));
		impressoraPareada();
		App.click(ped, R.id.btnImprimir);
		// The print dialog reuses the same radio ids; here rdbWpp leads to the draft print.
		opcao(R.id.rdbWpp);

		String p = impresso();
		assertTrue(p, p.contains("BOA VISTA") && p.contains("REFRIGERANTE COLA 2L") && p.contains("12.0UN x 8,50")
				&& p.contains("BISCOITO RECHEADO") && p.matches("(?s).*TOTAL: R\\$ +166,00.*"));
	}

	@Test
	public void danfeSoDepoisDeSincronizadoComANotaQueASincronizacaoTrouxe() throws Exception {
		pedidos ped = abrePedido(rascunho("PACKRASCUNHOPED", "PACKNFPEDIDO"));
		impressoraPareada();
		App.click(ped, R.id.btnImprimir);
		// rdbEmail in the print dialog asks for the invoice print, which is refused while the
		// order has not been synced.
		opcao(R.id.rdbEmail);
		assertEquals("Pedido não sincronizado", toast());
		fecha(ped);
		App.sync();
		assertEquals("S", row("SELECT GERADO_SYNC FROM PEDINTERNO WHERE COD_PED = 1"));

		// The main menu is reopened so that the order list reflects GERADO_SYNC = S.
		ped = abrePedido(App.start(new Intent("MENU_PRINCIPAL")));
		App.click(ped, R.id.btnImprimir);
		opcao(R.id.rdbEmail);
		// The test waits for that exact line to appear among the printed lines, which shows the
		// invoice print got past its header.
		App.waitFor(() -> HPRTPrinterHelper.printed.contains("fornecedor.example"), 20000);
		String p = impresso();
		assertTrue(p, p.contains("Nf-e: 12345") && p.contains("MERCADO BOA VISTA LTDA") && p.contains("REFRIGERANTE COLA 2L")
				&& p.contains("VLR. TOTAL R$ 166,00") && p.contains("BARCODE"));
	}

	@Test
	public void danfeDePedidoSemNotaAvisa() throws Exception {
		pedidos ped = abrePedido(rascunho("PACKRASCUNHOPED"));
		fecha(ped);
		App.sync();
		ped = abrePedido(App.start(new Intent("MENU_PRINCIPAL")));
		impressoraPareada();
		App.click(ped, R.id.btnImprimir);
		opcao(R.id.rdbEmail);
		// With no invoice synced for the order, the toast is raised on another thread, so the test
		// waits for it and then checks nothing was printed.
		App.waitFor(() -> "Não existe NF para este pedido".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertTrue(HPRTPrinterHelper.printed.isEmpty());
	}

	@Test
	public void pagamentoDaProntaEntregaSoComFormasQueSomamOTotal() throws Exception {
		pedidos(cargaDeHoje());
		Activity ped = tabs.show("Pedido");
		App.click(ped, R.id.btnNovo);
		seleciona(ped, "BOA VISTA");
		// Payment condition and branch are chosen by the prefix of their spinner text.
		App.choose(ped, R.id.cbbCondPagto, "1-");
		App.choose(ped, R.id.cbbFilial, "2-");
		App.click(ped, R.id.btnSalvar);
		Activity item = tabs.show("Novo Item");
		App.click(item, R.id.btnNovoItem);
		App.click(item, R.id.btnPedido_PesqProd);
		seleciona(item, "1002");
		App.click(item, R.id.btncalcqtdvenda);
		// The keypad entry 10 is the quantity; closing the order logs it against the load as -10
		// units.
		App.keypad("10");
		App.click(item, R.id.btnSalvarItem);
		ped = tabs.show("Pedido");
		fecha((pedidos) ped);
		assertEquals("1|2|1001|1002|-10", row("SELECT ID_CARREGAMENTO, COD_FIL, COD_CLI, COD_PROD, QUANTIDADE FROM PRONTA_ENTREGA_LOG"));
		// The payment button is visible only after a ready-delivery order has been closed.
		assertEquals(View.VISIBLE, ped.findViewById(R.id.btnGerarPagto).getVisibility());
		App.click(ped, R.id.btnGerarPagto);
		LiqTitulos liq = App.next(ped);
		// The ready-delivery order's code is the title number used by the payment tables below.
		String cod = row("SELECT COD_PED FROM PEDINTERNO WHERE PRONTA_ENTREGA = 'S'");

		App.choose(liq, R.id.cbbFormaPagto, "1-");
		App.click(liq, R.id.btnCalcVlrRecebido);
		App.keypad("10");
		App.click(liq, R.id.btnAdd);
		App.click(liq, R.id.btnSalvar);
		// A partial amount of 10 does not match the title, so saving is refused and PAGAMENTO
		// stays A.
		assertEquals("Os valores recebidos não condizem com valor do título", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("A", row("SELECT PAGAMENTO FROM PEDINTERNO WHERE COD_PED = ?", cod));
		App.choose(liq, R.id.cbbFormaPagto, "4-");
		App.click(liq, R.id.btnCalcVlrRecebido);
		// Form 4 adds 9, so 10 + 9 = 19, which matches the title's total; the save then succeeds
		// and PAGAMENTO becomes P.
		App.keypad("9");
		App.click(liq, R.id.btnAdd);
		App.click(liq, R.id.btnSalvar);

		assertEquals("Liquidação gravada com sucesso!", toast());
		assertEquals("1|10|S|S;4|9|S|S", row("SELECT COD_FORMA, VALOR_PAGO, PRONTA_ENTREGA, EFETIVO FROM CAIXAVENDEDOR WHERE TITULO = ? ORDER BY COD_FORMA", cod));
		assertEquals("1001|19|S", row("SELECT COD_CLI, VLR_PAGO, PRONTA_ENTREGA FROM POSICFINANC WHERE COD_TITULO = ?", cod));
		assertEquals("P", row("SELECT PAGAMENTO FROM PEDINTERNO WHERE COD_PED = ?", cod));
	}
}
