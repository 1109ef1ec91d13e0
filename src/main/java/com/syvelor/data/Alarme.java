package com.syvelor.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class Alarme {

    Context context;
    Class<?> ReceberAlarme;

    public Alarme(Context pCtx, Class<?> pReceberAlarme){
        this.context = pCtx;
        this.ReceberAlarme = pReceberAlarme;
    }

    public void agendarAlarme(int pTempoAlarme){
        Intent it = new Intent(this.context, ReceberAlarme);
        // With request code 0 and no flags, every call for the same receiver yields an equal
        // PendingIntent, so setRepeating replaces any earlier schedule instead of adding one.
        PendingIntent _p = PendingIntent.getBroadcast(this.context, 0, it, 0);
        Calendar _c = Calendar.getInstance();
        _c.setTimeInMillis(System.currentTimeMillis());
        _c.add(Calendar.MINUTE, pTempoAlarme); // primeiro disparo
        AlarmManager _alarme = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        long _time = _c.getTimeInMillis();
        int _tempo = (pTempoAlarme * 60 * 1000); // Intervalo em (segundos x minutos x 1000) ....Milisegundos
        _alarme.setRepeating(AlarmManager.RTC_WAKEUP, _time, _tempo, _p);
        // The first trigger is pTempoAlarme minutes from now, and the repeat interval treats the
        // same value as minutes. For example, 5 fires first after 5 min and then every 300000 ms.
        Log.i("Aviso", "Alarme agendado para daqui a "+ pTempoAlarme +" minuto(s)");
    }
}
