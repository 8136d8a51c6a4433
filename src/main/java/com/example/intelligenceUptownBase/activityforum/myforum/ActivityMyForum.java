/*
 * Shows the signed-in user's own forum posts in a pull-to-refresh grid. initUI wires the views and
 * listeners and shows a loading dialog. initData asks the GetMyForums endpoint for posts from a
 * StartID, and the handler parses the JSON reply into PageBean objects. These are appended to the
 * shared page list that ForumPageAdapter displays. initUI must run before any reply reaches the
 * handler, because the handler uses the dialog, grid and adapter it creates; any exception on
 * these paths starts ErrorMessageService instead.
 */
package com.example.intelligenceUptownBase.activityforum.myforum;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.adapter.ForumPageAdapter;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshGridView;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;

/**
 * 
 * @Description: 这是我的帖子
 */
public class ActivityMyForum extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout bg_nodata;

	/**
	 * Created and shown in initUI; the handler dismisses it on every reply, whether it succeeded
	 * or failed.
	 */
	private Dialog progressDialog;

	PullToRefreshGridView pullRefreshGrid;

	/**
	 * The adapter is built over this same list, so appends and clears here appear in the grid
	 * after notifyDataSetChanged.
	 */
	ArrayList<PageBean> page = new ArrayList<PageBean>();
	@ViewInject(id = R.id.btn_to_add_forum)
	private Button to_add_forum;

	ForumPageAdapter adapter;
	GridView gridview;
	/**
	 * StartID sent by initData; 0 requests from the first post, and pull-down resets it to 0.
	 */
	int startIndex = 0;

	private View moreView;
	RelativeLayout load;
	public Dialog msgdialog;
	/**
	 * Set to the current instance in setContentView, giving other code static access to this
	 * screen.
	 */
	public static ActivityMyForum forumPage;

	/**
	 * Handler,更新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 请求失败时提示用户
			try {
				// An arg1 of 1 marks a failed request, so the loading dialog closes and a hint
				// dialog opens; the switch below still runs on msg.what.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();

					}
					msgdialog = createMsgDialog(
							ActivityMyForum.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络",
							"0", null,
							null);

					msgdialog.show();
				}
				switch (msg.what) {
				case 0:
					ArrayList<PageBean> pagelist = new ArrayList<PageBean>();
					// The reply body is the text of msg.obj; a Result of true means ResultData
					// holds the posts.
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					Log.i("hanler1",msg.obj.toString()+"");
					if (result) {
						progressDialog.dismiss();
						bg_nodata.setVisibility(View.GONE);
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						// Each entry must carry all eight keys, because getString throws on a
						// missing one and the catch takes over. Posts join page only after the
						// loop, so one bad entry drops the whole batch.
						for (int index = 0; index < listrepa.length(); index++) {
							JSONObject jsonObject = listrepa.getJSONObject(index);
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
							bean.setId(id);
							bean.setImgSamll(imgsamll);
							bean.setContent(content);
							bean.setCommentCount(commentCount);
							bean.setPublicDate(publicDate);
							bean.setPublicUser(publicUser);
							bean.setPublicUserID(publicUserID);
							bean.setPublicUserImage(publicUserImage);
							pagelist.add(bean);
						}

						// Appending lets load-more grow the grid, and pull-down clears page first
						// so a reload does not duplicate posts. Setting the same adapter again
						// rebinds the grid to the updated list.
						page.addAll(pagelist);
						gridview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						progressDialog.dismiss();
						// With Result false, the empty state and add button appear only when
						// nothing is loaded yet, so an empty load-more leaves existing posts
						// visible.
						if (page.isEmpty()) {
							bg_nodata.setVisibility(View.VISIBLE);
							to_add_forum.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(ActivityMyForum.this,
						ErrorMessageService.class);
				ActivityMyForum.this.startService(intent);
			}
		}
	};

	@Override
	public View setContentView() {
		forumPage = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage,
				null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("我的帖子");
			back.setOnClickListener(this);
			right.setOnClickListener(this);
			to_add_forum.setOnClickListener(this);
			progressDialog = createLoadingDialog(ActivityMyForum.this,
					"loading");
			progressDialog.show();

			pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

			gridview = pullRefreshGrid.getRefreshableView();
			adapter = new ForumPageAdapter(ActivityMyForum.this, page);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// position indexes straight into page, the adapter's list; the post Id goes to
					// the detail screen as FORUMID and the label as forumna.
					Intent intent = new Intent(ActivityMyForum.this,
							ActivityMyForumContent.class)
							.putExtra("FORUMID", page.get(position).getId())
							.putExtra("forumna", "我的帖子");
					startActivity(intent);
				}
			});
			pullRefreshGrid
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// Clearing page and zeroing startIndex before initData makes the next
							// reply refill the grid from the first post.
							page.clear();
							startIndex = 0;
							initData();
							adapter.notifyDataSetChanged();

							// The refresh indicator closes as soon as the request call returns.
							pullRefreshGrid.onRefreshComplete();
						}

						@Override
						public void onPullUpToRefresh(
								final PullToRefreshBase<GridView> refreshView) {

							// Mode BOTH keeps both pull directions enabled after a load-more.
							pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
							// startIndex takes the loaded count, while the request below sends the
							// last post's Id as StartID, or 0 when page is empty. For example, if
							// the last loaded post has Id 57, it asks for StartID=57.
							startIndex = page.size();

							// getLoadingLayoutProxy(false, true) targets only the bottom loading
							// layout, so these three labels change the pull-up footer text.
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setPullLabel("上拉加载...");
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel("正在加载...");
							pullRefreshGrid.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("松开加载更多...");

							// 以最后一条帖子的Id作为起点加载更多
							finalUitl
									.getResponse(
											handler,
											"http://203.0.113.10:8038/api/Forum/GetMyForums",
											new String[] {
													"UserID="
															+ MyApplication.user
																	.getUserID(),
													"StartID="
															+ (page.isEmpty() ? "0" : page.get(
																	page.size() - 1)
																	.getId()) });
							adapter.notifyDataSetChanged();

							pullRefreshGrid.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			Intent intent = new Intent(ActivityMyForum.this,
					ErrorMessageService.class);
			ActivityMyForum.this.startService(intent);

		}
	}

	@Override
	public void initData() {
		try {

			// Sends the current user's id and startIndex; the handler reads the reply from
			// msg.obj.
			finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Forum/GetMyForums", new String[] {
					"UserID=" + MyApplication.user.getUserID(),
					"StartID=" + startIndex });
		} catch (Exception e) {
			Intent intent = new Intent(ActivityMyForum.this,
					ErrorMessageService.class);
			ActivityMyForum.this.startService(intent);

		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_to_add_forum:
				// Opens the post composer with typeid Commons.NEAR and its label, then finishes
				// this screen.
				startActivity(new Intent(ActivityMyForum.this,
						ActivityForumPageAdd.class).putExtra("typeid", Commons.NEAR)
						.putExtra("forumna", "邻里圈"));

				finish();
				break;
			case R.id.lin_left:
				finish();
				break;

			// Clicks on the right view land here and do nothing.
			default:
				break;
			}
		} catch (Exception e) {
			Intent intent = new Intent(ActivityMyForum.this,
					ErrorMessageService.class);
			ActivityMyForum.this.startService(intent);

		}
	}

}
