/*
 * Supplies the popup's student rows from a ModelStudentList list, reusing recycled row views
 * through a ViewHolder kept in each row's tag. It holds the caller's list, not a copy, so count
 * and items follow that list as it stands when the ListView asks.
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

public class StudentListPopupWindowAdapter extends BaseAdapter {

    private ArrayList<ModelStudentList> data;
    private LayoutInflater inflater;

    /**
     * Stores the given list itself; the inflater is taken from the context once.
     */
    public StudentListPopupWindowAdapter(Context context, ArrayList<ModelStudentList> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids run from 0 to count minus one.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means no recycled row: inflate one and cache its TextViews in the tag; a
        // recycled row reuses that tag, so only the texts change below.
        if(view == null) {
            view = inflater.inflate(R.layout.student_list_popup_window_list, viewGroup, false);

            holder = new ViewHolder();

            holder.admId = view.findViewById(R.id.adm_id);
            holder.rollNo = view.findViewById(R.id.roll_no);
            holder.stdName = view.findViewById(R.id.std_name);
            holder.classId = view.findViewById(R.id.classId);
            holder.class_name = view.findViewById(R.id.class_name);
            holder.section = view.findViewById(R.id.section);
            holder.address = view.findViewById(R.id.address);
            holder.scholarship_id = view.findViewById(R.id.scholarshipId);
            holder.billing_frequency = view.findViewById(R.id.billingFrequencyId);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Each bound field is rewritten on every call, so a recycled row shows this position's
        // student.
        holder.admId.setText(data.get(i).getAdmId());
        holder.rollNo.setText(data.get(i).getRollNo());
        holder.stdName.setText(data.get(i).getStdName());
        holder.class_name.setText(data.get(i).getClass_name());
        holder.section.setText(data.get(i).getSection());
        holder.address.setText(data.get(i).getAddress());
        holder.scholarship_id.setText(data.get(i).getScholarship_id());
        holder.billing_frequency.setText(data.get(i).getBilling_frequency_id());

        return view;
    }

    private class ViewHolder {
        /**
         * Row views looked up once per inflated row and kept in its tag.
         */
        TextView admId, rollNo, stdName, classId, class_name, section, address, scholarship_id, billing_frequency;
    }
}
