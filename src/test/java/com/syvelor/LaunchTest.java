package com.syvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/** A fresh install: the launcher opens login, which hands over to activation; Autenticar with no key asks for it. */
	@Test
	public void freshInstallAsksForActivation() throws Exception {
		Activity login = App.launch();
		assertEquals(com.syvelor.login.class, login.getClass());
		Activity setup = App.next(login);
		assertEquals(setupapp.class, setup.getClass());
		String screen = App.texts(setup.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Autenticar") && screen.contains("Utilizar"));
		App.click(setup, R.id.btnAutentic);
		assertEquals("Informe a autorização", ShadowToast.getTextOfLatestToast());
	}
}
