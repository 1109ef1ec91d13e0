package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.syvelor.data.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Activation (setupapp) against the server stand-in, then login as the seller. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	/** Key + seller: schema created, CONFIG filled from the server, Utilizar enabled; only the right password opens the main menu. */
	@Test
	public void activationThenLoginOpensMainMenu() throws Exception {
		Activity setup = App.activate(App.KEY, App.SELLER);
		assertTrue(setup.findViewById(R.id.btnUtilizar).isEnabled());
		assertFalse(setup.findViewById(R.id.btnAutentic).isEnabled());
		database db = new database(App.context());
		Cursor c = db.sqllitedb.rawQuery("SELECT CAMPO_1, CAMPO_2, CAMPO_3, CAMPO_6, CAMPO_10, CAMPO_60,"
				+ " (SELECT COUNT(*) FROM sqlite_master WHERE type='table') FROM CONFIG", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("JOAO", c.getString(0));
		assertEquals("1234", c.getString(1));
		assertEquals(App.server().url() + "/wspdamobile/wspdamobile.asmx", c.getString(2));
		assertEquals(App.KEY, c.getString(3));
		assertEquals("PDA\\VEND12", c.getString(4));
		assertEquals(12, c.getInt(5));
		assertTrue("tables: " + c.getInt(6), c.getInt(6) >= 70);
		c.close();
		db.sqllitedb.close();

		App.click(setup, R.id.btnUtilizar);
		Activity login = App.next(setup);
		assertEquals(com.syvelor.login.class, login.getClass());
		App.type(login, R.id.edtNome, App.USER);
		App.type(login, R.id.edtSenha, "4321");
		App.click(login, R.id.btnEntrar);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		App.type(login, R.id.edtSenha, App.PASSWORD);
		App.click(login, R.id.btnEntrar);
		Activity main = App.next(login);
		assertEquals(com.syvelor.main.class, main.getClass());
		assertTrue(login.isFinishing());
	}

	/** A key the server does not know: refused, nothing created, Utilizar stays off. */
	@Test
	public void unknownKeyIsRefused() throws Exception {
		Activity setup = App.activate("EMPRESA99", App.SELLER);
		assertEquals("Não foi localizada a autorização", ShadowToast.getTextOfLatestToast());
		assertFalse(setup.findViewById(R.id.btnUtilizar).isEnabled());
		assertFalse(new database(App.context()).VerificaTabelaExiste("CONFIG"));
	}

	/** A seller the server does not know: the configuration call fails, no CONFIG, setup stays open for another try. */
	@Test
	public void unknownSellerLeavesSetupOpen() throws Exception {
		Activity setup = App.activate(App.KEY, "99");
		assertFalse(setup.findViewById(R.id.btnUtilizar).isEnabled());
		assertTrue(setup.findViewById(R.id.btnAutentic).isEnabled());
		assertFalse(new database(App.context()).VerificaTabelaExiste("CONFIG"));
	}
}
