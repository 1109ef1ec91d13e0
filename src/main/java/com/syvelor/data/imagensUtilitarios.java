package com.syvelor.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvelor.R;

/**
 * Icon grid of the Utilitarios screen. Positions 0 to 6 are, in the order its click handler
 * expects them: update the app, cleanup, web service configuration, profile, connectivity,
 * backup/restore and customisation. altaResolucao uses the large artwork (the '_' drawables) in
 * large cells; density is the screen density the padding is scaled by.
 */
public class imagensUtilitarios extends BaseAdapter {

	private static final Integer[] mThumbIds = {
			R.drawable.btn_atualizarapp,
			R.drawable.img_lixo,
			R.drawable.btn_visualizarconfig,
			R.drawable.img_perfil,
			R.drawable.btn_conexoes,
			R.drawable.backup_db,
			R.drawable.customizar
	};

	private static final Integer[] mThumbIdsAltaResolucao = {
			R.drawable._btn_atualizarapp,
			R.drawable._img_lixo,
			R.drawable._btn_visualizarconfig,
			R.drawable._img_perfil,
			R.drawable._btn_conexoes,
			R.drawable._backup_db,
			R.drawable._customizar
	};

	private Context mContext;
	private boolean altaResolucao;
	private float density;

	public imagensUtilitarios(Context c, boolean altaResolucao, float density) {
		mContext = c;
		this.altaResolucao = altaResolucao;
		this.density = density;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return altaResolucao ? mThumbIdsAltaResolucao[position] : mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Cells in pixels, matching the grid's column widths of 300 and 75; the padding is 4 dp.
			int tamanho = altaResolucao ? 280 : 70;
			int margem = (int) (4 * density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(tamanho, tamanho));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(margem, margem, margem, margem);
		} else
			imageView = (ImageView) convertView;

		imageView.setImageResource((Integer) getItem(position));
		return imageView;
	}
}
