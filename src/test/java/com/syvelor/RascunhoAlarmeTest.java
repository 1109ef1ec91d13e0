package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.syvelor.data.ReceberAlarme;
import com.syvelor.data.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The draft-order pull: scheduled at login (data.Alarme), run when its broadcast arrives (data.ReceberAlarme). */
@RunWith(RobolectricTestRunner.class)
public class RascunhoAlarmeTest {
	static final File SHIPPED = new File("stubs/server-data/EMPRESA01/PDA/VEND12/PACKRASCUNHOPED_1.XML");

	/** Logs in again on synced data: the alarm is set; its broadcast brings the stand-in's draft as an order, with a notification. */
	@Test
	public void draftArrivesWhenTheAlarmFires() throws Exception {
		File pack = draftPack(new String(Files.readAllBytes(SHIPPED.toPath()), StandardCharsets.UTF_8));
		ScheduledAlarm alarm = loginAndGetAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(10 * 60 * 1000, alarm.interval);
		assertEquals(ReceberAlarme.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		fire(alarm);

		Cursor c = query("SELECT P.COD_CLI, P.COD_PAGTO, P.RASCUNHO, P.GERADO_SYNC, COUNT(I.COD_PROD) FROM PEDINTERNO P"
				+ " JOIN PEDINTERNOITEM I ON I.COD_PED = P.COD_PED GROUP BY P.COD_PED");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1001, c.getInt(0));
		assertEquals(2, c.getInt(1));
		assertEquals("S", c.getString(2));
		assertEquals("N", c.getString(3));
		assertEquals(2, c.getInt(4));
		assertTrue(new File(pack.getParent(), "PACKRASCUNHOPED_1.CAP").isFile());
		assertTrue(!pack.exists());
		Notification n = shadowOf((NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertNotNull(n);
		assertEquals("Novos rascunhos foram adicionados!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** CONFIG2.CAMPO_75=S blocks a draft with an item this device can't take: nothing kept, the pack stays on the server, no notification. */
	@Test
	public void draftWithUnknownItemIsHeldBack() throws Exception {
		String xml = new String(Files.readAllBytes(SHIPPED.toPath()), StandardCharsets.UTF_8);
		File pack = draftPack(xml.replace("<COD_PROD>1003</COD_PROD>", "<COD_PROD>9999</COD_PROD>"));
		try {
			ScheduledAlarm alarm = loginAndGetAlarm();
			fire(alarm);

			assertEquals(0, query("SELECT * FROM PEDINTERNO").getCount());
			assertEquals(0, query("SELECT * FROM PEDINTERNOITEM").getCount());
			assertTrue(pack.isFile());
			assertEquals(0, shadowOf((NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		} finally {
			pack.delete();
		}
	}

	/** Synced data, then the stand-in holds exactly this draft pack. */
	static File draftPack(String xml) throws Exception {
		App.ready();
		File dir = new File(App.keyDir(), "PDA/VEND12");
		for (File f : dir.listFiles()) if (f.getName().startsWith("PACKRASCUNHOPED")) f.delete();
		File pack = new File(dir, "PACKRASCUNHOPED_1.XML");
		Files.write(pack.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return pack;
	}

	/** Launcher, login with the seller's user and password: the main menu opens and the alarm is set. */
	static ScheduledAlarm loginAndGetAlarm() throws Exception {
		Activity login = App.launch();
		App.type(login, R.id.edtNome, App.USER);
		App.type(login, R.id.edtSenha, App.PASSWORD);
		App.click(login, R.id.btnEntrar);
		assertEquals(com.syvelor.main.class, App.next(login).getClass());
		ScheduledAlarm alarm = shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull("no alarm scheduled at login", alarm);
		return alarm;
	}

	/** Sends the alarm's broadcast and waits until the receiver's worker thread has finished. */
	static void fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		App.waitFor(() -> ShadowLog.getLogsForTag("Aviso").stream().anyMatch(l -> l.msg.startsWith("Fim pesquisa de arquivos")), 30000);
	}

	static Cursor query(String sql) {
		return new database(App.context()).sqllitedb.rawQuery(sql, null);
	}
}
