package com.syvelor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cria a base de dados da aplicação a partir do script de criação (um comando por posição).
 * SQLiteOpenHelper chama onCreate dentro de uma transação, então um erro no script desfaz tudo.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private String[] ScriptCriacao;
	private String ScriptExclusao;
	
	/**
	 * @param ctx				Contexto da aplicação
	 * @param nomeBanco		Nome da base de dados
	 * @param versaoBanco		Versão da base de dados
	 * @param scriptCriacao	Comandos de criação das tabelas
	 * @param scriptExclusao	Comandos executados antes de recriar as tabelas numa nova versão
	 */
	public SQLiteHelper(Context ctx, String nomeBanco, int versaoBanco, String[] scriptCriacao, String scriptExclusao) {
		super(ctx, nomeBanco, null, versaoBanco);
		this.ScriptCriacao = scriptCriacao;
		this.ScriptExclusao = scriptExclusao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executarScript(db, ScriptCriacao);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
		executarScript(db, ScriptExclusao.split(";"));
		onCreate(db);
	}
	
	/**
	 * Executa os comandos em ordem, pulando as posições vazias (o ';' final deixa uma).
	 */
	private void executarScript(SQLiteDatabase db, String[] script) {
		for (int i = 0; i < script.length; i++) {
			String comando = script[i].trim();
			if (comando.length() > 0) {
				db.execSQL(comando);
			}
		}
	}
}
