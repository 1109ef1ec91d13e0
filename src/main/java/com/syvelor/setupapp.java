/*
 * Setup screen that authorizes the device before login. The authorize button checks the service
 * status and fetches the configuration XML for the typed seller code. It then creates the local
 * database and stores that configuration in it. After that it disables itself and enables the
 * "use" button, which opens the login activity. Text sizes for the controls come from Biblio
 * helpers, and failures are shown as a short message or in the message label.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class setupapp extends Activity {

	BiblioUserInterface biblioUi = new BiblioUserInterface();
	private Drawable colorActionBar;
	/**
	 * Null until CreateDataBase runs, so it must run before any repository gets this field.
	 */
	private database db;
	
	Biblio biblio = new Biblio();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(R.layout.setupapp);
		
		setTitle("SyveLor -  Login | "+getResources().getString( R.string.versao));
		
		ActionBar actionBar = this.getActionBar();  
        View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
        colorActionBar = new ColorDrawable(this.getResources().getColor(R.color.bar_teal));
        biblioUi.customizeActionBar(this.getTitle(), viewActionBar,actionBar, true, false, false, true,colorActionBar );
        
        
        final Button btnutilizar = (Button)findViewById(R.id.btnUtilizar);
		final Button btnautentic = (Button)findViewById(R.id.btnAutentic);
		
		final EditText edtAutentic = (EditText)findViewById(R.id.edtAutentic);
		final EditText edtVendedor = (EditText)findViewById(R.id.edtVendedor);
		final TextView txtAutentic = (TextView)findViewById(R.id.lblAutentic);
		final TextView txtVendedor = (TextView)findViewById(R.id.lblVendedor);
		
		// Sizes are computed for this context and applied by role: the two buttons, the two edit
		// fields and the two labels.
		int fonte = biblio.retornaTamanhoFonte(this);
		 int botao = biblio.retornaTamanhoBotao(this);	
		int edit = biblio.retornaTamanhoEdit(this);
		 btnutilizar.setTextSize(botao);
		 btnautentic.setTextSize(botao);
		 edtAutentic.setTextSize(edit);
		 edtVendedor.setTextSize(edit);
		 txtAutentic.setTextSize(fonte);
		 txtVendedor.setTextSize(fonte);
		 
        
        
		btnutilizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(setupapp.this,login.class);
				startActivity(it);
			}
		});
		
		
		btnautentic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TextView lblmsg = (TextView)findViewById(R.id.lblMensagem);
				Button btnUtilizar = (Button)findViewById(R.id.btnUtilizar);
				
				// the web service is called on the UI thread
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
				// A thread policy that permits network lets the blocking service calls below run
				// here instead of raising NetworkOnMainThreadException.
				StrictMode.setThreadPolicy(policy);
				
				String msgstatus = "";
				// The typed authorization code is the value the service client is built with.
				servicosweb srvweb = new servicosweb(edtAutentic.getText().toString());
				try
				{
					if (edtAutentic.getText().toString().length() > 0) {
						msgstatus = srvweb.GetStatusWS().toString(); 

						// The status reply is accepted when its length is two characters, the
						// length of "OK".
						if (msgstatus.length() == "OK".length()) {
							if(edtVendedor.getText().toString().length() > 0)
							{
								// A non-numeric seller code throws NumberFormatException. This
								// falls to the generic catch below, which shows it in the message label.
								int icodvend = Integer.parseInt(edtVendedor.getText().toString());
								msgstatus = srvweb.GetXMConfiguracao(icodvend);
								// An empty configuration reply leaves both buttons as they are and
								// shows no message.
								if(msgstatus.length() >0)
								{
									// The database is created first, because the repository below
									// uses the db field that this call assigns.
									CreateDataBase();
									
									
									RepositorioConfig config = new RepositorioConfig(db);
									
									// The configuration XML from the service is handed over with
									// the raw SQLite handle of the new database.
									config.CreateTableConfig(msgstatus, db.sqllitedb);
									
									// On success, "use" is enabled and authorize is disabled, so
									// authorization is not repeated on this screen instance.
									btnUtilizar.setEnabled(true);
									btnautentic.setEnabled(false);
									biblio.DeletaArqsAtualizacao();
								}							
								
							}
							else
							{
								biblio.MensRapida(setupapp.this, "Informe o vendedor", true);
							}
							
						}
						else
						{
							biblio.MensRapida(setupapp.this, "Não foi localizada a autorização", true);
							
						}
						
						
					}
					else
					{
						biblio.MensRapida(setupapp.this, "Informe a autorização", true);
				
					}
					
				}
				catch (IOException e) 
				{
					// I/O and XML parser errors show only their message, while any other exception
					// shows its full text and prints its trace.
					lblmsg.setText("Aviso : " + e.getMessage());
				} catch (XmlPullParserException e) {
					lblmsg.setText("Aviso : " + e.getMessage());
				}
				
				catch(Exception e)
				{
					lblmsg.setText("Aviso : " + e.toString());
					e.printStackTrace();
				}
	
				
			}
		});
		
	}
	
	/**
	 * Replaces db with a helper bound to this activity and asks it to build the database. Its
	 * exceptions reach the click handler: IOException goes to its own catch and the parser errors
	 * go to the generic one.
	 */
	private final void CreateDataBase() throws IOException,
	ParserConfigurationException, SAXException {
		db = new database(this);

			
			db.CreateDataBase();
		
}

}
