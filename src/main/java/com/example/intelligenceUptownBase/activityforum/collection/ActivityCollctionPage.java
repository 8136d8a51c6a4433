/*
 * Shows the signed-in user's collected forum posts in a pull-to-refresh grid. Every request goes
 * through finalUitl.getResponse with the user id, a StartID and this class's handler. The handler
 * parses the JSON reply into PageBean objects and appends them to the shared page list that backs
 * CollectionAdapter. Pulling down clears the list and reloads from StartID 0. Pulling up sends the
 * last loaded item's id so the next batch follows it. Tapping an item opens
 * ActivityCollectionContent for that id, and any caught exception starts ErrorMessageService.
 */
package com.example.intelligenceUptownBase.activityforum.collection;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.adapter.CollectionAdapter;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshGridView;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;

public class ActivityCollctionPage extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	PullToRefreshGridView pullRefreshGrid;
	GridView gridview;
	CollectionAdapter adapter;
	RelativeLayout load;
	private Dialog progressDialog;
	private View moreView;
	/**
	 * Holds the same list instance the adapter was built with, so it must be changed in place
	 * rather than replaced, or the grid would stop tracking it.
	 */
	ArrayList<PageBean> page = new ArrayList<PageBean>();
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_data)
	private TextView tv_no_data;
	/**
	 * The shown code only ever sets this to 0, so it serves as the StartID for full reloads.
	 */
	int startIndex = 0;
	/**
	 * Set to the running instance in setContentView, so other classes can reach it through a
	 * static field.
	 */
	public static ActivityCollctionPage forumPage;
	public Dialog msgdialog;

	@Override
	public View setContentView() {
		forumPage = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("我的收藏");
			tv_no_data.setText("暂无收藏");
			back.setOnClickListener(this);
			right.setOnClickListener(this);
			pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
			gridview = pullRefreshGrid.getRefreshableView();
			// Shown before the first request; the handler dismisses it on either a result or a
			// failure.
			progressDialog = createLoadingDialog(ActivityCollctionPage.this, "loading");
			progressDialog.show();
			adapter = new CollectionAdapter(this, page);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes page directly, so the grid order must match page order.
					startActivity(new Intent(ActivityCollctionPage.this, ActivityCollectionContent.class).putExtra("FORUMID", page.get(position).getId()).putExtra("forumna", "我的收藏"));

				}

			});
			pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Clearing the list and resetting the start index makes the reload fetch from
					// the first item again.
					page.clear();
					startIndex = 0;
					initData();
					adapter.notifyDataSetChanged();
					pullRefreshGrid.onRefreshComplete();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Turns on both directions so later pulls can still load more or refresh.
					pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
					pullRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
					pullRefreshGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
					pullRefreshGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
					// If page holds ids 12, 9 and 5, the request sends StartID=5; an empty list
					// sends 0.
					finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Forum/GetMyCollectionForums", new String[] { "UserID=" + MyApplication.user.getUserID(), "StartID=" + (page.isEmpty() ? "0" : page.get(page.size() - 1).getId()) });
					adapter.notifyDataSetChanged();
					pullRefreshGrid.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			Intent intent = new Intent(this, ErrorMessageService.class);// 启动错误信息服务
			startService(intent);
		}
	}

	@Override
	public void initData() {
		try {
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Forum/GetMyCollectionForums", new String[] { "UserID=" + MyApplication.user.getUserID(), "StartID=" + startIndex });
		} catch (Exception e) {
			Intent intent = new Intent(this, ErrorMessageService.class);// 启动错误信息服务
			startService(intent);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.lin_left:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Intent intent = new Intent(this, ErrorMessageService.class);// 启动错误信息服务
			startService(intent);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// A new dialog is created only when the current one is no longer showing, so a visible
			// dialog is reused.
			if (!progressDialog.isShowing()) {
				progressDialog = createLoadingDialog(ActivityCollctionPage.this, "loading");
				progressDialog.show();
			}
			// Clearing first keeps the reload after returning to this screen from duplicating
			// entries already in the grid.
			page.clear();
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Forum/GetMyCollectionForums", new String[] { "UserID=" + MyApplication.user.getUserID(), "StartID=" + startIndex });
		} catch (Exception e) {
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// When arg1 is 1, the request failed; the dialog closes and a network error
				// message appears before the what switch runs.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgdialog = createMsgDialog(ActivityCollctionPage.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgdialog.show();
				}
				switch (msg.what) {
				case 0:
					ArrayList<PageBean> pagelist = new ArrayList<PageBean>();
					// The reply text must be a JSON object with a boolean Result; a missing key
					// throws and falls through to ErrorMessageService.
					JSONObject object = new JSONObject(msg.obj.toString());
					boolean result = object.getBoolean("Result");
					Log.i("hanler1", msg.obj.toString() + "");
					if (result) {
						no_data.setVisibility(View.GONE);
						progressDialog.dismiss();
						JSONArray listrepa = new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
						for (int j = 0; j < listrepa.length(); j++) {
							JSONObject jsonObject = listrepa.getJSONObject(j);
							PageBean bean = new PageBean();
							// Any missing field throws here. Because pagelist is only added after
							// the loop, a failure partway through drops the whole batch.
							String id = jsonObject.getString("Id");
							String imgsamll = jsonObject.getString("ImgSamll");
							String content = jsonObject.getString("Content");
							String commentCount = jsonObject.getString("CommentCount");
							String publicDate = jsonObject.getString("PublicDate");
							String publicUser = jsonObject.getString("PublicUser");
							String publicUserID = jsonObject.getString("PublicUserID");
							String publicUserImage = jsonObject.getString("PublicUserImage");
							String title = jsonObject.getString("Title");
							String goodpoint = jsonObject.getString("ClickALike");
							bean.setId(id);
							bean.setImgSamll(imgsamll);
							bean.setContent(content);
							bean.setCommentCount(commentCount);
							bean.setPublicDate(publicDate);
							bean.setPublicUser(publicUser);
							bean.setPublicUserID(publicUserID);
							bean.setPublicUserImage(publicUserImage);
							bean.setTitle(title);
							bean.setClickALike(goodpoint);
							pagelist.add(bean);
						}
						// New items are appended, not swapped in, so pull-up batches build up
						// after earlier ones.
						page.addAll(pagelist);
						gridview.setAdapter(adapter);

					} else {
						// The empty view appears only when nothing has been loaded, so a false
						// Result on a later page keeps the items already shown.
						if(page.size()==0){
							no_data.setVisibility(View.VISIBLE);
						}
						progressDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(ActivityCollctionPage.this, ErrorMessageService.class);// 启动错误信息服务
				startService(intent);
			}
		}
	};
}
