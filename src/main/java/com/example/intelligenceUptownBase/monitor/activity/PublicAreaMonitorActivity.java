/*
 * Lists the cameras of the user's community. initData shows a loading dialog and requests them by
 * CommunityID. The handler refills the shared list and refreshes the adapter, and a tap passes the
 * tapped entry to HouseMonitorActivity.open. The adapter and the item click both use the same list
 * instance, so the list is only cleared and refilled, never replaced. The empty view appears when
 * the reply is empty, unsuccessful or unreadable.
 */
package com.example.intelligenceUptownBase.monitor.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.monitor.adapter.PublicAreaMonitorAdapter;
import com.example.intelligenceUptownBase.monitor.bean.UserCameraDeviceBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/** The estate's cameras; a row opens its live view. */
public class PublicAreaMonitorActivity extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.lv_monitor)
	private ListView lv_monitor;

	private PublicAreaMonitorAdapter<UserCameraDeviceBean> adapter;
	/**
	 * Shared with the adapter. Assigning a new list here would leave the adapter showing the old
	 * one.
	 */
	private List<UserCameraDeviceBean> list = new ArrayList<UserCameraDeviceBean>();
	private Dialog progressDialog;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_public_area_monitor, null);
	}

	@Override
	public void initData() {
		// Created before the request is sent, so the handler can always dismiss it.
		progressDialog = createLoadingDialog(this, "loading");
		progressDialog.show();
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Vedio/GetCommunityVedioDeviceInfo",
				"CommunityID=" + MyApplication.user.getCommunityID());
	}

	@Override
	public void initUI() {
		title.setText("公共区域监控");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new PublicAreaMonitorAdapter<UserCameraDeviceBean>(this, list, 1, null);
		lv_monitor.setAdapter(adapter);
		lv_monitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly. This matches the rows only because the adapter
				// holds the same instance.
				HouseMonitorActivity.open(PublicAreaMonitorActivity.this, list.get(position));
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any parsing, so no path, failure included, leaves it on screen.
			progressDialog.dismiss();
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				if (reply.getBoolean("Result")) {
					List<UserCameraDeviceBean> temp = gson.fromJson(reply.getString("ResultData"),
							new TypeToken<List<UserCameraDeviceBean>>() {}.getType());
					// Clearing before addAll makes a reload replace the rows instead of appending.
					// A null temp makes addAll throw, and the catch then shows the failure dialog.
					list.clear();
					list.addAll(temp);
					adapter.notifyDataSetChanged();
					// Driven by the refilled list, so a successful reply with no cameras still
					// shows the empty view.
					no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					no_data.setVisibility(View.VISIBLE);
					showLongToast(reply.getString("ErrorMessage"));
				}
			} catch (Exception e) {
				no_data.setVisibility(View.VISIBLE);
				createMsgDialog(PublicAreaMonitorActivity.this, getResources().getString(R.string.hints),
						"网络请求失败，请检查网络", "0", null, null).show();
			}
		}
	};
}
