package com.syvelor.data;

import android.content.Context;
import android.os.Environment;

import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.gzip;
import com.syvelor.servicosweb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends the app database file to the web service and restores it from there. The settings are
 * static, so every instance shares them.
 */
public class backupDB {

	public static final String TAG = backupDB.class.getName();
	
	public static final String NOME_DATABASE = "PDADroid_UpSoftware";
	public static final String NOME_PACOTE = "com.syvelor";
	
	protected static final File DATABASE_DIRECTORY_EXTERNO = new File(Environment.getExternalStorageDirectory(), "");
	
	protected static final File DIRETORIO_DATABASE =
				new File(Environment.getDataDirectory() +"/data/"+ NOME_PACOTE);
	
	private static final File ARQUIVO_DATABASE = 
				new File(Environment.getDataDirectory() +"/data/"+ NOME_PACOTE +"/databases/"+ NOME_DATABASE);
	
	private static final File ARQUIVO_DATABASE_ZIP = 
				new File(Environment.getDataDirectory() +"/data/"+ NOME_PACOTE +"/databases/"+ NOME_DATABASE+".zip");
	
	private static final File DIRETORIO_BACKUP_DATABASE = 
				new File(Environment.getDataDirectory() +"/data/"+ NOME_PACOTE +"/databases/");
	
	private static String autenticacao;
	private static String URLWebService;
	private static String path;
	
	/**
	 * Construtor da classe de Backup
	 * 
	 * @param autenticacao {@link String} de autenticação
	 * @param URLWebService {@link String} Endereço do WebService
	 * @param path {@link String} Caminho informado para o backup como parâmetro adicional
	 */
	public backupDB(String autenticacao, String URLWebService, String path){

		// These are static fields, so the most recently built instance decides the settings used
		// by all instances.
		backupDB.autenticacao = autenticacao;
		backupDB.URLWebService = URLWebService;
		backupDB.path = path;
	}
	
	/**
	 * Método que faz o backup da base de dados para o web service
	 * @return {@link boolean} Estádo do backup
	 */
	protected boolean ExecutarBackup (){
		
		boolean sucesso = false;
		File dbFile = ARQUIVO_DATABASE; 

		try{
			
			// The whole database file is held in memory as one array sized from its length.
			int size = (int)dbFile.length();
			byte [] bytes = new byte [size];
			
			try{
				BufferedInputStream buf = new BufferedInputStream(new FileInputStream(dbFile));
				buf.read(bytes,0,bytes.length);
				buf.close();
			}
			catch (FileNotFoundException e1){
				e1.printStackTrace();
				return false;
			} 
			catch (IOException e2){
				e2.printStackTrace();
				return false;
			}
			
			servicosweb ws = new servicosweb(autenticacao);
			ws.PutFilesFreeFromPDA(URLWebService, NOME_DATABASE, path, bytes);
			
			// Read errors are caught by the inner handlers and return false, as does an exception
			// from the web service call.
			sucesso = true;
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
		return sucesso;
	}
	
	/**
	 * Método que restaura o backup da base de dados proveniente do web service
	 * @param context {@link Context}
	 * @return {@link boolean} Estádo da restauração
	 */
	public boolean RestaurarBackup(Context context){

		boolean retorno = false;

		try{
			
			servicosweb ws = new servicosweb(autenticacao);
			Biblio biblio = new Biblio();
			
			//1. Checar diretório de arquivos
			biblio.validaDiretorioArquivo(DIRETORIO_BACKUP_DATABASE);
			//2. Fazer download do arquivo
			retorno = ws.GetFilesFree(URLWebService, path, DIRETORIO_BACKUP_DATABASE.getPath(), NOME_DATABASE);
			//3. Extrair o arquivo
			if (retorno){
				// The download is expected at NOME_DATABASE + ".zip" in the databases directory.
				// Extraction must produce NOME_DATABASE + ".db" there, which is the file the
				// backup constructor of database opens.
				if (gzip.extrairZip(ARQUIVO_DATABASE_ZIP, DIRETORIO_BACKUP_DATABASE)){
					
					database db = new database(context);
					database dbBackup = new database(context, true);
					
					//4. Restaurar pedidos internos
					RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
					// Runs while both files still exist; the current base is deleted only
					// afterwards.
					repPedInterno.restorePedInternoCompleto(context,"", dbBackup);
					
					//5. Alterar o nome do arquivo.db para NOME_DATABASE
					File arquivoRestaurado = new File(DIRETORIO_BACKUP_DATABASE +"/"+ NOME_DATABASE +".db");
					//6. Excluit a base antiga
					File arquivoAntigo = new File(ARQUIVO_DATABASE.getPath() +".old");
					if (ARQUIVO_DATABASE.renameTo(arquivoAntigo)){
						// The zip is removed only when the restored file replaced the old base;
						// otherwise the old base is put back and both the zip and the extracted file stay.
						if (arquivoRestaurado.renameTo(ARQUIVO_DATABASE)){
							arquivoAntigo.delete();
							//7. Excluir o zip baixado
							ARQUIVO_DATABASE_ZIP.delete();
						}
						else{
							arquivoAntigo.renameTo(ARQUIVO_DATABASE);
							retorno = false;
						}
					}
				}
			}
		}
		catch (IOException e){
			
			e.printStackTrace();
			retorno = false;
		}
		catch (XmlPullParserException e){
			
			e.printStackTrace();
			retorno = false;
		}
		// Reflects the download result, made false when a step throws or the restored file cannot
		// replace the old base.
		return retorno;		
	}

}
