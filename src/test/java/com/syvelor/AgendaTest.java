/*
 * Robolectric tests of the agenda, the screen behind the main menu's first grid icon: one tab per
 * weekday, each listing that day's route clients with a visit-status icon. Each test starts from
 * the synced database that App.ready restores, switches tabs through App.tab, taps a row and
 * answers the agenda's option dialog, then checks the intent the tab started. Navigation tests
 * first set the device's location mode, last GPS fix and installed map apps through Robolectric
 * shadows. The visit-status test inserts today's non-sale and order rows and reads the icon again.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The geocoder shadow from ClientesTest serves address lookups, so the destination coordinates
 * asserted below come from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClientesTest.Geocodificador.class)
public class AgendaTest {

	/** Main menu › Agenda: the weekday tabs. */
	static TabActivity agenda() throws Exception {
		// App.ready restores the synced snapshot and opens the main menu. Grid position 0 starts
		// the agenda, which is a TabActivity, so the cast holds.
		return (TabActivity) App.fromGrid(App.ready(), 0);
	}

	/**
	 * Builds row i's view afresh, with no recycled view, so the icon reflects the database at call
	 * time. The visit-status test relies on this to see its inserts without reopening the tab.
	 */
	static int icone(ListView l, int i) {
		ImageView img = l.getAdapter().getView(i, null, l).findViewById(R.id.img);
		// Compares by the resource id the drawable was inflated from, since drawables themselves
		// are not comparable.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	/** Taps the row and picks an option of the agenda's dialog. */
	static void opcao(Activity dia, int row, int radio) {
		App.tap((ListView) dia.findViewById(R.id.listaPadrao), row);
		// The tap opens the agenda's option dialog. Clicking a radio picks the option, and idle
		// lets the resulting startActivity be recorded.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(radio).performClick();
		App.idle();
	}

	/** The device: location on, a last fix near the client, and the maps app installed (plus Waze when asked). */
	static void aparelho(boolean waze) {
		Context ctx = App.context();
		// Location must read as on. navigationWithLocationOffAsksToTurnItOn sets it to off instead
		// to reach the prompt.
		Settings.Secure.putInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// These coordinates become saddr in the maps URL, e.g. saddr=-23.5614,-46.6559.
		fix.setLatitude(-23.5614);
		fix.setLongitude(-46.6559);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		instala("com.google.android.apps.maps");
		if (waze) instala("com.waze");
	}

	/**
	 * Registers the package and a launcher ResolveInfo for it, so the package is found whether it
	 * is looked up by name or through a launcher intent.
	 */
	static void instala(String pacote) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pacote;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pacote;
		shadowOf(App.context().getPackageManager()).installPackage(pi);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = pacote;
		ri.activityInfo.name = pacote + ".Main";
		ri.activityInfo.applicationInfo = pi.applicationInfo;
		shadowOf(App.context().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pacote), ri);
	}

	@Test
	public void weekdayRouteListsThatDaysClientsWithVisitStatusAndLegend() throws Exception {
		Activity qua = App.tab(agenda(), 2);
		ListView l = qua.findViewById(R.id.listaPadrao);
		// Rows read "code-name|company" as ClientesTest.rows renders them. Neither client has a
		// visit today, so both are not-visited.
		assertEquals(List.of("1001-BOA VISTA|MERCADO BOA VISTA LTDA", "1004-BAR DO ZE|BAR DO ZE LTDA"), ClientesTest.rows(l));
		assertEquals(R.drawable.img_naovisitado, icone(l, 0));

		// The second options-menu item opens the legend.
		ClientesTest.menu(qua, android.view.Menu.FIRST + 1); // Legenda
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		String legenda = App.texts(d.getWindow().getDecorView());
		assertTrue(legenda, legenda.contains("Legendas"));
		assertEquals(R.drawable.img_naovisitado, PedidosTest.image(d.getWindow().getDecorView(), R.id.imgCliNaoVisit)); // as the list shows it
	}

	@Test
	public void visitStatusFollowsTheDaysOrdersAndNonSales() throws Exception {
		TabActivity host = agenda();
		int hoje = host.getTabHost().getCurrentTab();
		// The host opens on today's tab, mapped from Calendar.DAY_OF_WEEK by
		// Biblio.pesquisarDiaSemana.
		assertEquals(new com.syvelor.data.Biblio().pesquisarDiaSemana(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)), hoje);
		String data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Activity dia = App.tab(host, hoje);
		ListView l = dia.findViewById(R.id.listaPadrao);
		String linha = ClientesTest.rows(l).get(0);
		// The code is the text before the first '-', e.g. "1001-BOA VISTA|…" gives 1001.
		int cli = Integer.parseInt(linha.substring(0, linha.indexOf('-')));

		ClientesTest.sql("INSERT INTO MOTNVENDAINTERNO (COD_MOTIVO, COD_CLI, DATA_NVENDA, GERADO_SINC) VALUES ((SELECT MIN(COD_MOT) FROM MOTNVENDA), ?, ?, 'N')", cli, data);
		// A non-sale for today alone turns the icon to no-sale.
		assertEquals(R.drawable.img_naovenda, icone(l, 0));
		ClientesTest.sql("INSERT INTO PEDINTERNO (COD_PED, COD_CLI, DATA_VENDA, STATUS) VALUES (?, ?, ?, 'A')", 77, cli, data);
		// With both a non-sale and an order today, the order wins and the client shows as
		// positive.
		assertEquals(R.drawable.img_positivado, icone(l, 0));
	}

	@Test
	public void tappingAClientOffersOrderDataNonSaleCallAndNavigation() throws Exception {
		aparelho(false);
		Activity qua = App.tab(agenda(), 2);

		// getNextStartedActivity consumes the intent, so each assertion reads only its own
		// option's intent. App.start then checks that the intent resolves to a screen.
		opcao(qua, 0, R.id.rdbNovo);
		Intent it = shadowOf(qua).getNextStartedActivity();
		assertEquals("MENUPEDIDO", it.getAction());
		assertEquals("1001", it.getStringExtra("CODIGO"));
		assertEquals("MENUAGENDA", it.getStringExtra("TIPO_CHAMADA"));
		App.start(it);

		opcao(qua, 0, R.id.rdbDetalhar);
		it = shadowOf(qua).getNextStartedActivity();
		assertEquals("MENUCLIENTE", it.getAction());
		assertEquals("1001", it.getStringExtra("CODIGO"));
		App.start(it);

		opcao(qua, 1, R.id.rdbIncluirNaoVenda);
		it = shadowOf(qua).getNextStartedActivity();
		assertEquals("MENUNAOVENDA", it.getAction());
		assertEquals("1004", it.getStringExtra("CODIGO"));
		App.start(it);

		opcao(qua, 0, R.id.rdbTelefone);
		it = shadowOf(qua).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, it.getAction());
		assertEquals("tel:1133334444", it.getDataString());

		// With only the maps app installed, navigation goes straight to it, from the last fix to
		// the geocoded client address.
		opcao(qua, 0, R.id.rdbNavegar);
		it = shadowOf(qua).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("com.google.android.maps.MapsActivity", it.getComponent().getClassName());
		assertEquals("http://maps.google.com/maps?saddr=-23.5614,-46.6559&daddr=-23.5503,-46.634", it.getDataString());
	}

	@Test
	public void navigationOffersWazeWhenItIsInstalled() throws Exception {
		aparelho(true);
		Activity qua = App.tab(agenda(), 2);
		// With Waze installed too, a choice dialog comes first.
		opcao(qua, 0, R.id.rdbNavegar);
		AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Waze", ((android.widget.RadioButton) escolha.findViewById(R.id.rdbWpp)).getText().toString());
		escolha.findViewById(R.id.rdbWpp).performClick();
		Intent it = shadowOf(qua).getNextStartedActivity();
		assertEquals("waze://?ll=-23.5503,-46.634&navigate=yes", it.getDataString());
	}

	@Test
	public void navigationToAnAddressTheGeocoderCannotPlaceSaysSo() throws Exception {
		aparelho(false);
		// Row 1 is client 1004.
		opcao(App.tab(agenda(), 2), 1, R.id.rdbNavegar); // 1004: its postal code is one the geocoder doesn't know
		assertEquals("Endereço não encontrado.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navigationWithLocationOffAsksToTurnItOn() throws Exception {
		Activity qua = App.tab(agenda(), 2);
		// Location is turned off only after the tab is open, so just the navigation option meets
		// it.
		Settings.Secure.putInt(App.context().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		opcao(qua, 0, R.id.rdbNavegar);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirma o acesso à localização para continuar?", shadowOf(aviso).getMessage().toString());
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(qua).getNextStartedActivity().getAction());
	}
}
