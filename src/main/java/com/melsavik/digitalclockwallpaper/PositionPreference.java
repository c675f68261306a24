/*
 * Shows a dialog with two sliders and a checkbox that set the clock's horizontal and vertical
 * position as percentages from 0 to 100. They are stored under "seekOnX" and "seekOnY", which the
 * wallpaper reads on each frame. Each slider move writes both values at once, so the clock moves
 * while the dialog is open. Closing the dialog keeps the slider position, writes the centre (50,
 * 50) when the centre flag is still set, or restores the position from when the dialog opened.
 */
package com.melsavik.digitalclockwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

public class PositionPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	protected View mainView;
	int seekOnX, seekOnY;
	// The position stored when the dialog opened, put back on Cancel.
	int openedX, openedY;
	SeekBar seekBar1, seekBar2;
	CheckBox checkBox1;
	boolean isChecked = true;

	public PositionPreference(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		setDialogLayoutResource(R.layout.transparent_dialog);
	}

	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mainView = view;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		seekOnX=preferences.getInt("seekOnX", 50);
		seekOnY=preferences.getInt("seekOnY", 50);
		openedX=seekOnX;
		openedY=seekOnY;

		// Setting progress here fires onProgressChanged before checkBox1 is found, which is why
		// that listener checks for null.
		seekBar1 = mainView.findViewById(R.id.seekBar1);
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar1.setProgress(seekOnX);
		seekBar2 = mainView.findViewById(R.id.seekBar2);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar2.setProgress(seekOnY);
		checkBox1 = mainView.findViewById(R.id.checkBox1);
		checkBox1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkBox1.isChecked()){
					isChecked=true;
				}
				else{
					isChecked=false;
				}
				checkBox1.setChecked(isChecked);
			}
		});
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkBox1.setChecked(true);
					seekBar1.setProgress(50);
					seekBar2.setProgress(50);
				}
				checkBox1.setChecked(isChecked);
			}
		});
	}
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// OK with the box unchecked saves the slider values and clears the flag, so the centring
		// block below is skipped.
		if(positiveResult && !checkBox1.isChecked()){
			SharedPreferences.Editor e = getEditor();
			e.putInt("seekOnX", seekOnX);
			e.putInt("seekOnY", seekOnY);
			e.commit();
			isChecked=false;
		}
		// This runs whatever positiveResult is. While the field is still true, the centre position
		// is saved; on cancel the block below then puts back the position the dialog opened with.
		if(isChecked){
			SharedPreferences.Editor e = getEditor();
			e.putInt("seekOnX", 50);
			e.putInt("seekOnY", 50);
			e.commit();
		}
		if(!positiveResult){
			SharedPreferences.Editor e = getEditor();
			e.putInt("seekOnX", openedX);
			e.putInt("seekOnY", openedY);
			e.commit();
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	/**
	 * Every slider move commits both values at once, so the wallpaper follows before the dialog
	 * closes; Cancel puts the opened position back.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		isChecked = false;
		if(checkBox1 != null)
			checkBox1.setChecked(isChecked);
		// Only the moved axis changes; the other keeps its last value and is written again with
		// it.
		if(seekBar.getId() == R.id.seekBar1)
			seekOnX=progress;
		if(seekBar.getId() == R.id.seekBar2)
			seekOnY=progress;
		SharedPreferences.Editor e = getEditor();
		e.putInt("seekOnX", seekOnX);
		e.putInt("seekOnY", seekOnY);
		e.commit();
	}
}
