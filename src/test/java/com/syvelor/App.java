package com.syvelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.database;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.SoapServer;

/** Test helper: the server stand-in, the app's start from its launcher, activation, login and sync as a user does them. */
public class App {
	public static final String KEY = "EMPRESA01", SELLER = "12", USER = "JOAO", PASSWORD = "1234";
	static SoapServer server;
	static File serverRoot, snapshot;

	/** Starts the server stand-in once per JVM on a copy of stubs/server-data; fixed *.example hosts reach it through the proxy setting. */
	public static synchronized SoapServer server() throws Exception {
		if (server == null) {
			serverRoot = Files.createTempDirectory("server-data").toFile();
			copy(new File(System.getProperty("serverData", "stubs/server-data")).toPath(), serverRoot.toPath());
			server = new SoapServer(serverRoot, 0);
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** The key's folder on the stand-in, where uploads, mails and exports lie. */
	public static File keyDir() { return new File(serverRoot, KEY); }

	static void copy(Path from, Path to) throws Exception {
		try (var s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** A fresh install: the app's fixed data path (<ANDROID_DATA>/data/com.syvelor/databases, as on a device) is the folder where its database opens. */
	public static File freshInstall() throws Exception {
		File dbs = new File(System.getenv("ANDROID_DATA"), "data/com.syvelor/databases");
		dbs.mkdirs();
		for (File f : dbs.listFiles()) if (f.getName().startsWith("PDADroid_UpSoftware")) f.delete();
		Path own = context().getDataDir().toPath().resolve("databases");
		if (!Files.exists(own)) Files.createSymbolicLink(own, dbs.toPath());
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100);
		context().sendStickyBroadcast(battery);
		return dbs;
	}

	/** Activation as the user does it: launcher, login hands over to setupapp, key + seller, Autenticar. Returns setupapp. */
	public static Activity activate(String key, String seller) throws Exception {
		server();
		freshInstall();
		Activity setup = next(launch());
		type(setup, R.id.edtAutentic, key);
		type(setup, R.id.edtVendedor, seller);
		click(setup, R.id.btnAutentic);
		return setup;
	}

	/** Utilizar, then login with the seller's user and password: returns the main menu. */
	public static Activity login(Activity setup) throws Exception {
		click(setup, R.id.btnUtilizar);
		Activity login = next(setup);
		type(login, R.id.edtNome, USER);
		type(login, R.id.edtSenha, PASSWORD);
		click(login, R.id.btnEntrar);
		return next(login);
	}

	/** Sincronizar from the main menu's action, as the grid opens it; waits for the worker to end. */
	public static Activity sync() throws Exception {
		Activity s = start(new Intent("SINCRONIZAR"));
		click(s, R.id.btnSincronizar);
		View b = s.findViewById(R.id.btnSincronizar);
		waitFor(() -> b.isEnabled(), 60000);
		return s;
	}

	/** Setup, login and one sync against the stand-in, made once per JVM; later calls restore the database it left. */
	public static Activity ready() throws Exception {
		if (snapshot == null) {
			Activity main = login(activate(KEY, SELLER));
			sync();
			snapshot = Files.createTempDirectory("snapshot").toFile();
			for (File f : new File(System.getenv("ANDROID_DATA"), "data/com.syvelor/databases").listFiles())
				if (f.getName().startsWith("PDADroid_UpSoftware")) Files.copy(f.toPath(), new File(snapshot, f.getName()).toPath());
			return main;
		}
		server();
		File dbs = freshInstall();
		for (File f : snapshot.listFiles()) Files.copy(f.toPath(), new File(dbs, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return start(new Intent("MENU_PRINCIPAL"));
	}

	public static Context context() { return RuntimeEnvironment.getApplication(); }

	/** Starts the activity that the intent resolves to through the manifest. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		ResolveInfo ri = context().getPackageManager().resolveActivity(intent, 0);
		if (ri == null) throw new AssertionError("no activity for " + intent);
		Class<T> c = (Class<T>) Class.forName(ri.activityInfo.name);
		T a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** The app's start: MAIN/LAUNCHER, as the launcher sends it. */
	public static Activity launch() throws Exception {
		Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
		return start(it);
	}

	/** Follows the next activity that the given one started, or null. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent it = shadowOf(from).getNextStartedActivity();
		return it == null ? null : start(it);
	}

	public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier ok, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (ok.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	public static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

	public static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

	/** Visible texts of a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the activity's window to a PNG. */
	public static File screenshot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		File f = new File("target/screenshots/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
		return f;
	}

	/** The first column of the query's first row, or null when it has none. */
	public static String value(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < a.length; i++) a[i] = String.valueOf(args[i]);
		Cursor c = new database(context()).sqllitedb.rawQuery(sql, a);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally { c.close(); }
	}

	/** Taps icon pos of a grid screen (the main menu, Utilitarios); returns the intent it started. */
	public static Intent icon(Activity a, int pos) {
		GridView g = (GridView) a.findViewById(R.id.gridview);
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps icon pos of a grid screen and starts the screen it opens. */
	public static <T extends Activity> T fromGrid(Activity a, int pos) throws Exception { return start(icon(a, pos)); }

	public static void tap(ListView l, int pos) {
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
	}

	/** Answers the latest alert dialog with the given button. */
	public static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** Picks the spinner entry that starts with the text, as the user picks it from the drop-down. */
	public static void choose(Activity a, int spinner, String text) {
		Spinner s = a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).toString().startsWith(text)) { s.setSelection(i); idle(); return; }
		throw new AssertionError(text + " not in spinner");
	}

	/** The numeric keypad dialog: clears it, types the keys and presses OK. */
	public static void keypad(String keys) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView v = d.findViewById(R.id.txttec_value);
		while (v.length() > 0) d.findViewById(R.id.btntec_del).performClick();
		for (char ch : keys.toCharArray())
			d.findViewById(ch == '.' ? R.id.btntec_virg : context().getResources().getIdentifier("btntec_" + ch, "id", context().getPackageName())).performClick();
		d.findViewById(R.id.btntecl_Ok).performClick();
		idle();
	}

	/** The activity of tab n, started from the content intent the host gave that tab. */
	public static Activity tab(TabActivity host, int n) { return new Tabs(host).show(n); }

	/**
	 * A tab host's screens. Robolectric's TabHost only records its tabs, so this plays the part of the
	 * LocalActivityManager: it starts a tab's activity from the tab's content intent when the tab is first
	 * shown, and pauses and resumes tabs as the shown one changes.
	 */
	public static class Tabs {
		public final TabActivity host;
		final Map<String, ActivityController<Activity>> started = new HashMap<>();
		String shown;
		Intent request;

		public Tabs(TabActivity host) { this.host = host; }

		public Activity show(int n) {
			host.getTabHost().setCurrentTab(n);
			return follow();
		}

		public Activity show(String tag) {
			host.getTabHost().setCurrentTabByTag(tag);
			return follow();
		}

		public String current() { return shadowOf(host.getTabHost()).getCurrentTabSpec().getTag(); }

		/** Shows the tab the host is on now (the app switches tabs itself, e.g. after Salvar). */
		@SuppressWarnings("unchecked")
		public Activity follow() {
			String tag = current();
			if (!tag.equals(shown)) {
				if (shown != null) started.get(shown).pause();
				ActivityController<Activity> c = started.get(tag);
				if (c == null) {
					Intent it = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
					try {
						c = Robolectric.buildActivity((Class<Activity>) Class.forName(it.getComponent().getClassName()), it);
					} catch (ClassNotFoundException e) { throw new AssertionError(e); }
					started.put(tag, c.setup());
				} else c.resume();
				shown = tag;
				idle();
			}
			return started.get(tag).get();
		}

		/** The shown tab started a picker (forResult); the user picks in it and comes back. */
		public Activity picker(Activity from) throws Exception {
			request = shadowOf(from).getNextStartedActivity();
			return start(new Intent(request));
		}

		/** Back from the picker with its result: the result comes first, then onResume. */
		public void back(Activity picker) {
			ActivityController<Activity> c = started.get(shown);
			c.pause();
			shadowOf(c.get()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			c.resume();
			idle();
		}
	}
}
