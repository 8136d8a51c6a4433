/*
 * Shows one forum board's posts in a pull-to-refresh list. The board id, title and posting
 * permission arrive as intent extras, and initData asks for the first page with StartID 0. The
 * shared handler parses each JSON reply into PageBean objects and appends them to page, which the
 * adapter renders. Pull-down clears page and asks for the first page again, while load-more asks
 * for the posts after the last loaded id, so page grows in server order. After each successful
 * reply the first post's id is stored through SQLdb. Tapping a row opens that post, and the right
 * title button opens the posting screen for the same board.
 */
package com.example.intelligenceUptownBase.activityforum.choiceness;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;
import com.example.intelligenceUptownBase.activityforum.adapter.ChoicenessAdapter;
import com.example.intelligenceUptownBase.activityforum.bean.PageBean;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.MResource;
import util.SQLdb;

public class ChoicenessActivity extends MyBaseActivity implements View.OnClickListener  {

	
	/**
	 * Title text and posting flag from the launching intent; an AllowNew of "0" hides the publish
	 * button, and the flag is forwarded to each opened post.
	 */
	String forumna,AllowNew;
	private String TAG="ChoicenessActivity";
	@ViewInject(id = R.id.title_title)
    private TextView title;
	@ViewInject(id = R.id.lin_left)
    private LinearLayout back;
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	
	
	
	private ACache mCache;
	
	private MSListView mListView;

	
	public Dialog progressdialog, msgdialog;

	private ChoicenessAdapter<PageBean> mAdapter;
	
	ArrayList<PageBean> page= new ArrayList<PageBean>();

	
	/**
	 * Static reference to the latest instance, set in setContentView and overwritten by each new
	 * instance.
	 */
	public static ChoicenessActivity forumPage;
	
	/**
	 * Board id read from the "title" extra; it is sent as TypeID in every request and as the
	 * typeid extra when posting.
	 */
	String tid;
	
	/**
	 * Runs on the thread that created the activity, so the list and dialogs can be touched here.
	 * An arg1 of 1 marks a failed request: the loading dialog closes and an error dialog opens,
	 * and what is still examined afterwards.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				if (msg.arg1 == 1) {
					
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					msgdialog = createMsgDialog(ChoicenessActivity.this, getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null, null);
					msgdialog.show();
				}
				
				switch (msg.what) {
				case 0:
					
					ArrayList<PageBean> pagelist = new ArrayList<PageBean>();
					// A what of 0 carries the JSON body; the string is parsed once here for Result
					// and again below for ResultData.
					boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
					Log.i("hanler1", msg.obj.toString()+"");
					if (result) {
						progressdialog.dismiss();
						JSONArray listrepa = new JSONObject(msg.obj
								.toString()).getJSONArray("ResultData");
						// Every field is read with getString, so a missing key throws
						// JSONException; the catch then drops the whole batch, because pagelist
						// joins page only after the loop.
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
						// Appending keeps earlier pages: with posts 15 and 14 loaded and a reply
						// holding 13 and 12, page becomes 15, 14, 13, 12.
						page.addAll(pagelist);
						// page.get(0) is the top post of the whole list, not of this batch, so
						// after a load-more the stored id stays the same; when page is still
						// empty, get(0) throws and the adapter is not notified.
						SQLdb.updatenChoices(ChoicenessActivity.this, page.get(0).getId());
						mAdapter.notifyDataSetChanged();
					} else {
						progressdialog.dismiss();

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
	public View setContentView() {
		forumPage= this;
		Intent intent =getIntent();
		tid=intent.getStringExtra("title");
		forumna=intent.getStringExtra("forumna");
		AllowNew=intent.getStringExtra("AllowNew");
		return LayoutInflater.from(this).inflate(R.layout.activity_forumpage_choiceness, null);
	}

	@Override
	public void initUI() {
		try {
			mListView = (MSListView)findViewById(MResource.getIdByName(getApplication(), "id","lv_choiceness"));

			progressdialog = MyBaseActivity.createLoadingDialog(this, "loading");
			progressdialog.show();
			title.setText(forumna);
			// A missing AllowNew extra makes equals throw; the catch then ends initUI before the
			// adapter and listeners are set.
			if(AllowNew.equals("0")){
				right.setVisibility(View.GONE);
			}else{
				right.setText("发表");
			}
			// Checked after AllowNew, so this user type hides the button even when posting is
			// allowed.
			if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
				right.setVisibility(View.GONE);
			}
			back.setOnClickListener(this);
			right.setOnClickListener(this);
	
			mAdapter = new ChoicenessAdapter<PageBean>(this,page);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new ListItemClickListener());
			// Turns on the load-more gesture that calls onLoadMore below.
			mListView.setPullLoadEnable(true);
			mListView.setOnRefreshListener(new MSRefreshListener() {
				
				@Override
				public void onRefresh() {
					
					// Clearing before the request makes the reply refill the list from the first
					// page instead of appending the same posts again.
					page.clear();
					initData();
					mListView.stopRefreshData();
					mAdapter.refresh();
				}
				
				@Override
				public void onLoadMore() {
					loadNextPage();
					mListView.stopRefreshData();
					// Size is taken before the new batch is added; with the header offset,
					// position count is the last post loaded before this request, so that post
					// stays in view.
					int count=page.size();
					mAdapter.refresh();
					mListView.setSelection(count);
				}
				
				// requests the posts that follow the last one already loaded
				private void loadNextPage() {
					// StartID is the last loaded post's id (0, the first page, while nothing is
					// loaded).
					finalUitl.getResponse(handler, "http://203.0.113.1:8038/api/Forum/GetForums", new String[]{"TypeID="+tid,"StartID="+(page.isEmpty() ? "0" : page.get(page.size()-1).getId()),"HouseID="+MyApplication.user.getHouseID()});
					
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
	 * The left button closes the screen and the right one opens the post editor for this board;
	 * any exception starts ErrorMessageService instead.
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
	
	/**
	 * Opens a tapped post by its id, passing along the board name and the posting flag.
	 */
	private final class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// position is offset by one because of the list header
				startActivity(new Intent(ChoicenessActivity.this, ActivityForumpageContent.class).putExtra("FORUMID", page.get(position-1).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));
				Log.i(TAG, position+"");

				
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
           
        }
    }

}
