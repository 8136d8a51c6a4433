/*
 * Shows the signed-in user's personal center. It fills the name, area and address from
 * MyApplication.user, loads the avatar, asks the server for the user's points and opens a
 * different screen for each menu row. Server replies come back through one Handler that switches
 * on msg.what: case 0 sets the points text, case 1 fills the preferential popup and case 2
 * refreshes the name and avatar after profile editing. showPopupWindow builds four kinds of popup
 * on demand and keeps them in static fields shared by every instance, so each new popup replaces
 * the one that the listeners dismiss. A scan result delivered to onActivityResult opens the
 * preferential popup, whose confirm button posts the typed amount and the scanned key, and that
 * reply is handled in case 1.
 */
package com.example.intelligenceUptownBase.homepage.homepageActivity;

import java.lang.reflect.Type;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.activityforum.activity.ActivityForumPageAdd;
import com.example.intelligenceUptownBase.activityforum.collection.ActivityCollctionPage;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.homepage.adapte.VpopAdpter;
import com.example.intelligenceUptownBase.homepage.mine.ActivityMineJiFen;
import com.example.intelligenceUptownBase.homepage.mine.MyCoupon;
import com.example.intelligenceUptownBase.homepage.tenantremove.activity.TenantRemoveActivity;
import com.example.intelligenceUptownBase.homepage.widget.CircularImage;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;
import com.example.intelligenceUptownBase.setting.activity.AboutUsActivity;
import com.example.intelligenceUptownBase.setting.activity.SetupMainActivity;
import com.example.intelligenceUptownBase.setting.activity.SuggestionActivity;
import com.example.intelligenceUptownBase.setting.activity.UpdateMyInfo;
import com.example.intelligenceUptownBase.setting.activity.UserHelpActivity;
import com.example.intelligenceUptownBase.setting.bean.GetUserInfoBean;
import com.example.intelligenceUptownBase.wxapi.share.ShareActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.YoungAndElderIntroduction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

import util.ErrorMessageService;
import util.FinalUitl;

/**
 * 我的
 * 
 *
 */
public class ActivityMine extends Fragment {
	
	private String TAG = "ActivityMine";
	
	/**
	 * Created in initData and reused by onActivityResult case 2 and by the confirm button of popup
	 * 4, so those paths assume onCreateView has already run.
	 */
	private FinalUitl finalUitl;

	private ActivityHomePage activityHomePage;

	/** 自定义Pop页面布局 */
	private static View vPopWindow;
	/** 自定义Pop */
	public static PopupWindow popWindow;
	
	/**
	 * These view fields, like vPopWindow and popWindow above, are static. They are shared by every
	 * instance of this fragment and are overwritten each time showPopupWindow inflates a new
	 * popup.
	 */
	private static ListView listView1; 
	private static Button wgjs;// 物管介绍
	private static Button wgzx;// 物管咨询
	private static Button lxwg;// 联系物管
	private static Button cencelLeft;// 关闭键
	private static LinearLayout btn_popup_cancel, btn_popup_cancel2, btn_popup_cancel3;

	/**
	 * Set by clicks before showPopupWindow is called; inside that method its parameter of the same
	 * name shadows this field.
	 */
	int vpop;

	private static Button ft;// 创建帖子
	private static Button li;// 生活缴费
	private static Button sys;
	
	View view;

	private static Button wqyk;// 预约虚拟卡
	
	private static ImageView cancel; 
	private static Button confirm; 
	/**
	 * Bound only when popup 4 is built. Handler case 1 writes into these fields, so it relies on
	 * that popup having been shown first.
	 */
	private static LinearLayout showpreferential;
	private static LinearLayout ispreferential;
	private static EditText pay_price;
	private static TextView preferential_code;
	private static TextView preferential_msg;
	private static TextView notpreferential;
	private static TextView preferential_price; 
	private static TextView should_pay;
	private static TextView whichqr;
	private static TextView recycle_msg;
	/**
	 * Holds the latest non-empty scan result, which is sent with the ScanOnSale request. ln, atm,
	 * message and newatm hold the LN, ATM, Messages and NewATM fields of a successful reply.
	 */
	String CompanyKeys;
	String ln,atm,message;
	String newatm;
	/**
	 * Set by handler case 1 from the reply's Result flag and read straight away to choose which
	 * section of popup 4 to change.
	 */
	Boolean hasPreferential;

	/** 我的界面 */
	LinearLayout left, right,ll_setting;
	TextView center;

	private CircularImage myImage; // 头像
	// 用户中心
	LinearLayout ll_my_info, ll_update_info, ll_invite, ll_youngandelder, ll_my_collection,
			ll_about_us, ll_user_help, ll_app_feedback, ll_yue, ll_daijinquan,
			ll_tenant_remove, ll_jifen, ll_mycommunity, ll_jifengonglue, ll_mycoupon;
	private TextView nickName;
	private TextView areaName;
	private TextView address;
	TextView jifens;

	ImageLoader imageLoader = ImageLoader.getInstance();// 获取ImageLoader的实例
	DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		try {
			
			// attachToRoot is false because the fragment framework adds the returned view to
			// container itself.
			view = inflater.inflate(R.layout.activity_mine_main, container,false);

			// initUI binds jifens before initData starts the points request, because the
			// asynchronous reply writes to that view.
			initUI();
			
			initData();
			
		} catch (Exception e) {
			// Any exception during setup starts ErrorMessageService. Whatever view was assigned is
			// still returned, even if it is only partly set up.
			Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
			getActivity().startService(it_service);
		}
		
		return view;
	}

	@SuppressLint("NewApi")
	private void initUI() {
		
		try {
			// Shared by the avatar load below and by the one in handler case 2, so the 100 ms
			// delay and the fallback image for empty or failed URIs apply to both.
			options = new DisplayImageOptions.Builder()
					// 设置图片在下载期间显示的图片
					.showImageOnLoading(R.anim.loading)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.my_image)
					// 设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.my_image)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc(true)
					.considerExifParams(true)
					// 设置图片以如何的编码方式显示
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					// 设置图片加载前的延迟
					.delayBeforeLoading(100)// 防止在ListView或GridView中图片显示的重复
					.build();// 生成DisplayImageOptions对象
			
			myImage = (CircularImage) view.findViewById(R.id.myImage);
			
			left = (LinearLayout) view.findViewById(R.id.lin_left);
			center = (TextView) view.findViewById(R.id.public_tab_center);
			jifens = (TextView) view.findViewById(R.id.jifens);

			right = (LinearLayout) view.findViewById(R.id.public_tab_right);
			nickName = (TextView) view.findViewById(R.id.name);
			// Everything from here on assumes MyApplication.user is set; any exception skips the
			// remaining bindings and listeners and starts ErrorMessageService.
			nickName.setText(MyApplication.user.getName());
			ll_update_info = (LinearLayout) view.findViewById(R.id.ll_updateInfo);
			ll_mycommunity = (LinearLayout) view.findViewById(R.id.ll_myCommunity);
			ll_jifengonglue = (LinearLayout) view.findViewById(R.id.ll_jifen);
			ll_tenant_remove = (LinearLayout) view.findViewById(R.id.ll_tenant_remove);// 租户移除
			ll_my_collection = (LinearLayout) view.findViewById(R.id.ll_my_collection);
			ll_my_info = (LinearLayout) view.findViewById(R.id.ll_updateInfo2);
			ll_invite = (LinearLayout) view.findViewById(R.id.ll_invite);
			
			ll_youngandelder = (LinearLayout) view.findViewById(R.id.ll_youngandalder_intro);
			ll_about_us = (LinearLayout) view.findViewById(R.id.ll_aboutus);
			ll_user_help = (LinearLayout) view.findViewById(R.id.ll_user_help);
			ll_app_feedback = (LinearLayout) view.findViewById(R.id.ll_app_feedback);
			ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
			ll_yue = (LinearLayout) view.findViewById(R.id.yue);
			ll_daijinquan = (LinearLayout) view.findViewById(R.id.daijinquan);
			ll_jifen = (LinearLayout) view.findViewById(R.id.jifen1);
			ll_mycoupon = (LinearLayout) view.findViewById(R.id.ll_mycoupon);
			areaName = (TextView)view.findViewById(R.id.tv_area);
			address = (TextView)view.findViewById(R.id.addr);
			
			String houseName = MyApplication.user.getHouseName();
			String buildingName = MyApplication.user.getBuildingName();
			String communityName = MyApplication.user.getCommunityName();
			// The first avatar shown comes from the static ActivityHomePage.myImage, not from
			// MyApplication.user; handler case 2 later replaces it with the image from the server.
			MyApplication.Imageload(ActivityHomePage.myImage, myImage, options);
			MyApplication.user.getUserType().equals(Commons.PublicUserID);
			// The address is written only when all three names are known, joined as community, a
			// space, then building and house with no gap: "A", "3栋" and "101" give "A 3栋101".
			if (houseName != null && buildingName != null && communityName != null) {
				areaName.setText(MyApplication.user.getAreaName());
				address.setText(communityName + " " + buildingName + houseName);
			}
			// The title is set only when a community name is known; otherwise the layout's text
			// stays.
			if (MyApplication.user.getCommunityName() != null) {

				center.setText("我的");
			}
			// The side slots of the shared header are hidden on this screen.
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);

			// Every row shares clickListener, which switches on the view id. ll_jifengonglue is
			// bound to R.id.ll_jifen and ll_jifen to R.id.jifen1, so the switch cases follow the
			// ids, not the field names.
			ll_update_info.setOnClickListener(clickListener);
			ll_mycommunity.setOnClickListener(clickListener);
			ll_jifengonglue.setOnClickListener(clickListener);
			ll_tenant_remove.setOnClickListener(clickListener);
			ll_my_collection.setOnClickListener(clickListener);
			ll_my_info.setOnClickListener(clickListener);
			ll_invite.setOnClickListener(clickListener);
			
			ll_youngandelder.setOnClickListener(clickListener);
			ll_about_us.setOnClickListener(clickListener);
			ll_user_help.setOnClickListener(clickListener);
			ll_app_feedback.setOnClickListener(clickListener);
			ll_setting.setOnClickListener(clickListener);
			ll_yue.setOnClickListener(clickListener);
			ll_daijinquan.setOnClickListener(clickListener);
			ll_jifen.setOnClickListener(clickListener);
			ll_mycoupon.setOnClickListener(clickListener);

			// Gives the title keyboard focus so focus starts there rather than on another
			// focusable view in the layout.
			center.setFocusable(true);
			center.setFocusableInTouchMode(true);
			center.requestFocus();
		} catch (Exception e) {
			Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
			getActivity().startService(it_service);
		}
		
	}

	private void initData() {
		
		try {
			
			// Built from the application context, not from the activity.
			finalUitl = FinalUitl.getInstance(getActivity().getApplicationContext());
			// Asynchronous request; its reply goes to handler, where case 0 is the branch that
			// shows a points value.
			finalUitl.getResponse(handler, "http://203.0.113.1:8038/api/User/GetUserIntegral",
					new String[]{"UserID=" + MyApplication.user.getUserID()});
		} catch (Exception e) {
			Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
			getActivity().startService(it_service);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked, so any return from the scanner or the profile editor,
		// including a cancel, reaches these cases.
		switch (requestCode) {

		case 1:
			// Request 1 is the QR scanner. An empty result is ignored, and a missing intent or
			// extra throws into the empty catch, so no popup is shown.
			try {
				// 处理扫描结果（在界面上显示）
				if (!data.getExtras().getString("result").equals("")) {
					CompanyKeys = data.getExtras().getString("result");
					// Opens the preferential popup; its confirm button later sends CompanyKeys to
					// the server.
					showPopupWindow(4);
				}
			} catch (Exception e) {
			}
			break;

		case 2:
			try {
				// Request 2 is the profile editor. This reloads user info with what 2 so that
				// handler case 2 refreshes the name and avatar.
				finalUitl.getResponse(handler, 2, "http://203.0.113.1:8038/api/User/GetuserInfo",
						new String[]	{"HouseID=" + MyApplication.user.getHouseID(),
									"UserID=" + MyApplication.user.getUserID()});
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * replies are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				Gson gson = new Gson();

				// msg.obj must be a JSON string with a boolean Result and an ErrorMessage string.
				// If either is missing, the getter throws and the catch starts ErrorMessageService
				// without updating any view.
				boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
				new JSONObject(msg.obj.toString()).getString("ErrorMessage");
				switch (msg.what) {
				case 0:
					// Case 0 ignores Result and shows ResultData as it is: "120" becomes "120分".
					String points = new JSONObject(msg.obj.toString()).getString("ResultData");
					jifens.setText( points + "分");
					break;
				case 1:
					if (result) {
						JSONObject resultData = new JSONObject(msg.obj.toString()).getJSONObject("ResultData");
						ln = resultData.getString("LN");
						atm = resultData.getString("ATM");
						message = resultData.getString("Messages");
						newatm = resultData.getString("NewATM");;
						hasPreferential = true;
					}else {
						hasPreferential = false;
					}
					
					// On success the discount section shows the code, the amount with a yen sign
					// (ATM "5" shows as ¥5), the message and the amount to pay. On failure the
					// ispreferential section is hidden instead.
					if (hasPreferential){
						showpreferential.setVisibility(View.VISIBLE);
						preferential_code.setText(ln);
						preferential_price.setText("¥"+atm);
						preferential_msg.setText(message);
						should_pay.setText(newatm);
					}else {
						ispreferential.setVisibility(View.GONE);
						
					}

					break;

				case 2:
					if (result) {

						// ResultData is read as a string and parsed a second time by Gson into
						// GetUserInfoBean, using the type from TypeToken.
						Type type = new TypeToken<GetUserInfoBean>() {}.getType();
	
						GetUserInfoBean infoban = gson.fromJson(
								new JSONObject(msg.obj.toString()).getString("ResultData"), type);
						String nickNames = infoban.getName();
						String myImages = infoban.getImage();
						// The new name goes into the cached user and is also passed to the
						// application's setNickname before the label changes, so other screens
						// reading MyApplication.user see it.
						MyApplication.user.setName(nickNames);
						((MyApplication) getActivity().getApplication()).setNickname(getActivity(),MyApplication.user.getName());
						nickName.setText(nickNames);
						
						// Replaces the avatar with the server's image, using the same display
						// options.
						MyApplication.Imageload(myImages, myImage, options);
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
				Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
				getActivity().startService(it_service);
			}
		}
	};

	/**
	 * Each call builds a fresh popup of the given kind: 1 is the property-management menu, 2 the
	 * right menu, 3 the forum type list and 4 the preferential payment form; any other value shows
	 * nothing. Each branch inflates a new view, replaces the static vPopWindow and popWindow and
	 * wires its buttons, which dismiss whatever popWindow holds when they are clicked.
	 */
	public void showPopupWindow(int vpop) {
		
		try {
			if (vpop == 1) {
	
				vPopWindow = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_homepage_left_popup, null, false);
				// The true argument makes the popup focusable so it takes touches and the back
				// key; the two FILL_PARENT sizes make it cover the screen.
				popWindow = new PopupWindow(vPopWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				popWindow.setFocusable(true);
				popWindow.setAnimationStyle(R.style.AnimBottom);
				popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
				vPopWindow.setFocusable(true);
				wgjs = (Button) vPopWindow.findViewById(R.id.wg_js);
				wgzx = (Button) vPopWindow.findViewById(R.id.wg_zx);
				lxwg = (Button) vPopWindow.findViewById(R.id.lx_wg);
				cencelLeft = (Button) vPopWindow.findViewById(R.id.cencelLeft);
				btn_popup_cancel = (LinearLayout) vPopWindow.findViewById(R.id.btn_popup_cancel);
				// 变暗
				backgroundAlpha(0.6f);
				// The window is dimmed to alpha 0.6 just above. This listener restores 1 on any
				// dismissal, including the back key, while the buttons also restore it before
				// dismissing.
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				wgjs.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						try {
							// Opens ActivityPropertyIntroduction and then closes the menu,
							// restoring the window alpha.
							Intent it = new Intent(getActivity(), ActivityPropertyIntroduction.class);
							startActivity(it);
							backgroundAlpha(1f);
							popWindow.dismiss();
						} catch (Exception e) {
							Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
							getActivity().startService(it_service);
						}
					}
				});
	
				wgzx.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
	
						// msgDialog is reassigned on every open, so onDialogClick, which dismisses
						// msgDialog, closes this dialog. The popup closes as soon as the dialog
						// appears.
						msgDialog = MyBaseActivity.createMsgDialog(getActivity(), getResources().getString(R.string.hints),
								"启动拨打电话功能", "1", null, new onDialogClick());
						msgDialog.show();
						backgroundAlpha(1.0f);// 透明
						popWindow.dismiss();
					}
				});
				lxwg.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
	
						// Same confirmation dialog, but onDialogClick1 dials a fixed number
						// instead of the stored management company number.
						msgDialog = MyBaseActivity.createMsgDialog(getActivity(), getResources().getString(R.string.hints),
								"启动拨打电话功能", "1", null, new onDialogClick1());
						msgDialog.show();
						backgroundAlpha(1.0f);// 透明
						popWindow.dismiss();
					}
				});
	
				cencelLeft.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
	
						backgroundAlpha(1.0f);// 透明
						popWindow.dismiss();
					}
				});
	
				btn_popup_cancel.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
	
						backgroundAlpha(1.0f);
						popWindow.dismiss();
					}
				});
			}
	
			if (vpop == 2) {
	
				vPopWindow = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_homepage_right_popup, null, false);
				
				// Sized to the stored screen size and shown 140 px below the top. Unlike popup 1,
				// it sets no animation and does not dim the window.
				popWindow = new PopupWindow(vPopWindow, MyApplication.systeminfo.getScreenWidth(), MyApplication.systeminfo
						.getScreenHeight());
				popWindow.setFocusable(true);
				popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 0, 140);
				vPopWindow.setFocusable(true);
				ft = (Button) vPopWindow.findViewById(R.id.ft);
				li = (Button) vPopWindow.findViewById(R.id.li);
				sys = (Button) vPopWindow.findViewById(R.id.sys);
				btn_popup_cancel2 = (LinearLayout) vPopWindow.findViewById(R.id.btn_popup_cancel2);
				
				ft.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						// Closes this menu, then opens the forum type list as popup 3, which
						// replaces the static popup fields.
						popWindow.dismiss();
						
						ActivityMine.this.vpop = 3;
						
						showPopupWindow(ActivityMine.this.vpop);
						
					}
				});
	
				// The li and sys buttons, like the cancel area, only close the menu.
				li.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
	
						popWindow.dismiss();
					}
				});
	
				sys.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
	
						popWindow.dismiss();
					}
				});
	
				btn_popup_cancel2.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
	
						popWindow.dismiss();
					}
				});
			}
			if (vpop == 3) {
				
			vPopWindow = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.activity_homepage_right_ft_popup, null, false);
			popWindow = new PopupWindow(vPopWindow, 
					MyApplication.systeminfo.getScreenWidth(),
					MyApplication.systeminfo.getScreenHeight());
			popWindow.setFocusable(true);
			// On older platform versions PopupWindow needs a background drawable to close on
			// outside touches and the back key; the small ALPHA_8 bitmap supplies one.
			popWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
					Bitmap.createBitmap(10, 10, Config.ALPHA_8)));
			popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY,0,140);
			
			listView1 = (ListView) vPopWindow.findViewById(R.id.listView1);
	
						
			// The adapter shows ActivityHomePage.mforumlist directly, and the item click indexes
			// the same list by position, so that list must not change while this popup is open.
			VpopAdpter adapter = new VpopAdpter(getActivity().getApplicationContext(), ActivityHomePage.mforumlist);
			listView1.setAdapter(adapter);
			listView1.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
					// Starts ActivityForumPageAdd with the tapped type's id, its type name and
					// start set to "1", then closes the list.
					startActivity(new Intent(getActivity(), ActivityForumPageAdd.class)
					.putExtra("typeid", ActivityHomePage.mforumlist.get(position).getId())
					.putExtra("forumna", ActivityHomePage.mforumlist.get(position).getForumsTypeName())
					.putExtra("start", "1"));
							
					popWindow.dismiss();
				}
			});
	
			btn_popup_cancel3 = (LinearLayout) vPopWindow.findViewById(R.id.btn_popup_cancel3);
			btn_popup_cancel3.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					popWindow.dismiss();
				}
			});
			
		}
			
		if (vpop==4){
			vPopWindow = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.preferential_pop, null, false);

			// Built with the same full-screen, focusable, animated setup as popup 1, but without
			// dimming the window.
			popWindow = new PopupWindow(vPopWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popWindow.setFocusable(true);
			popWindow.setAnimationStyle(R.style.AnimBottom);
			popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
			vPopWindow.setFocusable(true);
			// These static fields are the ones handler case 1 fills when the ScanOnSale reply
			// arrives.
			preferential_code = (TextView) vPopWindow.findViewById(R.id.preferential_code);
			preferential_price = (TextView) vPopWindow.findViewById(R.id.preferential_price);
			preferential_msg = (TextView)vPopWindow.findViewById(R.id.preferential_msg);
			notpreferential = (TextView)vPopWindow.findViewById(R.id.notpreferential);
			whichqr = (TextView)vPopWindow.findViewById(R.id.whichqr);
			recycle_msg = (TextView)vPopWindow.findViewById(R.id.recycle_msg);
			should_pay = (TextView)vPopWindow.findViewById(R.id.should_pay);
			pay_price = (EditText) vPopWindow.findViewById(R.id.pay_price);
			showpreferential = (LinearLayout)vPopWindow.findViewById(R.id.showpreferential); 
			ispreferential = (LinearLayout)vPopWindow.findViewById(R.id.ispreferential); 
			confirm = (Button) vPopWindow.findViewById(R.id.confirm);
			cancel = (ImageView) vPopWindow.findViewById(R.id.cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Sends the amount exactly as typed, so "100" becomes "Atm=100", together with
					// the user, the user type and the scanned CompanyKeys. The reply is handled in
					// handler case 1.
					finalUitl.getResponse(handler, 1, "http://203.0.113.1:8038/api/Mall/ScanOnSale",
							new String[]	{
											"UserID=" + MyApplication.user.getUserID(),
											"Atm=" + pay_price.getText().toString(),
											"UserTypeID="+ MyApplication.user.getUserType(),
											"CompanyKeys=" + CompanyKeys
										});
					
					// The button is disabled and greyed after the first send, so each popup
					// submits once; a new scan builds a new popup with a fresh button.
					confirm.setEnabled(false);
					confirm.setBackgroundResource(R.color.line_gray);
				}
			});
			
			
			
		}
		
		} catch (Exception e) {
			Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
			getActivity().startService(it_service);
		}
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
			// Changes the alpha of the whole activity window, so 0.6 makes the activity 60%
			// opaque. FLAG_DIM_BEHIND is added on every call and stays set after alpha returns to
			// 1.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getActivity().getWindow().setAttributes(lp);
	}

	/** 提示对话框 */
	private Dialog msgDialog;

	/**
	 * 弹出框点击事件
	 * 
	 */
	private class onDialogClick implements View.OnClickListener {
		/**
		 * The yes button calls ActivityHomePage.managementCompanyTel, or shows a toast when it is
		 * null or empty; either button closes the dialog. ACTION_CALL dials directly and needs the
		 * CALL_PHONE permission.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_yes:// 是启动拨打电话功能
				
					if (ActivityHomePage.managementCompanyTel == null
							|| ActivityHomePage.managementCompanyTel.equals("")) {
						Toast.makeText(getActivity(), "暂无物管电话号码", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
								+ ActivityHomePage.managementCompanyTel));
						startActivity(intent);// 内部类
					}

				msgDialog.dismiss();
				break;
			case R.id.btn_no:
				msgDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹出框点击事件
	 * 
	 */
	private class onDialogClick1 implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_yes:// 是启动拨打电话功能

				// Dials a fixed number rather than the stored management company number, then
				// closes the dialog.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
				startActivity(intent);// 内部类
				msgDialog.dismiss();

				break;
			case R.id.btn_no:
				msgDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			
			try {
				// Read once before the switch and used only by the daijinquan case.
				String USERTYPE = MyApplication.user.getUserType();
				switch (v.getId()) {
				case R.id.lin_left:// 左上角点击
					vpop = 1;

					showPopupWindow(vpop);
					break;

				case R.id.public_tab_center:// 选择小区界面
				{

					Intent intent_communities = new Intent(getActivity(), ChangeCommunityActivity.class);
					intent_communities.putExtra("TAG", "ActivityMine");
					startActivity(intent_communities);
				}
					break;

				case R.id.public_tab_right:
					try {
						Intent openCameraIntent = new Intent();
						openCameraIntent.setClass(getActivity(), MipcaActivityCapture.class);
						openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request code 1 sends the scan result to onActivityResult, which opens
						// popup 4.
						startActivityForResult(openCameraIntent, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				/* 切换到更新头像与个人资料 */
				case R.id.ll_updateInfo:
					try {
						// Request code 2 makes onActivityResult reload the user info when the
						// editor returns.
						startActivityForResult(new Intent(getActivity(), UpdateMyInfo.class), 2);
					} catch (Exception e) {
					}
					break;
				// The yue and jifen1 rows only show a not-yet-open toast.
				case R.id.yue:
					try {
							Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();

					} catch (Exception e) {

					}
					break;
				case R.id.daijinquan:
					try {
						// Visitors and public users get the Notopentovisitors message; everyone
						// else gets the not-yet-open toast.
						if (USERTYPE.equals(Commons.VisitorID) || USERTYPE.equals(Commons.PublicUserID)) {
							Toast.makeText(getActivity(), getResources().getString(R.string.Notopentovisitors), Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
						break;
				case R.id.jifen1:
					try {
							Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();

					} catch (Exception e) {

					}
					break;
				case R.id.ll_myCommunity:
					try {

						Intent intent_myCommunity = new Intent(getActivity(), ChangeCommunityActivity.class);
						intent_myCommunity.putExtra("TAG", "ActivityMine");
						startActivity(intent_myCommunity);
					} catch (Exception e) {
					}
					break;
				case R.id.ll_jifen:
					startActivity(new Intent(getActivity(),ActivityMineJiFen.class));
					break;
				case R.id.ll_tenant_remove:
					try {
						Intent intent_tenant_remove = new Intent();
						intent_tenant_remove.setClass(getActivity(), TenantRemoveActivity.class);
						startActivity(intent_tenant_remove);
					} catch (Exception e) {

					}

					break;
				case R.id.ll_mycoupon:
					startActivity(new Intent(getActivity(),MyCoupon.class));
					break;
				case R.id.ll_my_collection:
					startActivity(new Intent(getActivity(),ActivityCollctionPage.class));
					break;
				case R.id.ll_updateInfo2:
					try {
						// Same as ll_updateInfo: the editor's return triggers a user info reload.
						startActivityForResult(new Intent(getActivity(), UpdateMyInfo.class), 2);
					} catch (Exception e) {

					}
					break;
				case R.id.ll_invite:
					try {
						startActivity(new Intent(getActivity(), ShareActivity.class));

					} catch (Exception e) {

					}
					break;
					
				case R.id.ll_youngandalder_intro:
					startActivity(new Intent(getActivity(), YoungAndElderIntroduction.class));
					break;
					
				case R.id.ll_aboutus:
					startActivity(new Intent(getActivity(), AboutUsActivity.class));

					break;
				case R.id.ll_user_help:
					
					startActivity(new Intent(getActivity(), UserHelpActivity.class));
					break;
				case R.id.ll_app_feedback:
					startActivity(new Intent(getActivity(), SuggestionActivity.class));
					break;
				case R.id.ll_setting:
					try {
						startActivity(new Intent(getActivity(), SetupMainActivity.class));
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Only exceptions that escape a case reach this catch and start
				// ErrorMessageService; cases with their own empty try blocks swallow theirs
				// silently.
				Intent it_service = new Intent(getActivity(), ErrorMessageService.class);
				getActivity().startService(it_service);
			}
		}
	};
}
