/*
 * Lists student names, adds an extra row with an add icon after them, and highlights the row at
 * currentIndex. getCount and getView read the student list live, and setStudentList swaps the list
 * and refreshes.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Student;

import java.util.ArrayList;
import java.util.List;

public class PopViewListView extends BaseAdapter {
    private Context mContext;
    private List<Student> studentList = new ArrayList<>();
    /**
     * Position of the highlighted student. It is not checked against the list's range.
     */
    private int currentIndex = 0;

    public PopViewListView(Context mContext, List<Student> studentList) {
        this.mContext = mContext;
        this.studentList = studentList;

    }

    public List<Student> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<Student> studentList) {
        this.studentList = studentList;
        notifyDataSetChanged();

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only stores the index. The highlight moves on the next getView pass, so the caller has to
     * refresh the list.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // A null list gives one row, the add row. Exactly five students give five rows and no add
        // row. Any other size n gives n + 1, so three students give four rows with the add icon at
        // position 3.
        return studentList != null ? studentList.size() == 5 ? studentList.size() : studentList.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.student_listview_item, parent, false);
        RelativeLayout layout = convertView.findViewById(R.id.student_item_layout);
        TextView textView = convertView.findViewById(R.id.pop_item_name);
        ImageView imageView = convertView.findViewById(R.id.add_student_iv);
        // The add icon appears at the position equal to the list size, or at position 0 when the
        // list is null. With five students no position reaches the size, so the icon never shows.
        if (studentList == null || position == studentList.size()) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(studentList.get(position).getName());
            if (position == currentIndex) {
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.shipu_color_gradient));
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                layout.setBackgroundColor(Color.parseColor("#ffffff"));
                textView.setTextColor(Color.parseColor("#696969"));

            }
        }
        return convertView;
    }


}
