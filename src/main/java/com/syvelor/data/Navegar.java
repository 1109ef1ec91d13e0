/*
 * Sends the user to a client's address in a navigation app. A constructor fixes the address text,
 * which is either passed in or built from the client's database row by obterLogadouro. navegarPara
 * checks that location is on, takes the device's last known position and has biblio resolve the
 * address to a "latitude#longitude" string. It then opens Google Maps directly, or, when Waze is
 * installed, lets the user choose in exibirOpcoes. When location is off, getLocationState offers
 * the system location settings instead.
 */
package com.syvelor.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.syvelor.R;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.repositorios.RepositorioCliente;

import java.net.URLEncoder;

public class Navegar {
	
	/**
	 * Helper used for the location-enabled check, the last known position, address lookup and the
	 * installed-app check.
	 */
	Biblio biblio = new Biblio();
	String logadouro;
	int CodCli;
	Context ctx;
	
	public Navegar(Context pContext, int pCodCli, String pLogadouro) {
		
		ctx		 = pContext;
		logadouro = pLogadouro;
		CodCli = pCodCli;
		
		
	}
	
	/**
	 * Reads the address from the database during construction; any failure there leaves logadouro
	 * empty.
	 */
	public Navegar(Context pContext, int pCodCli) {
		
		ctx		 = pContext;
		logadouro = obterLogadouro(pCodCli);
		CodCli = pCodCli;
	}
		
	private void iniciarNavegacaoWaze(String pLatitude, String pLongitude)  {

	    try {
	        ctx.getPackageManager().getPackageInfo("com.waze", PackageManager.GET_ACTIVITIES);
	        String uri = "waze://?ll=" + pLatitude + "," + pLongitude + "&navigate=yes";
	        ctx.startActivity(new Intent( android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
	    } catch ( Exception e ) {
	       e.printStackTrace();
	    }
		
	}
	
	/**
	 * Builds a directions URL with saddr as the device position and daddr as the client, pinned to
	 * the Maps activity by class name. For example, device -23.5,-46.6 and client -23.6,-46.7 give
	 * saddr=-23.5,-46.6&daddr=-23.6,-46.7. Returns true in every case, even when the lookup or
	 * launch throws.
	 */
	private boolean iniciarNavegacaoMaps(String pLatitudeCli, String pLongitudeCli, double pLatitudePDA, double pLongitudePDA)  {
		try
		{
		    ctx.getPackageManager().getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES);
		    String uri = "http://maps.google.com/maps?saddr=" + URLEncoder.encode( String.valueOf(pLatitudePDA), "UTF-8") + "," + URLEncoder.encode( String.valueOf(pLongitudePDA), "UTF-8") + "&daddr=" + URLEncoder.encode( String.valueOf(pLatitudeCli), "UTF-8") + "," + URLEncoder.encode( String.valueOf(pLongitudeCli), "UTF-8");
		    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		    ctx.startActivity(intent);
		}
		catch ( Exception e )
		{
		  e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * Prompts only when location is off. On "Sim", the settings screen is started and navegarPara
	 * runs right away only if location is already on, so the prompt does not appear again.
	 */
	private void getLocationState()
	{
		if(!biblio.isLocationEnabled(ctx))
		{	
			AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
			alerta.setTitle("Aviso");
			alerta.setMessage("Confirma o acesso à localização para continuar?");
			
			alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

					@Override
					//Cancelar
					public void onClick(DialogInterface dialog,	int which) {
						
					}

			});
			
			alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						Intent gpsOptionsIntent = new Intent(						   
						   android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						
						ctx.startActivity(gpsOptionsIntent);
						// startActivity returns without waiting for the settings screen, so this
						// check sees the state from before the user changes anything there.
						if(biblio.isLocationEnabled(ctx))
							navegarPara();
					}
				}
			);
			
			alerta.show();
		} 
	}
	
	public void navegarPara()
	{
		try
		{
			if(biblio.isLocationEnabled(ctx))
			{
				 final Location location = biblio.getLastBestLocation(ctx);
				
				// A null last position ends the call with no message to the user.
				if(location != null)
				{				
					  String local = biblio.existePosicaoMapa(ctx, logadouro);
					  
					  
					  // An empty result from the lookup helper is treated as an address that could
					  // not be placed on the map.
					  if(biblio.comparaString(local , ""))
					  {
						  Toast.makeText(ctx, "Endereço não encontrado.", Toast.LENGTH_LONG).show();
					  }
					  else if(biblio.verificarAppInstalado(ctx, "com.waze"))
					  {
						  exibirOpcoes(local, location);
					  } else {
						  // local is expected as "latitude#longitude"; a value without '#' makes
						  // index 1 throw, and the outer catch prints it.
						  iniciarNavegacaoMaps(local.split("#")[0].toString(), local.split("#")[1].toString(), location.getLatitude(), location.getLongitude());
					  }				  
				}
	    	}
			else{
				
				getLocationState();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}

	/**
	 * Reuses the two radio buttons of the tela_envio_ped layout, relabelled Waze and Google Maps.
	 * Each click unchecks the other button and launches the chosen app at once. The dialog itself
	 * stays open until Cancelar closes it.
	 */
	private void exibirOpcoes(final String local, final Location location) {

		LayoutInflater factory = LayoutInflater.from(ctx);
		AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);

		final View textEntryView = factory.inflate(R.layout.tela_envio_ped, null);
		alerta.setTitle("Selecione uma Opção:");
		alerta.setView(textEntryView);
		
		final RadioButton rdbWpp = (RadioButton) textEntryView.findViewById(R.id.rdbWpp);
		rdbWpp.setText("Waze");
		final RadioButton rdbEmail = (RadioButton) textEntryView.findViewById(R.id.rdbEmail);
		rdbEmail.setText("Google Maps");

		rdbWpp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rdbEmail.setChecked(false);
				iniciarNavegacaoWaze(
						local.split("#")[0].toString(), 
						local.split("#")[1].toString());			
			}
		});
		
		rdbEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rdbWpp.setChecked(false);				
				iniciarNavegacaoMaps(
						local.split("#")[0].toString(), 
						local.split("#")[1].toString(), 
						location.getLatitude(), 
						location.getLongitude());
			}
		});

		alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		alerta.show();
	}
	
	private String obterLogadouro(int pCodCli)
	{
		database db;
		String logadouro;
		
		try
		{
			db = new database(ctx);		
			RepositorioCliente repCli = new RepositorioCliente(db);
			Cliente cliente = repCli.getCliente(pCodCli);
			
			// Joins the fields as "ENDERECO BAIRRO - CEP, CIDADE". For example, "Rua A 10",
			// "Centro", "01000-000" and "Recife" give "Rua A 10 Centro - 01000-000, Recife".
			logadouro = cliente.ENDERECO + " " + cliente.BAIRRO + " - " + cliente.CEP + ", " + cliente.CIDADE;
			
			return logadouro;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any exception during the lookup yields an empty address instead of propagating.
			return "";
		}
	}
}
