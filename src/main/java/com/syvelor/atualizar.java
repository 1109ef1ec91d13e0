/*
 * Shows one fixed web page in a full-screen WebView with JavaScript on and zoom off.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvelor.data.Biblio;

public class atualizar extends Activity {
	Biblio biblio = new Biblio();
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        WebView web = new WebView(this);
        WebSettings webs = web.getSettings();
        // Passwords and form entries typed on the page are not stored by the WebView.
        webs.setSavePassword(false);
        webs.setSaveFormData(false);
        webs.setJavaScriptEnabled(true);
        webs.setSupportZoom(false);
        web.loadUrl("http://vendor.example/pda");
        setContentView(web);
    }
}
