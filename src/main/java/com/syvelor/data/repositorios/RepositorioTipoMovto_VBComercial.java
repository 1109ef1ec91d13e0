/*
 * Keeps the local SQLite table of VB commercial movement types and refills it from an XML export
 * on disk. CarregaTipoMovto_VBComercial empties the table, walks each record with VTD-XML, and
 * writes rows one at a time through Inserir. getCursor, listaTipoMovto_VBComercial and the two
 * getTipoMovto_VBComercial overloads read rows back. All of them go through the shared database
 * handle passed to the constructor.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.TipoMovto_VBComercial;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioTipoMovto_VBComercial
{


    protected database db ;
    private static final String NOME_TABELA = "TIPOMOVTO_VBCOMERCIAL";




    public RepositorioTipoMovto_VBComercial(database db)
    {
        this.db = db ;
    }

    /**
     * Runs a DISTINCT query with no filter and maps only the first row, so which row comes back
     * depends on SQLite's unordered result. Returns null when the table is empty. Columns are read
     * by position 0 to 3, so the order of TipoMovto_VBComercial.colunas must stay COD_DIV,
     * COD_TIPO, PERC_DEDUCAO, COD_LSTPRC_AFV.
     */
    public TipoMovto_VBComercial getTipoMovto_VBComercial() {

        Cursor c = db.sqllitedb.query(true, NOME_TABELA, TipoMovto_VBComercial.colunas, null, null, null, null, null, null);
        if(c.getCount()>0) {
            c.moveToFirst();
            TipoMovto_VBComercial tipoMovto_VBComercial = new TipoMovto_VBComercial();

            tipoMovto_VBComercial.COD_DIV = c.getInt(0);
            tipoMovto_VBComercial.COD_TIPO = c.getInt(1);
            tipoMovto_VBComercial.PERC_DEDUCAO = c.getDouble(2);
            tipoMovto_VBComercial.COD_LSTPRC_AFV = c.getString(3).toUpperCase();

            c.close();
            return tipoMovto_VBComercial;
        }
        else
        {
            c.close();
            return null;
        }
    }

    public TipoMovto_VBComercial getTipoMovto_VBComercial(int COD_DIV, int COD_TIPO) {

        // The filter is built by concatenating the two ints, which cannot inject text. For
        // example, (2, 7) gives "COD_DIV = 2 AND COD_TIPO = 7".
        Cursor c = db.sqllitedb.query(true, NOME_TABELA, TipoMovto_VBComercial.colunas, "COD_DIV = " + COD_DIV + " AND COD_TIPO = " + COD_TIPO, null, null, null, null, null);
        if(c.getCount()>0) {
            c.moveToFirst();
            TipoMovto_VBComercial tipoMovto_VBComercial = new TipoMovto_VBComercial();

            tipoMovto_VBComercial.COD_DIV = c.getInt(0);
            tipoMovto_VBComercial.COD_TIPO = c.getInt(1);
            tipoMovto_VBComercial.PERC_DEDUCAO = c.getDouble(2);
            tipoMovto_VBComercial.COD_LSTPRC_AFV = c.getString(3).toUpperCase();

            c.close();
            return tipoMovto_VBComercial;
        }
        else
        {
            c.close();
            return null;
        }
    }

    /**
     * The arguments are in the order (orderby, where), unlike GetCursor in the filial repository.
     * On SQLException it returns null instead of throwing, and callers must check for that.
     */
    public Cursor getCursor(String orderby, String where)
    {
        Cursor cursor = null;
        try {
            cursor = db.sqllitedb.query(NOME_TABELA, TipoMovto_VBComercial.colunas, where, null, null, null, orderby);
        }
        catch(SQLException excessao) {
            cursor = null;
        }
        return cursor;
    }

    public List<TipoMovto_VBComercial> listaTipoMovto_VBComercial(String orderby, String where)
    {
        Cursor c = getCursor(orderby,where);
        List<TipoMovto_VBComercial> lista = new ArrayList<TipoMovto_VBComercial>();
        // A failed query yields an empty list, the same result as no matching rows.
        if (c == null) return lista;

        if (c.moveToFirst())
        {
            do {
                TipoMovto_VBComercial tipoMovto_VBComercial = new TipoMovto_VBComercial();
                lista.add(tipoMovto_VBComercial);

                tipoMovto_VBComercial.COD_DIV = c.getInt(0);
                tipoMovto_VBComercial.COD_TIPO = c.getInt(1);
                tipoMovto_VBComercial.PERC_DEDUCAO = c.getDouble(2);
                tipoMovto_VBComercial.COD_LSTPRC_AFV = c.getString(3).toUpperCase();

            } while(c.moveToNext());
        }
        // The cursor is closed here, on both the empty path and the populated path.
        c.close();
        return lista;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure.
     */
    public long Inserir(TipoMovto_VBComercial tipoMovto_VBComercial)
    {
        ContentValues values = new ContentValues();
        values.put("COD_DIV",tipoMovto_VBComercial.COD_DIV);
        values.put("COD_TIPO",tipoMovto_VBComercial.COD_TIPO);
        values.put("PERC_DEDUCAO",tipoMovto_VBComercial.PERC_DEDUCAO);
        values.put("COD_LSTPRC_AFV",tipoMovto_VBComercial.COD_LSTPRC_AFV);

        long id = db.sqllitedb.insert("TipoMovto_VBComercial", "", values);

        return id;
    }


    /**
     * Each of these steps throws a bare Exception with no message: a non-numeric COD_DIV,
     * COD_TIPO_OP or PERC_DEDUCAO, or an XPath evaluation error. Rows already inserted stay in the
     * table.
     */
    public int CarregaTipoMovto_VBComercial(boolean particionado) throws Exception
    {
        // All rows are removed before parsing, so if the file is missing or unparsable the table
        // ends up empty and the method returns 0.
        db.sqllitedb.execSQL("DELETE FROM TipoMovto_VBComercial");

        String file;
        String apTag;

        // With particionado true the method reads XMLDataSetTpMovtoVBCom.txt and selects the
        // relative path TpMovtoVBCom. Otherwise it reads XMLTOTAL.txt and uses the absolute path
        // under /DataSet.
        if ( particionado ) {
            file = "DataSetTpMovtoVBCom";
            apTag = "TpMovtoVBCom";
        }
        else {
            file = "TOTAL";
            apTag = "/DataSet/DataSetTpMovtoVBCom/TpMovtoVBCom";
        }


        int total = 0;
        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";

        VTDGen vg = new VTDGen();

        if (vg.parseFile(dir + "XML" + file + ".txt", false)) {

                    // One instance is reused for every record. This works because Inserir copies
                    // its fields into a fresh ContentValues on each call.
                    TipoMovto_VBComercial tipoMovto_VBComercial = new TipoMovto_VBComercial();

                    VTDNav vn = vg.getNav();

                    AutoPilot ap = new AutoPilot(vn);
                    ap.selectXPath(apTag);

                    // The field AutoPilots share the VTDNav that ap moves, so their relative paths
                    // resolve against the current TpMovtoVBCom element.
                    AutoPilot cod_div = new AutoPilot(vn);
                    cod_div.selectXPath("COD_DIV");

                    AutoPilot cod_tipo = new AutoPilot(vn);
                    cod_tipo.selectXPath("COD_TIPO_OP");

                    AutoPilot perc_deducao = new AutoPilot(vn);
                    perc_deducao.selectXPath("PERC_DEDUCAO");

                    AutoPilot cod_lstprc_afv = new AutoPilot(vn);
                    cod_lstprc_afv.selectXPath("COD_LSTPRC_AFV");

                    try {
                        while (ap.evalXPath() != -1) {
                            try {
                                tipoMovto_VBComercial.COD_DIV = Integer.parseInt(cod_div.evalXPathToString());
                                // COD_TIPO comes from the COD_TIPO_OP element in the XML.
                                tipoMovto_VBComercial.COD_TIPO = Integer.parseInt(cod_tipo.evalXPathToString());
                                // Decimal commas are turned into dots before parsing, so "12,5"
                                // becomes 12.5.
                                tipoMovto_VBComercial.PERC_DEDUCAO = Double.parseDouble(perc_deducao.evalXPathToString().replaceAll(",", "."));
                                tipoMovto_VBComercial.COD_LSTPRC_AFV = cod_lstprc_afv.evalXPathToString();

                            } catch (Exception ex) {
                                throw new Exception();
                            }

                            Inserir(tipoMovto_VBComercial);
                            // Counts each record passed to Inserir, whatever insert id it
                            // returned.
                            total++;
                        }

                    } catch (XPathEvalException xppe) {
                        throw new Exception();
                    }
                }
        return total;
    }
}
