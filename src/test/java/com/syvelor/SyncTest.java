package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.syvelor.data.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	@Test
	public void activationLoginAndSyncBringTheCompanyData() throws Exception {
		Activity main = App.ready();
		assertEquals(com.syvelor.main.class, main.getClass());
		database db = new database(App.context());
		Cursor c = db.sqllitedb.rawQuery("SELECT (SELECT COUNT(*) FROM CLIENTE), (SELECT COUNT(*) FROM PRODUTOS), (SELECT COUNT(*) FROM LISTAPRECOS)", null);
		c.moveToFirst();
		System.out.println("clients " + c.getInt(0) + " products " + c.getInt(1) + " prices " + c.getInt(2));
		assertTrue(c.getInt(0) > 0 && c.getInt(1) > 0 && c.getInt(2) > 0);
	}
}
