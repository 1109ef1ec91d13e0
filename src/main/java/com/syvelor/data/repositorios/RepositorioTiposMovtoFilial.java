/*
 * Stores which movement types each branch may use, as pairs of COD_FIL and COD_TIPOMOVTO. Built
 * with a Context, the repository works outside a transaction. GetList and GetListTiposMovtoFilial
 * open their own database and close it when done, and Insert, Update and Delete close the handle
 * afterwards. Built with an existing database and isTransaction true, nothing is opened or closed,
 * so the caller owns the connection's lifetime. GetListTiposMovtoFilial joins to TIPOSMOVTO to
 * produce display strings.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.TiposMovtoFilial;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioTiposMovtoFilial extends ProviderRepositorio {

    /**
     * The values, tiposMovto_Filial and db fields are overwritten by each call, so one instance
     * should not be used from two threads at once.
     */
    private ContentValues values;

    TiposMovtoFilial tiposMovto_Filial;
    private boolean isTransaction = false;

    private String nome_tabela = "TIPOSMOVTOFILIAL";
    private Biblio biblio = new Biblio();

    public RepositorioTiposMovtoFilial(Context pContext)
    {
        ctx = pContext;
    }

    /**
     * Use this constructor inside a caller-managed transaction. ctx is not set, so methods never
     * create a database here.
     */
    public RepositorioTiposMovtoFilial(database pDb, boolean pIsTransaction)
    {
        this.db = pDb;
        this.isTransaction = pIsTransaction;
    }



    @Override
    public long Insert(Object pObj)
    {
        long _id;
        try
        {
            values = new ContentValues();
            tiposMovto_Filial = ((TiposMovtoFilial)pObj);
            // Only the two key columns are written, and the return value is SQLite's row id.
            values.put("COD_FIL", tiposMovto_Filial.getCod_Fil());
            values.put("COD_TIPOMOVTO", tiposMovto_Filial.getCod_TipoMovto());
            _id = db.sqllitedb.insert(this.nome_tabela, "", values);
            return _id;
        }
        catch(SQLException e)
        {
            // SQLException is rethrown unchecked, keeping only its message.
            throw new RuntimeException(e.getMessage());
        }
        finally
        {
            if(!this.isTransaction)
            {
                db.sqllitedb.close();   
            }
        }
    }

    @Override
    public long Update(Object pObj)
    {
        long _id = 0;
        try
        {
            
            try
            {
                if(!this.isTransaction)
                {
                    // Outside a transaction the database handle is replaced by a new one built
                    // from ctx.
                    db = new database(ctx);
                }
                values = new ContentValues();
                tiposMovto_Filial = ((TiposMovtoFilial)pObj);
                values.put("COD_FIL", tiposMovto_Filial.getCod_Fil());
                values.put("COD_TIPOMOVTO", tiposMovto_Filial.getCod_TipoMovto());
            
            }
            catch(Exception e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        finally
        {
            if(!this.isTransaction)
            {
                db.sqllitedb.close();
            }
        }

        return _id;
    }

    @Override
    public void Delete(String pWhere)
    {
        try {

            // An empty pWhere deletes every row. A null pWhere raises an exception that is
            // rethrown as a RuntimeException. pWhere is appended after WHERE exactly as given.
            String _SQL = "DELETE FROM " + this.nome_tabela;
            if (pWhere.length() > 0) {
                _SQL += " WHERE " + pWhere;
            }

            db.sqllitedb.execSQL(_SQL); 
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        finally
        {
            if(!this.isTransaction)
            {    
                db.sqllitedb.close();
            }
        }
    }

    @Override
    public Cursor GetCursor(String pWhere, String pOrderby)
    {
        try
        {
            // Unlike the other repositories, the arguments are (pWhere, pOrderby). Errors are
            // rethrown as RuntimeException instead of returning null.
            Cursor c = db.sqllitedb.query(this.nome_tabela, TiposMovtoFilial.colunas, pWhere, null, null, null, pOrderby);
            return c;
        }
        catch(Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Object GetById(String pWhere)
    {
        Object _obj = null;
        try
        {
            List<Object> obj = GetList(pWhere, "");
            _obj = obj.get(0);
        }
        catch(Exception e)
        {

        }
        return _obj;

    }

    @Override
    public List<Object> GetList(String pWhere, String pOrderby)
    {
        try
        {
            if(!isTransaction)
            {
                db = new database(ctx);
            }
            Cursor _c = this.GetCursor(pWhere, pOrderby);
            List<Object> _lista = new ArrayList<Object>();
            // Columns are read by name into new TiposMovtoFilial objects, one per row.
            if(_c.moveToFirst())
            {                
                do
                {
                    tiposMovto_Filial = new TiposMovtoFilial();
                    tiposMovto_Filial.setCod_Fil(_c.getInt(_c.getColumnIndex("COD_FIL")));
                    tiposMovto_Filial.setCod_TipoMovto(_c.getInt(_c.getColumnIndex("COD_TIPOMOVTO")));
                    _lista.add(tiposMovto_Filial);
                }
                while(_c.moveToNext());
            }

            _c.close();
            
            return _lista;
        }
        catch(Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
        finally
        {
            if(!isTransaction)
            {
                db.sqllitedb.close();
            }
        }
    }

    public ArrayList<String> GetListTiposMovtoFilial(String pWhere, String pOrderby)
    {
        ArrayList<String> list;
        try
        {
            list = new ArrayList<String>();
            if(!isTransaction)
            {
                db = new database(ctx);
            }
            // pWhere and pOrderby are appended directly after the join, so they must carry their
            // own leading space and the WHERE or ORDER BY keyword, for example " WHERE
            // TMOVFILIAL.COD_FIL = 3".
            String _SQL = " SELECT TMOVFILIAL.COD_FIL, TMOVTO.COD_TIPO_OP ,TMOVTO.APELIDO FROM TIPOSMOVTOFILIAL TMOVFILIAL " +
                    " INNER JOIN TIPOSMOVTO TMOVTO ON (TMOVFILIAL.COD_TIPOMOVTO = TMOVTO.COD_TIPO_OP) ";
            if(!biblio.comparaString(pWhere, ""))
            {
                _SQL += pWhere;
            }
            if(!biblio.comparaString(pOrderby, ""))
            {
                _SQL += pOrderby;
            }

            Cursor _c = db.sqllitedb.rawQuery(_SQL, null);
            if(_c.moveToFirst())
            {
                do
                {
                    // Column 0 (COD_FIL) is selected but not used. Each entry is COD_TIPO_OP and
                    // APELIDO joined by a dash, for example "15-VENDA".
                    String _cod_tipo_op = _c.getString(1);
                    String _nome = _c.getString(2);

                    list.add(_cod_tipo_op + "-" + _nome);
                }
                while(_c.moveToNext());
            }
            _c.close();
            
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any error the stack trace is printed and null is returned instead of a partial
            // list.
            list = null;
        }
        finally
        {
            if(!isTransaction)
            {
                db.sqllitedb.close();
            }
        }

        return list;
    }


       
}
