package com.syvelor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start (README): the server stand-in, then the launcher intent; prints the screen it reaches and writes its PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		System.out.println("server stand-in: " + App.server().url());
		Activity a = App.launch();
		for (Activity n = App.next(a); n != null; n = App.next(a)) a = n;
		System.out.println("screen: " + a.getClass().getName() + " (" + a.getTitle() + ")");
		System.out.println(App.texts(a.getWindow().getDecorView()));
		System.out.println("picture: " + App.screenshot(a, a.getClass().getSimpleName()).getAbsolutePath());
	}
}
