/*
 * Shows the current user's feedback posts in a pull-to-refresh grid, built from server JSON into
 * PageBean items. initUI wires the title bar, the grid taps that open ActivityFeedbackContent, and
 * the refresh listeners; initData sends the first request. Every request goes through finalUitl
 * with the shared handler, which appends parsed items to page, the list behind the adapter.
 * Pull-down empties page and asks again from the start, while pull-up asks for records after the
 * last loaded item's Id.
 */
package com.example.intelligenceUptownBase.activityforum.activityfeedback;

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
import com.example.intelligenceUptownBase.activityforum.adapter.ForumPageAdapter;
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

public class Activityfeedback extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Static reference to the latest instance, assigned in setContentView and never cleared in
	 * this class.
	 */
	public static Activityfeedback forumPage;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	PullToRefreshGridView pullRefreshGrid;
	GridView gridview;
	ForumPageAdapter adapter;
	/**
	 * Grid positions index straight into this list: the handler appends to it and pull-down clears
	 * it.
	 */
	ArrayList<PageBean> page = new ArrayList<PageBean>();
	RelativeLayout load;
	private View moreView;
	int startIndex = 0;
	private Dialog progressDialog;
	private Dialog msgDialog;

	@Override
	public View setContentView() {
		try {
			// Assigned before the layout is inflated, so forumPage is set even if inflation later
			// fails.
			forumPage = this;
		} catch (Exception e) {
		}
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage,
				null);
	}

	@Override
	public void initUI() {
		try {

			// Shown before any request is sent; the handler dismisses it on success, on Result
			// false, and on a network failure.
			progressDialog = createLoadingDialog(this, "loading");
			progressDialog.show();
			title.setText("意见反馈");
			right.setText("发表");
			back.setOnClickListener(this);
			right.setOnClickListener(this);

			pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
			gridview = pullRefreshGrid.getRefreshableView();
			// The grid only receives this adapter in the handler, after the first successful
			// reply, so nothing is drawn before then.
			adapter = new ForumPageAdapter<PageBean>(Activityfeedback.this,
					page);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Order matters: position must match page order, because the item's Id is read
					// from page and sent as FORUMID.
					Activityfeedback.this.startActivity(new Intent(
							Activityfeedback.this,
							ActivityFeedbackContent.class).putExtra("FORUMID",
							page.get(position).getId()).putExtra("forumna", "意见反馈"));

				}
			});
			pullRefreshGrid
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// Clearing before initData makes the refetched items replace the old
							// ones instead of duplicating them; onRefreshComplete runs at once,
							// since the reply arrives later through the handler.
							page.clear();
							startIndex = 0;
							initData();
							adapter.notifyDataSetChanged();
							pullRefreshGrid.onRefreshComplete();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// StartID below is the Id of the last loaded item, or "0" when the
							// list is empty; if the last item has Id 57, the request carries
							// StartID=57.
							pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setPullLabel("上拉加载...");
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel("正在加载...");
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("松开加载更多...");

							// 加载更多数据
							finalUitl.getResponse(
									handler,
									"http://203.0.113.10:8038/api/Suggest/GetSuggestByUser",
									new String[] {
											"TypeID=0",
											"StartID="
													+ (page.isEmpty() ? "0" : page.get(page.size() - 1)
															.getId()),
											"HouseID="
													+ MyApplication.user
															.getHouseID(),
											"UserID="
													+ MyApplication.user
															.getUserID() });
							adapter.notifyDataSetChanged();
							pullRefreshGrid.onRefreshComplete();
						}

					});

		} catch (Exception e) {
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// A network failure shows the dialog but does not return, so the switch below
				// still runs on the same message.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					msgDialog = createMsgDialog(
							Activityfeedback.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络",
							"0",
							null, null);
					msgDialog.show();
				}
				switch (msg.what) {
				case 0:
					ArrayList<PageBean> pagelist = new ArrayList<PageBean>();
					// A reply that is not JSON, or that has no Result key, throws into the silent
					// catch and changes nothing.
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					Log.i("hanler1", msg.obj.toString() + "");

					if (result) {
						if (page.size() == 0) {
							no_data.setVisibility(View.VISIBLE);
						}
						progressDialog.dismiss();
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						// Every element needs all nine keys, because getString throws on a missing
						// one; that aborts the whole batch, and page stays unchanged since
						// pagelist is only added after the loop.
						for (int i = 0; i < listrepa.length(); i++) {
							JSONObject jsonObject = listrepa.getJSONObject(i);
							PageBean bean = new PageBean();

							String id = jsonObject.getString("Id");
							String imgsamll = jsonObject.getString("ImgSamll");
							String content = jsonObject.getString("Content");
							String commentCount = jsonObject
									.getString("CommentCount");
							String publicDate = jsonObject
									.getString("PublicDate");
							String publicUser = jsonObject
									.getString("PublicUser");
							String publicUserID = jsonObject
									.getString("PublicUserID");
							String publicUserImage = jsonObject
									.getString("PublicUserImage");
							String title = jsonObject.getString("Title");

							bean.setId(id);
							bean.setTitle(title);
							bean.setImgSamll(imgsamll);
							bean.setContent(content);
							bean.setCommentCount(commentCount);
							bean.setPublicDate(publicDate);
							bean.setPublicUser(publicUser);
							bean.setPublicUserID(publicUserID);
							bean.setPublicUserImage(publicUserImage);
							pagelist.add(bean);

						}
						page.addAll(pagelist);
						// Final visibility follows the list after the append: an empty ResultData
						// on an empty list keeps the no-data view shown.
						no_data.setVisibility(page.isEmpty() ? View.VISIBLE : View.GONE);
						// setAdapter is called again on every successful reply, which rebinds the
						// grid to the same adapter.
						gridview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						// On Result false, loaded items are kept and the empty view is shown only
						// when nothing has been loaded.
						if (page.size() == 0) {
							no_data.setVisibility(View.VISIBLE);
						}
						progressDialog.dismiss();
					}
					break;

				default:
					break;

				}
			} catch (Exception e) {
			}

		}

	};

	@Override
	public void initData() {
		try {

			// Always asks from StartID=0; a null MyApplication.user throws here and the silent
			// catch drops the request.
			finalUitl
					.getResponse(
							handler,
							"http://203.0.113.10:8038/api/Suggest/GetSuggestByUser",
							new String[] {
									"TypeID=0",
									"StartID=0",
									"HouseID="
											+ MyApplication.user.getHouseID(),
									"UserID="
											+ MyApplication.user.getUserID() });

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.lin_left:
				this.finish();
				break;
			case R.id.lin_right:
				// Opens ActivityFeedbackAdd, then falls into default, which only breaks.
				this.startActivity(new Intent(Activityfeedback.this, ActivityFeedbackAdd.class));
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception from click handling starts ErrorMessageService instead of surfacing.
			Intent intent = new Intent(Activityfeedback.this,
					ErrorMessageService.class);
			startService(intent);
		}
	}

}
