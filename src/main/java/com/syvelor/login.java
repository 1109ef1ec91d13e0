/*
 * Handles sign-in against the user and password stored in the CONFIG table. onCreate styles the
 * screen, sizes its text for the device, and starts the authentication screen first when CONFIG
 * does not exist yet. A successful check opens the main menu and then schedules the drafts alarm,
 * while cancel ends the whole process. Each method opens its own database helper and closes it
 * before returning.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Alarme;
import com.syvelor.data.Biblio;
import com.syvelor.data.ReceberAlarme;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;

public class login extends Activity {

	Biblio biblio =new Biblio();
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	private Drawable colorActionBar;  

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		//Seta tema para o Android 4 para cima
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(com.syvelor.R.layout.login);
		
		//Titulo da Form recebe o Nome do APP
		setTitle("SyveLor -  Login | " + getResources().getString(R.string.versao));
		
		//Altera a ActionBar
	    ActionBar actionBar = getActionBar();  
	    // The custom title view and teal color are applied to the action bar through
	    // BiblioUserInterface.
	    View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);        
        colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));    
        biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);	  
		
		
			
		final Button btnentrar = (Button) findViewById(com.syvelor.R.id.btnEntrar);
		Button btncancel = (Button) findViewById(com.syvelor.R.id.btnCancelar);				
		final EditText edtUsuario = (EditText) findViewById(com.syvelor.R.id.edtNome);
		final EditText edtSenha = (EditText) findViewById(com.syvelor.R.id.edtSenha);
		TextView txtUsuario = (TextView) findViewById(com.syvelor.R.id.lblUsuario);
		TextView txtSenha = (TextView) findViewById(com.syvelor.R.id.lblSenha);
		
		
		// Font, button and edit-box sizes come from Biblio for this device and are applied to each
		// widget below.
		int fonte = biblio.retornaTamanhoFonte(this);
		int botao = biblio.retornaTamanhoBotao(this);
		int edit = biblio.retornaTamanhoEdit(this);
		
		btnentrar.setTextSize(botao);
		btncancel.setTextSize(botao);
		edtUsuario.setTextSize(edit);
		edtSenha.setTextSize(edit);
		txtUsuario.setTextSize(fonte);
		txtSenha.setTextSize(fonte);
		
		database db=	new database(this);
		
		//Login do Usuario
		if (db.VerificaTabelaExiste("CONFIG")==false){
		
			ExecuteAutenticacao();

		}
		
		// Preenche o campo Senha com o Usuário ao clicar
		txtUsuario.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				edtSenha.setText(edtUsuario.getText().toString());
			}});
		
		btnentrar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

					// Both fields are trimmed before the comparison, so surrounding spaces never
					// cause a mismatch.
					if (ValidarUsuario(edtUsuario.getText().toString().trim(), edtSenha.getText().toString().trim()))
					{
						ExecuteMenu();
						// Runs after ExecuteMenu has already called finish, still using this
						// activity as the context.
						AgendarAlarme();
					}
					 
			}});
		
		
		
		btncancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Finishes the activity, then kills the process. System.exit is reached only if
				// the kill has not yet taken effect.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				
			}});
		// Closes the helper opened above. The listeners open their own helpers when they run.
		db.sqllitedb.close();
	}

	
	/**
	 * Returns true only when CAMPO_1 matches the user and CAMPO_2 matches the password. A mismatch
	 * in either shows the same message. Any exception, such as a missing config row, shows a
	 * reinstall message that includes the exception text.
	 */
	private boolean ValidarUsuario(String Usuario, String Senha) {
		boolean retorno = false;
		database db = new database(this);

		try {
			RepositorioConfig rconfig = new RepositorioConfig(db);
			Config config = rconfig.getConfig();

			if (biblio.comparaString(config.CAMPO_1, Usuario)) {
				if (biblio.comparaString(config.CAMPO_2, Senha)) {
					retorno = true;
				} else {
					Toast.makeText(this,
							"Usuário ou Senha inválido!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast toast = Toast.makeText(this,
						"Usuário ou Senha inválido!", Toast.LENGTH_LONG);
				toast.show();

				retorno = false;
			}

		} catch (Exception e) {
			Toast toast = Toast
					.makeText(
							this,
							"Não foi possível validar usuário ou senha. Re-instale a aplicação."
									+ e.getMessage(), Toast.LENGTH_LONG);
			toast.show();
		} finally {
			// Closed in finally, so each attempt releases its database even after an error.
			db.sqllitedb.close();

		}
		return retorno;
	}
	
	private void ExecuteAutenticacao(){
		
		// The action name is resolved through an intent filter, not a class reference.
		Intent it = new Intent("AUTENTICACAO");
		startActivity(it);
		
	}
	
	private void ExecuteMenu(){
		
		Intent it = new Intent("MENU_PRINCIPAL");
		finish();//fechar essa activity senão ela continua armazenada e permite que o usuario volte para ela
		startActivity(it);
		
	}
	
	/**
	 * Passes MIN_PESQ_RASCUNHOS from the internal profile to Alarme, with ReceberAlarme as the
	 * target. Any exception is ignored, so a failed lookup just leaves no alarm scheduled.
	 */
	private void AgendarAlarme() {
		database db = new database(this);

		try {
			RepositorioPerfilInterno repPerfInt = new RepositorioPerfilInterno(db);
			
			int minutos = repPerfInt.getPerfilInterno("").MIN_PESQ_RASCUNHOS;

			RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
			Config2 config2 = repConfig2.getConfig();
			
			// Nothing is scheduled when CAMPO_75 is empty or the minute value is zero or negative.
			if(biblio.comparaString(config2.CAMPO_75,"")||(minutos <= 0))
			  return;
			
			Alarme alarme = new Alarme(login.this, ReceberAlarme.class); //classe que receberá a função ao cumprir o tempo agendado
		    alarme.agendarAlarme(minutos);

		} catch (Exception e) {
		} finally {
			db.sqllitedb.close();
		}
	}
	

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
}
