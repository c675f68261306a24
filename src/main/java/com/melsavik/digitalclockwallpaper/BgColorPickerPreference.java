/*
 * Dialog preference for choosing a background color. The picker widgets are linked when the dialog
 * binds, the picker reports every change into a field, and the last reported color is written to
 * shared preferences only when the dialog is confirmed. No dialog layout is set in code, so it
 * must come from the XML attributes and hold the picker and bar ids looked up below.
 */
package com.melsavik.digitalclockwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class BgColorPickerPreference extends DialogPreference implements
		ColorPicker.OnColorChangedListener {
	
	protected View mainView;
	int bgcolor;
	
	public BgColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		this.mainView =  view;
		
		ColorPicker picker = this.mainView
				.findViewById(R.id.picker);

		SVBar svBar = this.mainView.findViewById(R.id.svbar);
		OpacityBar opacityBar = this.mainView
				.findViewById(R.id.opacitybar);
		SaturationBar saturationBar = this.mainView
				.findViewById(R.id.saturationbar);
		ValueBar valueBar = this.mainView.findViewById(R.id.valuebar);

		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);
		
		// Seeding from the picker means that confirming without touching it stores the picker's
		// starting color rather than an unset value.
		bgcolor = picker.getColor(); 
		
		picker.setOnColorChangedListener(this);
		
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			
			SharedPreferences.Editor ed = getEditor();
		
			ed.putInt("bgcolor", bgcolor);
			ed.commit();
		}
	}
	
	@Override
	public void onColorChanged(int color) {
		bgcolor = color;
	}

}
