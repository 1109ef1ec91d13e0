/*
 * Builds plain-text layouts from order, pickup-load and invoice data in the local database, and
 * sends them to a Bluetooth receipt printer through the static calls of HPRTPrinterHelper. The two
 * print entry points, imprimirDados and imprimirDanfe, first call parearDispositivo(null) and go
 * on only when it returns "OK". They then create the printer helper, run CapturePrinterFunction
 * before GetPrinterProperty so the flags the second one reads are already filled in the shared
 * static PrinterProperty, and then print. The text builders read database cursors and use
 * formatarStringImpressao to truncate, retornarCaractere to pad, and montarLinha and quebrarLinhas
 * to align, frame and wrap each line. Most layouts are 32 columns wide; GerarTextoPedido uses a
 * 40-column body for text that is returned instead of printed.
 */
package com.syvelor.data;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.Log;

import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.FiliaisAtend;
import com.syvelor.data.classesdados.NotaFiscal;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioFiliaisAtend;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the Bluetooth adapter, the current socket and the Context for one caller; the printer
 * helper itself is driven through static methods, so its port and PrinterProperty are shared by
 * every instance.
 */
public class Imprimir {
    
/**
 * Comes from BluetoothAdapter.getDefaultAdapter(), which returns null on a device without
 * Bluetooth, hence the null checks in the toggle and discovery methods.
 */
private BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced on every parearDispositivo call; the previous socket is closed before the new one
     * is created.
     */
    private BluetoothSocket bluetoothSocket;
    /**
     * Set only by abrirConexao from the connected socket, and closed by fecharConexao.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Discovery receiver; registrarBroadCast keeps it here so a later call can unregister it.
     */
    private BroadCastBluetooth bcBluetooth;
    
    private Biblio biblio;
    
    DataOutputStream dtOutPut;
    
    /**
     * Width in characters of every printed layout: dividers, truncation and each montarLinha call
     * take this value.
     */
    private final int TamanhoImpressora = 32; 
    /**
     * Body width of the text built by GerarTextoPedido; its dashed dividers use this plus 15,
     * which is 55 characters.
     */
    private int TamanhoWhatsApp = 40; 
    
    /**
     * Needed to register receivers, open the database and create the printer helper; only the
     * Context constructor sets it, together with bluetoothAdapter and biblio.
     */
    private Context ctx;

    /**
     * Created fresh inside each print method before the print calls; the printing itself goes
     * through HPRTPrinterHelper's static methods.
     */
    HPRTPrinterHelper HPRTPrinter;

    
    /**
     * construtor da classe 
     */
    public Imprimir(){
    }
    
    /**
     * construtor da classe 
     */
    public Imprimir(Context pCtx) {
        ctx = pCtx;
        // Looks the adapter up once; all later Bluetooth calls in this object use this reference.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Biblio supplies comparaString, used to test pairing results and empty text.
        biblio = new Biblio();
    }

    /**
     * retorna true se o Bluetooth ja foi ativado
     */
    public boolean verificarBluetooth() {
        
        // With no adapter there is no Bluetooth at all, so it is reported as disabled.
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * inicia a funcao de ativar bluetooth
     * precisa da permissao de bluetooth_admin no AndroidManifest
     */
    public void ativarBluetooth() {
        if (bluetoothAdapter != null) {
            // Android turns the radio on asynchronously, so verificarBluetooth may still return
            // false right after this call.
            bluetoothAdapter.enable();
        }
    }

    /**
     * desativa o bluetooth
     * precisa da permissao de bluetooth_admin no AndroidManifest
     */
    public void desativarBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * inicia a busca por dispositivos
     * precisa da permissao de bluetooth_admin e bluetooth no AndroidManifest
     */
    public void iniciarBuscaDispositivos() {
        if (bluetoothAdapter != null) {
            // Devices found during discovery arrive as ACTION_FOUND broadcasts, which only a
            // receiver from registrarBroadCast will handle.
            bluetoothAdapter.startDiscovery();
        }
    }
    
    /**
     * Registers a BroadCastBluetooth receiver for found devices on the stored Context; call it
     * before iniciarBuscaDispositivos so no results are missed.
     */
    public void registrarBroadCast() {
        // Each call replaces the receiver registered by the previous call.
        if (bcBluetooth != null)
            ctx.unregisterReceiver(bcBluetooth);
        bcBluetooth = new BroadCastBluetooth();
        
        // The filter matches ACTION_FOUND only, so discovery start and finish events do not reach
        // this receiver.
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        
        ctx.registerReceiver(bcBluetooth, filter);
    }

    /**
     * para a busca por dispositivos
     * pricisa da permissao de bluetooth_admin e bluetooth no AndroidManifest
     */
    public void pararBuscaDispositivos() {
        // Stops a scan started by iniciarBuscaDispositivos; Android also documents that discovery
        // should be cancelled before connecting a socket.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * retorna a primeira impressora encontrada pareada
     * precisa da permissao de bluetooth no AndroidManifest
     */
    public BluetoothDevice retornarImpressora() throws Exception {
        
        // lista todos os dispositivos pareados com o aparelho
        Set<BluetoothDevice> dispPareados = bluetoothAdapter
                .getBondedDevices();

        // Scans only already-bonded devices, never the discovery results; when several match,
        // which one is returned depends on the set's iteration order, and null means none matched.
        if (dispPareados.size() > 0) {
            for (BluetoothDevice dispositivo : dispPareados) {
                if (this.Impressora(dispositivo)) {
                    return dispositivo;
                }
            }
        }
        return null;
    }

    /**
     * retorna true se o dispositivo passado for uma impressora
     * precisa da permissao de bluetooth no AndroidManifest
     */
    public boolean Impressora(BluetoothDevice pDispositivo) {
        // A device counts as a printer when its major class is IMAGING or UNCATEGORIZED, so any
        // uncategorized bonded device also passes this test.
        return (pDispositivo.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                || pDispositivo.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED);
    }

    /**
     * faz o pareamento com o dispositivo passado
     * caso passe um dispositivo nulo sera retornado a primeira impressora encontrada
     * precisa da permissao de bluetooth no AndroidManifest
     */
        public String parearDispositivo(BluetoothDevice bluetoothDevice){
        
        // Every failure inside this block, including a failed connection, is turned into the same
        // "not found" message by the catch below.
        try {
        if (bluetoothDevice == null)
            bluetoothDevice = this.retornarImpressora();
        if (bluetoothDevice != null) {
            // Fixed serial-port service UUID that the RFCOMM socket is created for.
            final UUID uuid = UUID
                    .fromString("00001101-0000-1000-8000-00805f9b34fb");
           
            // Closing the old socket first keeps at most one socket object open per instance.
            if (bluetoothSocket != null)
                bluetoothSocket.close();
            // This socket is not connected on the normal path; PortOpen below opens the printer
            // library's own port.
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
            
            try {
                // The library port string is "Bluetooth," followed by the device's toString(),
                // which Android documents as the hardware address.
                HPRTPrinterHelper.PortOpen("Bluetooth," + bluetoothDevice);
            } catch (Exception ex) {
                // If the library port fails, the hidden createRfcommSocket(int) method is called
                // by reflection on channel 1 and connected directly; if that also fails, the outer
                // catch applies.
                Method m = bluetoothDevice.getClass().getMethod(
                        "createRfcommSocket", new Class[] { int.class });
                bluetoothSocket = (BluetoothSocket) m
                        .invoke(bluetoothDevice, 1);
                bluetoothSocket.connect();
            }
            
                // "OK" is the exact success marker that imprimirDados and imprimirDanfe compare
                // against; any other text is an error message for display.
                return "OK";
            } else 
                return "Nenhum dispositivo foi localizado";
            } catch (Exception ex) {
                // An exception yields the same text as no device, so callers cannot tell a
                // connection failure from a missing printer.
                ex.printStackTrace();
            return "Nenhum dispositivo foi localizado";
        } 
        }
        
    /**
     * imprime o conteudo da String passada
     * precisa da permissao de bluetooth no AndroidManifest
     */
    public String imprimirDados(String pDados) {
        
        // The result is the pairing message, "OK" even when pDados is empty and nothing is
        // printed, or "Erro ao imprimir" after any exception.
        String retorno = "";        
        try {
        // Passing null makes parearDispositivo pick the first bonded device that passes the
        // Impressora test.
        retorno = parearDispositivo(null);
        if (biblio.comparaString(retorno, "OK")) {
            if (!biblio.comparaString(pDados, "")) {

                PublicAction PAct = new PublicAction(ctx);
                // The helper is constructed before the capability queries below, which run through
                // the library's static methods.
                HPRTPrinter = new HPRTPrinterHelper(ctx, "MPT-II");
                
                //Initial the print setting
                CapturePrinterFunction();
                GetPrinterProperty();
                PAct.BeforePrintAction();

                //Print the Text
                HPRTPrinterHelper.PrintText(pDados, 0, 0, 0);
                // Blocks the calling thread for two seconds after the text is sent, so this method
                // takes at least that long on the printing path.
                Thread.sleep(2000);
                
            }
        }
        } catch (Exception e) {
            // Overwrites the pairing result, so the caller sees only this message when pairing
            // succeeded but printing failed.
            retorno = "Erro ao imprimir";
            e.printStackTrace();
        }
        return retorno;
    }

    /**
     * Pairs, prints the invoice text from GerarImpressaoNF, then the access key as barcodes and a
     * footer; returns "OK", a pairing message, "Não existe NF para este pedido" when the text is
     * empty, or "Erro ao imprimir".
     */
    public String imprimirDanfe(int pCodPed) {
        
        String retorno = "";        
        try {
        retorno = parearDispositivo(null);
        if (biblio.comparaString(retorno, "OK")) {
            
            // GerarImpressaoNF returns an empty string after any internal error, so such errors
            // also end in the "no invoice for this order" message.
            String Dados = GerarImpressaoNF(pCodPed);

            if (!biblio.comparaString(Dados, "")) {

                PublicAction PAct = new PublicAction(ctx);
                HPRTPrinter = new HPRTPrinterHelper(ctx, "MPT-II");
                
                //Initial the print setting
                CapturePrinterFunction();
                GetPrinterProperty();
                PAct.BeforePrintAction();

                //Print the Text
                HPRTPrinterHelper.PrintText(Dados, 0, 0, 0);
                
                RegNegNotaFiscal regNFe = new RegNegNotaFiscal(ctx);
                // The invoice is loaded again here only to get the access key for the barcodes
                // printed after the text.
                NotaFiscal notaFiscal = (NotaFiscal) regNFe.GetById("COD_PED =" + pCodPed); 
                
                // Trimmed so stray spaces do not reach quebrarLinhas, which would split the key on
                // them.
                imprimirCodBarras(notaFiscal.getChave_Acesso().trim());
                
                // add rodape
                HPRTPrinterHelper.PrintAndFeed(PrinterProperty.TearSpacing);
                HPRTPrinterHelper.PrintText("Desenvolvido por Fornecedor Exemplo", 1, 2, 0);
                HPRTPrinterHelper.PrintText("fornecedor.example", 1, 2, 0);
                PAct.AfterPrintAction();
            } else
                retorno = "Não existe NF para este pedido";
        }
        } catch (Exception e) {
            retorno = "Erro ao imprimir";
            e.printStackTrace();
        }
        return retorno;
    }
        
    
    /**
     * Requires bluetoothSocket to have been created by parearDispositivo; connects and caches both
     * streams.
     */
    private void abrirConexao() throws Exception {
        bluetoothSocket.connect();
        outputStream = bluetoothSocket.getOutputStream();
        inputStream = bluetoothSocket.getInputStream();
    }

    /**
     * Closes in the reverse order of abrirConexao: the streams first, then the socket.
     */
    private void fecharConexao() throws Exception {
        outputStream.close();
        inputStream.close();
        bluetoothSocket.close();
    }

    /**
     * obriga a String passada a ter o tamanho do padrao de uma impressora
     */
    public String formatarStringImpressao(String pLinha, int pTamanho) {
        // Only truncates and never pads: "ABCDEF" with size 4 gives "ABCD", and a shorter line is
        // returned as is; a null line throws NullPointerException on length().
        String retorno = pLinha;

        if (pLinha.length() > pTamanho) {
            retorno = retorno.substring(0, pTamanho);
        }
        return retorno;
    }

    /**
     * Returns pCaractere repeated (pTamanho minus line length) times, used to right-align a value:
     * "TOTAL: R$ 1.234,50" is 18 long, so at size 32 it yields 14 spaces; a line already at or
     * over the size yields "".
     */
    private String retornarCaractere(String pCaractere, String pLinha, int pTamanho) {

        String retorno = "";

        int valor = pTamanho - pLinha.length();

        if (valor > 0) {
            for (int i = 0; i < valor; i++) {
                retorno += pCaractere;
            }
            return retorno;
        } else
            return retorno;
    }

    /**
     * Repeats pCaractere pQtd times; zero or a negative count gives an empty string, and an empty
     * pCaractere always gives one.
     */
    private String retornarCaractere(String pCaractere, int pQtd) {

        String retorno = "";

        if (pQtd > 0) {
            for (int i = 0; i < pQtd; i++) {
                retorno += pCaractere;
            }
            return retorno;
        } else
            return retorno;
    }

    /**
     * Builds the 32-column order receipt; it returns "" when the order row is missing or the order
     * has no items, and after an exception it returns whatever text was built up to that point.
     */
    public String GerarImpressaoPedido(int pCodPed){
        String retorno = "";
        Cursor _c_Pedido = null, _c_Item = null;
        database db = null;
        
        try {
            
            db = new database(ctx);
            RepositorioPedInterno repPedido = new RepositorioPedInterno(db);
            _c_Pedido = repPedido.getCursorImpressaoPedido(pCodPed);
                            
            String DescCliente, ValorPedido, TotalPedido, CNPJ, Status_Pedido, Pagto_Pedido, Situcao_Pedido, Forma_Pagto, Data, Espacos,
            linha_Itens = "";
            // The Brazilian locale makes the dot the grouping sign and the comma the decimal sign:
            // 1234.5 becomes "1.234,50", always with two decimals.
            DecimalFormat decFormat = new DecimalFormat ("###,###,##0.00");
            decFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("pt", "BR")));

            if (_c_Pedido.moveToFirst()) {

                // With an empty line the pad equals the full width, giving a divider of 32 dashes.
                retorno = retornarCaractere("-", "", TamanhoImpressora) + "\n";
                
                DescCliente = _c_Pedido.getString(_c_Pedido.getColumnIndex("DESC_CLIENTE"));
                DescCliente = formatarStringImpressao(DescCliente, TamanhoImpressora);
                
                CNPJ = _c_Pedido.getString(_c_Pedido.getColumnIndex("CNPJ"));
                CNPJ = formatarStringImpressao(CNPJ, TamanhoImpressora);
                
                Status_Pedido = _c_Pedido.getString(_c_Pedido.getColumnIndex("STATUS"));
                Status_Pedido = formatarStringImpressao(Status_Pedido, TamanhoImpressora);
                
                Pagto_Pedido = _c_Pedido.getString(_c_Pedido.getColumnIndex("PAGAMENTO"));
                Pagto_Pedido = formatarStringImpressao(Pagto_Pedido, TamanhoImpressora);
                
                // The GERADO_SYNC column value is printed as its own line after the status.
                Situcao_Pedido = _c_Pedido.getString(_c_Pedido.getColumnIndex("GERADO_SYNC"));
                Situcao_Pedido = formatarStringImpressao(Situcao_Pedido, TamanhoImpressora);

                try {
                    Date now = new Date();
                    SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd");
                    Date date;
                    // The stored date must be in year-month-day form; it is reprinted
                    // day/month/year, and a value that will not parse leaves just "DATA: ".
                    date = df.parse(_c_Pedido.getString(_c_Pedido.getColumnIndex("DATA")));
                    Data = DateFormat.format("dd/MM/yyyy", date.getTime()).toString();
                } catch (ParseException e) {
                    Data = "";
                    e.printStackTrace();
                }
                Data = "DATA: " + Data;
                Data = formatarStringImpressao(Data, TamanhoImpressora);
                                                    
                ValorPedido = decFormat.format(_c_Pedido.getDouble(_c_Pedido.getColumnIndex("VALOR_TOTAL")));
                // The pad is measured on the label and value together, so the value ends exactly
                // at column 32 whenever the pair fits.
                Espacos = retornarCaractere(" ", "TOTAL: R$ " + ValorPedido, TamanhoImpressora);
                
                TotalPedido = "TOTAL: R$ " + Espacos + "" + ValorPedido;

                Forma_Pagto = _c_Pedido.getString(_c_Pedido.getColumnIndex("FORMA_PAGTO"));
                Forma_Pagto = formatarStringImpressao(Forma_Pagto, TamanhoImpressora);

                retorno += DescCliente + "\n" + 
                               CNPJ + "\n" +
                               Data + "\n" +
                               Status_Pedido + "\n" +  
                               Situcao_Pedido + "\n" +                          
                               Pagto_Pedido +
                               "\n";
                            
                retorno += retornarCaractere("-", "", TamanhoImpressora) + "\n";
                            
                String Item, Descricao, Unidade, ValorItem, ValorUnidade ;
                RepositorioPedInternoItem repItem = new RepositorioPedInternoItem(db);
                _c_Item = repItem.getCursorImpressaoPedidoItem(pCodPed);
                
                if (_c_Item.moveToFirst()) {
                    do {
                                Item = _c_Item.getString(_c_Item.getColumnIndex("ITEM"));
                                // Pads the item number to three columns, so "7" becomes "7  " and
                                // the descriptions line up after it.
                                Item += retornarCaractere(" ", Item, 3);

                                Descricao =_c_Item.getString(_c_Item.getColumnIndex("DESCRICAO")); 
                                // Item number and description share one line that is cut to 32
                                // characters, so long descriptions lose their end.
                                Descricao = formatarStringImpressao(Item + " " +  Descricao, TamanhoImpressora);
                                    
                                Unidade = _c_Item.getString(_c_Item.getColumnIndex("UNIDADE")); 
                                ValorUnidade = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("VLR_UNIDADE")));
                                ValorItem = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("VLR_TOTAL")));

                                 // The measured text includes the single space printed before the
                                 // total, so the line comes to exactly 32: unit "2UN" with prices
                                 // "10,00" and "20,00" measures 18, gets 14 spaces, and prints
                                 // 18+14 characters.
                                 Espacos = retornarCaractere(" ", "    " + Unidade + ValorUnidade + " " + ValorItem, TamanhoImpressora);
                                
                                    linha_Itens += Descricao +
                                                    " \n" +
                                                    "    " +
                                                    Unidade +
                                                    ValorUnidade +
                                                    Espacos + " " +
                                                    ValorItem +
                                                    "\n";
                                } while (_c_Item.moveToNext());  

                    // The two header lines name the fields of the two lines printed for each item.
                    retorno += "ITEM | DESCRICAO | \n"+ "QTD.UN.VL UNIT R$ | VL ITEM R$\n";
                    retorno += retornarCaractere("-", "", TamanhoImpressora) + "\n";
                    retorno += linha_Itens;
                    retorno += retornarCaractere("-", "", TamanhoImpressora) + "\n";
                    retorno += TotalPedido + "\n" +
                        Forma_Pagto;
                    // The receipt ends with a divider and four newlines.
                    retorno += "\n" + retornarCaractere("-", "", TamanhoImpressora) + "\n\n\n\n";                    
                }else
                    retorno = "";
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursors and the database on both the normal and the error path.
            if (_c_Item != null) _c_Item.close();
            if (_c_Pedido != null) _c_Pedido.close();
            // Runs on both the normal and the error path, after both cursors are closed.
            db.sqllitedb.close();
        }
        
        
        return retorno;
    }
    
    /**
     * Builds the 32-column report of the current pickup load: header from the first row of the
     * load cursor, then one description line and one quantity line per item; with no items the
     * header is still returned.
     */
    public String GerarImpressaoProntaEntrega(){

        String Data, Espacos,  linha_Itens = "";
        Cursor _c_ProntaEntrega = null, _c_Item = null;
        
        String retorno = "";
        database db = null;
        
        try {

            db = new database(ctx);
            // The load cursor and its item cursor both come from this one RegNegPronta_Entrega
            // object.
            RegNegPronta_Entrega regPE = new RegNegPronta_Entrega(db, false);
            _c_ProntaEntrega = regPE.getCursorImpressaoPE();
            
            if (_c_ProntaEntrega.moveToFirst()) {


                retorno = retornarCaractere("-", "", TamanhoImpressora) + "\n";
                
                // The load id is printed with its label and cut to the printer width.
                String IdCarregamento = "CARREGAMENTO: " + _c_ProntaEntrega.getString(_c_ProntaEntrega.getColumnIndex("ID_CARREGAMENTO"));
                IdCarregamento = formatarStringImpressao(IdCarregamento, TamanhoImpressora);
                
                String FilialAtend = _c_ProntaEntrega.getString(_c_ProntaEntrega.getColumnIndex("FILIAL"));
                FilialAtend = formatarStringImpressao(FilialAtend, TamanhoImpressora);
                
                try {
                    Date now = new Date();
                    SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd");
                    Date date;
                    date = df.parse(_c_ProntaEntrega.getString(_c_ProntaEntrega.getColumnIndex("DATA")));
                    Data = DateFormat.format("dd/MM/yyyy", date.getTime()).toString();
                } catch (ParseException e) {
                    Data = "";
                    e.printStackTrace();
                }
                Data = "DATA: " + Data;
                Data = formatarStringImpressao(Data, TamanhoImpressora);

                retorno += IdCarregamento + "\n" + 
                        FilialAtend + "\n" +
                        Data + "\n";
                            
                retorno += retornarCaractere("-", "", TamanhoImpressora) + "\n";
                            
                String Descricao, Qtd_Carregada, Qtd_Atual;
                
                // Items are fetched by the ID_CARREGAMENTO of the first load row only; other load
                // rows are not read.
                _c_Item = regPE.getCursorImpressaoPEItens(_c_ProntaEntrega.getInt(_c_ProntaEntrega.getColumnIndex("ID_CARREGAMENTO")));
                
                // A fresh cursor starts before the first row, so moveToNext alone visits every
                // row, including the first.
                while (_c_Item.moveToNext()) {
                
                        Descricao =_c_Item.getString(_c_Item.getColumnIndex("DESCRICAO")); 
                        Descricao = formatarStringImpressao(Descricao, TamanhoImpressora);
                                    
                        Qtd_Carregada = _c_Item.getString(_c_Item.getColumnIndex("QTD_CARREGADA")); 

                        Qtd_Atual = _c_Item.getString(_c_Item.getColumnIndex("QTD_ATUAL"));

                        // Right-aligns the current quantity: the measured text includes the space
                        // printed before it, so the line totals 32 characters when it fits.
                        Espacos = retornarCaractere(" ", "    " + Qtd_Carregada + " " + Qtd_Atual, TamanhoImpressora);
                                
                        linha_Itens += Descricao +
                                        " \n" +
                                        "    " +
                                        Qtd_Carregada +
                                        Espacos + " " +
                                        Qtd_Atual +
                                        "\n";   
                } 
                    
                    // The measured header text is 27 characters long, so 5 spaces are added and,
                    // with the leading "    QTD.CARREG. " and the closing "  QTD.ATUAL", the
                    // second header line is exactly 32 wide.
                    retorno += "DESCRICAO \n    QTD.CARREG. " + retornarCaractere(" ", "    QTD.CARREG.   QTD.ATUAL", TamanhoImpressora) + "  QTD.ATUAL" + "\n";
                    retorno += retornarCaractere("-", "", TamanhoImpressora) + "\n";
                    retorno += linha_Itens;
                    // Unlike the order receipt, a blank line comes before the closing divider and
                    // four newlines.
                    retorno += "\n" + retornarCaractere("-", "", TamanhoImpressora) + "\n\n\n\n";

            }
                            
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        if (_c_Item != null) _c_Item.close();
        if (_c_ProntaEntrega != null) _c_ProntaEntrega.close();
        db.sqllitedb.close();
        }
        return retorno;
    }
    
    /**
     * Builds order text for sending as a message rather than printing: body lines cut to 40
     * characters, 55-dash dividers, and a payment line from COND_PAGTO instead of FORMA_PAGTO; an
     * order with no items gives "".
     */
    public String GerarTextoPedido(int pCodPed){
        String retorno = "";
        String DescCliente, ValorPedido, TotalPedido, CNPJ, Status_Pedido, Situcao_Pedido, Forma_Pagto, Data, Espacos,
        linha_Itens = "";
        database db = null;
        Cursor _c_Pedido = null, _c_Item = null;

        try {
            
            db = new database(ctx);
            RepositorioPedInterno repPedido = new RepositorioPedInterno(db);
            // Uses a separate order query from the printed receipt, while the items below come
            // from the same query the receipt uses.
            _c_Pedido = repPedido.getCursorPedidoWhatsApp(pCodPed);
                            
            DecimalFormat decFormat = new DecimalFormat ("###,###,##0.00");
            decFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("pt", "BR")));

            if (_c_Pedido.moveToFirst()) {

                retorno = retornarCaractere("-", "", TamanhoWhatsApp + 15) + "\n";
                
                DescCliente = _c_Pedido.getString(_c_Pedido.getColumnIndex("DESC_CLIENTE"));
                DescCliente = formatarStringImpressao(DescCliente, TamanhoWhatsApp);
                
                CNPJ = _c_Pedido.getString(_c_Pedido.getColumnIndex("CNPJ"));
                CNPJ = formatarStringImpressao(CNPJ, TamanhoWhatsApp);
                
                Status_Pedido = _c_Pedido.getString(_c_Pedido.getColumnIndex("STATUS"));
                Status_Pedido = formatarStringImpressao(Status_Pedido, TamanhoWhatsApp);

                Situcao_Pedido = _c_Pedido.getString(_c_Pedido.getColumnIndex("GERADO_SYNC"));
                Situcao_Pedido = formatarStringImpressao(Situcao_Pedido, TamanhoWhatsApp);
                
                Forma_Pagto = _c_Pedido.getString(_c_Pedido.getColumnIndex("COND_PAGTO"));
                Forma_Pagto = formatarStringImpressao(Forma_Pagto, TamanhoWhatsApp);

                try {
                    Date now = new Date();
                    SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd");
                    Date date;
                    date = df.parse(_c_Pedido.getString(_c_Pedido.getColumnIndex("DATA")));
                    Data = DateFormat.format("dd/MM/yyyy", date.getTime()).toString();
                } catch (ParseException e) {
                    Data = "";
                    e.printStackTrace();
                }
                // Asterisks are placed around the formatted date before the line is cut to 40
                // characters.
                Data = "DATA: *" + Data + "*";
                Data = formatarStringImpressao(Data, TamanhoWhatsApp);
                                                    
                ValorPedido = decFormat.format(_c_Pedido.getDouble(_c_Pedido.getColumnIndex("VALOR_TOTAL")));
                Espacos = retornarCaractere(" ", "TOTAL: R$ " + ValorPedido, TamanhoWhatsApp);
                
                TotalPedido = "TOTAL: R$ " + Espacos + "" + ValorPedido;

                retorno += DescCliente + "\n" + 
                               CNPJ + "\n" +
                               Data + "\n" +
                               Status_Pedido + "\n" +  
                               Situcao_Pedido + "\n" +                          
                                Forma_Pagto +
                               "\n";
                            
                retorno += retornarCaractere("-", "", TamanhoWhatsApp + 15) + "\n";
                            
                String Item, Descricao, Nbm, Unidade, ValorItem, ValorUnidade, CodBarras;
                RepositorioPedInternoItem repItem = new RepositorioPedInternoItem(db);
                _c_Item = repItem.getCursorImpressaoPedidoItem(pCodPed);
                
                if (_c_Item.moveToFirst()) {
                    do {
                        // An item that throws while being read or formatted is skipped, and the
                        // remaining items are still listed.
                        try {
                            Item = _c_Item.getString(_c_Item.getColumnIndex("ITEM"));
                            Item += retornarCaractere(" ", Item, 3);
            
                            Descricao =_c_Item.getString(_c_Item.getColumnIndex("DESCRICAO")); 
                            Descricao = formatarStringImpressao(Item + " " +  Descricao, TamanhoWhatsApp);

                            Nbm = _c_Item.getString(_c_Item.getColumnIndex("PROD_NBM")); 
                            // Pads the NCM code to eight columns so the barcodes that follow line
                            // up; a longer code is kept whole.
                            Nbm += retornarCaractere(" ", Nbm, 8);
                            
                            CodBarras = _c_Item.getString(_c_Item.getColumnIndex("PROD_PROCODBAR")); 
                            // NCM and barcode share one line, cut to 40 characters.
                            CodBarras = formatarStringImpressao(Nbm + "  " +  CodBarras, TamanhoWhatsApp);
                                                    
                            Unidade = _c_Item.getString(_c_Item.getColumnIndex("UNIDADE")); 
                            ValorUnidade = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("VLR_UNIDADE")));
                            ValorItem = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("VLR_TOTAL")));
                
                            // Same right-alignment rule as the printed receipt, but measured
                            // against 40 columns.
                            Espacos = retornarCaractere(" ", "    " + Unidade + ValorUnidade + " " + ValorItem, TamanhoWhatsApp);
                                                
                            linha_Itens += Descricao +
                                        " \n" +
                                        CodBarras +
                                        " \n" +
                                        "    " +
                                        Unidade +
                                        ValorUnidade +
                                        Espacos + " " +
                                        ValorItem +
                                        "\n";
                                    } catch(Exception erro) {
                                        // item com dados invalidos e ignorado
                                    }
                                    
                                } while (_c_Item.moveToNext());  

                    retorno += "ITEM | DESCRICAO | \n"+
                        "NCM | COD.BARRAS | \n"+
                        "QTD.UN.VL UNIT R$ | VL TOT R$\n";
                    retorno += retornarCaractere("-", "", TamanhoWhatsApp + 15) + "\n";
                    retorno += linha_Itens;
                    retorno += retornarCaractere("-", "", TamanhoWhatsApp + 15) + "\n";
                    retorno += TotalPedido ;
                    retorno += "\n" + retornarCaractere("-", "", TamanhoWhatsApp + 15) + "\n\n";
                    // Appends a fixed footer line after the closing divider.
                    retorno += " :: SyveLor - fornecedor.example ::";
                }else
                    retorno = "";
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_c_Item != null) _c_Item.close();
            if (_c_Pedido != null) _c_Pedido.close();
            db.sqllitedb.close();
        }
        return retorno;
    }

    /**
     * Builds the simplified invoice document for an order as pipe-framed 32-column lines; since
     * retorno is assigned only at the end, any exception, such as a missing order, invoice, branch
     * or customer, yields "".
     */
    public String GerarImpressaoNF(int pCodPed) {
        String retorno = "";
        database db = null;
        Cursor _c_Item = null;

        try {
            db = new database(ctx);
            RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
            // Takes the first order matching the code; an empty list throws and ends in the empty
            // result.
            PedInterno pedInterno = (PedInterno) repPedInterno.listaPedInterno("", " COD_PED  = " + pCodPed).get(0);
           
            RepositorioFiliaisAtend repFil = new RepositorioFiliaisAtend(db);
            FiliaisAtend fil = repFil.getFiliaisAtend(pedInterno.COD_FIL);
                        
            RegNegNotaFiscal regNFe = new RegNegNotaFiscal(ctx);
            NotaFiscal notaFiscal = (NotaFiscal) regNFe.GetById("COD_PED =" + pCodPed);

            RepositorioCliente repCli = new RepositorioCliente(db);
            Cliente cliente = repCli.getCliente(pedInterno.COD_CLI);
            
            String divSemPipe, soPipe, divComPipe, cabecalho, danfe, chave, Nchave, emitente, destinatario, dtEmissao, dtSaida, hrSaida, Item, tit,
            msg, VlrSTNFe, TotalPedido ;
            
            // linha divisao sem pipe
            divSemPipe = montarLinha(" ", "_", TamanhoImpressora, 0, false, false) + "\n";

            // linha so com pipe
            soPipe = montarLinha(" ", " ", TamanhoImpressora, 0, false, true) + "\n";

            // linha com pipe
            divComPipe = montarLinha("", "_", TamanhoImpressora, 0, false, true) + "\n";

            // cabecalho
            cabecalho = montarLinha("Recebemos da ", " ", TamanhoImpressora, 0, false, true) + "\n";
            cabecalho += montarLinha(fil.RAZAO_SOCIAL, " ", TamanhoImpressora, 0, false, true) + "\n";
            // Alignment 2 right-aligns the invoice number inside the frame.
            cabecalho += montarLinha("Nf-e: " + notaFiscal.getCod_NFE(), " ", TamanhoImpressora, 2, false, true) + "\n";
            cabecalho += montarLinha("Serie: " + notaFiscal.getSerie(), " ", TamanhoImpressora, 2, false, true) + "\n";
            cabecalho += montarLinha("Identificacao/Assinatura", " ", TamanhoImpressora, 2, false, true) + "\n";
            cabecalho += soPipe;
            // Padded with underscores, so the date mask is followed by a blank line for writing
            // on.
            cabecalho += montarLinha("__/__/____ ", "_", TamanhoImpressora, 0, false, true) + "\n\n";
            cabecalho += montarLinha("", "-", TamanhoImpressora, 0, false, false) + "\n\n";
            
            // A Tipo_OP of "1" is labelled "Saida"; any other value, null included, is labelled
            // "Entrada".
            String tradTipoOp = "Entrada";  
            if (biblio.comparaString(notaFiscal.getTipo_OP(), "1"))
                tradTipoOp = "Saida";
            
            // danfe trecho 1
            danfe = montarLinha("Danfe Simplificado     " + notaFiscal.getTipo_OP() + "-" + tradTipoOp, " ", TamanhoImpressora, 0, false, false) + "\n";
            danfe += montarLinha("Documento Auxiliar da  NFe: ", " ", TamanhoImpressora, 0, false, false) + "\n";
            danfe += montarLinha(String.valueOf(notaFiscal.getCod_NFE()), " ", TamanhoImpressora, 0, false, false) + "\n";
            danfe += montarLinha("Nota Fiscal Eletronica Serie " +  notaFiscal.getSerie(), " ", TamanhoImpressora, 0, false, false) + "\n";

            // chave de acesso
            chave = montarLinha("CHAVE DE ACESSO", " ", TamanhoImpressora, 0, false, true) + "\n";
            // Wrapping is on with an empty fill, so a key longer than 30 is split by quebrarLinhas
            // into framed lines that already end in newlines.
            Nchave = montarLinha(notaFiscal.getChave_Acesso(), "", TamanhoImpressora, 0, true, true);
            // The tax-treatment text may be long, so wrapping is on and each wrapped line is
            // framed by quebrarLinhas.
            msg = montarLinha(notaFiscal.getDesc_Trat_Fisc(), " ", TamanhoImpressora, 0, true, true) + "\n";
            
            // dados emitente
            emitente = montarLinha("EMITENTE:", " ", TamanhoImpressora, 0, false, true) + "\n";
            emitente += montarLinha(fil.RAZAO_SOCIAL, " ", TamanhoImpressora, 0, false, true) + "\n";
            emitente += montarLinha(fil.ENDERECO, " ", TamanhoImpressora, 0, false, true) + "\n";
            emitente += montarLinha(fil.CIDADE + "-" + fil.UF, " ", TamanhoImpressora, 0, false, true) + "\n";
            emitente += montarLinha("CEP " + fil.CEP, " ", TamanhoImpressora, 0, false, true) + "\n";
            // Only the phone line of the issuer wraps; every other address line is cut at 30
            // characters.
            emitente += montarLinha("TEL " + fil.TEL, " ", TamanhoImpressora, 0, true, true) + "\n";
            emitente += montarLinha("CNPJ " +   fil.CNPJ, " ", TamanhoImpressora, 0, false, true) + "\n";
            emitente += montarLinha("IE " +   fil.IE, " ", TamanhoImpressora, 0, false, true) + "\n";            

            // dados destinatario
            destinatario = montarLinha("DESTINATARIO:", " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha(cliente.RAZAO_SOCIAL, " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha(cliente.ENDERECO, " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha(cliente.CIDADE + "-" + cliente.UF, " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha("CEP " + cliente.CEP, " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha("TEL " + cliente.TELEFONE, " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha("CNPJ " + cliente.CNPJ_CPF, " ", TamanhoImpressora, 0, false, true) + "\n";
            destinatario += montarLinha("IE " +   cliente.IE_RG, " ", TamanhoImpressora, 0, false, true) + "\n";
            
            // data e hora NFe
            dtEmissao = montarLinha("EMISSAO " + notaFiscal.getDt_Emissao(), " ", TamanhoImpressora, 0, false, true) + "\n";
            dtSaida = montarLinha("SAIDA " + notaFiscal.getDt_Saida(), " ", TamanhoImpressora, 0, false, true) + "\n";
            hrSaida = montarLinha("HORA SAIDA " + notaFiscal.getHora_Saida(), " ", TamanhoImpressora, 0, false, true) + "\n";
            
            // itens da NFe
            RepositorioPedInternoItem repItem = new RepositorioPedInternoItem(db);
            _c_Item = repItem.getCursorImpressaoPedidoItem(pCodPed);

            Item = "";
            TotalPedido = "";

            DecimalFormat decFormat = new DecimalFormat ("###,###,##0.00");
            decFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("pt", "BR")));
            
            // Each item gives two framed lines: the description left-aligned, then quantity, unit
            // price and total centred (alignment 1).
            while (_c_Item.moveToNext()) {
                Item += montarLinha(_c_Item.getString(_c_Item.getColumnIndex("DESCRICAO")), " ", TamanhoImpressora, 0, false, true) + "\n";
                
                String Unidade = _c_Item.getString(_c_Item.getColumnIndex("UNIDADE")); 
                String ValorUnidade = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("VLR_UNIDADE")));
                String ValorItem = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("VLR_TOTAL")));
                
                // Overwritten on every row, so after the loop it holds the TOTAL_PEDIDO value of
                // the last item row, or "" when there are none.
                TotalPedido = decFormat.format(_c_Item.getDouble(_c_Item.getColumnIndex("TOTAL_PEDIDO")));
                
                Item += montarLinha(Unidade + ValorUnidade + " = " + ValorItem, " ", TamanhoImpressora, 1, false, true)  + "\n";
            }
            // With a positive ICMS ST value, the ST line is shown and the total comes from the
            // invoice's VrNF; otherwise the total comes from the item query.
            if (notaFiscal.getVrICMSSub() > 0) {
                // icms st
                VlrSTNFe = decFormat.format(notaFiscal.getVrICMSSub());
                VlrSTNFe = montarLinha("VLR.ST R$ " + VlrSTNFe, " ", TamanhoImpressora, 0, false, true) + "\n";
                
                TotalPedido = decFormat.format(notaFiscal.getVrNF());
                TotalPedido = montarLinha("VLR. TOTAL R$ " + TotalPedido, " ", TamanhoImpressora, 0, false, true) + "\n";
            } else {
                VlrSTNFe = "";
                TotalPedido = montarLinha("VLR. TOTAL R$ " + TotalPedido, " ", TamanhoImpressora, 0, false, true) + "\n";
            }
             // descricao do cabecalho  produtos
            tit = montarLinha("DESCRICAO PRODUTO |", " ", TamanhoImpressora, 0, false, true) + "\n";
            tit += montarLinha("QTD.UN.VL UNIT R$ | VL TOT R$", " ", TamanhoImpressora, 0, false, true) + "\n";

            // Assembly order: receipt stub, document title, tax message, issuer, recipient, dates,
            // items with totals, then the access key at the bottom.
            retorno = divSemPipe +
                    cabecalho + danfe + "\n" + divSemPipe +
                    msg +
                    divComPipe + divSemPipe +
                    emitente + divComPipe + divSemPipe +
                    destinatario + divComPipe + divSemPipe +
                    dtEmissao + dtSaida + hrSaida  + divComPipe + "\n" + divSemPipe +
                    tit + soPipe +
                    Item + divComPipe +
                    VlrSTNFe + TotalPedido + divComPipe + "\n" + divSemPipe +
                    chave + 
                    Nchave + divComPipe + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (_c_Item != null) _c_Item.close();
            // The null check lets the finally block run when the database could not be opened.
            if (db != null) db.sqllitedb.close();
        }
        return retorno;
    }

    /**
     * Fits pTexto into one line of pTamanhoImpressora characters: the usable width is two less
     * when framed with pipes and one less otherwise, longer text is wrapped or truncated, and
     * shorter text is padded with pCaractere.
     */
    public String montarLinha(String pTexto, String pCaractere, int pTamanhoImpressora, int pAlinhamento, boolean pQuebra, boolean pPipe) {
        
        String linha;
        int tamanhoImpressora;
        
        if (pPipe) {
            tamanhoImpressora = pTamanhoImpressora - 2;    
        } else {
            tamanhoImpressora = pTamanhoImpressora - 1;                
        }
        
        if (pTexto.length() > tamanhoImpressora) {
            if (pQuebra) {
                // The wrapped lines are framed by quebrarLinhas, so pPipe is cleared to avoid
                // framing the multi-line block a second time.
                linha = quebrarLinhas(pTexto, pTamanhoImpressora, pPipe);
                pPipe = false;
            } else {
               linha = formatarStringImpressao(pTexto, tamanhoImpressora);
            }
        } else {
            // Fill count for padding; text exactly at the usable width gets none.
            int pQtd = tamanhoImpressora - pTexto.length();

            if (pAlinhamento == 1) {
                 // Centring puts the odd extra character on the right: "ABC" in a framed 32 line
                 // has 27 to fill, so 13 go left and 14 go right.
                 if ((pQtd % 2) == 1) {
                     linha =  retornarCaractere(pCaractere, pQtd / 2)
                         + pTexto
                         + retornarCaractere(pCaractere, (pQtd / 2) + 1);
                } else {
                    linha =  retornarCaractere(pCaractere, pQtd / 2)
                         + pTexto
                         + retornarCaractere(pCaractere, pQtd / 2);
                }
            } else if (pAlinhamento == 2) {
                    // Alignment 2 right-aligns; any value other than 1 or 2 falls through to left
                    // alignment.
                    linha = retornarCaractere(pCaractere, pQtd) + pTexto;
            }
            // alinhar a esquerda
            else {
                linha = pTexto + retornarCaractere(pCaractere, pQtd);
            }
        }

         if (pPipe)
             linha = "|" + linha + "|";


        return linha;
    }
    
    /**
     * Greedily packs words into lines of at most pTamanhoLinha minus 2 characters, cutting any
     * single longer word; text with no space is split into fixed chunks of that size, and each
     * line goes through montarLinha and ends in a newline.
     */
    public String quebrarLinhas(String pTexto, int pTamanhoLinha, boolean pPipe) {

        
        // Two columns are kept free, so each piece also fits montarLinha's usable width whether or
        // not pipes are used, and no piece triggers another wrap.
        int tamanhoLinha = pTamanhoLinha - 2, Inicio, Final, i; // limite da impressora    

        boolean inserir;

        List<String> lstPalavras = new ArrayList<String>();

        inserir = true;
        i = 0;
         if (pTexto.contains(" ")) {
            String[] palavras = pTexto.split(" ");

            for (String palavra : palavras) {
                 if (palavra.length() > tamanhoLinha) {
                     palavra = palavra.substring(0, tamanhoLinha);
                 }
                // The first word always opens the first line; the flag is only read while that
                // line is still the current one.
                if (inserir && i == 0) {
                    lstPalavras.add(palavra);
                   inserir = false;
                }
                else {
                    // Tries adding the word to the current line; if the joined text would exceed
                    // the limit, the word opens a new line instead.
                    String teste = lstPalavras.get(i).toString() + " " + palavra;   
                    if (teste.length() > tamanhoLinha) {
                        lstPalavras.add(palavra);
                        i++;
                        inserir = true;
                     }
                    else {
                        lstPalavras.set(i, lstPalavras.get(i).concat(" " + palavra));   
                        inserir = false;
                     }
                 }
             }
         } else {
             Inicio = 0;
             Final = tamanhoLinha;
             // Slices text with no spaces: at pTamanhoLinha 24 each chunk holds 22 characters, so
             // a 44-character string gives exactly two pieces.
             while (pTexto.length() > Inicio) {
                 if (Final > pTexto.length())
                     Final = pTexto.length();
                 lstPalavras.add(pTexto.substring(Inicio, Final));

                 Inicio = Inicio + tamanhoLinha;
                 Final = Final + tamanhoLinha;

              }
        }
        String retorno = "";

        for (int x=0; x < lstPalavras.size() ; x++) {
            // Each piece is left-aligned and padded with spaces to the full width, framed when
            // pPipe is true.
            retorno += montarLinha(lstPalavras.get(x).toString(), " ", pTamanhoLinha, 0, false, pPipe) + "\n";
        }
       return retorno; 
    }
    
    /**
     * Splits the access key into 22-character pieces and prints the first two as barcodes with a
     * tear-spacing feed between them; if only one piece results, reading the second throws after
     * the first barcode is printed, and the error is just logged.
     */
    private void imprimirCodBarras(String pChaveAcesso) {
        try {
            String[] partes = quebrarLinhas(pChaveAcesso, 24, false).split("\n");
            
            HPRTPrinterHelper.PrintBarCode(73, "{B{B" + partes[0], 1, 80, 0, 1);
            HPRTPrinterHelper.PrintAndFeed(PrinterProperty.TearSpacing);
            HPRTPrinterHelper.PrintBarCode(73, "{B{B" + partes[1], 1, 80, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the printer's capabilities one by one into the static PrinterProperty fields; the
     * first nonzero return code stops the sequence, leaving that property and all later ones at
     * their previous values.
     */
    private void CapturePrinterFunction(){
         try {
            int propType[] = new int[1], iRtn;

            // One buffer is reused for every query, and each result is read from its first bytes.
            byte[] Value = new byte[500];
            int[] DataLen = new int[1];
            //Buzzer
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x92, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.Buzzer = (Value[0] != 0) ? true : false;
            
            //Cuter
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x93, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.Cut = (Value[0] != 0) ? true : false;
            
            //Cashdrawer
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x91, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.Cashdrawer = (Value[0] != 0) ? true : false;
            
            //Barcode
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x96, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.Barcode = new String(Value);
            
            //Pagemode
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x81, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.Pagemode = (Value[0] != 0) ? true : false;
            
            //Remaining Power
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x98, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.GetRemainingPower = (Value[0] != 0) ? true : false;
            
            //Connect Type
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x04, propType, Value, DataLen);
            if(iRtn !=0) return ;
            // Two bytes combined low byte first: bytes 2 and 0 give 2.
            PrinterProperty.ConnectType = (int)(((Value[1] <<  8) + Value[0]));

            //Sample Receipt
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x82, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.SampleReceipt = (Value[0] != 0) ? true : false;
            
        } catch (Exception e) {
            Log.e("Imprimir", "CapturePrinterFunction " + e.getMessage()   ) ;
        }
    }

    /**
     * Reads status mode, cut or tear spacing, page-mode area and printable width into
     * PrinterProperty; it depends on Cut and Pagemode having been set by CapturePrinterFunction,
     * and it stops at the first failed query.
     */
    private void GetPrinterProperty(){
        try {
            int propType[] = new int[1], iRtn;

            byte[] Value = new byte[500];
            int[] DataLen = new int[1];
            //Status Mode
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x99, propType, Value, DataLen);
            if(iRtn !=0) return ;
            PrinterProperty.StatusMode = Value[0];
            
            //Cut Spacing || Tear Spacing
            if (PrinterProperty.Cut){
                iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x94, propType, Value, DataLen);
                if(iRtn !=0) return ;
                PrinterProperty.CutSpacing = Value[0];
            }else{
                iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x95, propType, Value, DataLen);
                if(iRtn !=0) return ;
                PrinterProperty.TearSpacing = Value[0];
            }
            
            //Pagemode Size Area
            if (PrinterProperty.Pagemode){
                iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x82, propType, Value, DataLen);
                if(iRtn !=0) return ;
                PrinterProperty.PagemodeArea = new String(Value).trim();
            }
            
            //Printable Width
            Value = new byte[500];
            iRtn = HPRTPrinterHelper.CapturePrinterFunction(0x24, propType, Value, DataLen);
            if(iRtn !=0) return ;
            // The bytes are masked to unsigned and combined low byte first: 128 and 1 give 128 +
            // 256 = 384.
            PrinterProperty.PrintableWidth = (Value[0] & 0xFF) | ((Value[1] & 0xFF) << 8);

        } catch (Exception e) {
            Log.e("Imprimir", "CapturePrinterFunction " + e.getMessage()   ) ;
        }

    }
}
