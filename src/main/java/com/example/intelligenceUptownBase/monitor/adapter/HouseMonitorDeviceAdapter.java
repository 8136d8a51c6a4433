/*
 * Shows camera devices as list rows. getLayout inflates the device row, initViewChild caches its
 * text views and its two sections in the ViewHolder, and configViewData fills those cached views
 * for one position. configViewData reads holder fields that only initViewChild sets, so a holder
 * must go through initViewChild before it is configured. The cast in the constructor makes list
 * and the base class's datas the same list object.
 */
package com.example.intelligenceUptownBase.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.monitor.bean.UserCameraDeviceBean;

import java.util.List;

public class HouseMonitorDeviceAdapter<T> extends MyBaseAdapter<T> {

    List<UserCameraDeviceBean> list;
    /**
     * Selects the display mode; configViewData fills a row only when this is 1.
     */
    int id;
    View.OnClickListener listener;
    public HouseMonitorDeviceAdapter(Context context, List<T> datas, int id, View.OnClickListener listener) {
        super(context, datas);
        this.list = (List<UserCameraDeviceBean>)datas;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_share_mobile);
        viewHolder.tv3 = convertoTextView(converView,R.id.tv_cancel);
        viewHolder.tv4 = convertoTextView(converView,R.id.tv_uid);

        viewHolder.ll1 = (LinearLayout)converView.findViewById(R.id.ll_device);
        viewHolder.ll2 = (LinearLayout)converView.findViewById(R.id.ll_share);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_house_monitor_device, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        UserCameraDeviceBean item = list.get(position);
        // Mode 1 shows the device section, hides the share section, and puts the name in tv_name
        // and the UID in tv_uid. Any other id leaves the holder as it was.
        if(id== 1){
            viewHolder.ll1.setVisibility(View.VISIBLE);
            viewHolder.ll2.setVisibility(View.GONE);
            viewHolder.tv1.setText(item.getDeviceName());
            viewHolder.tv4.setText(item.getUID());
            return;
        }
    }
}
