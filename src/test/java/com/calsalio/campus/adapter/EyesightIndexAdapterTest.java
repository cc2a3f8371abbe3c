package com.calsalio.campus.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Eyesight;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The eyesight screen's rows show what the vision list reply holds: both eyes, the day, the grade,
 * and the month header only where the month changes.
 */
@RunWith(RobolectricTestRunner.class)
public class EyesightIndexAdapterTest {

    private static final String REPLY = "[{\"date\":\"2018-03-20\",\"leftVision\":1.2,\"rightVision\":0.8,\"standardId\":2},"
            + "{\"date\":\"2018-03-02\",\"leftVision\":1.0,\"rightVision\":1.0,\"standardId\":1}]";

    @Test
    public void rowsShowBothEyesTheDayAndTheGrade() {
        Context context = RuntimeEnvironment.getApplication();
        List<Eyesight> list = new Gson().fromJson(REPLY, new TypeToken<List<Eyesight>>() {
        }.getType());
        EyesightIndexAdapter adapter = new EyesightIndexAdapter(context, null, null);
        adapter.setData(list);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        assertEquals(2, adapter.getItemCount());

        EyesightIndexAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("左眼：1.2　右眼：0.8", text(first.itemView, R.id.tv_title));
        assertEquals("03月20日", text(first.itemView, R.id.tv_content));
        assertEquals("近视", text(first.itemView, R.id.tv_index));
        assertEquals("2018年03月", text(first.itemView, R.id.tv_time));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.tv_time).getVisibility());

        EyesightIndexAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals("左眼：1.0　右眼：1.0", text(second.itemView, R.id.tv_title));
        assertEquals("正常", text(second.itemView, R.id.tv_index));
        assertEquals(View.GONE, second.itemView.findViewById(R.id.tv_time).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
