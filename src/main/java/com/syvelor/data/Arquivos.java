/*
 * Lists, looks up and deletes files in a directory given as a path string. retornarNomeXML and
 * limparDiretorioDatabase both read names through listarArquivos and compare them with the shared
 * Biblio helper. limparDiretorioDatabase removes each file through deletarArquivo. Exceptions
 * inside those three methods are caught and logged, so callers get a default name or an incomplete
 * cleanup rather than an exception.
 */
package com.syvelor.data;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class Arquivos {

	Biblio biblio = new Biblio();
	
	/**
	 * The result starts as "XML"+pFile+".txt" and stays that way unless a matching file is found.
	 * Any exception also leaves that default, including the one raised when listarArquivos returns
	 * null.
	 */
	public String retornarNomeXML(String pFile, String pDir, boolean pParticionado){
		String _Retorno = "XML"+ pFile +".txt";
		try{
			ArrayList<String> _ArqEncontrados = new ArrayList<String>();
			int  _Numero=0;
			int  _NumeroAnterior=0;
			String[] _Arquivos = this.listarArquivos(pDir);
			if(pParticionado == true){
				for(int i=0; i<_Arquivos.length; i++){
					// validar o nome encontrado
					if(_Arquivos[i].contains("#")){
						// nome encontrado até o '#'
						String _NomeTratado = _Arquivos[i].substring(0, _Arquivos[i].indexOf("#"));
						// In partitioned mode a name counts only if it holds '#', its part before
						// '#' contains pFile, and the text between "XML" and '#' passes
						// comparaString against pFile.
						if((_NomeTratado.contains(pFile) == true)
								&& (biblio.comparaString(_Arquivos[i].substring(_Arquivos[i].indexOf("XML")+3, _Arquivos[i].indexOf("#")), pFile) == true)){
							_ArqEncontrados.add(_Arquivos[i]);
						}
					}
				}
				// escolhe a parte de menor número
				if(_ArqEncontrados.size() > 0)
				{
					for(int i=0; i<_ArqEncontrados.size(); i++){
						// The part number is the text between '#' and the first '.', read with
						// default 0. With XMLCLI#3.txt then XMLCLI#1.txt the loop keeps 3, then 1,
						// and returns XMLCLI#1.txt. On equal numbers the first one listed stays.
						_Numero =  Converter.StrToInt(_ArqEncontrados.get(i).substring(_ArqEncontrados.get(i).indexOf("#")+1, _ArqEncontrados.get(i).indexOf(".")), 0);
						if(i == 0){
							_NumeroAnterior = _Numero;
							_Retorno = _ArqEncontrados.get(i);
						}else{
							if(_Numero < _NumeroAnterior){
								_NumeroAnterior = _Numero;
								_Retorno = _ArqEncontrados.get(i);
							}
						}
					}					
				}
			}else{
				// Without partitions every name containing pFile overwrites the result, so the
				// last match in listing order wins.
				for(int i=0; i<_Arquivos.length; i++){
					if((_Arquivos[i].contains(pFile) == true)){
						_ArqEncontrados.add(_Arquivos[i]);
						_Retorno = _Arquivos[i];
					}
				}
			}
		}catch(Exception e){
			Log.i("Classe Arquivos", "Erro método retornarNomeXML() na TAG: " + pFile);
			e.printStackTrace();
		}
		return _Retorno;
	}
	
	public void deletarArquivo(String pDir, String pNomeArquivo){
		try{
			// pDir is joined to the name with no separator added, so it has to end with one.
			File Arquivo = new File(pDir + pNomeArquivo);
			Arquivo.delete();
		}catch(Exception e){
			Log.i("Classe Arquivos", "Erro método deletarArquivo()");
			e.printStackTrace();
		}
	}
	
	public void limparDiretorioDatabase(String pDir){		
		try{
			String[] Arquivos1 = listarArquivos(pDir);
			for(int i=0; i < Arquivos1.length; i++)
			{
				// Every file for which comparaString with "PDADroid_UpSoftware" returns false is
				// deleted.
				if(biblio.comparaString("PDADroid_UpSoftware", Arquivos1[i])==false){
					this.deletarArquivo(pDir, Arquivos1[i]);
				}
			}
		}catch(Exception e){
			Log.i("Classe Arquivos", "Erro método limparDiretorioDatabase()");
			e.printStackTrace();		
		}			
	}
	
	public String[] listarArquivos(String pDir){
		File Arquivos1 = new File(pDir);
		// File.list returns null when pDir does not denote a directory or an I/O error occurs. The
		// callers here then fail on .length inside their own try blocks.
		String Retorno[] = Arquivos1.list();
		return Retorno;
	}	
}
