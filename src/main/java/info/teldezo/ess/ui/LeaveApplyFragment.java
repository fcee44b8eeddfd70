/*
 * Fragment that inflates the leave-application layout without attaching it to the container,
 * leaving that to the fragment manager, and stores the host activity as cxt.
 */
package info.teldezo.ess.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import info.teldezo.ess.R;

public class LeaveApplyFragment extends Fragment {

    protected Context cxt;


    private AutoCompleteTextView completeTextView;
    private static final String[] COUNTRIES = new String[]{
            "Belgium", "France", "Italy", "Germany", "Spain"
    };


    /**
     * Factory with no arguments, so the created fragment carries no Bundle.
     */
    public static LeaveApplyFragment newInstance() {
        return new LeaveApplyFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() gives the host this fragment is attached to while onCreateView runs.
        cxt = getActivity();
        return inflater.inflate(R.layout.fragment_leave_apply_leave, container, false);
    }



    private void setFieldValue(View view) {

    }

}
