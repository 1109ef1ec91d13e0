/*
 * Holds one MES row of goal figures: METAV and METAQ goals, amounts accumulated in the month,
 * remaining and working days, daily objectives and a position date. Every field is private and
 * reached through a plain getter and setter with no checks or calculation, so each figure is only
 * what the caller stored. Field names differ from the column names in colunas, for example meta_v
 * against METAV.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class Metas {

    public static String colunas[] = {
            "MES",
            "METAV",
            "METAQ",
            "ACUMVMES",
            "ACUMQMES",
            "DIASRESTANTES",
            "DIASUTEIS",
            "OBJETIVOVDIARIO",
            "OBJETIVOQDIARIO",
            "DATAPOSICAO"
    };

    private String mes;
    private double meta_v;
    private double meta_q;
    private double acum_v_mes;
    private double acum_q_mes;
    private int dias_restantes;
    private int dias_uteis;
    /**
     * Stored as given; the class does not derive it from the goal, the accumulated amount and
     * dias_restantes, so setting those leaves it unchanged.
     */
    private double objetivo_v_diario;
    private double objetivo_q_diario;
    /**
     * A reference type, so it stays null until setData_posicao is called, while the numeric fields
     * start at 0.
     */
    private Date data_posicao;

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public double getMeta_v() {
        return meta_v;
    }

    public void setMeta_v(double meta_v) {
        this.meta_v = meta_v;
    }

    public double getMeta_q() {
        return meta_q;
    }

    public void setMeta_q(double meta_q) {
        this.meta_q = meta_q;
    }

    public double getAcum_v_mes() {
        return acum_v_mes;
    }

    public void setAcum_v_mes(double acum_v_mes) {
        this.acum_v_mes = acum_v_mes;
    }

    public double getAcum_q_mes() {
        return acum_q_mes;
    }

    public void setAcum_q_mes(double acum_q_mes) {
        this.acum_q_mes = acum_q_mes;
    }

    public int getDias_restantes() {
        return dias_restantes;
    }

    public void setDias_restantes(int dias_restantes) {
        this.dias_restantes = dias_restantes;
    }

    public int getDias_uteis() {
        return dias_uteis;
    }

    public void setDias_uteis(int dias_uteis) {
        this.dias_uteis = dias_uteis;
    }

    public double getObjetivo_v_diario() {
        return objetivo_v_diario;
    }

    public void setObjetivo_v_diario(double objetivo_v_diario) {
        this.objetivo_v_diario = objetivo_v_diario;
    }

    public double getObjetivo_q_diario() {
        return objetivo_q_diario;
    }

    public void setObjetivo_q_diario(double objetivo_q_diario) {
        this.objetivo_q_diario = objetivo_q_diario;
    }

    public Date getData_posicao() {
        return data_posicao;
    }

    public void setData_posicao(Date data_posicao) {
        this.data_posicao = data_posicao;
    }
}
