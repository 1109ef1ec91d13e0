/*
 * Repository that copies "pronta entrega" load records between the PRONTA_ENTREGA SQLite table and
 * the Pronta_Entrega class, refills that table from an XML file, builds print cursors and checks
 * whether an order still needs payment. With isTransaction false, each method opens its own
 * database from ctx and closes it in finally. With isTransaction true, every call uses the
 * caller's db and leaves it open. CarregarPronta_Entrega chains Delete and then Insert once per
 * XML record, and GetList reads rows through GetCursor.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegPronta_Entrega_Log;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PosicFinanc;
import com.syvelor.data.classesdados.Pronta_Entrega;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

// Classe: RepositorioPronta_Entrega
public class RepositorioPronta_Entrega extends  ProviderRepositorio {

    /**
     * Scratch object shared by Insert, GetList and CarregarPronta_Entrega; after GetList it holds
     * the last row read, and GetCursor takes its column list from it.
     */
    private  Pronta_Entrega prontaEntrega;
    private ContentValues values;
    /**
     * When true, the db passed to the constructor belongs to the caller: no method except
     * validarProntaEntrega(Context, int) opens or closes a connection.
     */
    private boolean isTransaction = false;
    private String  Nome_Tabela   = "PRONTA_ENTREGA";
    private Biblio  biblio;
    // Construtor
    public RepositorioPronta_Entrega(Context pContext) {
          // With this constructor db stays unset until a method opens one, so GetCursor and the
          // print cursors cannot be called first.
          this.ctx  = pContext;
          this.biblio = new Biblio();
    }

    /**
     * Used inside a caller's transaction; pass true so the shared connection is not closed after
     * each statement.
     */
    public RepositorioPronta_Entrega(database pDb, boolean pIsTransaction) {
         this.db = pDb;
         this.isTransaction = pIsTransaction;
         this.biblio = new Biblio();
    }

    @Override
    public long Insert(Object pObj) {
         long _id ;
         try {
              if (!isTransaction )
                  db = new database(ctx);

              values  = new ContentValues();
              prontaEntrega = (Pronta_Entrega)pObj;
              biblio  = new Biblio();
              // The dates go through biblio.formatadataBD, so they are stored in the text form
              // that GetList later reads back with java.sql.Date.valueOf.
              values.put("ID_CARREGAMENTO",prontaEntrega.getId_Carregamento()) ;
              values.put("COD_FIL",prontaEntrega.getCod_Fil()) ;
              values.put("DATA",biblio.formatadataBD(prontaEntrega.getData()));
              values.put("DG",biblio.formatadataBD(prontaEntrega.getDg()));
              // Insere
              _id = db.sqllitedb.insert(Nome_Tabela, "", values);
          } catch (SQLException mSQLException) {
              // Only the message is kept, so the SQLException cause and stack are lost.
              throw new RuntimeException(mSQLException.getMessage());
          } finally {
             if (!isTransaction )
                 db.sqllitedb.close();
          }
          return _id;
    }

    @Override
    public long Update(Object pObj){
         long _id = 0 ;
         try {
              if (!isTransaction )
                  db = new database(ctx);

              values = new ContentValues();
              prontaEntrega = (Pronta_Entrega)pObj;
              biblio  = new Biblio();

              values.put("ID_CARREGAMENTO",prontaEntrega.getId_Carregamento()) ;
              values.put("COD_FIL",prontaEntrega.getCod_Fil()) ;
              values.put("DATA",biblio.formatadataBD(prontaEntrega.getData()));
              values.put("DG",biblio.formatadataBD(prontaEntrega.getDg()));
          } catch (Exception bRuntimeException) {
              throw new RuntimeException(bRuntimeException.getMessage());
          } finally {
              if (!isTransaction )
                  db.sqllitedb.close();
          }
          return _id;
    }

    @Override
    public void Delete(String pWhere){
         try {
              if (!isTransaction )
                  db = new database(ctx);

        	  // An empty pWhere removes every row, as CarregarPronta_Entrega relies on; pWhere is
        	  // appended as raw SQL, and a null one fails on length() and surfaces as a
        	  // RuntimeException.
        	  String _SQL = "DELETE FROM " + Nome_Tabela;
										
        	  if( pWhere.length() > 0 )
        		  _SQL += " WHERE " + pWhere;

              db.sqllitedb.execSQL(_SQL);

        } catch (Exception bRuntimeException) {
            throw new RuntimeException(bRuntimeException.getMessage());
        } finally {
            if (!isTransaction )
                 db.sqllitedb.close();
        }
    }

    @Override
    public Cursor GetCursor(String pWhere, String pOrderby){
         try {
                 // Opens nothing itself: db must already be open, either from GetList or from the
                 // caller's transaction, and the returned cursor is the caller's to close.
                 Cursor _cursor = db.sqllitedb.query(Nome_Tabela, prontaEntrega.colunas, pWhere, null, null,    null, pOrderby);
                 return _cursor;
         } catch (Exception bRuntimeException) {
                 throw new RuntimeException(bRuntimeException.getMessage());
         }
    }

    @Override
    public Object GetById(String pWhere){
         Object _obj = null;
         try {
            // Any failure, including an empty result that makes get(0) throw, is swallowed, so
            // null means either "not found" or "query failed".
            _obj = GetList(pWhere, "").get(0);
        } catch (Exception ex) {

         }
         return _obj;
    }

    @Override
    public List<Object> GetList(String pWhere, String pOrderby) {
         List<Object> _lista;
         try {

              // The connection is opened before GetCursor and closed in finally, after the cursor
              // has been fully read and closed.
              if (!isTransaction )
              	db  = new database(ctx);

              // prepara a consulta
              Cursor _c = GetCursor(pWhere, pOrderby);
              _lista    = new ArrayList<Object>();

              if (_c.moveToFirst()) {
                  // Column indexes are looked up once, before the loop, rather than on every row.
                  int CodColunaId_Carregamento = _c.getColumnIndex("ID_CARREGAMENTO");
                  int CodColunaCod_Fil = _c.getColumnIndex("COD_FIL");
                  int CodColunaData = _c.getColumnIndex("DATA");
                  int CodColunaDg = _c.getColumnIndex("DG");
                  // varre todos os registros
                  do {
                      prontaEntrega = new Pronta_Entrega();
                      prontaEntrega.setId_Carregamento(_c.getInt(CodColunaId_Carregamento));
                      prontaEntrega.setCod_Fil(_c.getInt(CodColunaCod_Fil));
                      // java.sql.Date.valueOf only accepts yyyy-mm-dd text, for example
                      // "2020-03-05"; any other stored format throws IllegalArgumentException,
                      // which is rethrown as RuntimeException and ends the whole listing.
                      prontaEntrega.setData(java.sql.Date.valueOf(_c.getString(CodColunaData)));
                      prontaEntrega.setDg(java.sql.Date.valueOf(_c.getString(CodColunaDg)));

                      _lista.add(prontaEntrega);

                  } while (_c.moveToNext());

            }
            _c.close();
         } catch (Exception bRuntimeException) {
              throw new RuntimeException(bRuntimeException.getMessage());
         } finally {
              if (!isTransaction )
              	db.sqllitedb.close();
              }
        return _lista;
    }

    public int CarregarPronta_Entrega(boolean pParcParticionado)throws Exception {

    	  // Counts the records inserted; 0 is also returned when the XML file cannot be parsed,
    	  // and in that case both tables have already been emptied.
    	  int _i = 0;
    	  // Apagar conteudo da tabela
    	  Delete("");

    	  // Without a transaction, Delete has closed db, so the log opens its own connection.
    	  RegNegPronta_Entrega_Log  _regneg_log = isTransaction ? new RegNegPronta_Entrega_Log(db, true) : new RegNegPronta_Entrega_Log(ctx);
                                    // The log table is cleared together with the main table, so
                                    // both start empty before the reload.
                                    _regneg_log.Delete("");

    	 // Definicao de variaveis
    	 String _file ="";
    	 String _apTag = "";
    	 // Example: true reads "XMLDataSetPronta_Entrega.txt" with the relative path
    	 // Pronta_Entrega, while false reads "XMLPARC.txt" and walks the full
    	 // /DataSet/DataSetPronta_Entrega/Pronta_Entrega path.
    	 if(pParcParticionado) {
    		 _file  = "DataSetPronta_Entrega";
    		 _apTag = "Pronta_Entrega";
    	 } else {
    		 _file  = "PARC";
    		 _apTag = "/DataSet/DataSetPronta_Entrega/Pronta_Entrega";
    	 }
    	 // Obtem o nome do diretorio de dados do app
    	 String _dbpath = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
    	 // Faz o parse no arquivo xml
    	 VTDGen vg = new VTDGen();

    	 // The second argument turns namespace awareness off, so the plain element names in the
    	 // XPath expressions match.
    	 if (vg.parseFile(_dbpath + "XML" + _file + ".txt", false)) {
    	     //--------------------------------------------------------
    		 prontaEntrega = new Pronta_Entrega();
    	     //--------------------------------------------------------
    		 VTDNav _vn  = vg.getNav();
    		 //--------------------------------------------------------
    		 AutoPilot _ap  = new AutoPilot(_vn);
    		 // Each match of this outer expression moves the shared VTDNav onto one record
    		 // element, and the four field pilots below are evaluated relative to that position.
    		 _ap.selectXPath(_apTag);
    		 //--------------------------------------------------------
    		 AutoPilot Id_Carregamento = new AutoPilot(_vn);
    		 Id_Carregamento.selectXPath("ID_CARREGAMENTO");
    		 // -------------------------------------------------------
    		 AutoPilot Cod_Fil = new AutoPilot(_vn);
    		 Cod_Fil.selectXPath("COD_FIL");
    		 //--------------------------------------------------------
    		 AutoPilot Data = new AutoPilot(_vn);
    		 Data.selectXPath("DATA");
    		 //--------------------------------------------------------
    		 AutoPilot Dg = new AutoPilot(_vn);
    		 Dg.selectXPath("DG");
    		 //--------------------------------------------------------

    		 try {
    			 // The single Pronta_Entrega object is refilled for each record; reuse is possible
    			 // because Insert copies its fields into a new ContentValues at once.
    			 while ((_ap.evalXPath()) != -1) {

    				    try {
    				            // Missing or non-numeric numbers become 0, and unparseable dates
    				            // fall back to the Date(5L) value passed to Converter.StrToDate.
    				            prontaEntrega.setId_Carregamento(Converter.StrToInt(Id_Carregamento.evalXPathToString(),0)); //Inteiro
    					        prontaEntrega.setCod_Fil(Converter.StrToInt(Cod_Fil.evalXPathToString(),0)); //Inteiro
    					        prontaEntrega.setData(Converter.StrToDate(Data.evalXPathToString(),new Date(5L))); //TextoData
    					        prontaEntrega.setDg(Converter.StrToDate(Dg.evalXPathToString(),new Date(5L))); //TextoData
    				    } catch (Exception ex) {
    				        	// Conversion errors end the load with a bare Exception, with no
    				        	// message or cause; rows inserted before the bad record stay in
    				        	// the table.
    				        	throw new Exception();
    				    }

    						// Without a transaction each Insert opens and closes its own
    						// connection, one per record.
    						Insert(prontaEntrega);
    						_i++;
    			 }
    		 } catch (XPathEvalException ex) {
    			 throw new Exception();
    		 }

    	 }
         //--------------------------------------------------------

         return _i;
    }

    public android.database.Cursor getCursorImpressaoPE(){

         try {
        	  // Lists each load with its branch name, prefixed by the literal 'FILIAL: ' through
        	  // SQLite's || concatenation; the inner join drops loads whose COD_FIL has no
        	  // FILIAIS_ATEND row, and db must already be open.
        	  String _SQL = " SELECT  ID_CARREGAMENTO, DATA, 'FILIAL: ' || FIL.RAZAO_SOCIAL  AS FILIAL FROM PRONTA_ENTREGA  PE" +
        			        " INNER JOIN FILIAIS_ATEND FIL ON (PE.COD_FIL = FIL.COD_FIL)";
              return db.sqllitedb.rawQuery(_SQL, null);
              } catch (Exception bRuntimeException) {
                throw new RuntimeException(bRuntimeException.getMessage());
              }
    }

    public android.database.Cursor getCursorImpressaoPEItens(int pIdCarregamento){

         try {
        	  // Quantities are returned as text with the unit glued on, for example ESTOQUE 12 and
        	  // UNID "UN" give "12UN"; only products with stock above zero for the branch of the
        	  // given load are listed.
        	  String _SQL = " SELECT PRD.DESCRICAO,  EST.ESTOQUE || PRD.UNID AS QTD_CARREGADA, EST.QTD_ATUAL || PRD.UNID  AS QTD_ATUAL " +
        			        " FROM ESTOQUES_FILIAL EST " +
        			        " INNER JOIN PRONTA_ENTREGA PE ON (EST.COD_FIL = PE.COD_FIL) " +
		                    " INNER JOIN PRODUTOS PRD ON (PRD.COD_PROD = EST.COD_PROD)" +
		                    " WHERE  EST.ESTOQUE > 0  AND PE.ID_CARREGAMENTO = " +  pIdCarregamento;

              return db.sqllitedb.rawQuery(_SQL, null);
              } catch (Exception bRuntimeException) {
                throw new RuntimeException(bRuntimeException.getMessage());
              }
    }


    /**
     * Returns an empty string when the order may proceed and the payment message otherwise.
     * Example: PRONTA_ENTREGA "S", movement type other than "E", payment condition PAGTO_OBGT "S"
     * and no matching PosicFinanc row gives the message.
     */
    public String validarProntaEntrega(PedInterno pPedido){
        CondPagto condPagto;
        TiposMovto tipoMovto;
        String _Retorno = "";
        try
        {
            // Caso não tenha uma transação.
            if(!isTransaction)
                db = new database(ctx);

            //Condição para verificar se o pedido é uma pronta entrega.
            if(biblio.comparaString(pPedido.PRONTA_ENTREGA, "S"))
            {
                //Obtendo o isso do tipo movimento.
                RepositorioTiposMovto repTipoMovto = new RepositorioTiposMovto(db);
                tipoMovto = repTipoMovto.getTiposMovto(pPedido.COD_TIPO_OP);

                //Condição do uso do tipo de movimento do pedido.
                if (biblio.comparaString(tipoMovto.MOVTO, "E"))
                    _Retorno = "";
                else
                {
                    //Obtendo o isso da condiçao de pagamento.
                    RepositorioCondPagto repCondPagto = new RepositorioCondPagto(db);
                    condPagto = repCondPagto.getCondPagto(pPedido.COD_PAGTO);

                    //Condição do uso do condição de pagamento do pedido.
                    if (biblio.comparaString(condPagto.PAGTO_OBGT, "S"))
                    {
                        //Obtendo o isso a posição financeira.
                        RepositorioPosicFinanc repPosicFinanc = new RepositorioPosicFinanc(db);
                        List<PosicFinanc> lstPosicFinanc;
                        final String Where = " PRONTA_ENTREGA ='S' " +
                                " AND COD_TITULO = " + pPedido.COD_PED +
                                " AND COD_CLI = " + pPedido.COD_CLI +
                                " AND COD_FILIAL = " + pPedido.COD_FIL;
                        lstPosicFinanc = repPosicFinanc.listaPosicFinanc("", Where);

                        //Condição do preenchimento do campo de pagamento.
                        if(lstPosicFinanc.size() == 0 || !biblio.comparaString(pPedido.PAGAMENTO, "S"))
                            _Retorno = "Por favor, realize o pagamento deste pedido.";
                    }

                }
            }
        }
        catch(Exception ex){
            // Exceptions are printed, and the method then asks for payment.
            ex.printStackTrace();
            // Any exception, such as a null movement type or payment condition, gives the same
            // result as an unpaid order.
            _Retorno = "Por favor, realize o pagamento deste pedido.";
        }
        finally
        {
            //Caso não tenha uma transação.
            if(!isTransaction)
                db.sqllitedb.close();
        }

        return _Retorno;
    }



    /**
     * Returns false when the order needs no payment action: movement type "E", PAGAMENTO "P", or
     * an existing financial record. Returns true in every other case, including an order that is
     * not found, a null movement type or an exception.
     */
    public boolean validarProntaEntrega(Context pContext, int pCodPed){
        PedInterno pedInterno;
        TiposMovto tipoMovto;

        try
        {

            // Always opens its own connection from pContext and closes it in finally, whatever
            // isTransaction says.
            db = new database(pContext);

            RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
            List<PedInterno> lstPedidos;
            // Unlike the other filters in this class, this one includes the WHERE keyword itself.
            String Where = "WHERE COD_PED= " + String.valueOf(pCodPed);
            lstPedidos = repPedInterno.listaPedInternoCompleto(Where);

            if (lstPedidos.size() > 0)
            {
                pedInterno = lstPedidos.get(0);

                //Obtendo o isso do tipo movimento.
                RepositorioTiposMovto repTipoMovto = new RepositorioTiposMovto(db);
                tipoMovto = repTipoMovto.getTiposMovto(pedInterno.COD_TIPO_OP);

                if(tipoMovto != null)
                {
                    //Condição do uso do tipo de movimento do pedido.
                    if (biblio.comparaString(tipoMovto.MOVTO, "E"))
                        return false;
                    else
                    {
                        //Condição do preenchimento do campo de pagamento.
                        if (biblio.comparaString(pedInterno.PAGAMENTO, "P"))
                            return false;
                        else{
                            RepositorioPosicFinanc repPosic = new RepositorioPosicFinanc(db);

                            List<PosicFinanc> lstPosicFinanc;
                            final String _whereRegistro = " PRONTA_ENTREGA ='S' " +
                                                          " AND COD_TITULO = " + pedInterno.COD_PED +
                                                          " AND COD_CLI = " + pedInterno.COD_CLI +
                                                          " AND COD_FILIAL = " + pedInterno.COD_FIL;
                            lstPosicFinanc = repPosic.listaPosicFinanc("", _whereRegistro);
                            if (lstPosicFinanc.size() > 0)
                                return false;
                        }
                    }
                }

            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally
        {
            db.sqllitedb.close();
        }

        return true;

    }

}
