/*
 * Posts a status-bar notification with a ticker, a blinking green light and the app icon; tapping
 * it opens the activity class the caller passes in. pNumero is used as the notification id, so
 * posting the same number again replaces the earlier notification.
 */
package com.syvelor.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.syvelor.R;

public class Notificar {
	
	Context context;

	public Notificar( Context pContext) {
		
	     context = pContext;  
	}
		
	public void enviarNotificacao(int pNumero, String pText, Class<?> pClass){
		
		/*Building notification*/		
		Notification notification = new Notification();
		notification.tickerText = "SyveLor";
		// In each blink cycle the light stays on for 5000 ms and off for 3000 ms; FLAG_SHOW_LIGHTS
		// turns the blinking on.
		notification.ledOnMS = 5000;
		notification.ledOffMS= 3000;
		notification.ledARGB = Color.GREEN;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= 1024;               
		notification.icon = R.drawable.icon;
		
		Intent resultIntent = new Intent(context, pClass);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);		
		
		notification.setLatestEventInfo(context, "SyveLor", pText, resultPendingIntent);
	
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(pNumero, notification);        
	}
}
