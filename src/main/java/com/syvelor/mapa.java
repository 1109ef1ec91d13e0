/*
 * Shows one client on a map. It reads the client name and coordinate strings from the launching
 * intent, centers and zooms there, and adds a single marker whose snippet is the client name. The
 * options menu offers a back item and a submenu that switches between satellite view and map view
 * with traffic.
 */
package com.syvelor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.syvelor.data.Biblio;
import com.syvelor.data.ItemOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class mapa extends MapActivity {
	
	/**
	 * cliente comes from the CLIENTE extra and becomes the marker's snippet text.
	 */
	public String cliente="", logradouro="";

	//classes complementares
	Biblio biblio = new Biblio();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle iclicle) {
		super.onCreate(iclicle);
		setContentView(R.layout.mapa);

		Intent param = getIntent();
		// Extras must be present. A missing or non-numeric coordinate throws during parsing,
		// before the try block in posicionaCliente. The latitude key is read as "LATIDUDE", so
		// callers must use that spelling.
		Bundle params = param.getExtras();
		
		this.cliente = params.getString("CLIENTE");
		
		posicionaCliente(Double.parseDouble(params.getString("LATIDUDE")),Double.parseDouble(params.getString("LONGITUDE")));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, 0, 0, "Voltar").setIcon(R.drawable.voltar);
		
		// The switch handles item ids 2 and 3. The submenu's own id 1 is ignored there.
		SubMenu submenupesq = menu.addSubMenu(1, 1, 0, "Visão");
		submenupesq.setIcon(R.drawable.img_visao);
			submenupesq.add(1,2,1,"Visão de Satellite");
			submenupesq.add(1,3,3,"Visão de Mapa");
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) { //adicionando o evento
		MapView mapView = (MapView) findViewById(R.id.mapa);
		switch (item.getItemId()) {
		case 0:
			finish();
			break;		
		//submenu visão
		case 2:
			mapView.setSatellite(true);
			mapView.setStreetView(false);
			mapView.setTraffic(false);
			break;
		case 3:
			// Map view also turns traffic on, while satellite view turns it off.
			mapView.setSatellite(false);
			mapView.setStreetView(false);
			mapView.setTraffic(true);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	public boolean posicionaCliente(Double latitude, Double longitude){
	try{
			MapView mapView = (MapView) findViewById(R.id.mapa);
			mapView.setBuiltInZoomControls(true);

			// GeoPoint takes integer microdegrees. For example, -23.55 × 1E6 becomes -23550000
			// after the int cast.
			GeoPoint localiza = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
			MapController controller = mapView.getController();
			controller.setZoom(20);
			controller.animateTo(localiza);

			// recupera a lista de overlays para exibir os marcadores
			List<Overlay> mapOverlays = mapView.getOverlays();

			// cria uma imagem de marcador para ser usada no mapa
			Drawable drawable = this.getResources().getDrawable(R.drawable.pontomapa);
			ItemOverlay itemizedoverlay = new ItemOverlay(drawable, this);

			// cria o marcador e informa as coordenadas dele
			GeoPoint point = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
			OverlayItem overlayitem = new OverlayItem(point, "Cliente ", cliente);

			// insere o marcador no overlay
			itemizedoverlay.addOverlay(overlayitem);
			// insere a lista de marcadores no mapa
			mapOverlays.add(itemizedoverlay);
			
			// onCreate ignores this result. On any exception a short message is shown instead, and
			// false is returned.
			return true;
		} catch (Exception e) {
			biblio.MensRapida(this, "Não foi possível posicionar o cliente no mapa!", true);
			return false;
		}
	}
	
	/**
	 * MapActivity requires this method; false means no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}		
}
