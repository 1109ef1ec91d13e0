/*
 * Keeps the local SQLite table of movement types, including nickname, minimum order value and
 * movement code, and refills it from an XML export. CarregaTiposMovto empties the table, reads
 * each TiposMovto element with VTD-XML, normalizes the values through Converter and inserts them
 * via Inserir. The getters and the list method read the table back through the shared database
 * handle.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioTiposMovto {
    protected database db ;
    private static final String NOME_TABELA = "TIPOSMOVTO";
    public RepositorioTiposMovto(database db) {
        this.db = db ;
    }

    /**
     * Runs a DISTINCT query with no filter and returns only the first row, or null if the table is
     * empty. Columns are looked up by name, so their order in TiposMovto.colunas does not matter
     * here.
     */
    public TiposMovto getTiposMovto() {
        Cursor c = db.sqllitedb.query(true, NOME_TABELA, TiposMovto.colunas, null, null, null, null, null, null);

        if(c.getCount()>0) {
            c.moveToFirst();
            TiposMovto tiposMovto = new TiposMovto();
            tiposMovto.COD_TIPO_OP = c.getInt(c.getColumnIndex("COD_TIPO_OP"));
            // APELIDO is upper-cased by both single-row getters but not by listaTiposMovto, so the
            // two paths can return different casing.
            tiposMovto.APELIDO = c.getString(c.getColumnIndex("APELIDO")).toUpperCase();
            tiposMovto.VLR_MIN_PEDIDO = c.getDouble(c.getColumnIndex("VLR_MIN_PEDIDO"));
            tiposMovto.MOVTO = c.getString(c.getColumnIndex("MOVTO"));

            c.close();
            return tiposMovto;
        }
        else
        {
            c.close();
            return null;
        }
    }

    public TiposMovto getTiposMovto(int COD_TIPO_OP) {

        // The integer key is concatenated into the filter, for example "COD_TIPO_OP = 15".
        Cursor c = db.sqllitedb.query(true, NOME_TABELA, TiposMovto.colunas, "COD_TIPO_OP = " + COD_TIPO_OP, null, null, null, null, null);
        if(c.getCount()>0) {
            c.moveToFirst();
            TiposMovto tiposMovto = new TiposMovto();
            tiposMovto.COD_TIPO_OP = c.getInt(c.getColumnIndex("COD_TIPO_OP"));
            tiposMovto.APELIDO = c.getString(c.getColumnIndex("APELIDO")).toUpperCase();
            tiposMovto.VLR_MIN_PEDIDO = c.getDouble(c.getColumnIndex("VLR_MIN_PEDIDO"));
            tiposMovto.MOVTO = c.getString(c.getColumnIndex("MOVTO"));

            c.close();
            return tiposMovto;
        }
        else
        {
            c.close();
            return null;
        }
    }

    /**
     * The arguments are in the order (orderby, where), and where is passed to SQLite without
     * parameters.
     */
    public Cursor getCursor(String orderby, String where) {
        Cursor cursor = null; //retornar NULL em caso de exceção
        try
        {
            cursor = db.sqllitedb.query(NOME_TABELA, TiposMovto.colunas, where, null, null, null, orderby);
        }
        catch(SQLException excessao) {
            cursor = null;
        }
        return cursor;
    }

    public  List<TiposMovto> listaTiposMovto(String orderby, String where)
    {
        Cursor c = getCursor(orderby, where);
        List<TiposMovto> tiposMovtos = new ArrayList<TiposMovto>();
        // A null cursor from getCursor gives an empty list.
        if (c == null) return tiposMovtos;
        if (c.moveToFirst())
        {
            do
            {
                TiposMovto tiposmovto = new TiposMovto();
                tiposMovtos.add(tiposmovto);
                tiposmovto.COD_TIPO_OP = c.getInt(c.getColumnIndex("COD_TIPO_OP"));
                tiposmovto.APELIDO = c.getString(c.getColumnIndex("APELIDO"));
                tiposmovto.VLR_MIN_PEDIDO = c.getDouble(c.getColumnIndex("VLR_MIN_PEDIDO"));
                tiposmovto.MOVTO = c.getString(c.getColumnIndex("MOVTO"));
            }
            while(c.moveToNext());
        }
        c.close();
        return tiposMovtos;
    }

    public long Inserir(TiposMovto tiposMovto)
    {
        ContentValues values = new ContentValues();
        values.put("COD_TIPO_OP",tiposMovto.COD_TIPO_OP);
        values.put("APELIDO",tiposMovto.APELIDO);
        values.put("VLR_MIN_PEDIDO",tiposMovto.VLR_MIN_PEDIDO);
        values.put("MOVTO",tiposMovto.MOVTO);

        // Returns the row id, or -1 if SQLite rejected the insert.
        long id = db.sqllitedb.insert("TIPOSMOVTO", "", values);
        return id;
    }



    public int CarregaTiposMovto(boolean particionado) throws Exception {

        // The table is emptied first. If the file does not parse, the method returns 0 and leaves
        // the table empty.
        db.sqllitedb.execSQL("DELETE FROM TIPOSMOVTO");

        String file;
        String apTag;

        // With particionado true the method reads XMLDataSetTiposMovto.txt and the relative path
        // TiposMovto. Otherwise it reads XMLPARC.txt with the absolute path under /DataSet.
        if ( particionado ) {
            file = "DataSetTiposMovto";
            apTag = "TiposMovto";
        }
        else {
            file = "PARC";
            apTag = "/DataSet/DataSetTiposMovto/TiposMovto";
        }

        int total = 0;
        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";

        VTDGen vg = new VTDGen();

        if (vg.parseFile(dir + "XML" + file + ".txt", false)) {

            // The same object is refilled for every element. Inserir copies its values into new
            // ContentValues, so earlier rows are not changed.
            TiposMovto tiposMovto = new TiposMovto();
            VTDNav vn = vg.getNav();

            AutoPilot ap = new AutoPilot(vn);
            ap.selectXPath(apTag);

            AutoPilot cod_tipo_op = new AutoPilot(vn);
            cod_tipo_op.selectXPath("COD_TIPO_OP");

            AutoPilot apelido = new AutoPilot(vn);
            apelido.selectXPath("APELIDO");

            AutoPilot vlr_min_pedido = new AutoPilot(vn);
            vlr_min_pedido.selectXPath("VLR_MIN_PEDIDO");

            AutoPilot movto = new AutoPilot(vn);
            movto.selectXPath("MOVTO");

            try {
                while (ap.evalXPath() != -1) {

                    try {
                        // Each Converter call receives a fallback value: 0, "" or 0.0.
                        tiposMovto.COD_TIPO_OP = Converter.StrToInt(cod_tipo_op.evalXPathToString(), 0);
                        tiposMovto.APELIDO = Converter.IsNullorEmpty(apelido.evalXPathToString(), "");
                        tiposMovto.VLR_MIN_PEDIDO = Converter.StrToDouble(vlr_min_pedido.evalXPathToString(), 0.0);
                        tiposMovto.MOVTO = Converter.IsNullorEmpty(movto.evalXPathToString(), "");
                    } catch (Exception ex) {
                        // Any exception while reading fields is replaced by a message-less
                        // Exception, which aborts the load with the earlier rows already inserted.
                        throw new Exception();
                    }

                    Inserir(tiposMovto);
                    // The count includes every element handed to Inserir, regardless of the insert
                    // id.
                    total++;
                }
            } catch (XPathEvalException xppe) {
                throw new Exception();
            }
        }
        return total;
    }
}
