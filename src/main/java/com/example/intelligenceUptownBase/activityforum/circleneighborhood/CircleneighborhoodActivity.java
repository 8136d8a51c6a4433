/*
 * Shows one forum board's posts in a pull-to-refresh grid. The board id, title and posting
 * permission come from intent extras, and initData requests the first page with StartID 0. The
 * handler parses each JSON reply into PageBean objects, appends them to page and notifies
 * ForumPageAdapter. Pulling down clears page and asks for the first page again, and pulling up
 * asks for the posts after the last loaded id. A successful reply hides the no-data view and hands
 * the first post's id to updateNewest, which is protected so a subclass can record it elsewhere. A
 * failed Result shows the no-data view only while page is empty.
 */
package com.example.intelligenceUptownBase.activityforum.circleneighborhood;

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
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;
import com.example.intelligenceUptownBase.activityforum.adapter.ForumPageAdapter;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshBase;
import com.example.intelligenceUptownBase.activityforum.lib.PullToRefreshGridView;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.SQLdb;

public class CircleneighborhoodActivity extends MyBaseActivity implements View.OnClickListener  {
	
	
	RelativeLayout load;
	private View moreView;
	
	String forumna,AllowNew;
	
	
	@ViewInject(id = R.id.title_title)
    private TextView title;
	
	@ViewInject(id = R.id.lin_left)
    private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	
	/**
	 * Empty-state view; it is shown only when a reply reports failure and no posts are loaded.
	 */
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	
	
	
	private ACache mCache;
	
	GridView gridview;
	ForumPageAdapter adapter;
	PullToRefreshGridView pullRefreshGrid;
	
	public Dialog progressdialog, msgdialog;

	
	ArrayList<PageBean> page= new ArrayList<PageBean>();

	
	/**
	 * Static reference to the latest instance, overwritten in each setContentView.
	 */
	public static CircleneighborhoodActivity forumPage;
	
	/**
	 * Board id taken from the "title" extra; it is used as TypeID in requests and as the typeid
	 * extra for posting.
	 */
	String tid;
	/**
	 * An arg1 of 1 flags a failed request: the loading dialog closes and an error dialog opens,
	 * and what is still checked afterwards.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.arg1 == 1) {
					
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					msgdialog = createMsgDialog(CircleneighborhoodActivity.this, getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null, null);
					msgdialog.show();
				}
				
				switch (msg.what) {
				case 0:
					
					ArrayList<PageBean> pagelist = new ArrayList<PageBean>();
					// A what of 0 holds the JSON reply; when Result is false, page is left
					// unchanged.
					boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
					Log.i("hanler1", msg.obj.toString()+"");
					if (result) {
						progressdialog.dismiss();
						JSONArray listrepa = new JSONObject(msg.obj
								.toString()).getJSONArray("ResultData");
						// A missing key in any item throws, and the catch discards the whole
						// batch, because pagelist joins page only after the loop.
						for (int i = 0; i < listrepa.length(); i++) {
							JSONObject jsonObject = listrepa.getJSONObject(i);
							PageBean bean = new PageBean();
							
							String id = jsonObject.getString("Id");
							String imgsamll = jsonObject.getString("ImgSamll");
							String content= jsonObject.getString("Content");
							String commentCount= jsonObject.getString("CommentCount");
							String publicDate= jsonObject.getString("PublicDate");
							String publicUser= jsonObject.getString("PublicUser");
							String publicUserID= jsonObject.getString("PublicUserID");
							String publicUserImage= jsonObject.getString("PublicUserImage");
							String title= jsonObject.getString("Title");

							bean.setId(id);
							bean.setImgSamll(imgsamll);
							bean.setContent(content);
							bean.setCommentCount(commentCount);
							bean.setPublicDate(publicDate);
							bean.setPublicUser(publicUser);
							bean.setPublicUserID(publicUserID);
							bean.setPublicUserImage(publicUserImage);
							bean.setTitle(title);
							pagelist.add(bean);

						}
						// Added in reply order, so loaded pages stay in sequence: with 20 posts
						// loaded and 10 returned, page holds 30.
						page.addAll(pagelist);
						no_data.setVisibility(View.GONE);
						// Passes the top post of the whole list, not of this batch; if page is
						// still empty, get(0) throws before notifyDataSetChanged.
						updateNewest(page.get(0).getId());
						adapter.notifyDataSetChanged();
					} else {
						progressdialog.dismiss();
						// After a failed load-more, page is not empty, so the no-data view stays
						// hidden and the loaded posts remain.
						if(page.size()==0){
							no_data.setVisibility(View.VISIBLE);
						}

					}
					break;

				default:
					break;
				}
			} catch (Exception e) {

			}
		}
	};
	/** Records the id of the newest post as seen (the warm-moments list records its own). */
	protected void updateNewest(String id) {
		SQLdb.updatenNear(this, id);
	}

	@Override
	public View setContentView() {
		forumPage= this;
		Intent intent =getIntent();
		tid=intent.getStringExtra("title");
		forumna=intent.getStringExtra("forumna");
		AllowNew=intent.getStringExtra("AllowNew");
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage, null);
	}

	@Override
	public void initUI() {
		try {
			progressdialog = MyBaseActivity.createLoadingDialog(this, "loading");
			progressdialog.show();
			title.setText(forumna);
			// A missing AllowNew extra makes equals throw; the catch then ends initUI before the
			// grid gets its adapter and listeners.
			if(AllowNew.equals("0")){
				right.setVisibility(View.GONE);
			}else{
				right.setText("发表");
			}
			// Checked after AllowNew, so this user type hides the publish button whatever AllowNew
			// says.
			if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
				right.setVisibility(View.GONE);
			}
			back.setOnClickListener(this);
			right.setOnClickListener(this);
			
			
			pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
			 // The grid is the view wrapped by the pull-to-refresh container; the adapter and item
			 // clicks attach to it, not to the container.
			 gridview = pullRefreshGrid.getRefreshableView();
			adapter = new ForumPageAdapter<PageBean>(CircleneighborhoodActivity.this,page);
			gridview.setAdapter(adapter);
		
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// There is no header here, so position maps straight to page: tapping the
					// third cell opens page.get(2).
					startActivity(new Intent(CircleneighborhoodActivity.this, ActivityForumpageContent.class).putExtra("FORUMID",page.get(position).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));

				}
			});
			
			pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

					// Clearing first means the first-page reply replaces the list rather than
					// being appended after the old posts.
					page.clear();
					initData();
					adapter.notifyDataSetChanged();
					pullRefreshGrid.onRefreshComplete();
				}

				// requests the posts that follow the last one already loaded
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Switches the container to BOTH so pull-down stays available alongside
					// pull-up, and sets the pull-up labels before the request is sent.
					pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
					pullRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
					pullRefreshGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
					pullRefreshGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
					// The last post's id becomes StartID for the next request (0, the first page,
					// while nothing is loaded).
					finalUitl.getResponse(handler, "http://203.0.113.1:8038/api/Forum/GetForums", new String[]{"TypeID="+tid,"StartID="+(page.isEmpty() ? "0" : page.get(page.size()-1).getId()),"HouseID="+MyApplication.user.getHouseID()});
					// This redraws only the posts already in page; the new batch is added when the
					// handler processes the reply.
					adapter.notifyDataSetChanged();
					pullRefreshGrid.onRefreshComplete();
				}
	
			});
			
		} catch (Exception e1) {
			
		}

	}

	@Override
	public void initData() {

		try {
			mCache = ACache.get(this);
			finalUitl.getResponse(handler, "http://203.0.113.1:8038/api/Forum/GetForums", new String[]{"TypeID="+tid,"StartID="+0,"HouseID="+MyApplication.user.getHouseID()});
			
		} catch (Exception e) {
		}
		
		
	}

	/**
	 * The left button finishes the activity and the right one opens the editor for this board; any
	 * exception starts ErrorMessageService.
	 */
	@Override
	public void onClick(View v) {
		
		try {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.lin_right:
				startActivity(new Intent(this, ActivityForumPageAdd.class).putExtra("typeid", tid).putExtra("forumna", forumna));
				break;
			}
		} catch (Exception e) {
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
			
		}
		
		
	}
	
}
