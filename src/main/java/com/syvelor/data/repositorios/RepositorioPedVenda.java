/*
 * Persists sales orders into the PEDVENDA table of the app's SQLite database and builds the
 * display strings, lists and cursors that the sales, customer, curve-ABC and receivables screens
 * read. CarregaPedVenda empties the table and reloads it from an XML file, calling Inserir once
 * per order element. The query methods read PEDVENDA joined with PEDVENDAITEM, CLIENTE, PRODUTOS,
 * CLASSES, ESTOQUES_FILIAL and POSICFINANC, and turn rows into strings with separators such as
 * "§", "|" and "\n". Several pairs work together: getLstMestre feeds listarMestrePed,
 * getLstDetalhe feeds listarDetalhePed, and getCursorHistoricoComprasCliente feeds
 * listaHistoricoComprasCliente. All methods share the injected database and the Biblio helper.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.text.format.DateFormat;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.HistorCliente;
import com.syvelor.data.classesdados.PedVenda;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepositorioPedVenda {

    private static final String NOME_TABELA = "PEDVENDA";

    /**
     * Wrapper whose sqllitedb handle runs every insert, delete and query here; it must already be
     * open when any method is called.
     */
    protected database db;
    /**
     * Helper used for string equality (comparaString), number formatting (formataValor) and date
     * formatting across the query methods.
     */
    Biblio biblio = new Biblio();

    public RepositorioPedVenda(database banco) {
        this.db = banco;
    }


    /**
     * Copies eight columns of the order into ContentValues; DATA_VENDA is not among them. The id
     * comes from SQLiteDatabase.insert, which is the new row id or -1 when the insert fails.
     */
    public long Inserir(PedVenda pedvenda) {
        long id;

        DateFormat df = new DateFormat();
        ContentValues valores = new ContentValues();

        valores.put("COD_PED", pedvenda.COD_PED);
        valores.put("COD_CLI", pedvenda.COD_CLI);
        valores.put("NUM_NF", pedvenda.NUM_NF);
        // DATA_ENTREGA is stored as yyyy-MM-dd text, the shape that later calls to
        // java.sql.Date.valueOf and SimpleDateFormat("yyyy-MM-dd") parse back.
        valores.put("DATA_ENTREGA", df.format("yyyy-MM-dd", pedvenda.DATA_ENTREGA).toString());
        valores.put("COND_PAGTO", pedvenda.COND_PAGTO);
        valores.put("STATUS", pedvenda.STATUS);
        valores.put("VLR_TOTLIQ", pedvenda.VLR_TOTLIQ);
        valores.put("APELIDO_TIPOMOVTO", pedvenda.APELIDO_TIPOMOVTO);

        id = db.sqllitedb.insert(NOME_TABELA, "", valores);
        return id;
    }


    /**
     * Replaces the whole PEDVENDA table with the orders from XMLDataSetPedVenda.txt (particionado
     * true) or XMLTOTAL.txt (false) and returns how many rows were inserted. The delete runs
     * first, so when the file is missing or fails to parse the table is left empty and 0 is
     * returned. Nothing shown wraps the delete and inserts in a transaction, so rows inserted
     * before a bad element stay in the table when the method throws.
     */
    public int CarregaPedVenda(boolean particionado) throws Exception {
        //Primeiro deleta a tabela original
        db.sqllitedb.execSQL("DELETE FROM PEDVENDA");


        String str = "";
        int total = 0;

        String nomearq; //onde guarda o caminho do arquivo
        if (particionado) {
            str = "DataSetPedVenda";
        } else {
            str = "TOTAL";
        }

        PedVenda pedvenda = null;
        // Environment.getDataDirectory() is "/data", so with particionado false the file read is
        // "/data/data/com.syvelor/databases/XMLTOTAL.txt".
        String caminhoBd = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";


        VTDGen vg = new VTDGen();

        //carrega arquivo XML
        nomearq = caminhoBd + "XML" + str + ".txt";

        // parseFile returns false instead of throwing when the file cannot be read or parsed; the
        // second argument turns namespace handling off.
        if (vg.parseFile(nomearq, false)) {


            // One PedVenda is reused for every element; this works because Inserir copies its
            // fields into fresh ContentValues on each call.
            pedvenda = new PedVenda();
            VTDNav vn = vg.getNav();
            AutoPilot ap = new AutoPilot(vn);
            // The partitioned file has PedVenda elements directly under its root, so a relative
            // path is enough; the full file nests them under /DataSet/DataSetPedVenda.
            if (particionado) {
                ap.selectXPath("PedVenda");
            } else {
                ap.selectXPath("/DataSet/DataSetPedVenda/PedVenda");
            }

            // Each field AutoPilot holds a relative path, so evalXPathToString reads the child of
            // whichever PedVenda element the main AutoPilot has just moved the shared navigator
            // to.
            AutoPilot COD_PED = new AutoPilot(vn);
            COD_PED.selectXPath("COD_PED");

            AutoPilot COD_CLI = new AutoPilot(vn);
            COD_CLI.selectXPath("COD_CLI");

            AutoPilot NUM_NF = new AutoPilot(vn);
            NUM_NF.selectXPath("NUM_NF");

            AutoPilot DATA_ENTREGA = new AutoPilot(vn);
            DATA_ENTREGA.selectXPath("DATA_ENTREGA");

            AutoPilot COND_PAGTO = new AutoPilot(vn);
            COND_PAGTO.selectXPath("COND_PAGTO");

            AutoPilot STATUS = new AutoPilot(vn);
            STATUS.selectXPath("STATUS");

            AutoPilot VLR_TOTLIQ = new AutoPilot(vn);
            VLR_TOTLIQ.selectXPath("VLR_TOTLIQ");

            AutoPilot DATA_VENDA = new AutoPilot(vn);
            DATA_VENDA.selectXPath("DATA_VENDA");

            AutoPilot APELIDO_TIPOMOVTO = new AutoPilot(vn);
            APELIDO_TIPOMOVTO.selectXPath("APELIDO_TIPOMOVTO");

            try {
                // evalXPath returns -1 once no further PedVenda element matches, ending the loop.
                while (ap.evalXPath() != -1) {

                    try {
                        // A missing child element evaluates to an empty string, which makes
                        // parseInt throw; any such parse failure is rethrown as a plain Exception
                        // and stops the whole load.
                        pedvenda.COD_PED = Integer.parseInt(COD_PED.evalXPathToString());
                        pedvenda.COD_CLI = Integer.parseInt(COD_CLI.evalXPathToString());
                        pedvenda.NUM_NF = Integer.parseInt(NUM_NF.evalXPathToString());
                        // Date.valueOf accepts only yyyy-[m]m-[d]d text and throws
                        // IllegalArgumentException for anything else, which also ends the load.
                        pedvenda.DATA_ENTREGA = java.sql.Date.valueOf(DATA_ENTREGA.evalXPathToString());
                        pedvenda.COND_PAGTO = COND_PAGTO.evalXPathToString();
                        pedvenda.STATUS = STATUS.evalXPathToString();
                        // Commas become dots so a value written as "1234,56" parses to 1234.56.
                        pedvenda.VLR_TOTLIQ = Double.parseDouble(VLR_TOTLIQ.evalXPathToString().replace(",", "."));
                        pedvenda.DATA_VENDA = java.sql.Date.valueOf(DATA_VENDA.evalXPathToString());
                        // An empty or absent movement name falls back to "Venda".
                        if (APELIDO_TIPOMOVTO.evalXPathToString().length() > 0) {
                            pedvenda.APELIDO_TIPOMOVTO = APELIDO_TIPOMOVTO.evalXPathToString();
                        } else {
                            pedvenda.APELIDO_TIPOMOVTO = "Venda";
                        }
                    } catch (Exception e) {
                        throw new Exception();
                    }
                    this.Inserir(pedvenda);
                    total = total + 1;
                }
            } catch (XPathEvalException e) {
                throw new Exception();
            }
        }
        return total;
    }

    /**
     * Both arguments are raw SQL fragments passed without bind arguments; a null where returns
     * every row and a null orderby leaves the order unspecified. A SQLException is swallowed and
     * null is returned, so callers must check for null.
     */
    public Cursor getCursor(String orderby, String where) {

        Cursor c = null;
        try {
            c = db.sqllitedb.query(NOME_TABELA, PedVenda.colunas, where, null, null, null, orderby);
        } catch (SQLException e) {
        }

        return c;
    }

    /**
     * Returns a customer's bought items, latest delivery date first, with column order matching
     * the indexes read in listaHistoricoComprasCliente. Cod_Fil 0 skips the branch join; any other
     * value joins ESTOQUES_FILIAL so only products with a stock row for that branch remain. An
     * empty Cod_Prod returns all products. Any exception, including a null Cod_Prod, is swallowed
     * and null is returned.
     */
    public Cursor getCursorHistoricoComprasCliente(String Cod_Cli, int Cod_Fil, String Cod_Prod) {
        Cursor c = null;
        try {
            List<String> args = new ArrayList<>();
            String SQL = "SELECT PED.COD_PED,PDI.COD_PROD,PDI.DESCR_PROD,PDI.QTD_FAT,PED.DATA_ENTREGA,PDI.VLR_UNIT, PDI.UNID , PED.APELIDO_TIPOMOVTO FROM PEDVENDA PED INNER JOIN PEDVENDAITEM PDI ON (PED.COD_PED=PDI.COD_PED) ";
            if (Cod_Fil != 0){
                // Cod_Fil is an int, so it is concatenated into the SQL, while the customer and
                // product codes go through ? placeholders in args order.
                SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = PDI.COD_PROD AND EST.COD_FIL = "+ Cod_Fil +")";
            }
            SQL += " WHERE PED.COD_CLI=?";
            args.add(Cod_Cli);
            if (Cod_Prod.length() > 0){
                SQL += " AND PDI.COD_PROD=?";
                args.add(Cod_Prod);
            }
            SQL += " ORDER BY PED.DATA_ENTREGA DESC";
            c = db.sqllitedb.rawQuery(SQL, args.toArray(new String[0]));
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Builds one HistorCliente per item row of the customer, passing an empty product code so
     * every product is included.
     */
    public List<HistorCliente> listaHistoricoComprasCliente(String Cod_Cli, int Cod_Fil){
        List<HistorCliente> pedvendas = new ArrayList<>();
        HistorCliente pedvenda;
        Cursor c = this.getCursorHistoricoComprasCliente(Cod_Cli, Cod_Fil, "");

        if (c.moveToFirst()){
            do{
                pedvenda = new HistorCliente();
                pedvendas.add(pedvenda);
                pedvenda.COD_PED = c.getInt(0);
                pedvenda.COD_PROD = c.getInt(1);
                pedvenda.DESCR_PROD = c.getString(2);
                pedvenda.QTD_FAT = c.getDouble(3);
                // DATA_ENTREGA is parsed back from the yyyy-MM-dd text written by Inserir.
                pedvenda.DATA_ENTREGA = java.sql.Date.valueOf(c.getString(4));
                pedvenda.VLR_UNIT = c.getDouble(5);
                pedvenda.UNID = c.getString(6);
                pedvenda.APELIDO_TIPOMOVTO = c.getString(7);
            }while (c.moveToNext());
        }
        c.close();
        return pedvendas;
    }

    /**
     * Describes the customer's most recent purchase of a product: the first row of a query sorted
     * by DATA_ENTREGA descending. Returns an empty string when no row exists or the order total is
     * null.
     */
    public String getUltimoPedVenda(int cod_prod, int cod_cli){
        String retorno = "";
        Cursor c;
        String SQL="";
        // DecimalFormat uses the default locale, so 1234.5 prints as 1,234.50 under an English
        // locale and with swapped separators under Brazilian Portuguese.
        DecimalFormat dfv = new DecimalFormat("#,###.00");

        SQL = "SELECT PEDV.VLR_TOTLIQ, PEDVITEM.DESCR_PROD, PEDVITEM.QTD_FAT FROM PEDVENDA PEDV ";
        SQL += "INNER JOIN PEDVENDAITEM PEDVITEM ON (PEDVITEM.COD_PED == PEDV.COD_PED) ";
        SQL += "WHERE COD_CLI="+cod_cli+" AND COD_PROD=" + cod_prod +" ORDER BY DATA_ENTREGA DESC";

        c = db.sqllitedb.rawQuery(SQL, null);
        if (c.moveToFirst() && c.getString(0) != null){
            retorno = "Última Compra: Qtd.: " + c.getString(2).replace(",", ".") + " Vlr. Total: " + dfv.format(c.getDouble(0));
        }else{
            c.close();
        }
        c.close();
        return retorno;
    }

    /**
     * Lists customers whose CODIGO appears in no PEDVENDA row, as one display string per customer,
     * or null when none are found. An empty pOrderBy falls back to code order.
     */
    public String[] getClienteSemVendas(String pOrderBy) {

        if (biblio.comparaString(pOrderBy,"")){
            pOrderBy = " ORDER BY  CLI.CODIGO  ASC";
        }

        String SQL = "SELECT CLI.CODIGO , CLI.NOME_FANTASIA, CLI.RAZAO_SOCIAL, CLI. TELEFONE FROM CLIENTE CLI "+
                     "WHERE CODIGO NOT IN(SELECT COD_CLI FROM PEDVENDA) " + pOrderBy;

        Cursor c = db.sqllitedb.rawQuery(SQL, null);
        int i = 0;
        String[] registros = null;

        if (c.moveToFirst()) {
            // The array is sized to the row count before the first CODIGO is checked, so a null
            // first code returns an array of nulls.
            registros = new String[c.getCount()];
            if (c.getString(0) != null) {//se tiver preenchimento entra

                do {
                    // The layout follows the exact ORDER BY text, including its double spaces:
                    // name orders put NOME_FANTASIA first, corporate-name orders put RAZAO_SOCIAL
                    // first, and every other order, the default included, starts with "Código: ".
                    // In every layout the telephone follows the final "|".
                    if (biblio.comparaString(pOrderBy, " ORDER BY  CLI.NOME_FANTASIA  ASC")
                            || biblio.comparaString(pOrderBy, " ORDER BY  CLI.NOME_FANTASIA  DESC")
                            || biblio.comparaString(pOrderBy, " ORDER BY  CLI.NOME_FANTASIA ")){
                        //colocando como primeira informação
                        registros[i] = c.getString(1)+" §"+c.getString(2)+" \nCódigo: "+c.getString(0)+"|"+c.getString(3);
                    }else if (biblio.comparaString(pOrderBy, " ORDER BY  CLI.RAZAO_SOCIAL  ASC")
                            || biblio.comparaString(pOrderBy, " ORDER BY  CLI.RAZAO_SOCIAL  DESC")
                            || biblio.comparaString(pOrderBy, " ORDER BY  CLI.RAZAO_SOCIAL ")){
                    //colocando como primeira informação
                         registros[i] = c.getString(2)+" §"+c.getString(1)+" \nCódigo: "+c.getString(0)+"|"+c.getString(3);
                    }else {
                         registros[i] = "Código: "+c.getString(0)+" §"+c.getString(1)+" \n"+c.getString(2)+"|"+c.getString(3);
                    }
                    i++;
                } while (c.moveToNext());
                c.close();
            }else{
                c.close();
            }
        }else{
            c.close();
        }
        return registros;
    }

    /**
     * Sums quantity, weight (quantity times PESO_LIQ) and item total per class when pParam is
     * "Classes", or per product description otherwise. Each row becomes
     * "description§quantityªweight|value". Returns null when the query yields no rows.
     */
    public String[] getCurvaABC(String pParam , String pOrderby) {

        String SQL; String valor; String quantidade; String peso;

        if (biblio.comparaString(pParam, "Classes")) {
             SQL = " SELECT CLASSES.DESCRICAO AS DESCRICAO," +
                    "SUM(PED.QTD_FAT) AS QTD_FAT," +
                    "SUM(PED.QTD_FAT * PROD.PESO_LIQ) AS PESO_LIQ," +
                    "SUM(PED.VLR_TOTAL) AS VLR_UNIT " +
                    "FROM CLASSES " +
                    "INNER JOIN PRODUTOS PROD ON (CLASSES.COD_CLASSE = PROD.CLASSE) "+
                    "INNER JOIN PEDVENDAITEM PED ON (PED.COD_PROD = PROD.COD_PROD)" +
                    "GROUP BY CLASSES.DESCRICAO";
        } else {
             // The class query ends without a trailing space after its GROUP BY, so an appended
             // pOrderby must start with a space.
             SQL = " SELECT PROD.DESCRICAO,SUM(PED.QTD_FAT) AS QTD_FAT,SUM(PED.QTD_FAT * PROD.PESO_LIQ) AS PESO_LIQ," +
                    "SUM(PED.VLR_TOTAL) AS VLR_UNIT "+
                    "FROM PRODUTOS PROD " +
                    "INNER JOIN PEDVENDAITEM PED ON (PROD.COD_PROD = PED.COD_PROD) "+
                    "GROUP BY PROD.DESCRICAO ";
        }
        if (pOrderby != "") {
            SQL+= pOrderby;
        }
        Cursor c = db.sqllitedb.rawQuery(SQL, null);


        int i = 0;
        String[] registros = null;

        if (c.moveToFirst()) {
            registros = new String[c.getCount()];
            if (c.getString(0) != null) {//se tiver preenchimento entra

                do {
                    // Sums come back as text and are parsed to double before formatting; quantity
                    // and weight go through formataValor with 3, value with 2.
                    quantidade = biblio.formataValor(3, Double.parseDouble(c.getString(1)));
                    peso = biblio.formataValor(3, Double.parseDouble(c.getString(2)));
                    valor = biblio.formataValor(2, Double.parseDouble(c.getString(3)));
                    registros[i] = c.getString(0)+"§"+quantidade+"ª"+peso+"|"+valor;
                    i++;
                } while (c.moveToNext());
                c.close();
            }else {
                c.close();
            }
        }else {
            c.close();
        }
        return registros;
    }

    /**
     * Builds "Titulos: n" followed by "\nTotal: R$ x" for one customer's open titles, or an empty
     * string when the customer has none.
     */
    public String getTotalPosic_Financ_Clientes(String pCodigo) {
        String _valor_total = "";
        String _contador_registros="";

        // An aggregate without GROUP BY always returns one row; when nothing matches, CODIGO is
        // null, which is what the null check below catches.
        String SQL = " SELECT CLI.CODIGO, SUM(POSIC.VLR_PARCELA) AS VLR_PARCELA, CLI.RAZAO_SOCIAL  FROM POSICFINANC POSIC "+
                     " INNER JOIN CLIENTE CLI ON (POSIC.COD_CLI = CLI.CODIGO) " +
                     " WHERE CODIGO = ?";


        Cursor c = db.sqllitedb.rawQuery(SQL, new String[]{pCodigo});


        if (c.moveToFirst()) {
            if (c.getString(0) != null) {//se tiver preenchimento entra

                String valor = c.getString(1);
                _valor_total = "\nTotal: R$ "+biblio.formataValor(2,Double.parseDouble(valor));
            }

        }
        c.close();

       // This count query is grouped, so it returns no row at all when the customer has no titles,
       // and moveToFirst is false.
       SQL =  " SELECT CLI.CODIGO ," +
                "COUNT (POSIC.VLR_PARCELA), " +
                "CLI.RAZAO_SOCIAL " +
                "FROM POSICFINANC POSIC "+
                "INNER JOIN CLIENTE CLI ON (POSIC.COD_CLI = CLI.CODIGO) " +
                "WHERE CLI.CODIGO = ? GROUP BY CLI.CODIGO";


        c = db.sqllitedb.rawQuery(SQL, new String[]{pCodigo});


        if (c.moveToFirst()) {
            if (c.getString(0) != null) {//se tiver preenchimento entra

                String valor = c.getString(1);
                _contador_registros = "Titulos: " + valor;
            }
        }
        c.close();

        return _contador_registros+_valor_total;
    }

    /**
     * Same summary as getTotalPosic_Financ_Clientes but for all titles due on one date; pData is
     * converted by formatadatahoraBD into the form stored in DATA_VENCTO.
     */
    public String getTotalPosic_Financ_Vencimento(String pData) {
        String _valor_total = "";
        String _contador_registros="";
        String _data = biblio.formatadatahoraBD(false,pData);

        // COUNT(CLI.NOME_FANTASIA) counts only joined rows whose fantasy name is not null. Without
        // GROUP BY a single row comes back, with a null DATA_VENCTO when no title matches.
        String SQL = " SELECT  POSIC.DATA_VENCTO, COUNT(CLI.NOME_FANTASIA) AS QUANTIDADE,SUM(POSIC.VLR_PARCELA) AS TOTAL  "+
                " FROM POSICFINANC POSIC "+
                " INNER JOIN CLIENTE CLI ON (POSIC.COD_CLI = CLI.CODIGO) "+
                " WHERE DATA_VENCTO= ?";

        Cursor c = db.sqllitedb.rawQuery(SQL, new String[]{_data});

        if (c.moveToFirst()) {
            if (c.getString(0) != null) {//se tiver preenchimento entra
                _contador_registros = "Titulos: "+c.getString(1);
                _valor_total = "\nTotal: R$ "+biblio.formataValor(2,Double.parseDouble(c.getString(2)));
            }
        }
        c.close();

        return _contador_registros+_valor_total;
    }

    /**
     * Lists each customer who has at least one row in POSICFINANC, one string per customer, or
     * null when there are none.
     */
    public String[] getPosic_Financ_Clientes(String pOrderBy) {

        if (biblio.comparaString(pOrderBy,"")){
            // This default uses single spaces, so it matches none of the strings tested below and
            // gives the fantasy-name-first layout.
            pOrderBy = "ORDER BY CLI.NOME_FANTASIA ";
        }
        // DISTINCT applies to all four selected columns, not only to NOME_FANTASIA; the
        // parentheses do not change that.
        String SQL = "SELECT DISTINCT (CLI.NOME_FANTASIA) , CLI.RAZAO_SOCIAL, CLI.TELEFONE, CLI.CODIGO FROM POSICFINANC POSIC INNER JOIN CLIENTE CLI ON (POSIC.COD_CLI = CLI.CODIGO) "+pOrderBy;

        Cursor c = db.sqllitedb.rawQuery(SQL, null);
        int i = 0;
        String[] registros = null;
        String _nome_fantasia; String _razao_social; String _codigo; String _telefone;

        if (c.moveToFirst()) {
            registros = new String[c.getCount()];
            if (c.getString(0) != null) {//se tiver preenchimento entra

                do {
                    _nome_fantasia = c.getString(0);
                    _razao_social = c.getString(1);
                    _telefone = c.getString(2);
                    _codigo = "Código: "+c.getString(3);

                    // Code orders put "Código: n" on the first line; corporate-name orders put
                    // RAZAO_SOCIAL first; every other order starts with the fantasy name. The
                    // telephone always follows " § ".
                    if (biblio.comparaString(pOrderBy, " ORDER BY  CLI.CODIGO  ASC")
                            || biblio.comparaString(pOrderBy, " ORDER BY  CLI.CODIGO  DESC")
                            || biblio.comparaString(pOrderBy, " ORDER BY  CLI.CODIGO ")) {

                        registros[i] =  _codigo+"\n"+_nome_fantasia+"\n"+_razao_social+" § "+_telefone;
                    }else{
                        if (biblio.comparaString(pOrderBy, " ORDER BY  CLI.RAZAO_SOCIAL  ASC")
                                || biblio.comparaString(pOrderBy, " ORDER BY  CLI.RAZAO_SOCIAL  DESC")
                                || biblio.comparaString(pOrderBy, " ORDER BY  CLI.RAZAO_SOCIAL ")){
                            //colocando como primeira informação
                            registros[i] =  _razao_social+"\n"+_nome_fantasia+"\n"+_codigo+" § "+_telefone;

                        }else{
                            registros[i] = _nome_fantasia+"\n"+_razao_social+"\n"+_codigo+" § "+_telefone;
                        }
                    }
                    i++;
                } while (c.moveToNext());
                c.close();
            }else{
                c.close();
            }
        }else{
            c.close();
        }
        return registros;
    }

    /**
     * Groups the titles of each customer into one inner list, in the same customer order as the
     * query. A caller's pOrderBy must be a complete ORDER BY clause, since ", POSIC.DATA_EMISSAO"
     * is appended to it.
     */
    public ArrayList<ArrayList<String>> getPosic_Financ_Clientes_Titulos(String pOrderBy) {

        if (biblio.comparaString(pOrderBy,"")){
            pOrderBy = " ORDER BY CLI.NOME_FANTASIA, CLI.CODIGO, POSIC.DATA_EMISSAO ";
        }else{
            pOrderBy += " ,POSIC.DATA_EMISSAO";
        }
        String SQL = "SELECT CLI.CODIGO, POSIC.DATA_EMISSAO, " +
                "POSIC.DATA_VENCTO,POSIC.VLR_PARCELA,POSIC.QTD_PARC,POSIC.PARCELA,POSIC.COD_TITULO," +
                "CLI.NOME_FANTASIA , CLI.RAZAO_SOCIAL "+
                "FROM POSICFINANC POSIC INNER JOIN CLIENTE CLI ON (POSIC.COD_CLI = CLI.CODIGO) "+
                pOrderBy;

        Cursor c = db.sqllitedb.rawQuery(SQL, null);
        // x is the index of the next group in the outer list, and cod_anterior holds the previous
        // row's customer code so that a change of customer can be detected.
        int i = 0; int x = 0; int cod_anterior = 0;
        ArrayList<String>  _arrayDados=null;
        ArrayList<ArrayList<String>> _arrayDadosInternos = new ArrayList<ArrayList<String>>();
        String _data_emissao; String _data_vencto; String _vrl_parc;
        String _qtd_parc; String _cod_tit;
        int _cod_cli;

        if (c.moveToFirst()) {
            if (c.getString(0) != null) {//se tiver preenchimento entra

                do {
                    _cod_cli = c.getInt(0);
                    // Stored dates are expected as yyyy-MM-dd for Date.valueOf and are shown as
                    // dd/MM/yyyy.
                    _data_emissao = "\n Data Emissão: "+biblio.formatadata(Date.valueOf(c.getString(1)),"dd/MM/yyyy");
                    _data_vencto = "\n Data Vencto: "+biblio.formatadata(Date.valueOf(c.getString(2)),"dd/MM/yyyy");
                    _vrl_parc = "\n Valor Parcela: R$"+biblio.formataValor(2,Double.parseDouble(c.getString(3)));
                    // Shown as installment number over installment count, for example "Parc: 2/3".
                    _qtd_parc = "\n Parc: "+c.getString(5)+"/"+c.getString(4);
                    _cod_tit = " Titulo: "+c.getString(6);
                    if (i == 0) {
                        _arrayDados = new ArrayList<String>();
                    } else {
                        // Only adjacent rows are grouped. For customer codes 5, 5, 7 the first two
                        // titles fill one list; at the 7 that list is added at index 0 and a new
                        // one starts. isLast then adds it at index 1, giving [[t1, t2], [t3]]. A
                        // customer whose rows are not adjacent under the chosen order gets more
                        // than one group.
                        if(_cod_cli != cod_anterior){
                            _arrayDadosInternos.add(x, _arrayDados);
                            _arrayDados = new ArrayList<String>();
                            x++;
                        }
                    }
                    _arrayDados.add(_cod_tit+_data_emissao+_data_vencto+_vrl_parc+_qtd_parc);
                    cod_anterior = _cod_cli;
                    i++;
                    if (c.isLast()) {
                        _arrayDadosInternos.add(x, _arrayDados);
                    }
                } while (c.moveToNext());
            }else{
                c.close();
            }
        }else{
            c.close();
        }
        c.close();
        return _arrayDadosInternos;
    }

    /**
     * Returns the distinct due dates as dd/MM/yyyy strings, or null when there are none.
     * pOrdenacao is appended right after the sort column, so it is a direction such as "DESC" or
     * empty.
     */
    public String[] getPosic_Financ_Vencimento_Titulo(String pOrdenacao) {

        String SQL = "SELECT DISTINCT POSIC.DATA_VENCTO FROM POSICFINANC POSIC  ORDER BY POSIC.DATA_VENCTO "+pOrdenacao;

        Cursor c = db.sqllitedb.rawQuery(SQL, null);
        String[] registros = null;
        String _data_vencto;

        if (c.moveToFirst()) {
            registros = new String[c.getCount()];
            if (c.getString(0) != null) {//se tiver preenchimento entra

                do {
                    _data_vencto = biblio.formatadata(Date.valueOf(c.getString(0)),"dd/MM/yyyy");
                    // The cursor position doubles as the array index, since rows are read in order
                    // from position 0.
                    registros[c.getPosition()] = _data_vencto;
                } while (c.moveToNext());
                c.close();
            }else{
                c.close();
            }
        }else{
            c.close();//se não tiver preenchimento retorna nula
        }
        return registros;
    }

    /**
     * Groups titles by due date, with groups in the same date order as
     * getPosic_Financ_Vencimento_Titulo when both get the same pOrdenacao, so group k lines up
     * with the k-th date. Within a date, titles are sorted by fantasy name.
     */
    public ArrayList<ArrayList<String>> getPosic_Financ_Vencimento_Clientes(String pOrdenacao) {

        String SQL = "SELECT CLI.NOME_FANTASIA , CLI.RAZAO_SOCIAL, POSIC.DATA_EMISSAO, POSIC.DATA_VENCTO,POSIC.VLR_PARCELA, POSIC.QTD_PARC,POSIC.PARCELA "+
                      "FROM POSICFINANC POSIC INNER JOIN CLIENTE CLI ON (POSIC.COD_CLI = CLI.CODIGO) " +
                      " ORDER BY POSIC.DATA_VENCTO "+pOrdenacao+",CLI.NOME_FANTASIA ";

        Cursor c = db.sqllitedb.rawQuery(SQL, null);
        int i = 0; int x = 0; String data_anterior = "";
        ArrayList<String>  _arrayDados=new ArrayList<String>();
        ArrayList<ArrayList<String>> _arrayDadosInternos = new ArrayList<ArrayList<String>>();
        String _data_emissao; String _vrl_parc;
        String _qtd_parc; String _razao_social; String _nome_fantasia;

        // Trace for due dates A, A, B: rows 0 and 1 go into the first list. At row 2 the date
        // changes, so that list is stored at index 0, x becomes 1, and the second if starts a new
        // list holding row 2. The final add after the loop stores it at index 1, giving [[r0, r1],
        // [r2]]. With no rows the result is one empty inner list.
        while (c.moveToNext()) {
            String _data = c.getString(3);
            _nome_fantasia = c.getString(0);
            _razao_social = "\n"+c.getString(1);
            _data_emissao = "\n Data Emissão: "+biblio.formatadata(Date.valueOf(c.getString(2)),"dd/MM/yyyy");
            _vrl_parc = "\n Valor Parcela: R$"+biblio.formataValor(2,Double.parseDouble(c.getString(4)));
            _qtd_parc = "\n Parc: "+c.getString(6)+"/"+c.getString(5);

            if (biblio.comparaString(_data, data_anterior) || i==0 ) {
                _arrayDados.add(_nome_fantasia+_razao_social+_data_emissao+_vrl_parc+_qtd_parc);

            }else{
                _arrayDadosInternos.add(x, _arrayDados);
                x++;
            }

            if (!biblio.comparaString(_data, data_anterior) == true && i!=0) {
                _arrayDados = new ArrayList<String>();
                _arrayDados.add(_nome_fantasia+_razao_social+_data_emissao+_vrl_parc+_qtd_parc);
            }
            data_anterior = _data;
            i++;
        }
        // The last group is only ever added here, because a group is stored only when the next
        // date appears.
        _arrayDadosInternos.add(x, _arrayDados);
        c.close();

        return _arrayDadosInternos;
    }

    //Tabela dinâmica de pedido de venda
    // criando lista de itens do mestre(pedidos de venda)
    public Cursor getLstMestre(String pWhere) {
        Cursor c = null;
        String SQL;

        try {
            SQL = " SELECT PED.COD_PED AS COD_PED," +
                    "PED.DATA_ENTREGA AS DATA_ENTREGA, " +
                    " PED.APELIDO_TIPOMOVTO AS MOVTO, " +
                    "VLR_TOTLIQ AS VLR_PED " +
                    " FROM PEDVENDA PED ";

            if (!biblio.comparaString(pWhere, "")) {
                SQL += " WHERE " + pWhere;
            }

            SQL += " ORDER BY PED.DATA_ENTREGA DESC ";
            c = db.sqllitedb.rawQuery(SQL, null);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return c;
    }

    /**
     * Turns each of the customer's orders into " Ped: n Dt: dd/MM/yyyy\nMvt:movement- R$ value",
     * reading columns by the aliases set in getLstMestre.
     */
    public ArrayList<String> listarMestrePed(int pCodCli) {

        ArrayList<String> retorno = new ArrayList<>();
        Cursor c = getLstMestre(" PED.COD_CLI = " + pCodCli);
        while (c.moveToNext()) {
            java.util.Date d = new java.util.Date();
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // When the date cannot be parsed, the exception is printed and that order is left
                // out of the list, because the add is inside the same try.
                d = df.parse(c.getString(c.getColumnIndex("DATA_ENTREGA")));
                retorno.add(" Ped: " + c.getString(c.getColumnIndex("COD_PED")) + " Dt: " + DateFormat.format("dd/MM/yyyy", d.getTime()).toString() + "\nMvt:" + c.getString(c.getColumnIndex("MOVTO")) + "- R$ " + biblio.formataValor(2,c.getDouble(c.getColumnIndex("VLR_PED"))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        c.close();

        return retorno;
    }

    //Criando lista de produtos(itens)
    public Cursor getLstDetalhe(String pWhere) {
        Cursor c = null;
        String SQL;
        try {
            SQL = " SELECT PED.COD_PED AS COD_PED,PED.DATA_ENTREGA AS DATA_ENTREGA, " +
                    "PED.APELIDO_TIPOMOVTO AS MOVTO, " +
                    "PED.VLR_TOTLIQ AS VLR_PED, " +
                    "IFNULL(PDI.COD_PROD,0) AS COD_PROD, " +
                    " IFNULL(PDI.DESCR_PROD,'Produto indisponível') AS DESC_PROD, " +
                    " PDI.QTD_FAT AS QTD, " +
                    " PDI.VLR_UNIT AS VLR, PDI.UNID AS UNID, COD_LSTPRC AS LSTPRC, PDI.STATUS " +
                    " FROM PEDVENDA PED " +
                    " LEFT JOIN PEDVENDAITEM PDI ON (PED.COD_PED=PDI.COD_PED) ";
            if (!biblio.comparaString(pWhere, "")) {
                SQL += " WHERE " + pWhere;
            }
            SQL += " ORDER BY DATA_ENTREGA DESC ";
            c = db.sqllitedb.rawQuery(SQL, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Maps a header string for each order to the list of its item lines. Rows are grouped while
     * delivery date and order code stay the same as in the previous row. HashMap does not keep
     * insertion order, and a header met again later replaces the earlier list under that key.
     */
    public HashMap<String, List<String>> listarDetalhePed(int pCodCli) {

        HashMap<String, List<String>> retorno = new HashMap<>();
        Cursor c = getLstDetalhe(" PED.COD_CLI = " + pCodCli);

        int pedAtual; String tipoMovtoAtual; String dataPedAtual; String vlrAtual;
        int pedAnt = 0; String dataPedAnt = ""; String tipoMovtoAnt = ""; String vlrAnt = "";
        List<String> lstDetalhes = new ArrayList<>();
        while (c.moveToNext()) {
            dataPedAtual = c.getString(c.getColumnIndex("DATA_ENTREGA"));
            pedAtual = c.getInt(c.getColumnIndex("COD_PED"));
            tipoMovtoAtual = c.getString(c.getColumnIndex("MOVTO"));
            vlrAtual = biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_PED")));
            //Quer dizer que trocou o movimento e preciso fazer head novamente
            String aux;
            // A group is flushed only when the date or order changes and a previous row exists;
            // the empty dataPedAnt on the first row stops an empty first group. Trace for orders
            // 10, 10, 11: row 2 flushes order 10 with two items, then starts a new list for order
            // 11.
            if ((!biblio.comparaString(dataPedAtual, dataPedAnt) || pedAtual != pedAnt) && !biblio.comparaString(dataPedAnt, "")) { //verifica se tenho outro moviemento e não adiciona o primeito
                java.util.Date d = new java.util.Date();
                try {
                    SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
                    d = df.parse(dataPedAnt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                aux = " Ped: " + pedAnt + " Dt: " + DateFormat.format("dd/MM/yyyy", d.getTime()).toString() + "\nMvt:" + tipoMovtoAnt + "- R$ " + vlrAnt;

                retorno.put(aux, lstDetalhes);
                lstDetalhes = new ArrayList<>();
            }
            lstDetalhes.add(c.getString(c.getColumnIndex("COD_PROD")) + " - " + c.getString(c.getColumnIndex("DESC_PROD")) + "\n" + " Qtd: " + c.getString(c.getColumnIndex("QTD")) + " "+c.getString(c.getColumnIndex("UNID"))+"- R$ "+ biblio.formataValor(2,c.getDouble(c.getColumnIndex("VLR")))+"- LP: "+ c.getString(c.getColumnIndex("LSTPRC")));

            // The last row closes its own group here, since no following row will trigger the
            // flush above.
            if (c.getPosition() == (c.getCount() - 1)) {
                java.util.Date d = new java.util.Date();
                try {
                    SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
                    d = df.parse(dataPedAtual);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                aux = " Ped: " + pedAtual + " Dt: " + DateFormat.format("dd/MM/yyyy", d.getTime()).toString() + "\nMvt:" + tipoMovtoAtual + "- R$ " + vlrAtual;
                retorno.put(aux, lstDetalhes);
            }
            // The previous-row values are updated after both checks, so the comparison on the next
            // row sees this row's order and date.
            pedAnt = c.getInt(c.getColumnIndex("COD_PED"));
            dataPedAnt = c.getString(c.getColumnIndex("DATA_ENTREGA"));
            tipoMovtoAnt = c.getString(c.getColumnIndex("MOVTO"));
            vlrAnt = biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_PED")));
        }
        c.close();
        return retorno;
    }

    /**
     * Returns up to five entries as Object[]{descriptions, values}, two parallel lists with the
     * description of group i at index i in the first and its summed item total in the second.
     * Groups are by class when pParam is "Classes", otherwise by product.
     */
    public Object[] getCurvaABCValores(String pParam , String pOrderby, String pWhere) {

        String SQL;
        ArrayList<Integer> values = new ArrayList<Integer>();
        ArrayList<String> description = new ArrayList<String>();

        if (biblio.comparaString(pParam, "Classes")) {
            SQL = " SELECT CLASSES.DESCRICAO AS DESCRICAO," +
                    "SUM(PED.QTD_FAT) AS QTD_FAT," +
                    "SUM(PROD.PESO_LIQ) AS PESO_LIQ," +
                    "SUM(PED.VLR_TOTAL) AS VLR_TOTAL " +
                    "FROM CLASSES " +
                    "INNER JOIN PRODUTOS PROD ON (CLASSES.COD_CLASSE = PROD.CLASSE) "+
                    "INNER JOIN PEDVENDAITEM PED ON (PED.COD_PROD = PROD.COD_PROD) "+
                    "INNER JOIN PEDVENDA P ON (PED.COD_PED = P.COD_PED)";
            // pWhere is appended with no separator and the class branch's GROUP BY has no leading
            // space, so pWhere must start with a space (for example " WHERE P.COD_CLI = 5") and
            // end with one, or be empty.
            SQL += pWhere;
            SQL += "GROUP BY CLASSES.DESCRICAO ";
        } else {
            SQL = " SELECT PROD.DESCRICAO,SUM(PED.QTD_FAT) AS QTD_FAT,SUM(PROD.PESO_LIQ) AS PESO_LIQ," +
                    "SUM(PED.VLR_TOTAL) AS VLR_TOTAL "+
                    "FROM PRODUTOS PROD " +
                    "INNER JOIN PEDVENDAITEM PED ON (PROD.COD_PROD = PED.COD_PROD) "+
                    "INNER JOIN PEDVENDA P ON (PED.COD_PED = P.COD_PED)";
            SQL += pWhere;
            SQL += " GROUP BY PROD.DESCRICAO ";
        }
        // pOrderby goes directly before "LIMIT 5", so it must end with a space; without an order
        // clause, the five groups returned are whichever SQLite yields first.
        if ((pOrderby != "")) {
            SQL += pOrderby;
        }
        SQL += "LIMIT 5";
        Cursor c = db.sqllitedb.rawQuery(SQL, null);
        int i = 0;
        String[] registros = null;

        if (c.moveToFirst()) {
            registros = new String[c.getCount()];
            if (c.getString(0) != null) {//se tiver preenchimento entra

                do {

                    String descricao = c.getString(0);
                    description.add(descricao);


                    // getInt keeps only the whole part of the summed value, so a total of 1234.99
                    // is added as 1234.
                    Integer valor =  c.getInt(3);
                    values.add(valor);

                    i++;
                } while (c.moveToNext());
                c.close();
            }else {
                c.close();
            }
        }else {
            c.close();
        }

        return new Object[]{description,values};
    }
}
