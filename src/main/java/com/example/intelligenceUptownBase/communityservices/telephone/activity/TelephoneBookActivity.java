/*
 * Loads the hotline categories for the signed-in user and shows them as a list, and tapping a
 * category opens TelephoneBookDetailActivity with that category's entries. initData shows a
 * loading dialog and sends the user and house IDs to the server, passing handler. handleMessage
 * parses the JSON reply, fills list and binds a TelephoneBookAdapter. The static detailList
 * carries the tapped category's entries to the detail screen, which reads that field rather than
 * an Intent extra, so it has to be set before the detail activity starts.
 */
package com.example.intelligenceUptownBase.communityservices.telephone.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.example.intelligenceUptownBase.communityservices.telephone.adapter.TelephoneBookAdapter;
import com.example.intelligenceUptownBase.communityservices.telephone.bean.TelephoneBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class TelephoneBookActivity extends MyBaseActivity
{
	private String				TAG			= "TelephoneBookActivity";
	/**
	 * Value of msg.what that handleMessage treats as the hotline reply; any other value falls to
	 * the default branch and is ignored.
	 */
	private final int			YELLOWPAGE	= 0;
	@ViewInject(id = R.id.lv_public)
	private ListView			lv_telephone;
	/**
	 * Backing rows for the adapter; handleMessage appends to it with addAll, so a second
	 * successful reply adds to the earlier rows instead of replacing them.
	 */
	private List<TelephoneBean>	list		= new ArrayList<TelephoneBean>();

	@Override
	public View setContentView()
	{
		return LayoutInflater.from(this).inflate(R.layout.public_listview, null);
	}

	@Override
	public void initUI()
	{
		try
		{
			title.setText("便民热线");
			tv_no_data.setText("暂无便民热线");
			back.setOnClickListener(listener);
			lv_telephone.setOnItemClickListener(onItemClickListener);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void initData()
	{
		try
		{
			progressDialog = createLoadingDialog(TelephoneBookActivity.this, "loading");
			progressDialog.show();
			// Query parameters are passed as name=value strings, and MyApplication.user must
			// already be set when this runs, since both IDs are read from it.
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/PhoneCalls/GetPhones", new String[] { "UserID=" + MyApplication.user.getUserID(), "HouseID=" + MyApplication.user.getHouseID() });
		}
		catch (Exception e)
		{
		}
	}

	private Handler	handler	= new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									try
									{
										// An arg1 of 1 marks a failed request: the loading dialog
										// is closed and a hint dialog is shown, and the parsing
										// below still runs on msg.obj, with any error ending in
										// the catch.
										if (msg.arg1 == 1)
										{
											if (progressDialog.isShowing())
											{
												progressDialog.dismiss();
											}
											msgDialog = createMsgDialog(TelephoneBookActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
											msgDialog.show();
										}
										gson = new Gson();
										// 获取错误信息
										String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
										// The reply is one JSON object carrying Result,
										// ErrorMessage and ResultData; if a key is missing,
										// JSONObject throws and handling stops in the catch.
										Boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
										switch (msg.what)
										{
										case YELLOWPAGE:
											if (result)
											{
												progressDialog.dismiss();
												// ResultData holds the category array as a string;
												// the anonymous TypeToken subclass keeps the
												// List<TelephoneBean> element type that erasure
												// would lose, so Gson builds TelephoneBean objects.
												String ResultData = new JSONObject(msg.obj.toString()).getString("ResultData");
												// 解析得到的json数据转换成便民热线信息的类
												List<TelephoneBean> categories = gson.fromJson(ResultData, new TypeToken<List<TelephoneBean>>()
												{
												}.getType());
												// An empty array leaves no_data as it was and
												// creates no adapter.
												if (categories.size() > 0)
												{
													no_data.setVisibility(View.GONE);
													list.addAll(categories);
													// A new adapter is made on each successful reply,
													// wrapping the same list object.
													mAdapter = new TelephoneBookAdapter<TelephoneBean>(TelephoneBookActivity.this, list);
													lv_telephone.setAdapter(mAdapter);
												}
											}
											else
											{
												progressDialog.dismiss();
												no_data.setVisibility(View.VISIBLE);
											}
											mAdapter.notifyDataSetChanged();
											break;
										default:
											break;
										}
									}
									catch (Exception e)
									{
									}
								}
							};
	private TelephoneBookAdapter<TelephoneBean>	mAdapter;
	@ViewInject(id = R.id.title_title)
	private TextView							title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout						no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView							tv_no_data;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout						back;

	View.OnClickListener	listener	= new View.OnClickListener()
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
											default:
												break;
											}
										}
										catch (Exception e)
										{
										}
									}
								};
	private Dialog								msgDialog;
	private Dialog								progressDialog;
	/**
	 * Handoff to TelephoneBookDetailActivity; because it is static it outlives this activity and
	 * keeps the entries of the last tapped category.
	 */
	public static List<TelephoneBean.Detail>	detailList	= new ArrayList<TelephoneBean.Detail>();

	AdapterView.OnItemClickListener			onItemClickListener	= new AdapterView.OnItemClickListener()
															{

																@Override
																public void onItemClick(AdapterView<?> parent, View view, int position, long id)
																{
																	try
																	{
																		// Must be assigned before startActivity, because the
																		// detail screen reads this static field in its
																		// initData.
																		detailList = list.get(position).getDetailed();
																		Intent intent = new Intent(TelephoneBookActivity.this, TelephoneBookDetailActivity.class);
																		// Only the category name travels in the Intent, and
																		// the detail screen uses it as its title.
																		intent.putExtra("name", list.get(position).getTypeName());
																		startActivity(intent);
																	}
																	catch (Exception e)
																	{
																	}
																}
															};
}
