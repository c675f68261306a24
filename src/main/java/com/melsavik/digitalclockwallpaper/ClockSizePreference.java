/*
 * Dialog preference for the clock size, held as a seek bar value stored under "size" with 30 as
 * the default. Every drag is committed at once so the change shows live, and a checkbox snaps the
 * bar back to 30. Closing the dialog settles the final stored value from the button pressed and
 * the checkbox state.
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

public class ClockSizePreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	SeekBar seekBarSize;
	int size;
	// The size stored when the dialog opened, put back on Cancel.
	int openedSize;
	boolean isChecked = true;
	CheckBox checkBox1;

	protected View mainView;

	public ClockSizePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDialogLayoutResource(R.layout.pref_clock_size);
	}

	@Override
	public void onBindDialogView(View view) {
		super.onBindDialogView(view);
		this.mainView = view;

		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		size = mPrefs.getInt("size", 30);
		openedSize = size;
		
		seekBarSize = mainView.findViewById(R.id.seekBarSize);
		// The listener is attached before setProgress, so restoring a stored size that differs
		// from the bar's current progress already fires onProgressChanged, which commits that same
		// size and clears isChecked.
		seekBarSize.setOnSeekBarChangeListener(this);
		seekBarSize.setProgress(size);
		
		checkBox1 = mainView.findViewById(R.id.checkBox1);
		checkBox1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkBox1.isChecked()) {
				isChecked = true;
				}
				else isChecked = false;
				checkBox1.setChecked(isChecked);
			}
		});
		
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
				isChecked = ischecked;
				if(isChecked) {
					checkBox1.setChecked(true);
					// Moving the bar to the default 30 in turn runs onProgressChanged, which
					// commits 30.
					seekBarSize.setProgress(30);
					
				}
				
				checkBox1.setChecked(isChecked);
			}

		});
		
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Example: opened at 45 and dragged to 60, OK with the box clear keeps 60, while Cancel
		// puts back 45.
		if (positiveResult && !checkBox1.isChecked()) {
			
			SharedPreferences.Editor ed = getEditor();
			
			ed.putInt("size", size);
			ed.commit();
			isChecked = false;

		} 
		// Runs on cancel too; the block below then puts back the size the dialog opened with.
		if(isChecked) {
			SharedPreferences.Editor ed = getEditor();
			ed.putInt("size", 30);
			ed.commit();
		}
		if (!positiveResult) {
			SharedPreferences.Editor ed = getEditor();
			ed.putInt("size", openedSize);
			ed.commit();
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		isChecked = false;
		
		// On the first bind, checkBox1 is still null while the setProgress in onBindDialogView
		// runs, because it is looked up only afterwards.
		if(checkBox1!=null) {
		checkBox1.setChecked(isChecked);
		}
		
	
		if (seekBar.getId() == R.id.seekBarSize) {
			size = progress;
		}
	
		// Every progress change is committed at once, so the wallpaper follows the drag; Cancel
		// puts the opened size back.
		SharedPreferences.Editor ed = getEditor();
		ed.putInt("size", size);
		ed.commit();
		

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
