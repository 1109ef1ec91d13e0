/*
 * Lets a user reorder the web service entries kept in the Config record's CAMPO_3, CAMPO_4 and
 * CAMPO_5 after typing two codes derived from today's date. Ticking the checkbox enables the
 * unlock field and button. A correct unlock code calls habilitaCampos(true), which reads Config,
 * fills the spinner and webs with the non-empty entries in order, and wires the save button. A
 * correct save code then calls grava with the spinner position, which rewrites the three fields
 * and updates the record before the activity finishes. The conf and webs fields carry the loaded
 * state from habilitaCampos to grava.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;

import java.util.ArrayList;

public class conectividade extends Activity {
	
	Biblio biblio = new Biblio();
	/**
	 * Replaced by the record read in habilitaCampos(true); grava edits and writes this same object
	 * back.
	 */
	Config conf = new Config();
	/**
	 * Non-empty entries in spinner order, so a spinner position is also an index here; null until
	 * habilitaCampos(true) has loaded a record.
	 */
	ArrayList<String> webs;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conectividade);
		
		final CheckBox chkResponsa = (CheckBox)findViewById(R.id.chkResponsa);
		final ImageButton btnHabWS = (ImageButton)findViewById(R.id.btnHabWS);
		final EditText edtSenha = (EditText)findViewById(R.id.edtSenha);
		
		// Everything starts locked, so the checkbox is the only control the user can use at first.
		btnHabWS.setEnabled(false);
		edtSenha.setEnabled(false);
		habilitaCampos(false);
		
		chkResponsa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				  edtSenha.setEnabled(isChecked);	
				  btnHabWS.setEnabled(isChecked);
				  if (!isChecked)
				  {
					  edtSenha.setText("");	
					  habilitaCampos(!isChecked ? true : false);
				  }
				  else
				  {
					  // Once ticked, the box disables itself, so the user cannot untick it and the
					  // unlock controls stay enabled.
					  chkResponsa.setEnabled(false);
				  }
			}
		});
		
		
		btnHabWS.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// An empty field gets the same message as a wrong code, without being parsed.
				if (edtSenha.length()>0)
				{
					// The unlock code uses divisor 3; the save code further down uses divisor 2.
					if (validaSenha(3, edtSenha.getText().toString()))
					  habilitaCampos(true);
					else
					  biblio.MensRapida(conectividade.this, "Senha de desbloqueio incorreta.", true);	 
				}
				else
				{
					biblio.MensRapida(conectividade.this, "Senha de desbloqueio incorreta.", true);
				}
			}
		});
		
	}
	
	public void habilitaCampos(boolean sit)
	{
		
		final Spinner spnWS = (Spinner)findViewById(R.id.spnWebServices);
		final EditText edtSenhaGravacao = (EditText)findViewById(R.id.edtSenhaGravacao);
		final ImageButton btnHabWS = (ImageButton)findViewById(R.id.btnHabWS);
		final EditText edtSenha = (EditText)findViewById(R.id.edtSenha);
		final ImageButton btnSalvar = (ImageButton) findViewById(R.id.btnSalvarConect);
		
		spnWS.setEnabled(sit);
		edtSenhaGravacao.setEnabled(sit);
		btnSalvar.setEnabled(sit);
		// Runs on every call, so the save code must be typed again after any enable or disable.
		edtSenhaGravacao.setText("");	
		
		
		if (sit == true)
		{
			//Inicializa o Repositorio Temporario
			database db = new database(this);
			RepositorioConfig rconf = new RepositorioConfig(db);
			conf = rconf.getConfig();
			if (conf != null)
			{
				// After a successful load the unlock controls are locked again, so the unlock step
				// cannot be repeated.
				edtSenha.setEnabled(!sit);
				btnHabWS.setEnabled(!sit);
				
		       //Carrega os web services no spinner 
		       ArrayAdapter<String> adapterForSpinner;
		       adapterForSpinner = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		       adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		       
			   webs = new ArrayList<String>();
			   // Null or empty entries are skipped, so positions shift: with CAMPO_3 empty and the
			   // other two set, position 0 is CAMPO_4.
			   if ((conf.CAMPO_3 != null) && (!biblio.comparaString(conf.CAMPO_3, "")))
			   {
				   webs.add(conf.CAMPO_3);
				   adapterForSpinner.add(conf.CAMPO_3);
			   }
			   if ((conf.CAMPO_4 != null) && (!biblio.comparaString(conf.CAMPO_4, "")))
			   {
				   webs.add(conf.CAMPO_4);
				   adapterForSpinner.add(conf.CAMPO_4);
			   }
			   if ((conf.CAMPO_5 != null) && (!biblio.comparaString(conf.CAMPO_5, "")))
			   {
				   webs.add(conf.CAMPO_5); 
				   adapterForSpinner.add(conf.CAMPO_5);
			   }
			   if (!adapterForSpinner.isEmpty())
			   {
				   spnWS.setAdapter(adapterForSpinner);
			   }
			   else
			   {
				 // No entries to offer, so the nested call disables the editing controls;
				 // execution then continues and still attaches the save listener below to the
				 // disabled button.
				 habilitaCampos(!sit);  
			   }
			}
			else
			{
				 habilitaCampos(!sit); 
			}
			
			final ImageButton btnSalvarConect = (ImageButton)findViewById(R.id.btnSalvarConect);
			btnSalvarConect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		
					if (edtSenhaGravacao.length()>0)
					{
						if (validaSenha(2, edtSenhaGravacao.getText().toString()))
						{
						  // grava changes data only for positions 1 and 2, but the success message
						  // and finish follow in every case.
						  grava(spnWS.getSelectedItemPosition());
						  biblio.MensRapida(conectividade.this, "Conex\u00f5es alteradas com sucesso", false);
						  finish();
						}
						else
						{
							biblio.MensRapida(conectividade.this, "Senha de grava\u00e7\u00e3o incorreta.", true);	
						}
					}
					else
					{
						biblio.MensRapida(conectividade.this, "Senha de grava\u00e7\u00e3o incorreta.", true);
					}
				}
      	  });

		}

	
	}
	
	
	/**
	 * A typed code that is not a number, or too long for one, is a wrong code.
	 */
	public boolean validaSenha(int divisor, String senha)
	{
		try {
			return validaSenha(divisor, Integer.parseInt(senha));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean validaSenha(int divisor, int senha)
	{
		boolean retorno = false;
		int data = 0;
		// Day, month and year are each parsed from Biblio's formatted current date and added as
		// plain integers.
		data = data + Integer.parseInt(biblio.retornaDataAtualString("dd"));
		data = data + Integer.parseInt(biblio.retornaDataAtualString("MM"));
		data = data + Integer.parseInt(biblio.retornaDataAtualString("yyyy"));
		// Integer division truncates: a sum of 2041 gives 680 with divisor 3 and 1020 with divisor
		// 2.
		if ((data / divisor) == senha) 
			retorno = true;
		return retorno;
	}
	

	public void grava(int opcao)
	{
		// Slots with no matching entry in webs stay null and are written as null.
		String WS1 = null;
		String WS2 = null;
		String WS3 = null;
		
		//Identifica as posições dos web servers
		if (webs.size() > 0)
		   WS1 =   webs.get(0).toString();
		if (webs.size() > 1)
		   WS2  =  webs.get(1).toString();
		if (webs.size() > 2)
		   WS3  =  webs.get(2).toString();
		
		database db = new database(this);
		RepositorioConfig rconf = new RepositorioConfig(db);

		// With webs [A, B, C], choice 1 stores B, A, C and choice 2 stores C, B, A; position 0
		// writes nothing.
		if (opcao == 1)
		{
			//Faz a troca dos web servers prioritários.
			conf.CAMPO_3 = WS2;
		 	conf.CAMPO_4 = WS1;
		 	conf.CAMPO_5 = WS3;
		 	rconf.Update(conf);
		}
		else if (opcao == 2)
		{
			//Coloca o terceiro web server como prioritário
			conf.CAMPO_3 = WS3;
		 	conf.CAMPO_4 = WS2;
		 	conf.CAMPO_5 = WS1;
		 	rconf.Update(conf);
		}
		
		
	}
	
		
	
}
