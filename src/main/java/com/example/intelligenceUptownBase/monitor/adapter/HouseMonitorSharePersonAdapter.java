/*
 * Shows the people a camera is shared with, reusing the device row layout. initViewChild caches
 * the name, mobile and cancel views plus the device and share sections, and configViewData fills
 * them for one position. Only mode 2 writes anything: it hides the device section, shows the share
 * section with the person's mobile number, and attaches the caller's listener to the cancel view.
 * The same listener object goes on every row's cancel view, and no row data is attached to it
 * here.
 */
package com.example.intelligenceUptownBase.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.monitor.bean.HouseMonitorSharePersonBean;

import java.util.List;

public class HouseMonitorSharePersonAdapter<T> extends MyBaseAdapter<T> {

    List<HouseMonitorSharePersonBean> list;
    int id;
    View.OnClickListener listener;
    public HouseMonitorSharePersonAdapter(Context context, List<T> datas, int id, View.OnClickListener listener) {
        super(context, datas);
        this.list = (List<HouseMonitorSharePersonBean>)datas;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_share_mobile);
        viewHolder.tv3 = convertoTextView(converView,R.id.tv_cancel);

        viewHolder.ll1 = (LinearLayout)converView.findViewById(R.id.ll_device);
        viewHolder.ll2 = (LinearLayout)converView.findViewById(R.id.ll_share);
    }

    @Override
    public View getLayout() {
        // Uses the same row layout as the device adapter; configViewData toggles its two sections
        // rather than using a separate layout.
        return LayoutInflater.from(context).inflate(R.layout.item_house_monitor_device, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        HouseMonitorSharePersonBean item = list.get(position);
        // Any id other than 2 leaves the holder unchanged.
        if(id== 2){
            viewHolder.ll1.setVisibility(View.GONE);
            viewHolder.ll2.setVisibility(View.VISIBLE);
            viewHolder.tv2.setText(item.getUserMobile());
            // With a null listener, no click handler is set on the cancel view here.
            if (listener!= null){
                viewHolder.tv3.setOnClickListener(listener);
            }
            return;
        }
    }
}
