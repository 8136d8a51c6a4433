/*
 * Lists the people who have made the logged-in user their guardian, and opens a map for the row
 * that is tapped. initData shows a loading dialog and requests the list for the logged-in user's
 * ID. The handler parses the JSON reply into childBeans, which is the same list the adapter built
 * in initUI reads, and then refreshes the view. Tapping a row passes that person's UserID, Mobile
 * and Name to MapViewActivity under the keys it reads back. Every failure path starts
 * ErrorMessageService instead of letting the exception escape.
 */
package com.example.intelligenceUptownBase.youngandoldservice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.intelligenceUptownBase.youngandoldservice.adapter.ChildListAdapter;
import com.example.intelligenceUptownBase.youngandoldservice.bean.ChildListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

/**
 * @name:长幼服务-监护对象列表
 * @function 监护使用者能查看被监护者当前位置信息
 */
public class LinkmanList extends MyBaseActivity
{
	private final String TAG = "ChildUserList";
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_right)
	private TextView add;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;
	@ViewInject(id = R.id.btn_to_add_person)
	private TextView btn_add_person;
	@ViewInject(id = R.id.repairList)
	private ListView listView;
	/**
	 * Built over the same childBeans instance that the handler later clears and refills, so
	 * notifyDataSetChanged shows new data only while that list is changed in place and not
	 * replaced.
	 */
	private ChildListAdapter<ChildListBean> adapter;
	final int GET1 = 1;
	private Dialog progressDialog;
	private Dialog msgDialog;
	private List<ChildListBean> childBeans = new ArrayList<ChildListBean>();
	/**
	 * Assigned in initUI and never cleared in this class.
	 */
	public static LinkmanList instance;
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				switch (v.getId())
				{
				case R.id.lin_left:
					finish();
					break;
				case R.id.btn_to_add_person:
					startActivity(new Intent(LinkmanList.this, AddPeople.class));
					break;
				}
			} catch (Exception e)
			{
				Intent intent = new Intent(LinkmanList.this, ErrorMessageService.class);
				startService(intent);

			}
		}
	};

	@Override
	public View setContentView()
	{
		// Returns the inflated layout whose view ids the @ViewInject fields name.
		return LayoutInflater.from(this).inflate(R.layout.activity_youngandelder_list, null);
	}

	@Override
	public void initUI()
	{
		try
		{
			adapter = new ChildListAdapter<ChildListBean>(LinkmanList.this, childBeans);
			title.setText("监护对象");
			tv_no_text.setText("当前未有亲属添加您为监护人\n您无法查看亲属的当前位置\n您可以前往“我的” → “长幼服务”添加您的监护人");
			btn_add_person.setVisibility(View.VISIBLE);
			back.setOnClickListener(listener);
			btn_add_person.setOnClickListener(listener);
			btn_add_person.setEnabled(true);

			instance = this;

			listView.setAdapter(adapter);

			// 设置列表项点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					try
					{
						Intent intent = new Intent();
						intent.setClass(LinkmanList.this, MapViewActivity.class);
						Bundle bundle = new Bundle();
						// position indexes childBeans directly, which lines up with the rows
						// because the adapter was built over this same list.
						String userID = childBeans.get(position).getUserID();
						String mobile = childBeans.get(position).getMobile();
						String name = childBeans.get(position).getName();
						// 存入数据
						bundle.putString("UserID", userID);
						bundle.putString("Mobile", mobile);
						bundle.putString("Name", name);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e)
					{
					}
				}
			});
		} catch (Exception e)
		{
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	@Override
	public void initData()
	{
		try
		{
			progressDialog = createLoadingDialog(LinkmanList.this, "loading");
			progressDialog.show();
			// Sends the logged-in user's ID as QueryUserID. The handler below expects what 0 with
			// the JSON text in obj on a reply, and arg1 1 on a network failure.
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/GPS/GetMoritorUserList", new String[] { "QueryUserID=" + MyApplication.user.getUserID() });
		} catch (Exception e)
		{
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// An arg1 of 1 marks a failed request: the loading dialog is closed and a hint
				// dialog shown, and the switch below still runs on msg.what.
				if (msg.arg1 == 1)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(LinkmanList.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}
				switch (msg.what)
				{
				case 0:
					progressDialog.dismiss();
					try
					{
						// The reply is an object with a boolean Result and, on success, a
						// ResultData array; the same text is parsed twice.
						boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
						if (result)
						{
							List<ChildListBean> temp = new Gson().fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<ChildListBean>>()
							{
							}.getType());
							// Clearing before the refill makes a reload replace the rows instead
							// of appending; an empty array leaves the list empty.
							childBeans.clear();
							if (temp.size() != 0)
							{
								no_data.setVisibility(View.GONE);
								childBeans.addAll(temp);
							}
							adapter.notifyDataSetChanged();
						} else
						{
							// A false Result shows the empty-state panel, with the hint text set
							// in initUI.
							no_data.setVisibility(View.VISIBLE);
						}
					} catch (Exception e)
					{
						Intent intent = new Intent(LinkmanList.this, ErrorMessageService.class);
						startService(intent);
					}
					break;
				}
			} catch (Exception e)
			{
				Intent intent = new Intent(LinkmanList.this, ErrorMessageService.class);
				startService(intent);
			}
		}
	};
}
