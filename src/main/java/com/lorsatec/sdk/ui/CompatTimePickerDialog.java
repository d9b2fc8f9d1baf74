/*
 * Time picker dialog that, after normal construction, reaches the platform dialog's private picker
 * through reflection and replaces both buttons. OK then reports the picker's current hour and
 * minute to the supplied listener, and Cancel only dismisses.
 */
package com.lorsatec.sdk.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.lang.reflect.Field;

public class CompatTimePickerDialog extends TimePickerDialog {
	public CompatTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		 super(context, callBack, hourOfDay, minute, is24HourView);
		 initializePicker(callBack);
	 }

	 /**
	  * Replaces the dialog buttons so that the positive button reports the time currently selected in the picker.
	  * 
	  * @param callback
	  */
	 private void initializePicker(OnTimeSetListener callback) {
	  try {
	   // This depends on the private field "mTimePicker"; if it is missing or inaccessible, the
	   // exception is swallowed and the dialog keeps its stock buttons.
	   Field pickerField = TimePickerDialog.class.getDeclaredField("mTimePicker");
	   pickerField.setAccessible(true);
	   final TimePicker picker = (TimePicker) pickerField.get(this);
	   setCancelable(true);
	   // A null listener means Cancel dismisses the dialog without calling back.
	   setButton(BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), (OnClickListener) null);
	   setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), new OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	     // Focus is cleared first so a value still being typed into a picker field is finalized
	     // before it is read.
	     picker.clearFocus();
	     callback.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
	    }
	   });
	  } catch (Exception e) {
	   // do nothing in case of failure;
	  }
	}
}
