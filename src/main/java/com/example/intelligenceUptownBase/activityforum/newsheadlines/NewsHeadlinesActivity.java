/*
 * Shows forum posts of one type as cards and opens a post when a card or one of its rows is
 * tapped. initData reads the type id, forum name and AllowNew flag from the launching Intent and
 * asks finalUitl for the first page with StartID=0. The reply goes to handler, which parses the
 * JSON into Card objects and appends them to list, the collection the CardAdapter shows.
 * Pull-to-refresh clears list and requests page one again, while load-more requests the next page
 * starting from an id in the last card.
 */
package com.example.intelligenceUptownBase.activityforum.newsheadlines;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumpageContent;
import com.example.intelligenceUptownBase.activityforum.adapter.CardAdapter;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.SQLdb;

/**
 * 最新的消息 界面的初始化<br>
 * 使用 net.tsz.afinal 框架注入视图<br>
 */
public class NewsHeadlinesActivity extends MyBaseActivity {

	private String TAG = "NewsHeadlinesActivity";

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.time)
	private TextView time;
	/**
	 * 进度对话框
	 */
	private Dialog progressdialog;
	/**
	 * 提示消息对话框
	 */
	public Dialog msgdialog;
	/**
	 * tid comes from the "title" extra and is sent as TypeID; forumna and AllowNew are passed on
	 * to every post screen opened from here.
	 */
	private String tid,forumna,AllowNew;
	
	private MSListView mListView;
	/**
	 * True when the latest reply's item count was a multiple of four, so every card built from it
	 * is full.
	 */
	private boolean isDicided;
	private CardAdapter<Card> mAdapter;
	/**
	 * 卡片数据集合
	 */
	List<Card> mCards=new ArrayList<Card>();
	/**
	 * list backs mAdapter and keeps the cards of every page loaded since the last refresh, while
	 * mCards holds only the cards built from the latest reply before they are appended here.
	 */
	List<Card> list=new ArrayList<Card>();
	private ACache mCache;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_news_headlines, null);
	}

	@Override
	public void initUI() {
		try {
			progressdialog = MyBaseActivity.createLoadingDialog(this, "loading");
			progressdialog.show();
			title.setText(forumna);
			/**
			 * ListView 及其 OnItemClickListener 的初始化<br>
			 */
			mListView = (MSListView) this.findViewById(R.id.m_listView);
			
			
			// The adapter is given list itself, so changes to list show after refresh or
			// notifyDataSetChanged; the button listener handles taps on a card's sub-rows.
			mAdapter = new CardAdapter<Card>(this, list, new ListItemButtonClickListener());
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new ListItemClickListener());
			/**
			 * 事件响应
			 */
			back.setOnClickListener(listener);
			/**
			 * refresh list view data listener
			 */
			mListView.setPullLoadEnable(true);
			mListView.setOnRefreshListener(new MSRefreshListener() {
				@Override
				public void onRefresh() {
					// Clearing before the request makes the first page replace the old cards
					// instead of adding to them; the new cards appear only when handler receives
					// the reply.
					list.clear();
					initData();
					// 刷新完成之后重新设置下拉刷新的UI
					mListView.stopRefreshData();
					// 刷新数据
					mAdapter.refresh();
				}
               
				@Override
                public void onLoadMore() {
                	loadNextPage();
	                // 刷新数据  
	                mListView.stopRefreshData();  
	                // The card count is taken before the next page is appended, and the list then
	                // moves to the position equal to that count.
	                int count=list.size();
	                mAdapter.refresh();
	                mListView.setSelection(count);
                }

				// 以最后一张卡片的第三条子项为起点加载更多
				private void loadNextPage() {
					// A next page is requested only when the last card holds more than two
					// sub-cards, that is when it is full; its third sub-card's id is sent as
					// StartID. A reply of 10 items ends with a card of two items, so a further
					// load only shows the toast.
					if(!list.isEmpty() && list.get(list.size()-1).getSubCards().size()>2){
						finalUitl.getResponse(handler,
								"http://203.0.113.10:8038/api/Forum/GetForums",
								new String[] { "TypeID=" + tid,"StartID="+list.get(list.size()-1).getSubCards().get(2).getId(),"HouseID="+MyApplication.user.getHouseID()});
					}else{
						showShortToast("暂无更多");
					}
				}  
				 
			});
			
		} catch (Exception e1) {
			// Any exception while setting up views starts ErrorMessageService instead of being
			// thrown.
			Intent intent=new Intent(NewsHeadlinesActivity.this, ErrorMessageService.class);
			startService(intent);
		}
	}

	@Override
	public void initData() {
		try {
			mCache = ACache.get(this);
			/**
			 * 获取Id<br>
			 * 得到 前一个activity传递的属性<br>
			 */
			Intent intent = getIntent();
			// The "title" extra carries the type id used as TypeID, not the displayed title.
			tid = intent.getStringExtra("title");
			forumna=intent.getStringExtra("forumna");
			AllowNew=intent.getStringExtra("AllowNew");
			finalUitl.getResponse(handler,
					"http://203.0.113.10:8038/api/Forum/GetForums",
					new String[] { "TypeID=" + tid,"StartID=0","HouseID="+MyApplication.user.getHouseID()});
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				/**
				 * 异常处理<br>
				 * 网络异常<br>
				 */
				if (msg.arg1 == 1) {
					/**
					 * 关闭对话框<br>
					 */
					if (progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
					// arg1 equal to 1 marks a failed request: the loading dialog is closed and a
					// hint dialog is shown, and the switch below still runs on msg.what.
					msgdialog = NewsHeadlinesActivity.createMsgDialog(NewsHeadlinesActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络",
							"0", null, null);
					msgdialog.show();
				}
				switch (msg.what) {
				case 0:
					// what 0 carries the reply text, which must be JSON with a boolean Result; a
					// parse failure is only logged by the catch below.
					JSONObject reply = new JSONObject(msg.obj.toString());
					boolean result = reply.getBoolean("Result");
					Log.i("hanler1", msg.obj.toString());
					if (result) {
						/**
						 * 关闭对话框<br>
						 */
						progressdialog.dismiss();
						
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						
						mCards.clear();
						int head = 0;
						int count = 0;
						int number;
						// 每四条数据组成一张卡片，count 为最后一张卡片的条数
						if (listrepa.length() % 4 != 0) {
							// Items are grouped four per card, and a remainder gives one shorter
							// final card. For 10 items, number is 3 and count is 2.
							number = listrepa.length() / 4 + 1;
							isDicided = false;
							count = listrepa.length() % 4;  
							Log.i("tag",""+number);
						} else {  
							number = listrepa.length() / 4;
							isDicided = true;
							Log.i("tag",""+number);
						}
						/**
						 * 集合赋值
						 */
						if (listrepa.length() > 0) {
							for (int j = 0; j < number; j++) {
								// The first item of each group is the card's own entry, the one
								// opened by tapping the card itself.
								Card cardbean = new Card(listrepa.getJSONObject(head + 0)
										.getString("ImgSamll"),
										listrepa.getJSONObject(head + 0).getString("Title"), listrepa
												.getJSONObject(head + 0).getString("PublicDate"),listrepa.getJSONObject(head + 0).getString("Id"));
								if (isDicided) {
									// For a full group, the three items after head become
									// sub-cards.
									for (int i = head + 1; i < head + 4; i++) {
										JSONObject jsonObject = listrepa.getJSONObject(i);
										String imgsamll = jsonObject.getString("ImgSamll");
										String content = jsonObject.getString("Title");
										String time = jsonObject.getString("PublicDate");
										String id=jsonObject.getString("Id");
										BaseCard mBaseCard = new BaseCard(imgsamll, content, time,id);
										cardbean.AppendCard(mBaseCard);
									}
								} else {
									if (j != number - 1) {
										for (int i = head + 1; i < head + 4; i++) {
											JSONObject jsonObject = listrepa.getJSONObject(i);
											String imgsamll = jsonObject.getString("ImgSamll");
											String content = jsonObject.getString("Title");
											String time = jsonObject.getString("PublicDate");
											String id=jsonObject.getString("Id");
											BaseCard mBaseCard = new BaseCard(imgsamll, content, time,id);
											cardbean.AppendCard(mBaseCard);
										}
									} else {
										if (count > 1) {
											// In the last, partial card, items head+1 up to
											// head+count-1 become sub-cards. With 10 items, head
											// is 8 and count is 2, so only item 9 is added; with a
											// count of 1 the card gets no sub-cards.
											for (int i = head + 1; i < count + head; i++) {
												JSONObject jsonObject = listrepa.getJSONObject(i);
												String imgsamll = jsonObject.getString("ImgSamll");
												String content = jsonObject.getString("Title");
												String time = jsonObject.getString("PublicDate");
												String id = jsonObject.getString("Id");
												BaseCard mBaseCard = new BaseCard(imgsamll,
														content, time, id);
												cardbean.AppendCard(mBaseCard);
											}
										}   
									}
								}
								// head always moves by 4, so each card starts at item 0, 4, 8 and
								// so on.
								head = head + 4;
								// j equals the current size of mCards here, so add(j, ...)
								// appends.
								mCards.add(j, cardbean);
							}
						}
						// New cards go after those of earlier pages, which load-more relies on.
						list.addAll(mCards);
						Log.i(TAG, mCards.size() + "");
						// After the adapter update, the id of the first card in list is stored
						// through SQLdb; when list is empty, get(0) throws and the catch only logs
						// it.
						mAdapter.notifyDataSetChanged();
						// 记录最新一条消息的Id
						SQLdb.updatenNews(NewsHeadlinesActivity.this,list.get(0).getId());
					} else {
						// A false Result only closes the loading dialog and leaves list unchanged.
						progressdialog.dismiss();
					}
					break;
				}
			} catch (Exception e) {
				Log.i(TAG, e.toString());

			}
		};
	};

	/** 
	 * ListView 单个item中 多个btn的点击事件监听<br> 
	 */  
	private final class ListItemButtonClickListener implements View.OnClickListener {  
	     
	    @Override  
	    public void onClick(View v) {  
	          
                try {
					// Finds the visible row that holds the tapped view. The child index is the
					// list position minus the first visible position, and the list index is the
					// position minus one, the same offset used in onItemClick.
					for(int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition();i++){    
					     if(v == mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.news1)){  
					        //执行响应操作        
					        Intent intent = new Intent(NewsHeadlinesActivity.this,ActivityForumpageContent.class);  
					        // news1, news2 and news3 open the card's sub-cards 0, 1 and 2; for a
					        // card with fewer sub-cards, get throws and the exception is only
					        // logged.
					        startActivity(intent.putExtra("FORUMID",list.get(i-1).getSubCards().get(0).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));  
					    }else if(v == mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.news2)){  
					        //执行响应操作        
					        Intent intent = new Intent(NewsHeadlinesActivity.this,ActivityForumpageContent.class);  
					        startActivity(intent.putExtra("FORUMID",list.get(i-1).getSubCards().get(1).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));  
					    }else if(v == mListView.getChildAt(i - mListView.getFirstVisiblePosition()).findViewById(R.id.news3)){  
					    	Intent intent = new Intent(NewsHeadlinesActivity.this,ActivityForumpageContent.class);  
					        startActivity(intent.putExtra("FORUMID",list.get(i-1).getSubCards().get(2).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));             
					    }  
					} 
				} catch (Exception e) {
					Log.i(TAG, e.toString());
				}
	           
	    }  
	  
	}  
	
	/**
	 * 页面所有的button事件 单击事件<br>
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back area lin_left is handled, and it closes the screen.
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * ListView OnItemClickListener<br>
	 * OnItemClickListener 内部类 各项单击事件监听<br>
	 */
	private final class ListItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				Intent intent = new Intent(NewsHeadlinesActivity.this, ActivityForumpageContent.class);
				// position - 1 turns the list view position into a list index, so position 1 opens
				// the first card, whose own id is sent as FORUMID.
				startActivity(intent.putExtra("FORUMID", list.get(position-1).getId()).putExtra("forumna", forumna).putExtra("AllowNew", AllowNew));
				Log.i(TAG, position+"" );
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			
			}
		}
	}

}
