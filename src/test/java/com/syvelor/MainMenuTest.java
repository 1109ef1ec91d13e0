package com.syvelor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.GridView;

import com.syvelor.data.database;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu: its icons, the optional ones CONFIG turns on, the mandatory sync and the automatic purge. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	static final String MENS = "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!";

	static database db() { return new database(App.context()); }

	static Activity main() throws Exception { return App.start(new Intent("MENU_PRINCIPAL")); }

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return DateFormat.format("yyyy-MM-dd", c).toString();
	}

	/** Every icon opens its screen by its action; with CONFIG's four options on, all twelve show. */
	@Test
	public void eachIconOpensItsScreen() throws Exception {
		Activity main = App.ready();
		Class<?>[] screens = {menuagenda.class, cliente.class, menuclienteinterno.class, produtos.class, menupedido.class,
				menunaovenda.class, sincronizar.class, utilitarios.class, verbacomercial.class, PesqCaixaVendedor.class,
				AbasMetas.class, ListaRelatorios.class};
		assertEquals(screens.length, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			Intent it = App.icon(main, i);
			assertEquals("icon " + i, screens[i], App.start(it).getClass());
		}
	}

	/** An option CONFIG turns off leaves no icon; the ones after it move up a slot. */
	@Test
	public void optionalIconsFollowConfig() throws Exception {
		App.ready();
		db().sqllitedb.execSQL("UPDATE CONFIG SET CAMPO_17='N', CAMPO_55=0");
		Activity main = main();
		assertEquals(10, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("CAIXAVENDEDOR", App.icon(main, 8).getAction());
		assertEquals("RELATORIOS", App.icon(main, 9).getAction());
	}

	/** Once a mandatory sync time has passed, orders and non-sales send the user to Sincronizar; after a sync they open. */
	@Test
	public void mandatorySyncTimeSendsOrdersToSincronizar() throws Exception {
		App.ready();
		db().sqllitedb.execSQL("UPDATE CONFIG SET CAMPO_19='S'");
		db().sqllitedb.execSQL("UPDATE SINC_AUTO SET DIA_SINC='0'"); // a new day: no slot done yet
		Activity main = main();
		for (int pos : new int[] {4, 5}) {
			Intent it = App.icon(main, pos);
			assertEquals("SINCRONIZAR", it.getAction());
			assertEquals(MENS, it.getStringExtra("MENS"));
		}
		App.sync();
		assertEquals("MENUPEDIDO", App.icon(main, 4).getAction());
		assertEquals("MENUNAOVENDA", App.icon(main, 5).getAction());
	}

	/** Once the profile's purge days have passed since the last purge, resuming the menu deletes synced orders and non-sales only. */
	@Test
	public void purgeOnResumeDeletesSyncedRowsAfterProfileDays() throws Exception {
		App.ready();
		database d = db();
		for (String s : new String[] {"S", "N"}) {
			ContentValues p = new ContentValues();
			p.put("COD_CLI", 1001);
			p.put("STATUS", "F");
			p.put("GERADO_SYNC", s);
			long cod = d.sqllitedb.insert("PEDINTERNO", null, p);
			ContentValues i = new ContentValues();
			i.put("COD_PED", cod);
			i.put("COD_PROD", 1001);
			d.sqllitedb.insert("PEDINTERNOITEM", null, i);
			ContentValues n = new ContentValues();
			n.put("COD_CLI", 1002);
			n.put("GERADO_SINC", s);
			d.sqllitedb.insert("MOTNVENDAINTERNO", null, n);
		}
		int dias = Integer.parseInt(App.value("SELECT QTD_DIAS_LIMPEZA FROM PERFIL_INTERNO"));
		d.sqllitedb.execSQL("UPDATE PERFIL_INTERNO SET DATA_ULTIMA_SINC=?", new Object[] {day(1 - dias)});
		main();
		assertEquals("2", App.value("SELECT COUNT(*) FROM PEDINTERNO"));
		// the menu was not opened on the due day itself, but two days later
		d.sqllitedb.execSQL("UPDATE PERFIL_INTERNO SET DATA_ULTIMA_SINC=?", new Object[] {day(-dias - 2)});
		main();
		assertEquals("N", App.value("SELECT group_concat(GERADO_SYNC) FROM PEDINTERNO"));
		assertEquals("1", App.value("SELECT COUNT(*) FROM PEDINTERNOITEM"));
		assertEquals("N", App.value("SELECT group_concat(GERADO_SINC) FROM MOTNVENDAINTERNO"));
		assertEquals(day(0), App.value("SELECT DATA_ULTIMA_SINC FROM PERFIL_INTERNO"));
	}
}
