/*
 * Lists the guardians of the logged-in user and lets a row be swiped to remove that guardian.
 * initData requests the list, and the handler fills list, builds a MyMonitorAdapter over it and
 * installs the swipe menu. Choosing the menu item records the row in cancelposition and sends a
 * removal request tagged with what 1. When a successful reply arrives, the handler removes that
 * same index locally. Both replies share one handler, which reads Result and ErrorMessage before
 * branching on msg.what.
 */
package com.example.intelligenceUptownBase.youngandoldservice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.swipeview.SwipeMenu;
import com.example.intelligenceUptownBase.base.swipeview.SwipeMenuCreator;
import com.example.intelligenceUptownBase.base.swipeview.SwipeMenuItem;
import com.example.intelligenceUptownBase.base.swipeview.SwipeMenuListView;
import com.example.intelligenceUptownBase.youngandoldservice.adapter.MyMonitorAdapter;
import com.example.intelligenceUptownBase.youngandoldservice.bean.ChildListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

/**
 * @name:长幼服务-我的-我的监护人
 * @function 用户能删除监护人
 */
public class MyMonitorActivity extends MyBaseActivity
{
	private final String TAG = "MyMonitorActivity";
	private MyMonitorAdapter mAdapter;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_text;
	@ViewInject(id = R.id.slv_public)
	private SwipeMenuListView lv_monitor;
	private Dialog progressDialog;
	private Dialog msgDialog;
	/**
	 * Row index of the pending removal, written by the menu click and read when the what-1 reply
	 * arrives. A second swipe before the first reply overwrites it.
	 */
	private int cancelposition;
	private List<ChildListBean> list = new ArrayList<ChildListBean>();
	private List<ApplicationInfo> mAppList = null;

	@Override
	public View setContentView()
	{
		return LayoutInflater.from(MyMonitorActivity.this).inflate(R.layout.public_swipe_listview, null);
	}

	@Override
	public void initUI()
	{
		try
		{
			title.setText("查看监护人");
			back.setOnClickListener(listener);
		} catch (Exception e)
		{

		}
	}

	@Override
	public void initData()
	{
		try
		{
			progressDialog = createLoadingDialog(this, "loading");
			progressDialog.show();
			// 获得已安装的apk列表
			mAppList = getPackageManager().getInstalledApplications(0);
			// QueryUserID is the logged-in user, and the handler reads the list reply under what
			// 0.
			finalUitl.getResponse(handler,
					"http://203.0.113.10:8038/api/GPS/GetMoritorControlUserList",
					new String[]
					{"QueryUserID=" + MyApplication.user.getUserID() });

		} catch (Exception e)
		{

		}
	}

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
				default:
					break;
				}
			} catch (Exception e)
			{
				Intent intent = new Intent(MyMonitorActivity.this, ErrorMessageService.class);
				startService(intent);
			}

		}
	};

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// 加载失败
				if (msg.arg1 == 1)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(MyMonitorActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}
				// Both fields are read for every message, so a reply without ErrorMessage throws a
				// JSONException here, which the outer catch turns into a start of
				// ErrorMessageService.
				boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
				String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				switch (msg.what)
				{

				case 0:
					progressDialog.dismiss();
					try
					{
						Log.i("监护人列表", msg.obj.toString());
						if (result)
						{

							List<ChildListBean> temp = new Gson().fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<ChildListBean>>()
							{
							}.getType());
							list.clear();
							if (temp.size() != 0)
							{
								no_data.setVisibility(View.GONE);
								list.addAll(temp);
								// A fresh adapter and menu creator are installed on every
								// non-empty load; the old ones are not reused.
								mAdapter = new MyMonitorAdapter(MyMonitorActivity.this, list);
								lv_monitor.setAdapter(mAdapter);
								initMenuListView();
							}
							// 列表为空时适配器可能尚未创建
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
						} else
						{
							// The empty panel is shown here only for a false Result.
							no_data.setVisibility(View.VISIBLE);
						}
					} catch (Exception e)
					{
						Intent intent = new Intent(MyMonitorActivity.this, ErrorMessageService.class);
						startService(intent);
					}
					break;
				case 1:
					Log.i("删除监护人", msg.obj.toString());
					if (result)
					{
						showLongToast("删除成功");
						// list.remove takes the int as an index. Swiping row 2 and getting a
						// success removes entry 2, the same entry whose Mobile was sent.
						list.remove(cancelposition);
						if (list.size() > 0)
						{
							no_data.setVisibility(View.GONE);
						} else
						{
							no_data.setVisibility(View.VISIBLE);
						}
						// mAdapter exists here because the menu click handler is only wired after
						// a non-empty load has created it.
						mAdapter.notifyDataSetChanged();
					} else
					{
						showLongToast(ErrorMessage);
					}
					break;

				}
			} catch (Exception e)
			{
				Intent intent = new Intent(MyMonitorActivity.this, ErrorMessageService.class);
				startService(intent);

			}
		}

	};

	/**
	 * 创建菜单
	 */
	private void initMenuListView()
	{
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				delItem.setTitle("移除该监护人");
				delItem.setTitleColor(Color.WHITE);
				delItem.setTitleSize(18);
				// 120 dp goes through dp2px, so the button keeps the same physical width across
				// screen densities.
				delItem.setWidth(dp2px(120));
				menu.addMenuItem(delItem);
			}
		};
		// set creator
		lv_monitor.setMenuCreator(creator);

		// step 2. listener item click event
		lv_monitor.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				switch (index)
				{
				case 0:
					// delete
					cancelposition = position;
					// Passes 1 as the request tag, which the handler's case 1 treats as the
					// removal reply. The row's Mobile and the current user's ID as SourceManID go
					// with it, and TypeID is sent as written.
					finalUitl.getResponse(handler,
							1,
							"http://203.0.113.10:8038/api/GPS/SetMonitor",
							new String[]
							{
									"Mobile=" + list.get(position).getMobile(),
									"SourceManID=" + MyApplication.user.getUserID(),
									"TypeID=0" }
							);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 转换dp值为int类型px值
	 */
	private int dp2px(int dp)
	{
		// applyDimension multiplies by the display density, and the cast truncates the result: 120
		// dp at density 2.0 gives 240 px, and at density 1.5 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
