/*
 * Shows a date picker dialog that opens on today's date, writes the chosen date into a target
 * EditText as dd/MM/yyyy, and passes the same text to an optional listener. Call setView before
 * showing the dialog. It stores the view and also saves the view's id in the fragment arguments,
 * so onDateSet can find the view in the activity when the field is null.
 */
package info.teldezo.ess.utility.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class CDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	private View targetView ;
	public interface OnDatePickerResponce{
		void onDatePickerCallBack(String setDate);		
	}
	private OnDatePickerResponce listener ;
	
	public void setView(View view) {
		this.targetView = view ;
		// kept for a picker that is recreated with its screen (e.g. on rotation) and so has no targetView
		Bundle args = new Bundle();
		args.putInt("target_view_id", view.getId());
		setArguments(args);
	}

	public void setOnDatePickerResponceListener(OnDatePickerResponce listener) {
		this.listener = listener ;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH);
		int dd = calendar.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(getActivity(), this, yy, mm, dd);
	}


	@Override
	public void onDateSet(DatePicker view, int yy, int mm, int dd) {
		// The fallback lookup assumes setView ran once and the view still has the same id in the
		// current activity.
		if (this.targetView == null) this.targetView = getActivity().findViewById(getArguments().getInt("target_view_id"));
		// DatePicker months are zero-based
		populateSetDate(this.targetView, yy, mm + 1, dd);
	}

	private void populateSetDate(View view, int yy, int mm, int dd) {
		// The cast throws ClassCastException if the target view is not an EditText.
		EditText myEditText = (EditText) view;
		// Day and month are zero-padded to two digits but the year is not, so dd=5 and mm=3 give
		// "05/03", followed by "/" and the year.
		String monthD = String.format("%02d", dd) +"/" + String.format("%02d", mm);
		myEditText.setText(monthD + "/" + String.valueOf(yy));
		if (this.listener != null ) {this.listener.onDatePickerCallBack(monthD + "/" + String.valueOf(yy));}
	}
}
