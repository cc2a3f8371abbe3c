package com.calsalio.campus.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.MessageTypeBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A message row shows the reply's title and text, the local send time and the unread dot; its
 * delete mark reports the message to the screen. A second page added by the screen to the list it
 * handed over shows once.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    private static final String PAGE_1 = "[{\"messageId\":7,\"title\":\"体温提醒\",\"description\":\"小明今天体温偏高\","
            + "\"businessParam\":\"3001-1\",\"createTimeString\":\"2018-03-05 16:30:00\",\"readed\":1}]";
    private static final String PAGE_2 = "[{\"messageId\":8,\"title\":\"视力记录\",\"description\":\"新的视力记录\","
            + "\"businessParam\":\"3001-7\",\"createTimeString\":\"2018-03-04 01:00:00\",\"readed\":0}]";

    private Object deleted;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void rowShowsTheMessageAndItsDeleteMarkReportsIt() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Context context = RuntimeEnvironment.getApplication();
        List<MessageTypeBean> list = parse(PAGE_1);
        MessageAdapter adapter = new MessageAdapter(context, null, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object extra) {
            }

            @Override
            public void onItemMoreClick(ViewGroup parent, View view, int position, Object extra) {
                deleted = extra;
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, int position, Object extra) {
                return false;
            }
        });
        adapter.setData(list);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        parent.setAdapter(adapter);

        MessageAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("体温提醒", ((TextView) holder.itemView.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("小明今天体温偏高", ((TextView) holder.itemView.findViewById(R.id.tv_message_content)).getText().toString());
        assertEquals("2018-03-06 00:30", ((TextView) holder.itemView.findViewById(R.id.tv_message_time)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.message_unread_dot).getVisibility());

        // As FragmentMessage does for a further page: its list grows first, then the adapter's.
        List<MessageTypeBean> page2 = parse(PAGE_2);
        list.addAll(page2);
        adapter.addData(page2);
        assertEquals(2, adapter.getItemCount());
        MessageAdapter.ViewHolder read = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(read, 1);
        assertEquals(View.GONE, read.itemView.findViewById(R.id.message_unread_dot).getVisibility());

        // The holder is not attached, so the click's position comes from a laid-out row.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        parent.getChildAt(0).findViewById(R.id.tv_message_delete).performClick();
        assertSame(list.get(0), deleted);
    }

    private static List<MessageTypeBean> parse(String json) {
        return new ArrayList<>(new Gson().<List<MessageTypeBean>>fromJson(json, new TypeToken<List<MessageTypeBean>>() {
        }.getType()));
    }
}
