/*
 * Keeps product packaging rows in EMBALAGEMPRODUTO, holding a product code, a quantity and a
 * packaging code. It implements the insert, update, delete and query methods of
 * ProviderRepositorio and adds a bulk reload from an XML file read with VTD-XML. When
 * isTransaction is false, Update, Delete, GetList and the reload open a new database from ctx and
 * close sqllitedb when done. When it is true, the caller's db is used and left open.
 * CarregarEmbalagemProduto calls Insert once per element and holds isTransaction true during the
 * loop, so the connection stays open until all rows are written.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.EmbalagemProduto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioEmbalagemProduto extends ProviderRepositorio {

  /**
   * Scratch fields reused by each call and overwritten by the next one.
   */
  EmbalagemProduto embProd;
  private boolean isTransaction = false;
  private String Nome_Tabela = "EMBALAGEMPRODUTO";
  private ContentValues values;
  Biblio biblio = new Biblio();

  public RepositorioEmbalagemProduto(Context pContext) {
    ctx = pContext;
  }

  /**
   * With pIsTransaction true, the given database stays open across calls and the caller owns
   * closing it.
   */
  public RepositorioEmbalagemProduto(database pDb, boolean pIsTransaction) {
    db = pDb;
    isTransaction = pIsTransaction;
  }

  @Override
  public long Insert(Object pObj) {
    try {
      values = new ContentValues();
      embProd = (EmbalagemProduto) pObj;

      values.put("COD_PROD", embProd.getCod_Prod());
      values.put("QTD_EMBALAGEM", embProd.getQtd_Embalagem());
      values.put("COD_EMBALAGEM", embProd.getCod_Embalagem());

      return db.sqllitedb.insert(Nome_Tabela, "", values);
    } catch (SQLException e) {
      throw (new RuntimeException(e.getMessage()));
    } finally {
      if (!isTransaction){
        db.sqllitedb.close();
      }
    }
  }

  @Override
  public long Update(Object pObj) {
    try {
      if (!isTransaction) db = new database(ctx);

      values = new ContentValues();
      embProd = (EmbalagemProduto) pObj;

      values.put("COD_PROD", embProd.getCod_Prod());
      values.put("QTD_EMBALAGEM", embProd.getQtd_Embalagem());
      values.put("COD_EMBALAGEM", embProd.getCod_Embalagem());

      // Matches every row with this COD_PROD and returns how many rows changed.
      return db.sqllitedb.update(Nome_Tabela, values, " COD_PROD = '" + embProd.getCod_Prod() + "'", null);
    } catch (Exception e) {
      throw (new RuntimeException(e.getMessage()));
    } finally {
      if (!isTransaction){
        db.sqllitedb.close();
      }
    }
  }

  @Override
  public void Delete(String pWhere) {
    try {
      if (!isTransaction) db = new database(ctx);

      db.sqllitedb.delete(Nome_Tabela, pWhere, null);
    } catch (Exception e) {
      throw (new RuntimeException(e.getMessage()));
    } finally {
      if (!isTransaction){
        db.sqllitedb.close();
      }
    }
  }

  @Override
  public Cursor GetCursor(String pWhere, String pOrderby) {
    try{
      return db.sqllitedb.query(Nome_Tabela, EmbalagemProduto.colunas, pWhere, null, null, null, pOrderby);
    } catch (Exception e){
      throw (new RuntimeException(e.getMessage()));
    }
  }

  @Override
  public Object GetById(String pWhere) {
    Object _obj = null;
    try {
      List<Object> _lista = GetList(pWhere, "");
      _obj = _lista.get(0);
    } catch (Exception e) {

    }
    return _obj;
  }

  @Override
  public List<Object> GetList(String pWhere, String pOrderby) {
    List<Object> _lista;
    try {
      if (!isTransaction) db = new database(ctx);

      Cursor _c = GetCursor(pWhere, pOrderby);
      _lista = new ArrayList<Object>();
      if (_c.moveToFirst()) {
        do {
          embProd = new EmbalagemProduto();
          embProd.setCod_Prod(_c.getInt(_c.getColumnIndex("COD_PROD")));
          embProd.setQtd_Embalagem(_c.getDouble(_c.getColumnIndex("QTD_EMBALAGEM")));
          embProd.setCod_Embalagem(_c.getString(_c.getColumnIndex("COD_EMBALAGEM")));
          _lista.add(embProd);
        } while (_c.moveToNext());
      }
      _c.close();
    } catch (Exception e) {
      throw (new RuntimeException(e.getMessage()));
    } finally {
      if (!isTransaction){
        db.sqllitedb.close();
      }
    }
    return _lista;
  }

  public int CarregarEmbalagemProduto(boolean pParticionado) throws Exception{
    int _total = 0;

    // The delete uses its own short-lived connection outside a transaction; a second one is opened
    // below for the inserts.
    if (!isTransaction) db = new database(ctx);
    db.sqllitedb.execSQL("DELETE FROM " + Nome_Tabela);
    if (!isTransaction) db.sqllitedb.close();

    String file = "";
    String apTag = "";
    if (pParticionado){
      file = "DataSetEmbalagemProduto";
      apTag = "EmbalagemProduto";
    }else{
      file = "TOTAL";
      apTag = "/DataSet/DataSetEmbalagemProduto/EmbalagemProduto";
    }

    String mPath = Environment.getDataDirectory().toString();
    mPath += "/data/com.syvelor/databases/";

    VTDGen vg = new VTDGen(); //instancia obj
    if (vg.parseFile(mPath + "XML" + file + ".txt", false)) {
      embProd = new EmbalagemProduto();

      if (!isTransaction) db = new database(ctx);

      VTDNav _vn = vg.getNav();
      AutoPilot _ap = new AutoPilot(_vn);
      _ap.selectXPath(apTag);
      // The first match is taken here, so the loop is a do-while that inserts it before looking
      // for the next; a file with no match inserts nothing.
      if (_ap.evalXPath() != -1) {
        AutoPilot Cod_Prod = new AutoPilot(_vn);
        Cod_Prod.selectXPath("COD_PROD");
        AutoPilot Qtd_Embalagem = new AutoPilot(_vn);
        Qtd_Embalagem.selectXPath("QTD_EMBALAGEM");
        AutoPilot Cod_Embalagem = new AutoPilot(_vn);
        Cod_Embalagem.selectXPath("COD_EMBALAGEM");

        // Outside a transaction, Insert would close the connection after every row, so the flag is
        // forced true for the loop. From the Context constructor, _fecharAoFim is true, so the
        // finally resets the flag to false and closes db once. With a shared db, _fecharAoFim is
        // false, the flag stays true and db stays open.
        boolean _fecharAoFim = !isTransaction;
        isTransaction = true;
        try {
          do {

            try {
              // The same embProd is refilled for each element; Insert copies its fields into fresh
              // ContentValues, so rows already written are not altered.
              embProd.setCod_Prod(Converter.StrToInt(Cod_Prod.evalXPathToString(), 0));
              embProd.setQtd_Embalagem(Converter.StrToDouble(Qtd_Embalagem.evalXPathToString(), 0.0));
              embProd.setCod_Embalagem(Converter.IsNullorEmpty(Cod_Embalagem.evalXPathToString(), ""));
            } catch (Exception e) {
              throw (new Exception());
            }

            Insert(embProd);
            _total = _total + 1;

          } while (_ap.evalXPath() != -1);
        } catch (XPathEvalException e) {
          throw (new Exception());
        }finally {
          isTransaction = !_fecharAoFim;
          if (!isTransaction){
            db.sqllitedb.close();
          }
        }
      }
    }
    return _total;
  }
}
