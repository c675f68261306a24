/*
 * Dialog preference for choosing a color. When the dialog binds, the picker is linked to its SV,
 * opacity, saturation and value bars, and each change the picker reports overwrites a field. That
 * field is saved to shared preferences only on a positive close. The dialog layout comes from the
 * XML attributes, since none is set in code.
 */
package com.melsavik.digitalclockwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColorPickerPreference extends DialogPreference implements
		ColorPicker.OnColorChangedListener {
	
	protected View mainView;
	int color;
	
	public ColorPickerPreference(Context context, AttributeSet attrs) {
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
		
		// Starting from the picker's own color means an untouched confirm still saves a defined
		// value.
		color = picker.getColor(); 
		
		picker.setOnColorChangedListener(this);
		
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			
			SharedPreferences.Editor ed = getEditor();
		
			// Saved under the fixed key "color" rather than this preference's own key, and
			// committed synchronously.
			ed.putInt("color", color);
			ed.commit();
			Log.d("COLORSLT",positiveResult+ "   "+color);

		}
	}
	
	@Override
	public void onColorChanged(int color) {
		this.color = color;
	}

}
