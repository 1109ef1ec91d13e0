/*
 * Keeps the automatic sync schedule in SINC_AUTO, one row per HORA_AUTO time, and decides whether
 * a sync is due. It works only on the database passed in and never opens or closes it.
 * CarregaSincAuto refills the table from XML. VerificaHorario reads the configuration, then relies
 * on getSincAuto, SelecionaSincAuto and AtualizaSincAuto. FinalizaSincAuto stamps times that have
 * passed with the day's dd-MM string so getSincAuto skips them. Times are compared as text, which
 * gives the right order only for zero-padded hour and minute values.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Sinc_Auto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

public class RepositorioSinc_Auto
{
    private database db;
    private static final String NOME_TABELA = "SINC_AUTO";
    Biblio biblio = new Biblio();

    public RepositorioSinc_Auto(database db)
    {
        this.db = db;
    }

    /**
     * Returns one row whose time has been reached and whose DIA_SINC differs from today's dd-MM
     * string, or null if there is none. There is no ORDER BY, so with several such rows which one
     * comes back is not fixed. For example, hora "09:30" matches "08:00" and "09:30" but not
     * "10:00".
     */
    public Sinc_Auto getSincAuto(String hora)
    {
        Sinc_Auto sa;

        Cursor c = db.sqllitedb.query(true, NOME_TABELA, Sinc_Auto.colunas, "HORA_AUTO <='" + hora + "' AND DIA_SINC <>'" + biblio.retornaDataAtualString("dd-MM", 0) + "'", null, null, null, null, null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            sa = new Sinc_Auto();
            sa.HORA_AUTO = c.getString(c.getColumnIndex("HORA_AUTO"));
            sa.QTD_AUTO = c.getInt(c.getColumnIndex("QTD_AUTO"));
            sa.DIA_SINC = c.getString(c.getColumnIndex("DIA_SINC"));
            sa.DIA_ULTSINC = c.getString(c.getColumnIndex("DIA_ULTSINC"));

        }
        else
            sa = null;

        c.close();

        return sa;
    }

    /**
     * An empty selection means no filter, so this returns the row with the earliest HORA_AUTO, or
     * null when the table is empty.
     */
    public Sinc_Auto getDataPrimeiraSincAuto()
    {
        Sinc_Auto sa;

        Cursor c = db.sqllitedb.query(true, NOME_TABELA, Sinc_Auto.colunas, "", null, null, null, " HORA_AUTO", null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            sa = new Sinc_Auto();
            sa.HORA_AUTO = c.getString(c.getColumnIndex("HORA_AUTO"));
            sa.QTD_AUTO = c.getInt(c.getColumnIndex("QTD_AUTO"));
            sa.DIA_SINC = c.getString(c.getColumnIndex("DIA_SINC"));
            sa.DIA_ULTSINC = c.getString(c.getColumnIndex("DIA_ULTSINC"));

        }
        else
            sa = null;

        c.close();

        return sa;
    }

    public int CarregaSincAuto(boolean particionado) throws Exception
    {
        // Runs before the file is checked, so a missing file leaves the schedule empty and returns
        // 0.
        db.sqllitedb.execSQL("DELETE FROM SINC_AUTO");

        String file;
        String apTag;
        if (particionado)
        {
            file = "DataSetSinc_Auto";
            apTag = "Sinc_Auto";
        }
        else
        {
            file = "PARC";
            apTag = "/DataSet/DataSetSinc_Auto/Sinc_Auto";
        }

        int total = 0;

        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
        VTDGen vg = new VTDGen();

        if (vg.parseFile(dir + "XML" + file + ".txt", false))
        {
            // One object is refilled for every element; Inserir copies it into ContentValues each
            // time.
            Sinc_Auto sa = new Sinc_Auto();

            VTDNav vn = vg.getNav();
            AutoPilot ap = new AutoPilot(vn);
            ap.selectXPath(apTag);

            AutoPilot hora_auto = new AutoPilot(vn);
            hora_auto.selectXPath("HORA_AUTO");

            AutoPilot qtd_auto = new AutoPilot(vn);
            qtd_auto.selectXPath("QTD_AUTO");

            AutoPilot dia_ultsinc = new AutoPilot(vn);
            dia_ultsinc.selectXPath("DIA_ULTSINC");

            try
            {
                // A plain while loop, so a file with no matching elements inserts nothing and
                // returns 0.
                while (ap.evalXPath() != -1)
                {
                    try
                    {
                        sa.HORA_AUTO = hora_auto.evalXPathToString();
                        // QTD_AUTO is filled from the current "dd" string rather than from the
                        // XML, and DIA_SINC is never set, so Inserir stores its default for it.
                        sa.QTD_AUTO = Integer.parseInt(biblio.retornaDataAtualString("dd", 0));
                        sa.DIA_ULTSINC = dia_ultsinc.evalXPathToString();
                    }
                    catch(Exception e)
                    {
                        throw new Exception();                   
                    }
                    // Only successful inserts are counted, because Inserir reports failures as -1
                    // instead of throwing.
                    if (Inserir(sa) != -1)
                        total++;
                }
            }
            catch (XPathEvalException e)
            {
                throw new Exception();  
            }
        }
        return total;
    }

    /**
     * Any exception is logged and returned as -1 rather than thrown, so callers have to check the
     * result.
     */
    public long Inserir(Sinc_Auto sa)
    {
        long _id;
        try
        {
            ContentValues values = new ContentValues();

            values.put("HORA_AUTO", sa.HORA_AUTO);
            values.put("QTD_AUTO", biblio.retornaDataAtualString("dd", 0));
            // The default "0" never equals a dd-MM string, so freshly loaded rows count as pending
            // for getSincAuto.
            values.put("DIA_SINC", Converter.IsNullorEmpty(sa.DIA_SINC, "0"));
            values.put("DIA_ULTSINC", Converter.IsNullorEmpty(sa.DIA_ULTSINC, "2019-01-01"));
            _id = db.sqllitedb.insert(NOME_TABELA, "", values);
        }
        catch(Exception e)
        {
            _id = -1;
            Log.i("ERROSINCAUTO", e.getMessage());
        }

        return _id;
    }

    /**
     * Returns true only when CAMPO_19 compares equal to "S" and a pending time has been reached.
     * It then returns true either when that row's QTD_AUTO differs from today's day number, or
     * after AtualizaSincAuto has rewritten the passed rows.
     */
    public boolean VerificaHorario()
    {
        boolean retorno = false;

        RepositorioConfig rconf = new RepositorioConfig(db);
        Config config = rconf.getConfig();
        if (biblio.comparaString(config.CAMPO_19.toString(), "S"))
        {
            String hora_atual = biblio.retornaHoraAtual("kk:mm");
            Sinc_Auto sinc = new Sinc_Auto();
            sinc = getSincAuto(hora_atual);

            if (sinc != null)
            {
                if (sinc.QTD_AUTO != Integer.parseInt(biblio.retornaDataAtualString("dd", 0)))
                    retorno = true;
                else
                {
                    RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(db);
                    // The row found above already satisfies this filter, so the count is at least
                    // one unless the table changes in between, and this branch then updates and
                    // returns true.
                    int retornoSinc = rsa.SelecionaSincAuto(hora_atual);

                    if (retornoSinc > 0)
                    {
                        rsa.AtualizaSincAuto(hora_atual);
                        retorno = true;
                    }
                }
            }
        }

        return  retorno;
    }

    /**
     * Returns how many times are at or before hora_atual, whether or not they were already synced
     * today.
     */
    public int SelecionaSincAuto(String hora_atual)
    {

        String SQL = "SELECT * FROM SINC_AUTO WHERE HORA_AUTO <= '" + hora_atual + "'";

        Cursor c = db.sqllitedb.rawQuery(SQL, null);

        int retorno = c.getCount();

        c.close();

        return retorno;
    }

    /**
     * Marks as done every time up to the latest pending time that has been reached. For example,
     * with 08:00, 12:00 and 18:00 all pending and hora_atual "13:00", the subquery gives 12:00, so
     * 08:00 and 12:00 are stamped and 18:00 stays pending. If nothing is pending, the subquery
     * yields NULL and no row changes.
     */
    public void FinalizaSincAuto(String hora_atual)
    {

        String SQL = " UPDATE SINC_AUTO SET DIA_SINC ='" + biblio.retornaDataAtualString("dd-MM", 0) + "' WHERE HORA_AUTO <=  (SELECT HORA_AUTO FROM SINC_AUTO WHERE HORA_AUTO <= '" + hora_atual + "' AND DIA_SINC <>'" + biblio.retornaDataAtualString("dd-MM", 0) + "' ORDER BY HORA_AUTO DESC LIMIT 1)";

        db.sqllitedb.execSQL(SQL);

    }

    /**
     * The day value goes into the SQL unquoted, so the column receives it as a number.
     */
    public void AtualizaSincAuto(String hora_atual)
    {
        String SQL = "UPDATE SINC_AUTO SET QTD_AUTO = " + biblio.retornaDataAtualString("dd", -1) + " WHERE HORA_AUTO <= '" + hora_atual + "'";

        db.sqllitedb.execSQL(SQL);
    }
}
