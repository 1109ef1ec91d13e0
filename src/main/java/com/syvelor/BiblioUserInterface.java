package com.syvelor;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BiblioUserInterface {
	
	/**
	 * Method to customize the action bar inserting tittle and creating a whole menu design layout.
	 * @param mTitle	
	 * @param viewActionBar 
	 * @param actionBar
	 * @param showCustom
	 * @param displayShowTitle
	 * @param displayHomeAsUp
	 * @param setHomeButton
	 * @param colorActionBar
	 */
	public void customizeActionBar(CharSequence mTitle, View viewActionBar, ActionBar actionBar,
			Boolean showCustom,Boolean displayShowTitle, Boolean displayHomeAsUp,
			Boolean setHomeButton, Drawable colorActionBar){
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView textViewTitle = (TextView)viewActionBar.findViewById(R.id.title_top);
		textViewTitle.setText(mTitle);
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayShowCustomEnabled(showCustom);
		actionBar.setDisplayShowTitleEnabled(displayShowTitle);
		actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
		actionBar.setHomeButtonEnabled(setHomeButton);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setBackgroundDrawable(colorActionBar);
	}

}
