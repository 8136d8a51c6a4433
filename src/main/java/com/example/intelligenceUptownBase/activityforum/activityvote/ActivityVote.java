/*
 * Lists vote entries in a pull-to-refresh grid, built from the forums endpoint's JSON into
 * PageBean items, and opens ActivityVoteContent when one is tapped. initUI wires the views and
 * listeners; initData asks from startIndex; the shared handler parses each reply, appends to page,
 * and passes the Id of the first item in page to SQLdb.updateNotic. Pull-down resets page and
 * startIndex before calling initData again, and pull-up asks for records after the last loaded Id.
 * Unlike the request for the feedback screen, these requests send no UserID, and parse or runtime
 * errors start ErrorMessageService.
 */
package com.example.intelligenceUptownBase.activityforum.activityvote;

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
import com.example.intelligenceUptownBase.activityforum.adapter.VoteAdapter;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshGridView;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.SQLdb;

public class ActivityVote extends MyBaseActivity implements View.OnClickListener {
	public static ActivityVote forumPage;
	private ACache mCache;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.tv_no_data)
	private TextView tv_no_data;
	PullToRefreshGridView pullRefreshGrid;
	GridView gridview;
	private VoteAdapter<PageBean> adapter;
	ArrayList<PageBean> page = new ArrayList<PageBean>();
	RelativeLayout load;
	private View moreView;
	int startIndex = 0;
	private Dialog progressDialog;
	private Dialog msgDialog;

	@Override
	public View setContentView() {
		// Set without a try block, so it always runs before the layout is inflated.
		forumPage = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage,
				null);
	}

	@Override
	public void initUI() {
		try {

			title.setText("投票");
			// Replaces the layout's empty-state text for this screen.
			tv_no_data.setText("暂无公告信息");
			back.setOnClickListener(this);
			right.setOnClickListener(this);
			pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
			gridview = pullRefreshGrid.getRefreshableView();
			adapter = new VoteAdapter<PageBean>(ActivityVote.this, page);
			// Shown after the adapter is built; the handler dismisses it first thing on every
			// what==0 reply, before any parsing.
			progressDialog = createLoadingDialog(this, "loading");
			progressDialog.show();
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position indexes page, so the FORUMID sent is that entry's Id.
					ActivityVote.this.startActivity(new Intent(
							ActivityVote.this, ActivityVoteContent.class)
							.putExtra("FORUMID", page.get(position).getId())
							.putExtra("forumna", "投票"));

				}
			});
			pullRefreshGrid
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// Resetting startIndex to 0 makes initData send StartID=0, so the list
							// is rebuilt from the start instead of repeating the tail.
							page.clear();
							startIndex = 0;
							initData();
							adapter.notifyDataSetChanged();
							pullRefreshGrid.onRefreshComplete();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
							// startIndex becomes a count, but the request below uses the last
							// item's Id: with 20 items whose last Id is 88, startIndex is 20 and
							// StartID=88.
							startIndex = page.size();
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setPullLabel("上拉加载...");
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel("正在加载...");
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("松开加载更多...");

							// 加载更多数据

							finalUitl.getResponse(
									handler,
									"http://203.0.113.10:8038/api/Notice/GetForums",
									new String[] {
											"TypeID=0",
											"StartID="
													+ (page.isEmpty() ? "0" : page.get(page.size() - 1)
															.getId()),
											"HouseID="
													+ MyApplication.user
															.getHouseID() });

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
				// On a network failure, the dialog is shown and handling still falls through to
				// the switch.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					msgDialog = createMsgDialog(
							ActivityVote.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络",
							"0",
							null, null);
					msgDialog.show();
				}
				switch (msg.what) {
				case 0:
					// Dismissed before parsing, so the loading dialog closes even when the reply
					// is malformed.
					progressDialog.dismiss();
					ArrayList<PageBean> pagelist = new ArrayList<PageBean>();
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					Log.i("hanler1", msg.obj.toString() + "");

					if (result) {
						// Hidden whenever Result is true, even if ResultData turns out empty.
						no_data.setVisibility(View.GONE);
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						// A missing key in any element throws, so the batch is dropped and
						// ErrorMessageService is started.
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
						gridview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Reads the first item of the whole list, not of this batch; if page is
						// still empty, get(0) throws and the catch starts ErrorMessageService.
						SQLdb.updateNotic(ActivityVote.this, page.get(0)
								.getId());

					} else {
						// Items are kept, and the dialog appears on every Result false reply,
						// including pull-ups past the last entry.
						if (page.size() == 0)
							no_data.setVisibility(View.VISIBLE);
						msgDialog = createMsgDialog(ActivityVote.this, getResources()
										.getString(R.string.hints), "暂无新投票",
										"0", null, null);
						msgDialog.show();
					}
					break;

				default:
					break;

				}
			} catch (Exception e) {
				Intent intent = new Intent(ActivityVote.this,
						ErrorMessageService.class);
				startService(intent);
			}

		}

	};

	@Override
	public void initData() {
		try {

			mCache = ACache.get(ActivityVote.this);
			// StartID comes from startIndex, which is 0 on first load and after pull-down.
			finalUitl
					.getResponse(
							handler,
							"http://203.0.113.10:8038/api/Notice/GetForums",
							new String[] {
									"TypeID=0",
									"StartID=" + startIndex,
									"HouseID="
											+ MyApplication.user.getHouseID() });

		} catch (Exception e) {
			Intent intent = new Intent(ActivityVote.this,
					ErrorMessageService.class);
			startService(intent);
		}

	}

	@Override
	public void onClick(View v) {
		try {
			// Only the back area is acted on; a tap on lin_right reaches default and does nothing.
			switch (v.getId()) {
			case R.id.lin_left:
				this.finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Intent intent = new Intent(ActivityVote.this,
					ErrorMessageService.class);
			startService(intent);
		}
	}

}
