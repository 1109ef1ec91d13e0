package com.syvelor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.syvelor.R;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Wraps one SQLiteDatabase, opened either on the app's named database or on the restored backup
 * file.
 */
public class database {
	
	private int VERSAO_BANCO = 1; //Definicao da versao deste banco de dados
	public SQLiteDatabase sqllitedb; //Interface de acesso a base
	private SQLiteHelper dbHelper;
	private Context ctx; //Contexto da activity principal
	
	/**
	 * Método construtor para base de dados normal da aplicação
	 * @param context
	 */
	public database(Context context){
		super();
		this.ctx = context;
		
		//Caso ainda nao tenha sido criada a conexao em outro momento, criar ela 
		if (this.sqllitedb == null){
			// A new instance always has sqllitedb null here, so each constructor always opens its
			// own connection.
			this.sqllitedb = context.openOrCreateDatabase(context.getString(R.string.databasename), Context.MODE_PRIVATE, null);
		}
		
	}
	
	/**
	 * Construtor para base de dados de backup
	 * @param context
	 * @param bBackup
	 */
	public database(Context context, boolean bBackup){
		
		this.ctx = context;
		
		//Caso ainda nao tenha sido criada a conexao em outro momento, criar ela
		if (this.sqllitedb == null){
			// Absolute path to the ".db" file extracted by backupDB.RestaurarBackup; the file is
			// created empty if it is not there.
			this.sqllitedb = context.openOrCreateDatabase(
					Environment.getDataDirectory().toString() + "/data/"+ backupDB.NOME_PACOTE +"/databases/" + backupDB.NOME_DATABASE + ".db", 
					Context.MODE_PRIVATE, null);
		}
	}
	
	public void CreateDataBase() throws IOException, ParserConfigurationException, SAXException{
		
		// The script is split on every ';', so a semicolon inside a string literal in the script
		// would break that statement in two.
		String [] ScriptCriacao  = this.ctx.getString(R.string.script_criacaodb).split(";");
        
        File filedb = new File(Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/PDADroid_UpSoftware"); //Interface de arquivos
		
        if (filedb.exists()){
        	try{
        		// File.delete reports failure by returning false, not by throwing, so a failed
        		// delete goes unnoticed and creation continues.
        		filedb.delete();
        	}
        	catch (Exception e) {
        		
			}
        }
        
		//Instanciando a classe de criação do banco de dados e passando o script
		dbHelper = new SQLiteHelper(this.ctx, this.ctx.getString(R.string.databasename), VERSAO_BANCO, ScriptCriacao, "");
		// Replaces the connection opened by the constructor with the helper's writable one.
		if (sqllitedb != null){
			sqllitedb.close();
		}
		sqllitedb = dbHelper.getWritableDatabase();
        //Define o modo de journal como DELETE
		Cursor crJournal = sqllitedb.rawQuery("PRAGMA journal_mode=DELETE", null);
		crJournal.moveToFirst();
		crJournal.close();
	}
	
	public boolean VerificaTabelaExiste(String NomeTabela){
		
		boolean retorno;
		String Sql = "select count(*) from sqlite_master where type='table' and name=?";
		// count(*) always returns exactly one row, so moveToNext always lands on a row. The name
		// is trimmed first, so "CLI " matches table CLI.
		Cursor cr = sqllitedb.rawQuery(Sql, new String[] { NomeTabela.trim() });
		cr.moveToNext();
		if (cr.getInt(0) > 0){
			retorno = true;
		}
		else{
			retorno = false;
		}
		cr.close();
		return retorno;
	}
	
	/**
	 * Metodo que inicia a transacao
	 */
	public void BeginTran(){
		
		this.sqllitedb.beginTransaction();
	}
	
	/**
	 * Metodo que marca a transacao como bem sucedida
	 */
	public void CommitTran(){
		
		// Use BeginTran, then CommitTran, then EndTran. EndTran without CommitTran rolls the
		// changes back.
		this.sqllitedb.setTransactionSuccessful();
	}
	
	/**
	 * Metodo que finaliza a transacao
	 */
	public void EndTran(){
		
		this.sqllitedb.endTransaction();
	}
	
	/**
	 * Método que salva o backup da base de dados no web service
	 * 
	 * @param autenticacao 	{@link String} da permissão de acesso
	 * @param URLWebService	{@link String} url do web service
	 * @return {@link boolean} Representa se o Backup foi bem sucedido
	 */
	public boolean Backup(String autenticacao, String URLWebService, String path){
		
		// Building backupDB overwrites its static settings for every other instance as well.
		backupDB bkp = new backupDB(autenticacao, URLWebService, path);
		return bkp.ExecutarBackup();
	}
	
	/**
	 * Método que restaura o backup da base de dados do web service
	 * 
	 * @param context		{@link Context} atual
	 * @param autenticacao {@link String} da permissão de acesso
	 * @return {@link boolean}
	 */
	public boolean RestoreBackup(String autenticacao, String URLWebService, String path, Context context){
		
		backupDB bkp = new backupDB(autenticacao, URLWebService, path);
		boolean bImport = bkp.RestaurarBackup(context);
		return bImport;
	}
}
