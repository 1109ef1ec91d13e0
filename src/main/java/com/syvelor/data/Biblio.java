/*
 * Collects general helpers for an Android app: screen-size tiers that choose text and button
 * sizes, conversions between dd/MM/yyyy and yyyy-MM-dd date strings, number and text formatting,
 * dialogs and toasts, and checks for connectivity, battery, location and installed apps, plus a
 * few SQLite and file helpers. Instance state is limited to the cached screen height and width and
 * the last spinner adapter. getSizeDisplay fills the screen fields, and the resolution methods
 * read them right after calling it. latitude and longitude are static, so every instance shares
 * them, and in this class only existePosicaoMapa writes them. Some methods build on others, such
 * as the current-date strings going through retornaDataAtual, and fitLayout and
 * verificarAppInstalado matching names through comparaString.
 */
package com.syvelor.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.R;
import com.syvelor.servicosweb;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class Biblio {

    /**
     * Pixel height and width cached by getSizeDisplay. The getters return 0 until getSizeDisplay
     * has run at least once on this instance.
     */
    private int HeightPX;
    private int WidthPX;
    /**
     * Static, so the coordinates from the last successful existePosicaoMapa lookup are visible
     * through every instance.
     */
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    /**
     * Replaced on each CarregaCombo call, so it always refers to the adapter of the most recently
     * loaded spinner.
     */
    private ArrayAdapter<String> adapterForSpinner;

    public int getHeightPX() {
        return HeightPX;
    }

    public int getWidthPX() {
        return WidthPX;
    }

    /**
     * Maps the exact screen size to a tier code. The order matters: 1280x720 only reaches code 7
     * because neither 1280 > 1280 nor 720 > 800 is true, so the code-6 test does not catch it. Any
     * size that matches no branch, such as 1024x768, keeps 0.
     */
    public int resolucaoTabletMain(Activity activity){
        getSizeDisplay(activity);
        // 0 = resolução não reconhecida
        int nResolucao = 0;

        if ((getHeightPX() == 976) && (getWidthPX() == 600)){
            nResolucao = 1;
        }
        else if ((getHeightPX() == 1024) && (getWidthPX() == 600)){
            nResolucao = 2;
        }
        else if ((getHeightPX() == 1280) && (getWidthPX() == 600)){
            nResolucao = 3;
        }
        else if ((getHeightPX() == 1280) && (getWidthPX() == 752)){
            nResolucao = 4;
        }
        else if ((getHeightPX() == 1280) && (getWidthPX() == 800)){
            nResolucao = 5;
        }
        else if (getHeightPX() > 1280 || getWidthPX() > 800){
            nResolucao = 6;
        }
        else if (getHeightPX() == 1280 && getWidthPX() == 720){
            nResolucao = 7;
        }

        return nResolucao;
    }

    /**
     * Treats any screen at least 976 px tall as a tablet and ignores the width. It refreshes the
     * cached size first, so callers can read getHeightPX and getWidthPX afterwards.
     */
    public boolean resolucaoTablet(Activity activity){
        getSizeDisplay(activity);
        if (getHeightPX() >= 976){
            return true;
        }
        else
            return false;
    }

    /**
     * Returns 24 on tablet-height screens and 16 otherwise.
     */
    public int retornaTamanhoEdit(Activity activity){
        if (resolucaoTablet(activity)){
            return 24;
        }
        else {
            return 16;
        }

    }

    public int retornaTamanhoBotao(Activity activity){
        if (resolucaoTablet(activity)){
            return 24;
        }
        else {
            return 16;
        }

    }

    /**
     * Relies on resolucaoTablet having just refreshed the cached size, and the size checks below
     * read that cache. A tablet size with no listed pair, such as 1024x600, falls back to 24;
     * non-tablets get 16.
     */
    public int retornaTamanhoBotaoTecladoNumero(Activity activity){
        if (resolucaoTablet(activity)){
            if ((getHeightPX() == 976) && (getWidthPX() == 600)){
                return 24;
            }
            else if ((getHeightPX() == 1280) && (getWidthPX() == 600)){
                return 36;
            }
            else if ((getHeightPX() == 1280) && (getWidthPX() == 752)){
                return 48;
            }
            else if ((getHeightPX() == 1280) && (getWidthPX() == 800)){
                return 52;
            }
            else {
                return 24;
            }
        }
        else {
            return 16;
        }

    }

    /**
     * Gives the font size, which differs only slightly between tiers: 22 on tablets and 20
     * otherwise.
     */
    public int retornaTamanhoFonte(Activity activity){
        if (resolucaoTablet(activity)){
            return 22;
        }
        else {
            return 20;
        }
    }

    /**
     * With isDateTime true the pattern uses kk, the 1-24 hour field. The pattern is built with the
     * default locale.
     */
    public Date StrToDate(String Dt, boolean isDateTime){
        SimpleDateFormat format;
        if (isDateTime)
        {
            format  = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        }
        else
        {
            format  = new SimpleDateFormat("yyyy-MM-dd");
        }

        Date date = null;
        try {
            // parse reads only a matching prefix and ignores any trailing text, so a date-time
            // string also parses with the date-only pattern. A string that cannot be parsed leaves
            // date as null, and null is returned.
            date = format.parse(Dt);
        } catch (ParseException pe) {
        }
        return date;
    }

    /**
     * Converts dd/MM/yyyy[ HH:mm] to yyyy-MM-dd[ HH:mm] by fixed character positions: year from
     * 6-9, month from 3-4, day from 0-1. It does not validate separators or digits. Input shorter
     * than 10 characters returns "".
     */
    public String formatadatahoraBD(boolean isDateTime, String data){
        String retorno = "";
        if (isDateTime)
        {
            if (data.length() >= 10){
                retorno = data.substring(6, 10) + "-" + data.substring(3, 5) + "-" +
                        data.substring(0, 2);
                // The time is copied only when the input is exactly 16 characters long, as in
                // dd/MM/yyyy HH:mm. A longer string with seconds keeps only the date part.
                if (data.length() == 16)
                {
                    retorno = retorno + " " + data.substring(11, 16);
                }
            }
        }
        else
        {
            if (data.length() >= 10){
                retorno = data.substring(6, 10) + "-" + data.substring(3, 5) + "-" +
                        data.substring(0, 2);
            }
        }

        return retorno;
    }

    /**
     * Does the reverse of formatadatahoraBD: from yyyy-MM-dd[ HH:mm] it takes the day from 8-9,
     * the month from 5-6 and the year from 0-3. Input shorter than 10 characters returns "", and
     * the time is appended only at exactly 16 characters.
     */
    public String formatadatahoraBrasil(boolean isDateTime, String data){
        String retorno = "";
        if (isDateTime)
        {
            if (data.length() >= 10){
                retorno = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" +
                        data.substring(0, 4);
                if (data.length() == 16)
                {
                    retorno = retorno + " " + data.substring(11, 16);
                }
            }
        }
        else
        {
            if (data.length() >= 10){
                retorno = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" +
                        data.substring(0, 4);
            }
        }

        return retorno;
    }

    /**
     * Formats with a two-digit year, so only the last two digits of the year are shown.
     */
    public String formatadataTela(Date Dt) {
        return DateFormat.format("dd/MM/yy", Dt).toString();
    }

    /**
     * dateFormat uses the android.text.format.DateFormat pattern letters.
     */
    public String formatadata (Date dateSql, String dateFormat) {
        return DateFormat.format(dateFormat, dateSql).toString();
    }

    public String formatadataBD(Date dateSql) {
        return DateFormat.format("yyyy-MM-dd", dateSql).toString();
    }

    /**
     * Builds a pattern such as "0.00" for 2 decimals; the pattern has no grouping, so the only
     * separator in the output is the decimal one.
     */
    public String formataValor(int nCasasDecimais, double nValor) {
        String sFormato = "";

        for (int x=0; x < nCasasDecimais; x++){
            sFormato = sFormato + "0";
        }

        DecimalFormat dfv = new DecimalFormat("0." + sFormato);
        // The dot removal runs before the comma swap, so a comma decimal separator ends up as a
        // dot. With a comma locale, 1234.5 with 2 decimals formats as "1234,50" and is returned as
        // "1234.50". The output therefore depends on the device's default locale.
        return dfv.format(nValor).replace(".", "").replace(",",".");
    }

    /**
     * Uses the same pattern as formataValor but keeps the locale's comma. With a comma locale, 3.5
     * with 3 decimals gives "3,500".
     */
    public String formataValorEstoque(int nCasasDecimais, double nValor) {
        String sFormato = "";

        for (int x=0; x < nCasasDecimais; x++){
            sFormato = sFormato + "0";
        }

        DecimalFormat dfv = new DecimalFormat("0." + sFormato);
        return dfv.format(nValor).replace(".", "");
    }

    /**
     * Replaces every occurrence of sAserRemovido, not only the first.
     */
    public String removeCaracter(String original, String sAserRemovido, String substitutoPara){
        String retorno = original.replace(sAserRemovido, substitutoPara);

        return retorno;
    }

    /**
     * Trims both strings and ignores case, so " abc" and "ABC " are equal. A null on either side
     * gives false, even when both are null.
     */
    public boolean comparaString(String String1, String String2){
        boolean isValido;
        if (String1 == null || String2 == null)
        {
            isValido = false;
        }
        else if (String1.toUpperCase().trim().compareTo(String2.toUpperCase().trim()) == 0)
        {
            isValido = true;
        }
        else
        {
            isValido = false;
        }


        return isValido;
    }
    /**
     * Returns the Calendar DAY_OF_WEEK value for now, from 1 for Sunday to 7 for Saturday.
     */
    public int retornaDiaSemana(){
        int DiaAtual;

        Calendar cal = Calendar.getInstance();
        DiaAtual = cal.get(Calendar.DAY_OF_WEEK);

        return DiaAtual;
    }

    /**
     * Parses dd/MM/yyyy and returns DAY_OF_WEEK on the same 1-7 scale. Text that does not parse
     * throws ParseException to the caller.
     */
    public int retornaDiaSemana(String DataPedido) throws ParseException {
        int DiaAtual;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date _data = sdf.parse(DataPedido);

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(_data);
        DiaAtual = gc.get(Calendar.DAY_OF_WEEK);

        return DiaAtual;
    }

    /**
     * Shifts the Calendar values for Monday to Saturday (2-7) down to 0-5. Sunday (1) and any
     * other value match no case and also give 0.
     */
    public int pesquisarDiaSemana(int _diaSemana){
        int diaSemana = 0;
        switch(_diaSemana){
            case 2:
                diaSemana = 0;
                break;
            case 3:
                diaSemana = 1;
                break;
            case 4:
                diaSemana = 2;
                break;
            case 5:
                diaSemana = 3;
                break;
            case 6:
                diaSemana = 4;
                break;
            case 7:
                diaSemana = 5;
                break;
        }
        return diaSemana;
    }

    /**
     * Loads the first nQtdRegistros elements of aCampos into the spinner as their toString text.
     * nQtdRegistros must not be larger than aCampos.size(), or elementAt throws. The adapter is
     * set on the spinner before it is filled, and items added later still show through it.
     */
    public void CarregaCombo(View textEntryView, int nIdSpinner, Context context, String sPrompt, int nQtdRegistros, Vector<?> aCampos){
        Spinner Combo;

        Combo = (Spinner) textEntryView.findViewById(nIdSpinner);
        adapterForSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Combo.setPrompt(sPrompt);
        Combo.setAdapter(adapterForSpinner);

        for (int x = 0; x < nQtdRegistros; x++) {
            adapterForSpinner.add(aCampos.elementAt(x).toString());
        }

    }

    /**
     * Reads the day, month and year and writes the same values back, so the instant stays the
     * current time, including the time of day. It is returned as a java.sql.Date that wraps the
     * same milliseconds.
     */
    public Date retornaDataAtual(){
        java.util.Date dataUtil = new java.util.Date();

        int DayOfEntrega = dataUtil.getDate();
        int MonthOfEntrega = dataUtil.getMonth();
        int YearOfEntrega = dataUtil.getYear() + 1900;

        dataUtil.setDate(DayOfEntrega);
        dataUtil.setMonth(MonthOfEntrega);
        dataUtil.setYear(YearOfEntrega - 1900);

        java.sql.Date dataSqlEntrega = new java.sql.Date(dataUtil.getTime());

        return dataSqlEntrega;
    }

    /**
     * Going through the yyyy-MM-dd string and back removes the time of day, leaving midnight of
     * today in the default time zone.
     */
    public java.sql.Date retornaDataAtualBD(){
        return java.sql.Date.valueOf(formatadataBD(retornaDataAtual()));
    }

    public String retornaDataAtualString(String dateFormat){
        return DateFormat.format(dateFormat, retornaDataAtual()).toString();
    }

    /**
     * nDias may be negative or go past the end of the month.
     */
    public String retornaDataAtualString(String dateFormat, int nDias) {
        Date data = retornaDataAtual();
        // Date normalizes an out-of-range day: day 30 plus 5 in a 31-day month becomes day 4 of
        // the next month.
        data.setDate(data.getDate() + nDias);
        String dataString = DateFormat.format(dateFormat, data).toString();

        return dataString;
    }

    /**
     * MonthDtEntrega is 1-based and is converted to Calendar's 0-based month. First the date is
     * moved past hoje, then on to the first weekday listed in AllowedWeekDays, which uses
     * DAY_OF_WEEK values (1 is Sunday, 7 is Saturday). An empty list accepts any weekday. The
     * result is formatted as dd/MM/yyyy.
     */
    public String retornaProxDtEntregaConfItinerarioCliente(ArrayList<Integer> AllowedWeekDays, int DayDtEntrega, int MonthDtEntrega, int YearDtEntrega, Date hoje){
        GregorianCalendar data = new GregorianCalendar(YearDtEntrega, MonthDtEntrega - 1, DayDtEntrega);

        // Garantir que a data do dia seguinte é pelo menos a data de hoje + 1
        while(data.getTime().compareTo(hoje) <= 0) {
            data.add(Calendar.DAY_OF_MONTH, 1);
        }

        // If the date reached by the first loop already falls on an allowed weekday, the search
        // below is skipped and this value is returned.
        java.util.Date dataUtil = data.getTime();
        int diaSemana = data.get(Calendar.DAY_OF_WEEK);

        if(!AllowedWeekDays.isEmpty())
        {
            // Example: with allowed days {2, 4} and a start on a Thursday (5), the loop steps
            // through Friday 6, Saturday 7 and Sunday 1, then stops on Monday 2.
            while (!AllowedWeekDays.contains(diaSemana)) {
                data.add(Calendar.DAY_OF_MONTH, 1);
                diaSemana = data.get(Calendar.DAY_OF_WEEK);
                // This inner loop runs at most once. It records the date as soon as an allowed
                // weekday is reached, just before the outer condition ends the search.
                while (AllowedWeekDays.contains(diaSemana)) {
                    dataUtil = data.getTime();
                    break;
                }
            }
        }

        return DateFormat.format("dd/MM/yyyy", dataUtil).toString();
    }

    /**
     * Formats the current instant with the given pattern. The java.sql.Date keeps the full
     * milliseconds, so time patterns such as kk:mm still show the current time.
     */
    public String retornaHoraAtual(String dateFormat){
        java.util.Date dataUtil = new java.util.Date();
        java.sql.Date dataSqlEntrega = new java.sql.Date(dataUtil.getTime());

        return DateFormat.format(dateFormat, dataSqlEntrega).toString();
    }

    /**
     * Shows a modal alert titled "Aviso" with the given message and a single OK button.
     */
    public void Mens (String mensagem, Context context) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);

        alerta.setTitle("Aviso");
        alerta.setMessage(mensagem);

        // The listener is empty because clicking a dialog button already dismisses the dialog.
        alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // nothing to do here
            }
        });
        alerta.show();
    }

    /**
     * isCurto selects LENGTH_SHORT; otherwise the toast uses LENGTH_LONG.
     */
    public void MensRapida(Context context, String texto, boolean isCurto){
        Toast toast;

        if (isCurto){
            toast = Toast.makeText(context, texto, Toast.LENGTH_SHORT);
        }
        else{
            toast = Toast.makeText(context, texto, Toast.LENGTH_LONG);
        }

        toast.show();
    }

    /**
     * Replaces every < and > with a space, so the text keeps its length. The contains checks only
     * skip replace calls that would change nothing.
     */
    public String removeCaracteres(String texto) {
        String novoTexto = texto;

        if (novoTexto.contains("<")) {
            novoTexto = novoTexto.replace("<", " ");
        }
        if (novoTexto.contains(">")) {
            novoTexto = novoTexto.replace(">", " ");
        }

        return novoTexto;
    }

    /**
     * Deletes two database files under the app's databases folder, with the path built from
     * Environment.getDataDirectory. A missing file is skipped, and the result of delete is
     * ignored.
     */
    public void DeletaArqsAtualizacao() {
        File file = new File(Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/webview.db");
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {

            }
        }
        File filecache = new File(Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/webviewcache.db");
        if (filecache.exists()) {
            try {
                filecache.delete();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns today plus qtdDias as yyyy-MM-dd; a negative count moves back in time, and month and
     * year rollover comes from Date normalization.
     */
    public String manipulaData(int qtdDias) {
        Date agora = new Date();
        agora.setDate(agora.getDate() + qtdDias);
        String formato = "yyyy-MM-dd";
        SimpleDateFormat dataFormatada = new SimpleDateFormat(formato);
        dataFormatada.format(agora);
        return dataFormatada.format(agora);
    }

    /**
     * Returns a color resource ID, not a resolved color: cinza for even positions and preto for
     * odd ones, so that rows alternate.
     */
    public int alternaCorLista(int posicao){
        if (posicao % 2 == 0)
        {
            return R.color.cinza; }
        else
        {
            return R.color.preto;
        }
    }

    /**
     * Works on the trimmed line and always drops its last character. For example, "{abc}" with
     * posicaoInicio 1 gives "abc".
     */
    public String formataLinhaHashMap(int posicaoInicio, String linha){
        String linhaRetorno = "";
        // When posicaoInicio is at or beyond the trimmed length, the text is kept from the start.
        // The line must contain at least one non-blank character, because substring(0, -1) throws
        // on an empty one.
        if (linha.trim().length() > posicaoInicio) {
            linhaRetorno = linha.trim().substring(posicaoInicio, linha.trim().length() -1);
        } else {
            linhaRetorno = linha.trim().substring(0, linha.trim().length() -1);
        }

        return linhaRetorno;
    }

    /**
     * Each int is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     * The same flag controls both the text and the icon of an entry; nCliAtivo, for example, sets
     * both txtCliAtivo and imgCliAtivo.
     */
    public void criaLegenda(Context context, int nCliAtivo, int nCliInativo, int nCliPositivado,
                            int nCliNaoVenda, int nCliNaoVisit, int nPedSinc, int nPedNSinc,
                            int nPromoQtd, int nSenhaNegoc, int nUltComp,
                            int nsetacima, int nsetabaixo, int nsetameio, int nmixideal, int nexpositor, int nNaoVendaSinc, int nNaoVendaNSinc, int nfechtoped, int nImgAnalise,
                            int nImgAutoriza, int nLimiteCredito, int nCadeado, int limCredVerde, int limCredAmar, int limCredVerm, int nGrafico) {

        AlertDialog.Builder alerta = new AlertDialog.Builder(context);

        LayoutInflater factory = LayoutInflater.from(context);
        // The layout is inflated with no parent, because the dialog becomes its container through
        // setView.
        View textEntryView = factory.inflate(R.layout.legenda, null);

        TextView txtCliAtivo;
        TextView txtCliInativo;
        TextView txtCliPositivado;
        TextView txtCliNaoVenda;
        TextView txtCliNaoVisit;
        TextView txtPedSinc;
        TextView txtPedNSinc;
        TextView txtPromoQtd;
        TextView txtSenhaNegoc;
        TextView txtUltComp;
        TextView txtSetaCima;
        TextView txtSetaBaixo;
        TextView txtSetaMeio;
        TextView txtMixIdeal;
        TextView txtExpositor;
        TextView txtNaoVendaSinc;
        TextView txtNaoVendaNSinc;
        TextView txtfechtoPed;

        ImageView imgCliAtivo;
        ImageView imgCliInativo;
        ImageView imgCliPositivado;
        ImageView imgCliNaoVenda;
        ImageView imgCliNaoVisit;
        ImageView imgPedSinc;
        ImageView imgPedNSinc;
        ImageView imgPromQtd;
        ImageView imgSenhaNegoc;
        ImageView imgUltComp;
        ImageView imgSetaCima;
        ImageView imgSetaBaixo;
        ImageView imgSetaMeio;
        ImageView imgMixIdeal;
        ImageView imgExpositor;
        ImageView imgNaoVendaSinc;
        ImageView imgNaoVendaNSinc;
        ImageView imgfechtoPed;

        txtCliAtivo = (TextView) textEntryView.findViewById(R.id.txtCliAtivo);
        txtCliInativo = (TextView) textEntryView.findViewById(R.id.txtCliInativo);
        txtCliPositivado = (TextView) textEntryView.findViewById(R.id.txtCliPositivado);
        txtCliNaoVenda = (TextView) textEntryView.findViewById(R.id.txtCliNaoVenda);
        txtCliNaoVisit = (TextView) textEntryView.findViewById(R.id.txtCliNaoVisit);
        txtPedSinc = (TextView) textEntryView.findViewById(R.id.txtPedSinc);
        txtPedNSinc = (TextView) textEntryView.findViewById(R.id.txtPedNSinc);
        txtPromoQtd = (TextView) textEntryView.findViewById(R.id.txtPromQtd);
        txtSenhaNegoc = (TextView) textEntryView.findViewById(R.id.txtSenhaNegoc);
        txtUltComp = (TextView) textEntryView.findViewById(R.id.txtUltComp);
        txtSetaCima = (TextView) textEntryView.findViewById(R.id.txtsetacima);
        txtSetaBaixo = (TextView) textEntryView.findViewById(R.id.txtsetabaixo);
        txtSetaMeio = (TextView) textEntryView.findViewById(R.id.txtsetameio);
        txtMixIdeal = (TextView) textEntryView.findViewById(R.id.txtmixideal);
        txtExpositor = (TextView) textEntryView.findViewById(R.id.txtexpositor);
        txtNaoVendaSinc = (TextView) textEntryView.findViewById(R.id.txtNaoVendaSinc);
        txtNaoVendaNSinc = (TextView) textEntryView.findViewById(R.id.txtNaoVendaNSinc);
        txtfechtoPed = (TextView) textEntryView.findViewById(R.id.txtfechtoPed);

        imgCliAtivo = (ImageView) textEntryView.findViewById(R.id.imgCliAtivo);
        imgCliInativo = (ImageView) textEntryView.findViewById(R.id.imgCliInativo);
        imgCliPositivado = (ImageView) textEntryView.findViewById(R.id.imgCliPositivado);
        imgCliNaoVenda = (ImageView) textEntryView.findViewById(R.id.imgCliNaoVenda);
        imgCliNaoVisit = (ImageView) textEntryView.findViewById(R.id.imgCliNaoVisit);
        imgPedSinc = (ImageView) textEntryView.findViewById(R.id.imgPedSinc);
        imgPedNSinc = (ImageView) textEntryView.findViewById(R.id.imgPedNSinc);
        imgPromQtd = (ImageView) textEntryView.findViewById(R.id.imgPromoQtd);
        imgSenhaNegoc = (ImageView) textEntryView.findViewById(R.id.imgSenhaNegoc);
        imgUltComp = (ImageView) textEntryView.findViewById(R.id.imgUltComp);
        imgSetaCima = (ImageView) textEntryView.findViewById(R.id.imgsetacima);
        imgSetaBaixo = (ImageView) textEntryView.findViewById(R.id.imgsetabaixo);
        imgSetaMeio = (ImageView) textEntryView.findViewById(R.id.imgsetameio);
        imgMixIdeal = (ImageView) textEntryView.findViewById(R.id.imgmixideal);
        imgExpositor = (ImageView) textEntryView.findViewById(R.id.imgexpositor);
        imgNaoVendaSinc = (ImageView) textEntryView.findViewById(R.id.imgNaoVendaSinc);
        imgNaoVendaNSinc = (ImageView) textEntryView.findViewById(R.id.imgNaoVendaNSinc);
        imgfechtoPed = (ImageView) textEntryView.findViewById(R.id.imgfechtoPed);

        // ---------------- Visibilidade na Legenda
        txtCliAtivo.setVisibility(nCliAtivo);
        txtCliInativo.setVisibility(nCliInativo);
        txtCliPositivado.setVisibility(nCliPositivado);
        txtCliNaoVenda.setVisibility(nCliNaoVenda);
        txtCliNaoVisit.setVisibility(nCliNaoVisit);
        txtPedSinc.setVisibility(nPedSinc);
        txtPedNSinc.setVisibility(nPedNSinc);
        txtPromoQtd.setVisibility(nPromoQtd);
        txtSenhaNegoc.setVisibility(nSenhaNegoc);
        txtUltComp.setVisibility(nUltComp);
        txtSetaCima.setVisibility(nsetacima);
        txtSetaBaixo.setVisibility(nsetabaixo);
        txtSetaMeio.setVisibility(nsetameio);
        txtMixIdeal.setVisibility(nmixideal);
        txtExpositor.setVisibility(nexpositor);
        txtNaoVendaSinc.setVisibility(nNaoVendaSinc);
        txtNaoVendaNSinc.setVisibility(nNaoVendaNSinc);
        txtfechtoPed.setVisibility(nfechtoped);

        // ---------------- Visibilidade na Legenda
        imgCliAtivo.setVisibility(nCliAtivo);
        imgCliInativo.setVisibility(nCliInativo);
        imgCliPositivado.setVisibility(nCliPositivado);
        imgCliNaoVenda.setVisibility(nCliNaoVenda);
        imgCliNaoVisit.setVisibility(nCliNaoVisit);
        imgPedSinc.setVisibility(nPedSinc);
        imgPedNSinc.setVisibility(nPedNSinc);
        imgPromQtd.setVisibility(nPromoQtd);
        imgSenhaNegoc.setVisibility(nSenhaNegoc);
        imgUltComp.setVisibility(nUltComp);
        imgSetaCima.setVisibility(nsetacima);
        imgSetaBaixo.setVisibility(nsetabaixo);
        imgSetaMeio.setVisibility(nsetameio);
        imgMixIdeal.setVisibility(nmixideal);
        imgExpositor.setVisibility(nexpositor);
        imgNaoVendaSinc.setVisibility(nNaoVendaSinc);
        imgNaoVendaNSinc.setVisibility(nNaoVendaNSinc);
        imgfechtoPed.setVisibility(nfechtoped);

        // The dialog shows the inflated legend as its content, and the OK button only closes it.
        alerta.setTitle("Legendas");
        alerta.setView(textEntryView);

        alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // nothing to do here
            }
        });

        alerta.show();
    }

    /**
     * Returns true only when there is an active connected network and the servicosweb status call
     * for sUrlWeb returns exactly "OK". Any exception along the way leaves the result false.
     */
    public boolean testaConexaoInternet(Context context, String sURL, String sUrlWeb){
        boolean conectado = false;

        try {

            // Lets the calling thread do network I/O, which GetStatusWS needs when this runs on
            // the main thread. The policy stays on that thread after the method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitNetwork().build();
            StrictMode.setThreadPolicy(policy);

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network_info = cm.getActiveNetworkInfo();
            servicosweb webserv = new servicosweb(sURL);

            // The checks run left to right, so the web service is called only after the local
            // network checks pass.
            if(network_info!=null && network_info.isConnected() && cm.getActiveNetworkInfo().isConnected() && webserv.GetStatusWS(sUrlWeb).toString().compareTo("OK") == 0){
                conectado = true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return conectado;
    }

    /**
     * On success, returns "lat#lon" and also stores both values in the static fields. If the
     * geocoder finds nothing, get(0) throws, and "" is returned instead while the static fields
     * keep their earlier values.
     */
    public String existePosicaoMapa(Context context, String sEndereco) {
        String cRetorno;
        Address localidade;
        try {
            Geocoder geo = new Geocoder(context);
            // Asks the geocoder for at most one match for the address text.
            List<Address> lista = geo.getFromLocationName(sEndereco, 1);

            localidade = lista.get(0);

            if (localidade != null) {

                latitude = localidade.getLatitude();
                longitude = localidade.getLongitude();
                cRetorno = String.valueOf(latitude)+"#"+String.valueOf(longitude);
            }
            else
            {
                // If this branch runs, it clears the shared coordinates back to 0.0.
                latitude = 0.0;
                longitude = 0.0;
                cRetorno = "";
            }

        } catch (Exception ex) {
            cRetorno = "";
        }
        return cRetorno;
    }

    /**
     * Returns true when the date is today or later. Both dates are parsed from dd/MM/yyyy, so the
     * time of day takes no part in the comparison. sDataInicio must parse, because a failed parse
     * leaves dateInicio null when it is compared below.
     */
    public boolean validaData(String sDataInicio) {
        boolean isValido = false;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date dateInicio = null;
        try {
            dateInicio = format.parse(sDataInicio);
        } catch (ParseException error) {
            error.printStackTrace();
        }
        Date dateHoje = null;
        try {
            // Today is turned into a string and parsed back so that it is also at midnight,
            // matching dateInicio.
            dateHoje = format.parse(retornaDataAtualString("dd/MM/yyyy"));
        } catch (ParseException error) {
            error.printStackTrace();
        }
        if (dateInicio.before(dateHoje)) {
            isValido = false;
        } else {
            isValido = true;
        }
        return isValido;
    }

    /**
     * Registering a null receiver for the sticky battery intent returns the last battery broadcast
     * without subscribing to it.
     */
    public int nivelBateria(Context context){
        Intent bat = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = bat.getIntExtra("level", 0);
        int scale = bat.getIntExtra("scale", 100);
        int status = bat.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Level is scaled to a whole percentage by integer division: level 45 with scale 50 gives
        // 90. While charging, the method reports 100 whatever the real level is.
        return (status != BatteryManager.BATTERY_STATUS_CHARGING) ? level*100 / scale : 100;
    }

    /**
     * Passes when the level is 3 % or more, and always passes while charging, because nivelBateria
     * then reports 100.
     */
    public boolean verificaBateria(Context context){
        return (nivelBateria(context) >= 3)? true : false;
    }

    /**
     * Uses Double.parseDouble, which trims surrounding whitespace and accepts forms such as "1e3",
     * "12d", "NaN" and "Infinity". Any exception, including the one thrown for null, gives false.
     */
    public boolean validaNumero(String sNumero)
    {
        boolean valido = false;
        try
        {
            Double.parseDouble(sNumero);
            valido = true;
        }
        catch (Exception e)
        {
            valido = false;
        }
        return valido;
    }

    /**
     * Starts an activity for the action string sIntent, passing every map entry as a String extra.
     * Keys and values go through toString, so a null key or value throws. Duplicate keys cannot
     * occur in the map.
     */
    public void chamaIntent(Context context, String sIntent, HashMap parametros) {
        Intent it = new Intent(sIntent);
        Bundle params = new Bundle();
        Iterator iterator = parametros.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entrada = (Map.Entry) iterator.next();
            String key = entrada.getKey().toString();
            String valor = entrada.getValue().toString();
            params.putString(key, valor);
        }
        it.putExtras(params);
        context.startActivity(it);
    }

    public boolean ValidaEmail(String sEmail) {
        boolean valido = false;

        try {
            if (sEmail.contains("@") && sEmail.indexOf("@") == sEmail.lastIndexOf("@") && sEmail.indexOf("@") != 0)//existe @ ... só tem 1 @ ... o nome do email não começa com @.
            {
                if (sEmail.contains(".") && sEmail.indexOf("@") <= sEmail.lastIndexOf(".") && sEmail.lastIndexOf(".") - sEmail.indexOf("@") != 1 && sEmail.length() >= 5 && (sEmail.length() - sEmail.lastIndexOf(".") - 1) <= 3 && (sEmail.length() - sEmail.lastIndexOf(".") - 1) > 1)//existe . ... pelo menos 1 . ... @ vem antes de . ... a distancia entre @ e . é maior que 1 ... o tamanho mínimo da string é 5 ... o . não pode ser o último ou o penultimo caracter ... distancia entre o . e o final da string deve ser pelo menos 2 e no máximo 3.
                {
                    valido = true;
                }
            }
        } catch (Exception ex) {

        }
        return valido;
    }

    /**
     * Returns MAX(sCampo) + 1 for sTabela. The names are joined straight into the SQL, so they
     * must be valid identifiers.
     */
    public int retornaMaxTabela(String sTabela, String sCampo, database dbase){
        String SQL;
        int count;
        SQL = "SELECT " +
                "MAX(" + sCampo + ") AS MAXIMO " +
                "FROM " +
                sTabela;

        Cursor cursor = dbase.sqllitedb.rawQuery(SQL,
                null);
        // An aggregate query returns one row even for an empty table. MAX is then NULL, getInt
        // reads it as 0, and the result is 1.
        if (cursor.moveToFirst())
        {
            count = cursor.getInt(0) + 1;
        }
        else{
            count = 1;
        }
        cursor.close();

        return count;
    }

    /**
     * Maps only the accented letters listed below to plain ones, in both cases. Others, such as ê,
     * ô or ü, pass through unchanged.
     */
    public String removeAcentos(String str) {
        str = str.replace("á", "a");
        str = str.replace("Á", "A");
        str = str.replace("à", "a");
        str = str.replace("À", "A");
        str = str.replace("ã", "a");
        str = str.replace("Ã", "A");
        str = str.replace("â", "a");
        str = str.replace("Â", "A");
        str = str.replace("é", "e");
        str = str.replace("É", "E");
        str = str.replace("í", "i");
        str = str.replace("Í", "I");
        str = str.replace("ó", "o");
        str = str.replace("Ó", "O");
        str = str.replace("õ", "o");
        str = str.replace("Õ", "O");
        str = str.replace("ú", "u");
        str = str.replace("Ú", "U");
        str = str.replace("ç", "c");
        str = str.replace("Ç", "C");
        str = str.replace("ñ", "n");
        str = str.replace("Ñ", "N");

        return str;
    }

    /**
     * Refreshes the cached height and width from BrScreenMetrics. Every resolution method calls
     * this first, so its result always reflects the current screen.
     */
    public void getSizeDisplay(Activity activity){
        int HeightPX = 0;
        int WidthPX = 0;
        BrScreenMetrics.setMetrics(activity);
        HeightPX = BrScreenMetrics.getScreenHeightPX();
        WidthPX = BrScreenMetrics.getScreenWidthPX();

        this.HeightPX = HeightPX;
        this.WidthPX = WidthPX;
    }

    /**
     * Same parsing rules as validaNumero, but only NumberFormatException is caught, so a null
     * value throws NullPointerException to the caller.
     */
    public boolean isNumber(String value){
        boolean apenasNumeros = false;
        try {
            double valor = Double.parseDouble(value);
            apenasNumeros = true;
        }
        catch (NumberFormatException ex){}
        return apenasNumeros;
    }

    /**
     * desconto is a percentage. With calculaDinheiro true it returns the discount amount: 200 and
     * 10 give 20. Otherwise it returns the discounted value, which is 180 for the same input. Null
     * arguments throw when unboxed.
     */
    public Double aplicaDesconto(Double valor, Double desconto, boolean calculaDinheiro) {
        Double valorComDesconto = 0.0;
        if (calculaDinheiro == true) {
            valorComDesconto = valor * (desconto / 100);
        } else {
            valorComDesconto = valor - (valor * (desconto / 100));
        }

        return valorComDesconto;
    }

    /**
     * Pads with leading zeros to at least digits characters: 7 with 3 gives "007" and -5 with 3
     * gives "-05". Longer numbers are not cut, so 12345 with 3 stays "12345".
     */
    public String StrZero(int value, int digits) {
        String formated = String.format("%0" + digits + "d", value);
        return formated;
    }

    /**
     * uri is a package name. The method returns true if the package manager knows the package and
     * false if it throws NameNotFoundException.
     */
    public boolean appInstaladaOuNao(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Returns the selected item's text up to the first "-": "12 - Loja" gives "12 ", including the
     * trailing space. The selected text must contain a "-", or substring receives -1 and throws.
     */
    public String retornaValorCombo(Spinner combo){
        String sCodigo = "";

        sCodigo = String.valueOf(combo.getSelectedItem().toString().substring(0, combo.getSelectedItem().toString().indexOf("-")));

        return sCodigo;
    }


    /**
     * Creates the path and any missing parents as directories. It returns true only if they were
     * created by this call, so a path that already exists gives false.
     */
    public boolean validaDiretorioArquivo(File Arquivo){
        boolean bResultado = false;

        if(!Arquivo.exists()){
            bResultado = Arquivo.mkdirs();
        }

        return bResultado;
    }

    /**
     * Creates pathFile/nomeArquivo as a directory path through validaDiretorioArquivo, ignores
     * that result and returns true.
     */
    public boolean ByteToFile(byte[] byteArray, String pathFile, String nomeArquivo){
        boolean bResultado = true;
        File diretorio = new File(pathFile, nomeArquivo);
        validaDiretorioArquivo(diretorio);


        return bResultado;
    }

    /**
     * Month names come from the default locale, and 'de' is a quoted literal.
     */
    public String getDayMonthUnabbreviated() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d 'de' MMMM");
        Date today = Calendar.getInstance(Locale.getDefault()).getTime();
        String dateUnabbreviated = dateFormat.format(today);
        return dateUnabbreviated;
    }

    /**
     * Capitalizes the result because some locales give lowercase month names, so the string starts
     * with an uppercase letter.
     */
    public String getMonthYearUnabbreviated() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM 'de' yyyy");
        Date today = Calendar.getInstance(Locale.getDefault()).getTime();
        String dateUnabbreviated = dateFormat.format(today);
        return capitalize(dateUnabbreviated);
    }

    /**
     * Expects at least one character, since charAt(0) throws on an empty string. The formatted
     * date is never empty.
     */
    private String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Not capitalized, since the text begins with the day number.
     */
    public String getDayMonthYearUnabbreviated() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d 'de' MMMM yyyy");
        Date today = Calendar.getInstance(Locale.getDefault()).getTime();
        String dateUnabbreviated = dateFormat.format(today);
        return dateUnabbreviated;
    }

    /**
     * Walks the view tree recursively. An untagged TextView, or a subclass such as Button or
     * EditText, gets TxTSize in sp units. isResolucaoOK is only passed down to the recursive
     * calls.
     */
    public void fitLayout(ViewGroup viewGroup, int TxTSize, boolean isResolucaoOK){
        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            Object taged = view.getTag();
            // A tagged view is neither resized nor searched into. It is hidden only when its tag
            // text matches "circle", ignoring case and surrounding spaces.
            if (taged != null)
            {
                String tagName = String.valueOf(taged);
                if (comparaString(tagName, "circle"))
                {
                    view.setVisibility(View.GONE);
                }
            }
            else
            {
                // A ViewGroup is tested before TextView, so containers are searched into, not
                // resized.
                if (view instanceof ViewGroup) {
                    fitLayout((ViewGroup) view, TxTSize, isResolucaoOK);
                }
                else if (view instanceof TextView) {
                    TextView txt = (TextView) view;
                    txt.setTextSize(TxTSize);
                }
                else if (view instanceof ImageView) {
                }
            }
        }
    }

    /**
     * tipo 0 returns the width in pixels and 1 the height; any other value returns 0.
     */
    public int getSize(Activity atv, int tipo) {
        int altura = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        atv.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (tipo == 0) {
            altura = metrics.widthPixels;
        } else if (tipo == 1) {
            altura = metrics.heightPixels;
        }
        return altura;
    }

    /**
     * context must be an Activity, because the cast below runs on every API level.
     */
    public boolean isLocationEnabled(Context context) {
        Activity activity = (Activity) context;
        boolean enabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starts as OFF, so if the setting is missing, location counts as disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            enabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return enabled;
    }

    /**
     * Returns the more recent of the last GPS and network fixes. A provider that is missing or
     * throws, for example without location permission, counts as time 0.
     */
    public Location getLastBestLocation(Context pContext) {
        LocationManager locationManager = (LocationManager) pContext.getSystemService(pContext.LOCATION_SERVICE);

        Location locationGPS = null;
        try {
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Location locationNet = null;
        try {
            locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long GPSLocationTime = 0;
        if (locationGPS != null) {
            GPSLocationTime = locationGPS.getTime();
        }
        long NetLocationTime = 0;
        if (locationNet != null) {
            NetLocationTime = locationNet.getTime();
        }
        // Only a strictly newer GPS fix wins. Ties and the case where both are absent return the
        // network result, which may be null. With GPS at 1000 and network at 900, GPS is returned.
        if (0 < GPSLocationTime - NetLocationTime) {
            return locationGPS;
        } else {
            return locationNet;
        }
    }

    // Verifica se um aplicativo está instalado no dispositivo
    public boolean verificarAppInstalado(Context pCtx, String pPackage) {

        // Lists every installed application together with its metadata.
        PackageManager pm = pCtx.getPackageManager();
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);

        Boolean bInstalado = false;

        for (ApplicationInfo packageInfo : packages) {
            try {
                // Packages with no launch intent are skipped, so an installed package without a
                // launcher entry still gives false.
                if (pm.getLaunchIntentForPackage(packageInfo.packageName) == null)
                {
                    continue;
                }

                // The match ignores case and surrounding spaces through comparaString. The loop
                // stops at the first match.
                if (comparaString(packageInfo.packageName, pPackage))
                {
                    bInstalado = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bInstalado;
    }

}
