/*
 * Binds a list of EmployeeInfo records to rows of a RecyclerView, each row showing name with code,
 * department and designation. Row taps are forwarded to a caller-supplied listener as the adapter
 * position. The adapter keeps the very list object passed to its constructor, so updateData and
 * the caller share and mutate the same list.
 */
package info.teldezo.ess.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;

import java.util.List;

public class EmployeeSearchListAdapter extends RecyclerView.Adapter<EmployeeSearchListAdapter.SearchItemViewHolder> {

    private List<EmployeeInfo> mList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the three row TextViews once per inflated row, so binding only sets text.
     */
    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {
        public TextView empName;
        public TextView department;
        public TextView designation;

        public SearchItemViewHolder(View itemView) {
            super(itemView);

            empName= (TextView) itemView.findViewById(R.id.tv_name);
            department= (TextView) itemView.findViewById(R.id.tv_depertment);
            designation= (TextView) itemView.findViewById(R.id.tv_designation);
        }
    }

    /**
     * The list is stored by reference, not copied; the listener must be non-null before any row is
     * tapped.
     */
    public EmployeeSearchListAdapter(List<EmployeeInfo> list, OnItemClickListener onItemClickListener) {
        this.mList= list;
        mOnItemClickListener= onItemClickListener;
    }

    @Override
    public EmployeeSearchListAdapter.SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_row, parent, false);
        return new SearchItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EmployeeSearchListAdapter.SearchItemViewHolder holder, final int position) {
        // Joins name and code with a dash, for example name "Asha" and code "E12" give "Asha -
        // E12".
        holder.empName.setText(mList.get(position).getEmpName() + " - " + mList.get(position).getEmpCode());
        holder.department.setText(mList.get(position).getEmpDepartment());
        holder.designation.setText(mList.get(position).getEmpDesignation());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was last bound.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces contents in place on the shared list and then redraws every row.
     */
    public void updateData(List<EmployeeInfo> employeeInfos){
        this.mList.clear();
        this.mList.addAll(employeeInfos);
        notifyDataSetChanged();
    }
}
