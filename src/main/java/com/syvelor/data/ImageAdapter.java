package com.syvelor.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Icon grid of the main menu: one square image per drawable id, in the given order, so position
 * n of the grid is mThumbIds[n]. altaResolucao gives the large cells that match the grid's wide
 * columns.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] mThumbIds;
	private boolean altaResolucao;

	public ImageAdapter(Context c, Integer[] thumbIds, boolean altaResolucao) {
		mContext = c;
		mThumbIds = thumbIds;
		this.altaResolucao = altaResolucao;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Cells in pixels, matching the grid's column widths of 300 and 100.
			int tamanho = altaResolucao ? 280 : 95;
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(tamanho, tamanho));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(4, 4, 4, 4);
		} else
			imageView = (ImageView) convertView;

		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
