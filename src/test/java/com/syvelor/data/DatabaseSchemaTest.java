package com.syvelor.data;

import com.syvelor.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvelor.data.classesdados.MotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;
import com.syvelor.data.repositorios.RepositorioFormPagto;
import com.syvelor.data.repositorios.RepositorioListaPrecosItemQtd;
import com.syvelor.data.repositorios.RepositorioMetas;
import com.syvelor.data.repositorios.RepositorioMixIdeal;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioPedVenda;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;
import com.syvelor.data.repositorios.RepositorioPrazos;
import com.syvelor.data.repositorios.RepositorioPronta_Entrega_Log;
import com.syvelor.data.repositorios.RepositorioRoteiroVisitas;
import com.syvelor.data.repositorios.RepositorioServicos_Agregados;
import com.syvelor.data.repositorios.RepositorioStatus_Ped;
import com.syvelor.data.repositorios.RepositorioTopVendasSugestao;

import java.sql.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CreateDataBase builds the schema from R.string.script_criacaodb. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

	/**
	 * The app's fixed paths (<ANDROID_DATA>/data/com.syvelor/databases, where CreateDataBase deletes the old file) and
	 * Robolectric's data dir (where the helper opens it) are made one folder, as on a device; an old database there is removed.
	 */
	@Before
	public void freshInstall() throws Exception {
		App.freshInstall();
	}

	/** On a fresh install the repositories' own queries (joins across the tables) run; CONFIG is left to the server's script. */
	@Test
	public void freshInstallHasTheTablesTheRepositoriesQuery() throws Exception {
		database db = new database(RuntimeEnvironment.getApplication());
		db.CreateDataBase();

		// these return null when their SQL fails
		assertNotNull(new RepositorioPedInterno(db).getCursorListaPedidoCompleta(""));
		assertNotNull(new RepositorioMotNVendaInterno(db).getCursorListaNaoVendaCompleta(""));
		assertNotNull(new RepositorioTopVendasSugestao(db).getCursorTopVendasSugestao("", "", 1));
		assertNotNull(new RepositorioRoteiroVisitas(db).getCursorInnerClientes("", ""));
		assertNotNull(new RepositorioListaPrecosItemQtd(db).getCursorLstItemQtd("", ""));
		assertNotNull(new RepositorioPedVenda(db).getCursorHistoricoComprasCliente("1", 1, ""));
		assertNotNull(new RepositorioServicos_Agregados(db, true).getCbbServAgreg(1));
		assertNotNull(new RepositorioPedInternoItem(db).getCursorImpressaoPedidoItem(1));
		// these throw when their SQL fails
		new RepositorioStatus_Ped(db, true).GetCursorStatusPedidos("", "");
		new RepositorioPronta_Entrega_Log(db, true).getLogMaster(1, "");
		new RepositorioMixIdeal(db).getColetaEstoque("1", "", "DESCRICAO", 1);
		new RepositorioMetas(db, true).GetListGoals("", "");
		new RepositorioFormPagto(db).listaFormPagto("", "", false);
		assertTrue(new RepositorioPrazos(db).listaPrazos("", "").isEmpty());
		assertTrue(new RepositorioCaixaVendedor(db).listaCaixaVendedorCompleta("").isEmpty());

		// the profile row screens read without a null check comes with the schema
		assertEquals(100, new RepositorioPerfilInterno(db).getPerfilInterno("").QTD_CLIENTES_LISTA);
		// login reads a missing CONFIG as "setup not run yet"
		assertFalse(db.VerificaTabelaExiste("CONFIG"));
	}

	/** A second CreateDataBase (a new setup) drops what the first one held: numbering starts again at 1. */
	@Test
	public void createDataBaseAgainStartsFromAnEmptyDatabase() throws Exception {
		database db = new database(RuntimeEnvironment.getApplication());
		db.CreateDataBase();
		MotNVendaInterno nv = new MotNVendaInterno();
		nv.DATA_NVENDA = Date.valueOf("2024-05-02");
		nv.GERADO_SINC = "N";
		assertEquals(1, new RepositorioMotNVendaInterno(db).Inserir(nv));
		assertEquals(2, new RepositorioMotNVendaInterno(db).Inserir(nv));

		database again = new database(RuntimeEnvironment.getApplication());
		again.CreateDataBase();
		assertEquals(1, new RepositorioMotNVendaInterno(again).Inserir(nv));
	}
}
