/*
 * Lists public-area cameras by name in single-line rows. getLayout inflates the public_item row,
 * initViewChild caches its one text view, and configViewData writes the device name at the given
 * position into that view when the mode id is 1.
 */
package com.example.intelligenceUptownBase.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.monitor.bean.UserCameraDeviceBean;

import java.util.List;

public class PublicAreaMonitorAdapter<T> extends MyBaseAdapter<T> {

    List<UserCameraDeviceBean> list;
    int id;
    View.OnClickListener listener;
    public PublicAreaMonitorAdapter(Context context, List<T> datas, int id, View.OnClickListener listener) {
        super(context, datas);
        this.list = (List<UserCameraDeviceBean>)datas;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        // Only tv1 is filled in the holder, so configViewData can rely on no other holder field.
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_tel_name);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.public_item, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        UserCameraDeviceBean item = list.get(position);
        // Any id other than 1 leaves the row text as it was.
        if(id== 1){
            viewHolder.tv1.setText(item.getDeviceName());
            return;
        }
    }
}
