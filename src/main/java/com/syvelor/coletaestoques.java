/*
 * Lists a client's products for stock collection, shows whether stock was recorded today and how
 * that count compares with earlier collections, and records new counts through a keypad dialog.
 * onCreate reads the client, order and COD_FIL codes from the intent extras. It then either asks
 * whether to restart a collection already stored for today or builds the list straight away.
 * ExecutaPrincipal rebuilds the list from RepositorioMixIdeal.getColetaEstoque plus one storage
 * lookup per product; search text, filter choice, the restart prompt and a saved count each end by
 * calling it again. A row tap sets CodProd before coletaEstoque runs, and the saved row reads it,
 * so that order of calls matters.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Armazenagem_Estoque;
import com.syvelor.data.database;
import com.syvelor.data.lviColetaEstoqueAdapter;
import com.syvelor.data.repositorios.RepositorioArmazenagem_Estoque;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioMixIdeal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-screen activity whose fields carry state between the list builder, the row click handler
 * and the dialogs.
 */
public class coletaestoques extends Activity {

    /**
     * Kept as a string because it is concatenated straight into SQL WHERE clauses; it is parsed
     * back to int when a row is saved.
     */
    private String CodCli;
    /**
     * Saved on each new row as COD_PED_VINCULADO, the column imagemEstoque sorts past collections
     * by.
     */
    private String CodPed;
    /**
     * Parsed from the COD_FIL extra and passed as the last argument of getColetaEstoque.
     */
    private int CodFil;

    /**
     * Static, so these are shared by every instance of the activity; onCreate assigns db, and most
     * methods build a fresh repository on it just before use.
     */
    public static database db;
    public static RepositorioMixIdeal repositorio;
    public static RepositorioArmazenagem_Estoque repositorioArm;
    public static RepositorioConfig repositorioConf;

    /**
     * Today's date as yyyy-MM-dd, used only by the initial check in onCreate; the other methods
     * read the date again each time they run.
     */
    private String data = "";
    /**
     * Type character cut from the tapped row's LINHA1 by coletaEstoque and saved as TIPO.
     */
    private String tipo = "";
    /**
     * Product code of the last tapped row; onItemClick sets it before coletaEstoque opens, and the
     * dialog's OK handler stores it.
     */
    private int CodProd;

    /**
     * Backs only getItem(position) lookups in the click handler and coletaEstoque; the ListView
     * displays a different adapter built over the same list.
     */
    private SimpleAdapter adaptador;
    /**
     * Either CODIGO or DESCRICAO; it picks the column the search box filters on and the sort key
     * after INDICADOR DESC.
     */
    private String OrderByPrincipal;


    /**
     * Last tapped row, restored by preencheLista so a rebuilt list scrolls back to it.
     */
    int posicao = 0;


    Biblio biblio = new Biblio();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.lista_com_imagem);

        ListView lista = (ListView) findViewById(R.id.listaPadrao);
        lista.setEnabled(true);
        lista.setClickable(true);

        EditText edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
        edtPesquisa.setInputType(InputType.TYPE_CLASS_TEXT);

        Spinner spinner = (Spinner) findViewById(R.id.spnPesquisa);
        spinner.setVisibility(View.GONE);

        db = new database(this);
        data = biblio.retornaDataAtualString("yyyy-MM-dd");

        Intent it = getIntent();
        Bundle params = it.getExtras();

        // Parsing to int and back normalizes the code, so "007" becomes "7"; a non-numeric extra
        // throws NumberFormatException here.
        CodCli = String.valueOf(Integer.parseInt(params.getString("COD_CLI")));
        CodPed = params.getString("COD_PED");
        CodFil = Integer.parseInt(params.getString("COD_FIL"));
        OrderByPrincipal = "DESCRICAO";

        // Matches every row stored today for this client, across all products.
        String where1 = "WHERE COD_CLI = " + CodCli + " AND DATA = '" + data + "'";
        repositorioArm = new RepositorioArmazenagem_Estoque(db);
        Cursor c = repositorioArm.pesquisaColetaEstoque("", where1);

        // Stored rows for today lead to the restart prompt, and that dialog builds the list once
        // answered; otherwise the list is built now.
        if ((c != null)) {
            if (c.getCount() > 0) {
                ativaColetaEstoqueCliente(where1);
            } else {
                ExecutaPrincipal(OrderByPrincipal, "");
            }

        } else {
            ExecutaPrincipal(OrderByPrincipal, "");
        }
        c.close();

        // Each keystroke reruns the full query with a LIKE filter on the current filter column.
        edtPesquisa.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String order = "";
                if (biblio.comparaString(OrderByPrincipal, "CODIGO")) {
                    order = "CODIGO";
                } else {
                    order = "DESCRICAO";
                }
                // Aspas simples duplicadas para não quebrar o literal SQL
                String where = " and " + order + " LIKE '%" + s.toString().replace("'", "''") + "%'";
                // Example: with DESCRICAO selected, typing ab yields " and DESCRICAO LIKE '%ab%'",
                // which ExecutaPrincipal appends to the mix query.
                ExecutaPrincipal(order, where);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                ImageView view1 = (ImageView) findViewById(R.id.imgpositiv_estoq);
                // Both adapters wrap the same list, so position indexes the tapped row's map.
                HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);
                String data = biblio.retornaDataAtualString("yyyy-MM-dd");
                String aux = item.get(new String("LINHA1")).toString();
                // The "Pesquisa não encontrada" placeholder row has no hyphen, so tapping it does
                // nothing.
                if (aux.indexOf("-") < 0) {
                    return;
                }
                // LINHA1 tem o formato "(T)CODIGO-DESCRICAO"
                CodProd = Integer.parseInt(aux.substring(3, aux.indexOf("-")));


                // Narrows the client's rows for today to the tapped product, e.g. "... AND
                // COD_PROD = 123".
                String where1 = "WHERE COD_CLI = " + CodCli + " AND DATA = '" + data + "' AND COD_PROD = " + CodProd;
                repositorioArm = new RepositorioArmazenagem_Estoque(db);
                Cursor ca = repositorioArm.pesquisaColetaEstoque("", where1);
                ca.moveToFirst();


                // A row already stored for this product today triggers the restart prompt;
                // otherwise the entry dialog opens directly.
                if ((ca != null)) {
                    if (ca.getCount() > 0) {
                        ativaColetaEstoqueProduto(where1, position);
                    } else {
                        coletaEstoque(position);
                    }
                } else {
                    coletaEstoque(position);
                }
                // Remembered so the list rebuilt after saving returns to this row.
                posicao = position;
                ca.close();
            }
        });


    }

    /**
     * Builds one LINHA1/LINHA2 map per product from getColetaEstoque and hands the list to
     * preencheLista. The where text is appended to the product query, and the sort is INDICADOR
     * DESC followed by the OrderByPrincipal field.
     */
    public void ExecutaPrincipal(String orderby, String where) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        repositorio = new RepositorioMixIdeal(db);
        Cursor c = repositorio.getColetaEstoque(CodCli, where, "INDICADOR DESC," + OrderByPrincipal, CodFil);

        String data = biblio.retornaDataAtualString("yyyy-MM-dd");
        c.moveToFirst();

        // Rows are added only when the cursor has any, so an empty result falls through with an
        // empty list and moveToNext ends the loop.
        do {
            if (((c != null) && (c.getCount() > 0))) {
                // Column 2 of the product cursor is used as the product code in the storage lookup
                // for today.
                String where1 = "WHERE COD_CLI = " + CodCli + " AND DATA = '" + data + "' AND COD_PROD = " + c.getInt(2);
                repositorioArm = new RepositorioArmazenagem_Estoque(db);
                Cursor ca = repositorioArm.pesquisaColetaEstoque("", where1);
                ca.moveToFirst();
                HashMap<String, String> item = new HashMap<String, String>();

                // Example: columns "Name", "A" and 123 give "(A)123-Name"; the click handler and
                // coletaEstoque cut the type at index 1 and the code from index 3 up to the
                // hyphen, so column 1 is expected to be one character.
                final String conteudolinha1 = "(" + c.getString(1) + ")" + c.getString(2) + "-" + c.getString(0);
                String conteudolinha2 = "";

                if (ca == null) {
                    conteudolinha2 = "-Estoque não coletado";


                } else {
                    // Column 4 of the storage cursor is shown as the collected quantity and passed
                    // to imagemEstoque, whose three-character marker prefixes the line;
                    // uncollected lines start with "-" instead.
                    if (ca.getCount() > 0) {
                        final String estoque = biblio.formataValor(3, ca.getDouble(4));
                        conteudolinha2 = imagemEstoque(estoque, c.getInt(2)) + "-Estoque Coletado: " + estoque;

                    } else {
                        conteudolinha2 = "-Estoque não coletado";


                    }
                }
                item.put("LINHA1", conteudolinha1);
                item.put("LINHA2", conteudolinha2);
                list.add(item);
                ca.close();
            }
        } while (c.moveToNext());

        c.close();

        // Placeholder row, so the list never appears empty; it carries no hyphen in LINHA1, so it
        // cannot be tapped into the entry dialog.
        if (list.isEmpty()) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("LINHA1", "   Pesquisa não encontrada");
            item.put("LINHA2", "-Sem Informações para o filtro");
            list.add(item);
        }
        // Maps each key to the two text views of the platform two-line layout used by the
        // SimpleAdapter.
        String[] from = {"LINHA1", "LINHA2"};
        int[] to = {android.R.id.text1, android.R.id.text2};
        int layoutNativo = android.R.layout.two_line_list_item;
        preencheLista(list, from, to, layoutNativo, true);

    }

    /**
     * The from, to and layout arguments shape only the SimpleAdapter kept in adaptador. What is
     * displayed comes from lviColetaEstoqueAdapter with the listagem_imagem_danone layout over the
     * same list.
     */
    private void preencheLista(ArrayList<HashMap<String, String>> list,
                               String[] from, int[] to, int layoutNativo, boolean habLista) {
        ListView lista = (ListView) findViewById(R.id.listaPadrao);
        lista.setEnabled(habLista);
        adaptador = new SimpleAdapter(this,
                list,
                layoutNativo,
                from,
                to);

        lviColetaEstoqueAdapter adapter = new lviColetaEstoqueAdapter(
                getApplicationContext(),
                R.layout.listagem_imagem_danone,
                list);

        lista.setAdapter(adapter);
        lista.setSelection(posicao);
    }

    /**
     * True only when both the client code and the typed quantity pass biblio.validaNumero; the OK
     * handler saves nothing otherwise.
     */
    public boolean validaDados(String qtd) {
        return (biblio.validaNumero(CodCli)
                && biblio.validaNumero(qtd));
    }

    // Compara o estoque coletado com a média das últimas (até 3) coletas do produto
    public String imagemEstoque(String estoque, int codprod) {
        repositorioArm = new RepositorioArmazenagem_Estoque(db);
        // Sorted by COD_PED_VINCULADO descending, so the first rows are the most recent
        // collections for this product and client across earlier dates. Rows stored today are
        // left out.
        Cursor c = repositorioArm.pesquisaColetaEstoque("COD_PED_VINCULADO DESC", "WHERE COD_PROD=" + String.valueOf(codprod) + " AND COD_CLI = " + CodCli
                + " AND DATA <> ?", biblio.retornaDataAtualString("yyyy-MM-dd"));
        c.moveToFirst();
        if (c == null) {
            return "(+)";
        } else {
            // Averages at most the three most recent earlier rows: with 1 or 2 rows the divisor is
            // that count, with 3 or more it is 3.
            if (c.getCount() > 0) {
                double mediaEstoque = 0;
                int result = 3;
                if (c.getCount() <= 2) {
                    result = c.getCount();
                }

                for (int i = 0; i < result; i++) {
                    // Column 4 is the stored quantity; the cursor starts on the first row from the
                    // moveToFirst above.
                    mediaEstoque = mediaEstoque + c.getDouble(4);
                    c.moveToNext();
                }

                c.close();
                mediaEstoque = mediaEstoque / result;

                // Example: earlier counts 10, 12 and 14 average 12, so a count of 13 gives "(+)",
                // 11 gives "(|)" and 12 gives "(=)".
                if (Double.parseDouble(estoque) > mediaEstoque) {
                    return "(+)";
                } else if (Double.parseDouble(estoque) < mediaEstoque) {
                    return "(|)";
                } else {
                    return "(=)";
                }
            } else {
                // No earlier collection for this product and client gives "(+)", the same marker
                // as a count above average.
                return "(+)";
            }
        }
    }


    /**
     * Yes deletes every row matching where (all of today's rows for the client) and then builds
     * the list; No builds the list and keeps them.
     */
    public void ativaColetaEstoqueCliente(final String where) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");
        alerta.setMessage("Estoque já coletado para o cliente. Deseja reiniciar a coleta de estoque?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                repositorioArm = new RepositorioArmazenagem_Estoque(db);
                repositorioArm.excluirColetaEstoque(where);
                ExecutaPrincipal(OrderByPrincipal, "");

            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ExecutaPrincipal(OrderByPrincipal, "");
            }

        });
        alerta.show();
    }

    /**
     * Yes deletes today's row for the product and reopens entry for the same position, whose code
     * is still in CodProd; No closes the prompt and leaves the list unchanged.
     */
    public void ativaColetaEstoqueProduto(final String where, final int position) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");
        alerta.setMessage("Estoque já coletado para o produto. Deseja reiniciar a coleta de estoque?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                repositorioArm = new RepositorioArmazenagem_Estoque(db);
                repositorioArm.excluirColetaEstoque(where);
                coletaEstoque(position);

            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        alerta.show();
    }


    /**
     * Opens a dialog with an on-screen keypad for the tapped row; OK saves one storage row for
     * today with CodProd, CodCli, CodPed and tipo, then rebuilds the list.
     */
    @SuppressWarnings("unchecked")
    public void coletaEstoque(int position) {
        final HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);

        String aux = item.get(new String("LINHA1")).toString();
        // Example: LINHA1 "(A)123-Name" gives tipo "A".
        tipo = aux.substring(1, 2);

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.itemcoletaestoque, null);

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Item da Coleta de Estoque");
        alerta.setView(textEntryView);

        TextView txtData = (TextView) textEntryView.findViewById(R.id.txtDataColetaEstoque);
        txtData.setText("Data: " + biblio.retornaDataAtualString("dd/MM/yyyy"));

        TextView txtProduto = (TextView) textEntryView.findViewById(R.id.txtProdutoColetaEstoque);
        aux = item.get(new String("LINHA1")).toString();
        // Drops the "(A)" prefix, so the dialog shows "Produto: 123-Name".
        txtProduto.setText("Produto: " + aux.substring(3, aux.length()));

        aux = item.get(new String("LINHA2")).toString();

        TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
        txtresultado.setText("");

        // Each digit button appends its character to txttec_value; the field stays empty until a
        // button is pressed.
        Button btn1 = (Button) textEntryView.findViewById(R.id.btntec_1);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "1");
            }
        });

        Button btn2 = (Button) textEntryView.findViewById(R.id.btntec_2);
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "2");
            }
        });

        Button btn3 = (Button) textEntryView.findViewById(R.id.btntec_3);
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "3");
            }
        });

        Button btn4 = (Button) textEntryView.findViewById(R.id.btntec_4);
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "4");
            }
        });

        Button btn5 = (Button) textEntryView.findViewById(R.id.btntec_5);
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "5");
            }
        });

        Button btn6 = (Button) textEntryView.findViewById(R.id.btntec_6);
        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "6");
            }
        });

        Button btn7 = (Button) textEntryView.findViewById(R.id.btntec_7);
        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "7");
            }
        });

        Button btn8 = (Button) textEntryView.findViewById(R.id.btntec_8);
        btn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "8");
            }
        });

        Button btn9 = (Button) textEntryView.findViewById(R.id.btntec_9);
        btn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "9");
            }
        });

        Button btn0 = (Button) textEntryView.findViewById(R.id.btntec_0);
        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                txtresultado.setText(txtresultado.getText() + "0");
            }
        });

        Button btnv = (Button) textEntryView.findViewById(R.id.btntec_virg);
        btnv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                // The comma key appends a period so Double.parseDouble can read the text when OK
                // is pressed.
                txtresultado.setText(txtresultado.getText() + ".");
            }
        });

        Button btnd = (Button) textEntryView.findViewById(R.id.btntec_del);
        btnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtresultado = (TextView) textEntryView.findViewById(R.id.txttec_value);
                // Removes the last character; on an empty field it does nothing.
                if (txtresultado.length() > 0) {
                    txtresultado.setText(txtresultado.getText().subSequence(0, txtresultado.length() - 1));
                }
            }
        });

        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextView txtresult = (TextView) textEntryView.findViewById(R.id.txttec_value);
                // Invalid or empty input closes the dialog with nothing saved and no message.
                if (validaDados(txtresult.getText().toString())) {

                    Armazenagem_Estoque arm = new Armazenagem_Estoque();
                    arm.COD_CLI = Integer.parseInt(CodCli);
                    arm.DATA = biblio.retornaDataAtual();
                    arm.COD_PROD = CodProd;
                    // The typed value goes through biblio.formataValor with 3 and is parsed back
                    // before it is stored.
                    arm.QTD = Double.parseDouble(biblio.formataValor(3, Double.parseDouble(txtresult.getText().toString())));
                    arm.COD_PED_VINCULADO = Integer.valueOf(CodPed);
                    arm.TIPO = tipo;

                    repositorioArm = new RepositorioArmazenagem_Estoque(db);
                    repositorioArm.Inserir(arm);
                    ExecutaPrincipal(OrderByPrincipal, "");


                }
            }
        });
        alerta.show();
    }

    /**
     * Ids 0 Voltar, 2 Código, 3 Descrição and 4 Legenda are handled in onMenuItemSelected; id 1 is
     * only the submenu holding 2 and 3.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, "Voltar").setIcon(R.drawable.voltar);

        SubMenu submenupesq = menu.addSubMenu(1, 1, 0, "Filtro");
        submenupesq.setIcon(R.drawable.pesquisar);
        submenupesq.add(1, 2, 1, "Código");
        submenupesq.add(1, 3, 2, "Descrição");
        menu.add(0, 4, 0, "Legenda").setIcon(R.drawable.legenda);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        EditText edtpesquisa = (EditText) findViewById(R.id.edtPesquisa);

        switch (item.getItemId()) {
            case 0:
                finish();
                break;
            case 2:
                OrderByPrincipal = "CODIGO";
                // Selecting the current text means the next keystroke replaces it; the list
                // reloads without a filter under the new sort column.
                edtpesquisa.selectAll();
                // Numeric input for the code filter, text input for the description filter.
                edtpesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
                ExecutaPrincipal(OrderByPrincipal, "");
                break;
            case 3:
                OrderByPrincipal = "DESCRICAO";
                edtpesquisa.selectAll();
                edtpesquisa.setInputType(InputType.TYPE_CLASS_TEXT);
                ExecutaPrincipal(OrderByPrincipal, "");
                break;
            case 4:
                biblio.criaLegenda(this, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 0, 0, 0, 0, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8);
                break;
        }
        return super.onMenuItemSelected(featureId, item);

    }
}
