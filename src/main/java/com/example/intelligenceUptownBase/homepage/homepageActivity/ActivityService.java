/*
 * Builds the service tab of the home screen: a banner gallery and three menu grids filled from two
 * server requests, plus fixed icons that open feature screens. initData sends the requests through
 * FinalUitl with handler as the callback; handler switches on msg.what (0 banners, 3 menu groups,
 * 1 discount check, 2 points code) and writes into fields and views that initUI and
 * showPopupWindow assign. Taps go through one shared View.OnClickListener or three grid item
 * listeners, and many of them first stop public users with an add-house dialog. Scanning runs
 * MipcaActivityCapture; onActivityResult keeps the scanned text in CompanyKeys and opens popup 4,
 * whose confirm button sends the discount request back into handler case 1. Badge counts live in
 * the static ActivityHomePage.info and notic, which this class reads and resets to "0".
 */
package com.example.intelligenceUptownBase.homepage.homepageActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.example.intelligenceUptownBase.activityforum.activityfeedback.Activityfeedback;
import com.example.intelligenceUptownBase.activityforum.activityvote.ActivityVote;
import com.example.intelligenceUptownBase.activityforum.information.ActivityInformation;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.IsNetwork;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.view.MyGridView;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.inspection.activity.InspectionActivity;
import com.example.intelligenceUptownBase.communityservices.recycle.activity.RecycleActivity;
import com.example.intelligenceUptownBase.communityservices.telephone.activity.TelephoneBookActivity;
import com.example.intelligenceUptownBase.convenienceservices.activity.ConvenienceServicesActivity;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepair;
import com.example.intelligenceUptownBase.homepage.adapte.MenuAdapter;
import com.example.intelligenceUptownBase.homepage.adapte.VpopAdpter;
import com.example.intelligenceUptownBase.homepage.bean.AppMenuBean;
import com.example.intelligenceUptownBase.homepage.bean.GuGaoBean;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.monitor.activity.HouseMonitorMainActivity;
import com.example.intelligenceUptownBase.monitor.activity.PublicAreaMonitorActivity;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMainActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceMainActivity;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;
import com.example.intelligenceUptownBase.specialService.chinanet.activity.ChinaNetActivity;
import com.example.intelligenceUptownBase.youngandoldservice.activity.LinkmanList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.FinalUitl;

/**
 * A support-library Fragment whose popup window, popup root view and popup child views are static
 * fields, so they are shared by every instance and overwritten each time a popup is built.
 */
public class ActivityService extends Fragment {
	 	/**
	 	 * Fallback image array handed to gallery.start together with the banner URLs; it holds the
	 	 * single cacheloading drawable.
	 	 */
	 	private int[] imageId = new int[]{ R.drawable.cacheloading};
		View view; 
	
		//头部广告栏的变量定义
		MyAdGallery gallery;
		/**
		 * iv_gallery is the layout behind the banner and is resized to match it; ovalLayout is
		 * passed to gallery.start along with the two checkbox drawables.
		 */
		LinearLayout iv_gallery,ovalLayout ;
		private MyGridView gv_communityservice,gv_specialservice,gv_convenienceservice;
		FinalUitl finalUitl;
		
		private ActivityHomePage activityHomePage;
		private IsNetwork isNetwork;
		/**
		 * Tells the Wi-Fi warning dialog which monitor screen to open on confirm: 1 for the
		 * public-area screen, 2 for the house screen. It is set just before Network() is shown.
		 */
		private int monitor;
	    /**
	     * msgDialog holds the most recently created message dialog; every button handler dismisses
	     * through this field, so creating a second dialog before the first closes makes the
	     * handlers dismiss the newer one.
	     */
	    private Dialog msgDialog,progressDialog;
		ArrayList<GuGaoBean> guGaoBeans = new ArrayList<GuGaoBean>();
	
		/**
		 * Parallel arrays filled by handler case 0: index i of mris and index i of links come from
		 * the same ResultData entry.
		 */
		String [] mris ;
	    String [] links ;
	    /**
	     * Popup selector handed to showPopupWindow; only 1, 2, 3 and 4 build a popup, any other
	     * value shows nothing.
	     */
	    int vpop;
	    TextView center;
		/**
		 * Each showPopupWindow branch overwrites this reference, so only the most recently built
		 * popup can be reached and dismissed through it.
		 */
		public static PopupWindow popWindow;
		private static View vPopWindow;
		private static Button wgjs,wgzx,lxwg,cencelLeft,ft,li,sys;
		String userType;
		LinearLayout left,right;
		private static LinearLayout btn_popup_cancel,btn_popup_cancel2,btn_popup_cancel3;
//		三个服务Adapter
		private MenuAdapter<AppMenuBean.NextLevelBean> communityserviceAdapter;
		private MenuAdapter<AppMenuBean.NextLevelBean> specialserviceAdapter;
		private MenuAdapter<AppMenuBean.NextLevelBean> convenienceserviceAdapter;
		
		/**
		 * Backing lists for the three grids. Handler case 3 clears and refills these same list
		 * objects, and the item listeners index them by the clicked position, so list order must
		 * match grid order.
		 */
		private List<AppMenuBean.NextLevelBean> communityservicelist =new ArrayList<AppMenuBean.NextLevelBean>();
		private List<AppMenuBean.NextLevelBean> specialservicelist = new ArrayList<AppMenuBean.NextLevelBean>();
		private List<AppMenuBean.NextLevelBean> convenienceservicelist = new ArrayList<AppMenuBean.NextLevelBean>(); 
		/**
		 * Set from the Result flag by handler cases 1 and 2; case 1 uses it to choose between
		 * showing the discount rows and hiding them.
		 */
		Boolean hasPreferential;
		/**
		 * Strings copied from ResultData by handler cases 1 and 2; in case 2 atm holds the JF
		 * value rather than ATM.
		 */
		String ln,atm,message,newatm,g;
		/**
		 * Text returned by the scanner in onActivityResult and sent with the discount request from
		 * popup 4's confirm button; it is null until a scan returns a non-empty result.
		 */
		String CompanyKeys;
		private static ListView listView1;
		/**
		 * Popup 4 views. They are assigned only when showPopupWindow(4) builds that popup, and
		 * handler case 1 writes the discount result into them, so popup 4 must exist before a case
		 * 1 reply arrives.
		 */
		private static TextView preferential_code,notpreferential,preferential_price,preferential_msg,whichqr,recycle_msg,should_pay;
		private static EditText pay_price;
		private static LinearLayout ispreferential,showpreferential;
		private static Button confirm,liq;
		private static ImageView cancel;
		/**
		 * false after a case 1 reply, true after a case 2 reply.
		 */
		Boolean isjifen;
		//这是下面第三部分的所有view的信息。
		ImageView prepaid_recharge,se_wybx,se_zd,se_yb,se_fk,se_zy,se_cw,se_yj,se_toupiao,se_xqxi,se_spjk,se_jieneng
		,se_xunjian,se_telephone,se_tvcharge,nearby_pharmacy,nearby_hospital,nearby_entertainment,nearby_bank,nearby_busstop,nearby_shop,
		train_tricks,house_monitor,house_repair,house_service,china_net;
		/**
		 * The *_search labels supply the searchname extra for the matching nearby icon; notic_info
		 * and notic_notic are the message and vote badge labels.
		 */
		TextView nearby_pharmacy_search,nearby_hospital_search,nearby_entertainment_search
		,nearby_bank_search,nearby_busstop_search,nearby_shop_search,notic_info,notic_notic;
		
		/**
		 * Inflates the layout, shows the loading dialog before any request is sent, then starts
		 * the requests and binds the views. The dialog closes in handler case 3 or on the failure
		 * path, so it stays up until the menu reply or a failure arrives.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
				// The inflated view is kept in the view field because initUI and every later
				// findViewById on the main layout go through it.
				view = inflater.inflate(R.layout.activity_service, container, false);
				progressDialog= MyBaseActivity.createLoadingDialog(getActivity(), "loading");
				progressDialog.show();
				// The replies come back through handler, whose cases 0 and 3 touch gallery and the
				// grid views that initUI assigns on the next line.
				initData();
				initUI();
				return view;
		}
		
		/**
		 * Sends the banner and menu requests, tagged 0 and 3, the values that handler's switch on
		 * msg.what parses as banners and as menu groups. MyApplication.user must already hold the
		 * logged-in user, since its community and house ids go into the query strings.
		 */
		private void initData(){
			try{
				finalUitl = FinalUitl.getInstance(getActivity().getApplicationContext());
				//获取广告栏
				finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/Commercials/GetGuangGaoListOnFuWu" , new String[]{ "CommunityID="+MyApplication.user.getCommunityID() });
				// The house id picks whose menu comes back; the reply fills all three grids in
				// handler case 3.
				finalUitl.getResponse(handler, 3, "http://203.0.113.10:8038/api/AppMenu/GetCommunityMenuList" ,new String[]{"HouseID="+ MyApplication.user.getHouseID(),"TypeID="+ 1});
								
			}catch (Exception e) {
			}	
		}
		//初始化ui
		private void initUI(){
			// Every step of the view setup sits in one try block, so an exception from any lookup
			// or setter skips all the steps after it, including the listener wiring.
			try {
//			左上角
		    	left = (LinearLayout) view.findViewById(R.id.lin_left);
//		    	中间的textview
		    	center=(TextView)view.findViewById(R.id.public_tab_center);
//		    	右上角
		    	right=(LinearLayout)view.findViewById(R.id.public_tab_right);
		    	
		    	// The title bar's side areas are hidden on this tab.
		    	left.setVisibility(android.view.View.INVISIBLE);
		    	right.setVisibility(android.view.View.INVISIBLE);
				iv_gallery = (LinearLayout)view.findViewById(R.id.iv_gallery_bg);
				//第一模块，广告栏
				gallery = (MyAdGallery) view.findViewById(R.id.adgallery);
				ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
//				三个服务
				gv_communityservice = (MyGridView) view.findViewById(R.id.gv_communityService);
				gv_specialservice = (MyGridView) view.findViewById(R.id.gv_specialService);
				gv_convenienceservice = (MyGridView) view.findViewById(R.id.gv_convenienceService);
			    // The banner keeps a fixed ratio to the screen width: on a display 1080 pixels
			    // wide, 1080 / 2.35 = 459.57, which the int cast truncates to 459. The background
			    // layout gets the same width and height so it sits exactly behind the gallery.
			    ViewGroup.LayoutParams params = gallery.getLayoutParams();
			    ViewGroup.LayoutParams param=iv_gallery.getLayoutParams();
			    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				wm.getDefaultDisplay().getHeight();
			    params.width = ViewGroup.LayoutParams.FILL_PARENT;
				params.height = (int) (width/2.35);
				param.width=params.width;
				param.height=params.height;
				iv_gallery.setLayoutParams(param);
			    gallery.setLayoutParams(params);
			    // The title text is set only when the user has a community name; otherwise the
			    // layout's own text stays.
			    if(MyApplication.user.getCommunityName()!= null){
			    	center.setText("服务");
				}

			    se_wybx=(ImageView)view.findViewById(R.id.se_wybx);
			    se_zd=(ImageView)view.findViewById(R.id.se_zd);
			    se_yb=(ImageView)view.findViewById(R.id.se_yb);
			    se_fk=(ImageView)view.findViewById(R.id.se_fk);
			    se_zy=(ImageView)view.findViewById(R.id.se_zy);
			    se_cw=(ImageView)view.findViewById(R.id.se_cw);
			    se_yj=(ImageView)view.findViewById(R.id.se_yj);
			    se_toupiao=(ImageView)view.findViewById(R.id.se_toupiao);
			    se_xqxi=(ImageView)view.findViewById(R.id.se_xqxi);
			    se_spjk=(ImageView)view.findViewById(R.id.se_spjk);
			    se_jieneng=(ImageView)view.findViewById(R.id.se_jieneng);
			    se_xunjian=(ImageView)view.findViewById(R.id.se_xunjian);
			    se_telephone=(ImageView)view.findViewById(R.id.se_telephone);
			    se_tvcharge=(ImageView)view.findViewById(R.id.se_tvcharge);
			    nearby_pharmacy=(ImageView)view.findViewById(R.id.nearby_pharmacy);
			    nearby_hospital=(ImageView)view.findViewById(R.id.nearby_hospital);
			    nearby_entertainment=(ImageView)view.findViewById(R.id.nearby_entertainment);
			    nearby_bank=(ImageView)view.findViewById(R.id.nearby_bank);
			    nearby_busstop=(ImageView)view.findViewById(R.id.nearby_busstop);
			    nearby_shop=(ImageView)view.findViewById(R.id.nearby_shop);
			    train_tricks=(ImageView)view.findViewById(R.id.train_tricks);
			    prepaid_recharge=(ImageView)view.findViewById(R.id.prepaid_recharge);
			    china_net=(ImageView)view.findViewById(R.id.china_net);
			    house_monitor=(ImageView)view.findViewById(R.id.house_monitor);
			    house_repair=(ImageView)view.findViewById(R.id.house_repair);
			    house_service=(ImageView)view.findViewById(R.id.house_service);
			    nearby_pharmacy_search=(TextView)view.findViewById(R.id.nearby_pharmacy_search);
			    nearby_hospital_search=(TextView)view.findViewById(R.id.nearby_hospital_search);
			    nearby_entertainment_search=(TextView)view.findViewById(R.id.nearby_entertainment_search);
			    nearby_bank_search=(TextView)view.findViewById(R.id.nearby_bank_search);
			    nearby_busstop_search=(TextView)view.findViewById(R.id.nearby_busstop_search);
			    nearby_shop_search=(TextView)view.findViewById(R.id.nearby_shop_search);
			    notic_info=(TextView)view.findViewById(R.id.tv_notice_info);
			    notic_notic=(TextView)view.findViewById(R.id.tv_notice_notic);
			    
			    // A badge shows only when the shared count is non-null and its text is neither "0"
			    // nor "null". "0" is the value written back after the user opens that screen, so a
			    // cleared badge stays hidden when the tab is rebuilt.
			    if(ActivityHomePage.info!=null&&!ActivityHomePage.info.toString().equals("0")&&!ActivityHomePage.info.toString().equals("null")){
			    	notic_info.setVisibility(android.view.View.VISIBLE);
			    	notic_info.setText(ActivityHomePage.info.toString());
			    }
			    if(ActivityHomePage.notic!=null&&!ActivityHomePage.notic.toString().equals("0")&&!ActivityHomePage.notic.toString().equals("null")){
			    	notic_notic.setVisibility(android.view.View.VISIBLE);
			    	notic_notic.setText(ActivityHomePage.notic.toString());
			    }
			    
			    
			    // One listener serves every icon and dispatches on the view id, so a new icon
			    // needs both a setOnClickListener call here and a case in clickListener.
			    se_wybx.setOnClickListener(clickListener);
			    se_zd.setOnClickListener(clickListener);
			    se_yb.setOnClickListener(clickListener);
			    se_fk.setOnClickListener(clickListener);
			    se_zy.setOnClickListener(clickListener);
			    se_cw.setOnClickListener(clickListener);
			    se_yj.setOnClickListener(clickListener);
			    se_toupiao.setOnClickListener(clickListener);
			    se_xqxi.setOnClickListener(clickListener);
			    se_spjk.setOnClickListener(clickListener);
			    se_jieneng.setOnClickListener(clickListener);
			    se_xunjian.setOnClickListener(clickListener);
			    se_telephone.setOnClickListener(clickListener);
			    se_tvcharge.setOnClickListener(clickListener);
			    nearby_pharmacy.setOnClickListener(clickListener);
			    nearby_hospital.setOnClickListener(clickListener);
			    nearby_entertainment.setOnClickListener(clickListener);
			    nearby_bank.setOnClickListener(clickListener);
			    nearby_busstop.setOnClickListener(clickListener);
			    nearby_shop.setOnClickListener(clickListener);
			    train_tricks.setOnClickListener(clickListener);
			    prepaid_recharge.setOnClickListener(clickListener);
			    china_net.setOnClickListener(clickListener);
			    house_monitor.setOnClickListener(clickListener);
			    house_repair.setOnClickListener(clickListener);
			    house_service.setOnClickListener(clickListener);
			    
			    
			    // Each grid has its own item listener because each reads its own backing list by
			    // position.
			    gv_communityservice.setOnItemClickListener(communityClickListener);
			    gv_specialservice.setOnItemClickListener(specialClickListener);
			    gv_convenienceservice.setOnItemClickListener(convenienceClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	 /**
	  * Builds, but does not show, the warning used when the device is not on Wi-Fi. The positive
	  * button reads monitor at click time, so callers set monitor before showing the dialog.
	  * Visitors and public users get a toast instead of a monitor screen, and the negative button
	  * only closes the dialog.
	  */
	 private Dialog Network() {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("提示");
			dialog.setMessage("您当前网络不在WIFI连接状态，建议连接WIFI后使用,确定继续使用？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!MyApplication.user.getUserType().equals(Commons.VisitorID) && !MyApplication.user.getUserType().equals(Commons.PublicUserID)){
					try {
						if (monitor == 1){
							startActivity(new Intent(getActivity(), PublicAreaMonitorActivity.class));
						}else if (monitor == 2){
							startActivity(new Intent(getActivity(), HouseMonitorMainActivity.class));
						}
						
					} catch (Exception e) {				
						e.printStackTrace();
					}
					}else{
						Toast.makeText(getActivity(), getResources().getString(R.string.Notopentovisitors), Toast.LENGTH_SHORT).show();

					}	
				}
			});
			dialog.setNegativeButton("取消", null);
			return dialog.create();
	}
//     这是异步加载数据，解析Json数据，把数据赋值给所有控件。
	private Handler handler = new Handler(){
        // Receives every FinalUitl reply. arg1 == 1 marks a failed request: the loading dialog is
        // closed so the screen is not left blocked, and a hint dialog is shown. msg.obj is then
        // parsed as JSON holding a boolean Result and, on success, a ResultData member; msg.what
        // selects how it is parsed.
        @Override
       public void handleMessage(Message msg) {
    // Any exception from parsing or from a view update is caught at the end and ignored, so a
    // malformed reply leaves the views unchanged from the point where it failed.
    try {
          if (msg.arg1 == 1) {
          if (progressDialog.isShowing()) progressDialog.dismiss();//防止有异常，屏幕无法触摸。
          msgDialog = MyBaseActivity.createMsgDialog(getActivity(), getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0",null,null);
          msgDialog.show();
          }
          // The Gson instance is used only by case 3, to turn the menu array into AppMenuBean
          // objects.
          Gson gson = new Gson();
          switch (msg.what) {
          // Banners: each ResultData entry must carry LinkUrl and ImageUrl. With 3 entries, mris
          // and links get length 3, and index i of each refers to the same entry.
          case 0://获取广告栏的   list的解析和链接
          Log.i("广告图", msg.obj.toString());
          boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
          if (result) {
          JSONArray listrepa = new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
          // The arrays are reallocated on every successful reply, so a repeated reply replaces the
          // banner set rather than adding to it.
          mris=new String[listrepa.length()];
          links=new String[listrepa.length()];
          for (int i = 0; i < listrepa.length(); i++) {
          JSONObject jsonObject = listrepa.getJSONObject(i);
          GuGaoBean bean  = new GuGaoBean();
          String linkUrl = jsonObject.getString("LinkUrl");
          String imageUrl = jsonObject.getString("ImageUrl");
          bean.setLinkUrl(linkUrl);
          bean.setImageUrl(imageUrl);
          mris[i]=imageUrl;
          links[i]=linkUrl;
          }
          // Starts the gallery with the image URL array; imageId, ovalLayout and the two checkbox
          // drawables are passed through to MyAdGallery. It runs only when Result is true, so a
          // failed banner reply leaves whatever the gallery showed before.
          gallery.start(getActivity().getApplicationContext(), mris, imageId, 3000, ovalLayout, R.drawable.checkbox_1, R.drawable.checkbox_2,true);  
          }
          break;
          // Discount check sent by popup 4's confirm button. On success the product name, original
          // amount, message and amount due from ResultData fill popup 4 and showpreferential is
          // made visible; on failure ispreferential is hidden instead.
          case 1://优惠码输入界面点击事件   list的解析
        	  isjifen=false;
          boolean result1 = new JSONObject(msg.obj.toString()).getBoolean("Result");
          new JSONObject(msg.obj.toString()).getString("ErrorMessage");
           if (result1) {
             JSONObject resultData=new JSONObject(msg.obj.toString()).getJSONObject("ResultData");
             //商品的名称，商品原价，商品优惠后的价格，优惠信息，应付的价格
             ln=resultData.getString("LN");
             atm=resultData.getString("ATM");
             message=resultData.getString("Messages");
             newatm=resultData.getString("NewATM");
             hasPreferential=true;
             
             }else {
           hasPreferential=false;
              }
           if(hasPreferential){
               showpreferential.setVisibility(View.VISIBLE);
              
               preferential_code.setText(ln);
               // The original amount gets a yuan sign in front, so an ATM of "25.00" is shown as
               // ¥25.00.
               preferential_price.setText("¥"+atm);
               preferential_msg.setText(message);
               should_pay.setText(newatm);
               
              }else{
            	  ispreferential.setVisibility(android.view.View.GONE);
            	  }
            break;
           // Points-code reply: copies LN, JF and Messages into the shared strings and opens popup
           // 4 whether or not Result is true; only hasPreferential records the outcome.
           case 2://积分码扫码    list的解析
        	   isjifen=true;
        	   boolean result2 = new JSONObject(msg.obj.toString()).getBoolean("Result");
               new JSONObject(msg.obj.toString()).getString("ErrorMessage");
               Log.i("TAG",result2+"");
                 if (result2) {
            	 Log.i("TAG",msg.obj.toString());
                   JSONObject resultData=new JSONObject(msg.obj.toString()).getJSONObject("ResultData");
                   ln=resultData.getString("LN");
                   atm=resultData.getString("JF"); 
                   message=resultData.getString("Messages");
                   hasPreferential=true;
                   // showPopupWindow(4) builds a fresh discount form, replacing any popup 4 views
                   // found earlier.
                   showPopupWindow(4);
                  
                   }else {
            	  hasPreferential=false;	
                   showPopupWindow(4);
                   }
               break;
          // Menu reply. ResultData is a JSON array of AppMenuBean groups read by position: index 0
          // fills the community grid, index 1 the special grid and index 2 the convenience grid.
          // The loading dialog is closed before the Result check, so it closes on a failed reply
          // too.
          case 3://个人服务，物管服务,欠费一卡通信息    list解析
        	  progressDialog.dismiss();
              boolean result3 = new JSONObject(msg.obj.toString()).getBoolean("Result");
              String errorMessage3 = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
              Log.i("TAG", msg.obj.toString());
              if (result3) {
              List<AppMenuBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<AppMenuBean>>() {}.getType());
              // The lists are cleared before the refill so a repeated reply replaces the entries
              // instead of appending to them.
              communityservicelist.clear();
              specialservicelist.clear();
              convenienceservicelist.clear();
              // An empty group array leaves all three lists empty and no adapters are set.
              if(temp.size()>0){
              communityservicelist.addAll(temp.get(0).getNextLevel());
              // Copies pending badge counts onto the MESSAGE and VOTE entries so the grid can show
              // them, using the same "0" and "null" rule as the badge labels in initUI.
              for(int i=0;i<communityservicelist.size();i++){
            	  String code=communityservicelist.get(i).getCode();
            	  if(code.equals(Commons.MESSAGE)&& ActivityHomePage.info!=null && !ActivityHomePage.info.toString().equals("0") && !ActivityHomePage.info.toString().equals("null")){
            		  communityservicelist.get(i).setNotic(ActivityHomePage.info.toString());
            	  }
            	  if(code.equals(Commons.VOTE)&& ActivityHomePage.notic!=null && !ActivityHomePage.notic.toString().equals("0") && !ActivityHomePage.notic.toString().equals("null")){
            		  communityservicelist.get(i).setNotic(ActivityHomePage.notic.toString());
            	  }
              }
              
              
              specialservicelist.addAll(temp.get(1).getNextLevel());
              convenienceservicelist.addAll(temp.get(2).getNextLevel());
              // Each grid gets a new adapter over its existing list object, which is the object
              // the item listeners read and the one the community listener refreshes after
              // clearing a badge.
              communityserviceAdapter = new MenuAdapter<AppMenuBean.NextLevelBean>(getActivity(), communityservicelist);
  			  gv_communityservice.setAdapter(communityserviceAdapter);
  				communityserviceAdapter.refresh();
  				specialserviceAdapter = new MenuAdapter<AppMenuBean.NextLevelBean>(getActivity(), specialservicelist);
  				gv_specialservice.setAdapter(specialserviceAdapter);
  				specialserviceAdapter.refresh();
  				convenienceserviceAdapter = new MenuAdapter<AppMenuBean.NextLevelBean>(getActivity(), convenienceservicelist);
  				gv_convenienceservice.setAdapter(convenienceserviceAdapter);
  				convenienceserviceAdapter.refresh(); 
  				}
              }else {
            	// On failure the server's ErrorMessage is only logged, and the three lists keep
            	// what they held before.
            	Log.i("TAG", errorMessage3);
              }
         break;
          }
    }catch (Exception e) {
    }
       }
    };
    
    /**
     * Community grid taps. The CHILDANELDER entry is blocked for public users with a dialog whose
     * yes button opens ChangeCommunityActivity with auto set to "1"; any other tap opens the class
     * that Commons.getClass returns for the entry's code.
     */
    AdapterView.OnItemClickListener communityClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String code=communityservicelist.get(position).getCode();
			//添加
			
			if(code.equals(Commons.CHILDANELDER)&&MyApplication.user.getUserType().equals(Commons.PublicUserID)){
				msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_yes:
							startActivity(new Intent(getActivity(),ChangeCommunityActivity.class).putExtra("TAG","ActivityService").putExtra("auto","1"));
							msgDialog.dismiss();
							break;
						case R.id.btn_no:
							msgDialog.dismiss();
							break;
						default:
							break;
						}	
					}});
				msgDialog.show();
			}else{
				// Opening messages or voting clears that entry's badge and writes "0" into the
				// shared count, which every badge check treats as nothing pending; the adapter is
				// then refreshed so the grid redraws without the badge.
				if(code.equals(Commons.MESSAGE)){
					communityservicelist.get(position).setNotic("");
					ActivityHomePage.info="0";
					communityserviceAdapter.refresh();
				}
				if(code.equals(Commons.VOTE)){
					communityservicelist.get(position).setNotic("");
					ActivityHomePage.notic="0";
					communityserviceAdapter.refresh();
				}

				// Commons.getClass maps the menu code to the screen to open, so a code added on
				// the server needs a matching mapping there.
				Intent intent = new Intent(getActivity(), Commons.getClass(code));
				startActivity(intent);
			}
			
		}
	};
	//特色服务
	AdapterView.OnItemClickListener specialClickListener=new AdapterView.OnItemClickListener(){
			// Special-service taps open the class mapped from the tapped entry's code, with no
			// extras and no user-type check.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String code=specialservicelist.get(position).getCode();
				Intent intent = new Intent(getActivity(), Commons.getClass(code));
				startActivity(intent);
			}	
}; 

	//生活便民服务
AdapterView.OnItemClickListener convenienceClickListener=new AdapterView.OnItemClickListener(){
	// Convenience taps pass the entry's menu name as searchname, the same extra the nearby icons
	// send to ConvenienceServicesActivity.
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String code=convenienceservicelist.get(position).getCode();
		Intent intent = new Intent(getActivity(), Commons.getClass(code));
		intent.putExtra("searchname", convenienceservicelist.get(position).getMenuname());
		startActivity(intent);
	}
};
    
        /**
         * Dispatches icon taps by view id. userType is refreshed from MyApplication.user on each
         * click. Many house-bound features show the add-house dialog to public users
         * (Commons.PublicUserID) and open their screen for everyone else; some cases only show a
         * toast, and some open their screen for every user type.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
       		@Override
       		public void onClick(View v) {
       			userType=MyApplication.user.getUserType();
       			switch (v.getId()) {
    	    	case R.id.lin_left:
    	    	// The field vpop is set before the call; showPopupWindow reads its parameter, not
    	    	// the field.
    	    	vpop=1;
    			showPopupWindow(vpop);	
    			break;
//    	    	扫描二维码
		case R.id.public_tab_right:        
		// Request code 1 is the one onActivityResult checks for the scanned text;
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing scanner instance in the
		// task instead of stacking a new one on top.
		try {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		break;
        // Feedback, parking and insurance behave alike: public users get the add-house dialog,
        // everyone else gets a toast and no screen opens.
        case R.id.se_fk:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();
        	}
        	
    		break;
        case R.id.se_cw:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();
        	}
        	
    		break;
        case R.id.se_yb:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();
        	}
        	
    		break;
        // Besides the add-house gate, this hides the info badge label and writes "0" into the
        // shared count before opening the information list, so badges built later stay hidden.
        case R.id.se_xqxi:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{   
        		//清除通知
        		notic_info.setVisibility(android.view.View.INVISIBLE);
        		ActivityHomePage.info="0";
        		startActivity(new Intent(getActivity(), ActivityInformation.class));
        	}
    		break;	
        case R.id.se_yj:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		startActivity(new Intent(getActivity(), Activityfeedback.class));
        	}
    		break;	
        // Repair, bills, linkman list and voting follow the same gate: public users get the
        // add-house dialog, other users go straight to the screen.
        case R.id.se_wybx:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		startActivity(new Intent(getActivity(), ActivityRepair.class));	
        	}
    		break;	
        case R.id.se_zd:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		startActivity(new Intent(getActivity(), BillActivity.class));	
        	}
    		break;	
        case R.id.se_zy:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show();
        	}else{
        		 startActivity(new Intent(getActivity(),LinkmanList.class));
        	}
    		break;	
        case R.id.se_toupiao:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
    			msgDialog.show(); 
        	}else{
        		//清除通知
        		notic_notic.setVisibility(android.view.View.INVISIBLE);
        		startActivity(new Intent(getActivity(), ActivityVote.class));	
        	}
    		break;	
        // Public users get a toast. Other users go straight to the public-area monitor when on
        // Wi-Fi; otherwise monitor is set to 1 and the Network() dialog asks first, opening the
        // same screen on confirm.
        case R.id.se_spjk:
        	Log.i("TAG",IsNetwork.isWifi(getActivity())+"");
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		Toast.makeText(getActivity(), getResources().getString(R.string.Notopentovisitors), Toast.LENGTH_SHORT).show();
        	}else{
        		monitor=1;
        		if(IsNetwork.isWifi(getActivity())){
        			try {
            				startActivity(new Intent(getActivity(), PublicAreaMonitorActivity.class));
        				} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}else{
         			//弹出对话款询问是否继续使用
            		Network().show();
        		}
        	}
    		break;
        // Inspection, recycling, house repair, house service, the telephone book and the network
        // service open with no user-type check.
        case R.id.se_xunjian://巡检
			Intent inspection=new Intent(getActivity(), InspectionActivity.class);
			startActivity(inspection);
			break;
        case R.id.se_jieneng://节能回收
			startActivity(new Intent(getActivity(), RecycleActivity.class));
            break; 	
        case R.id.house_repair://房屋维修
			startActivity(new Intent(getActivity(), HouseRepairMainActivity.class));
            break; 	
        // Both branches only show a toast; public users see the not-open-to-visitors text and
        // everyone else the not-yet-open text.
        case R.id.train_tricks://火车票代购
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		Toast.makeText(getActivity(), getResources().getString(R.string.Notopentovisitors), Toast.LENGTH_SHORT).show();
        	}else{
        		try {
					Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();
				}catch (Exception e) {
					e.printStackTrace();
				}
        	}
            break; 	
        case R.id.house_service://房屋服务
			startActivity(new Intent(getActivity(), HouseServiceMainActivity.class));
            break; 	
        // There is no user-type check here; monitor = 2 routes the Wi-Fi dialog to the house
        // monitor screen, and that dialog turns away visitors and public users on confirm. On
        // Wi-Fi the screen opens directly for any user.
        case R.id.house_monitor:
        	monitor=2;
        	if(IsNetwork.isWifi(getActivity())){
        		try {
					startActivity(new Intent(getActivity(), HouseMonitorMainActivity.class));

				} catch (Exception e) {
					e.printStackTrace();
				}
    		}else{
    			//弹出对话款询问是否继续使用
        		Network().show();
    		}	
            break; 
        case R.id.china_net:
        	try {
				startActivity(new Intent(getActivity(), ChinaNetActivity.class));

			} catch (Exception e) {
				e.printStackTrace();
			}
            break; 	
        case R.id.prepaid_recharge:
        	if(MyApplication.user.getUserType().equals(Commons.PublicUserID)){
        		Toast.makeText(getActivity(), getResources().getString(R.string.Notopentovisitors), Toast.LENGTH_SHORT).show();
        	}else{
        		try {
					Toast.makeText(getActivity(), "本小区暂未开放", Toast.LENGTH_SHORT).show();
				}catch (Exception e) {
					e.printStackTrace();
				}
        	}
            break; 	
        	
        // Each nearby icon sends its label's current text as searchname, so changing the label
        // text in the layout changes the search term passed to ConvenienceServicesActivity.
        case R.id.nearby_pharmacy://药店
        		try {
	        	startActivity(new Intent(getActivity(),ConvenienceServicesActivity.class).putExtra("searchname", nearby_pharmacy_search.getText().toString()));
	        	} catch (Exception e) {
					e.printStackTrace();
				}
        	break;
        case R.id.nearby_hospital://医院
    		try {
            	startActivity(new Intent(getActivity(),ConvenienceServicesActivity.class).putExtra("searchname", nearby_hospital_search.getText().toString()));
	    	} catch (Exception e) {
    				e.printStackTrace();
    		}
    	break;
        case R.id.nearby_entertainment://娱乐场所
    		try {
            	startActivity(new Intent(getActivity(),ConvenienceServicesActivity.class).putExtra("searchname", nearby_entertainment_search.getText().toString()));
	    	} catch (Exception e) {
    				e.printStackTrace();
    		}
    	 break;
        case R.id.nearby_bank://银行
    		try {
            	startActivity(new Intent(getActivity(),ConvenienceServicesActivity.class).putExtra("searchname", nearby_bank_search.getText().toString()));
	    	} catch (Exception e) {
    				e.printStackTrace();
    		}
    	 break;
        case R.id.nearby_busstop://公交站
    		try {
            	startActivity(new Intent(getActivity(),ConvenienceServicesActivity.class).putExtra("searchname", nearby_busstop_search.getText().toString()));
	    	} catch (Exception e) {
    				e.printStackTrace();
    		}
    	 break;
        case R.id.nearby_shop://超市
    		try {
            	startActivity(new Intent(getActivity(),ConvenienceServicesActivity.class).putExtra("searchname", nearby_shop_search.getText().toString()));
	    	} catch (Exception e) {
    				e.printStackTrace();
    		}
    	 break;
        case R.id.se_telephone://物管电话
    		startActivity(new Intent(getActivity(), TelephoneBookActivity.class));
    	 break;	
    		// Opens the community switcher without the auto extra that the add-house dialogs add.
    		case R.id.public_tab_center:
    			
    			startActivity(new Intent(getActivity(),ChangeCommunityActivity.class).putExtra("TAG","ActivityService"));
    			break;
       			}
       		}
       };	
	/**
       * 点击添加按钮方法
       */
      View.OnClickListener onAddHouseClickListener = new View.OnClickListener() {
      // Button handler shared by every add-house dialog: btn_yes opens ChangeCommunityActivity
      // with TAG and auto set to "1", btn_no only closes. Both dismiss through msgDialog, so they
      // close whichever dialog was created last.
      @Override
      public void onClick(View v) {
          switch (v.getId()) {
          case R.id.btn_yes:
        	  startActivity(new Intent(getActivity(),ChangeCommunityActivity.class).putExtra("TAG","ActivityService").putExtra("auto","1"));
        	  msgDialog.dismiss();
		break;
         case R.id.btn_no:
         msgDialog.dismiss();
		break;
         default:
        break;
                }
             }
        };


	/**
	 * Builds and shows one of four popups chosen by vpop, storing it in the static popWindow and
	 * its root in vPopWindow. 1 is a full-screen popup that dims the window, 2 a menu placed 140
	 * pixels down, 3 a list of forum types from ActivityHomePage.mforumlist, and 4 the discount
	 * form. Each call inflates a fresh layout, so views found by earlier calls are replaced.
	 */
	public void showPopupWindow(int vpop) {
		try {
		/**
		 * 个人信息
		 */
		if (vpop==1) {
			vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_homepage_left_popup,null,false);	
			
			// 创建一个PopuWidow对象
			popWindow = new PopupWindow(vPopWindow,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,true);
	        popWindow.setFocusable(true);
	        // 设置动画效果
			popWindow.setAnimationStyle(R.style.AnimBottom);
//			设置弹出窗口的坐标
			popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
			
			vPopWindow.setFocusable(true);
			
			wgjs = (Button) vPopWindow.findViewById(R.id.wg_js);
			wgzx = (Button) vPopWindow.findViewById(R.id.wg_zx);
			lxwg = (Button) vPopWindow.findViewById(R.id.lx_wg);
			cencelLeft= (Button) vPopWindow.findViewById(R.id.cencelLeft);
			btn_popup_cancel=(LinearLayout)vPopWindow.findViewById(R.id.btn_popup_cancel);

			// Only popup 1 dims the activity window; any dismissal, the back key's too, restores alpha 1f.
			backgroundAlpha(0.6f);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
				// Opens the property introduction screen, then restores the window alpha and
				// closes the popup.
				wgjs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
 						try {	
						Intent it = new Intent(getActivity(), ActivityPropertyIntroduction.class);	
						startActivity(it);
				        backgroundAlpha(1f);
						popWindow.dismiss();			
					} catch (Exception e) {	}
				}
			});

				// wgzx and lxwg each show a confirm dialog and close the popup at once;
				// onDialogClick then calls the management phone stored in ActivityHomePage, while
				// onDialogClick1 calls a fixed number.
				wgzx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					msgDialog=MyBaseActivity.createMsgDialog(getActivity(), getResources().getString(R.string.hints),"启动拨打电话功能","1",null,new onDialogClick());
					msgDialog.show();
				    backgroundAlpha(1f);
					popWindow.dismiss();			
				}
			});

			lxwg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					msgDialog=MyBaseActivity.createMsgDialog(getActivity(), getResources().getString(R.string.hints),"启动拨打电话功能","1",null,new onDialogClick1());
					msgDialog.show();
				    backgroundAlpha(1f);
					popWindow.dismiss();		
				}
			});
			// Both cancel controls restore full alpha and close the popup, matching what the
			// dismiss listener does.
			cencelLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundAlpha(1f);
						popWindow.dismiss();
					}
			});
			btn_popup_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backgroundAlpha(1f);
					popWindow.dismiss();
				}
		});

		}
		
		if (vpop==2) {
			vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_homepage_right_popup,null,false);
			// 创建一个PopuWidow对象
			popWindow = new PopupWindow(vPopWindow,MyApplication.systeminfo.getScreenWidth(),MyApplication.systeminfo.getScreenHeight());
			popWindow.setFocusable(true);
			popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 0, 140);
			vPopWindow.setFocusable(true);
			ft = (Button) vPopWindow.findViewById(R.id.ft);
			li = (Button) vPopWindow.findViewById(R.id.li);
			sys = (Button) vPopWindow.findViewById(R.id.sys);
			btn_popup_cancel2=(LinearLayout)vPopWindow.findViewById(R.id.btn_popup_cancel2);
			
		ft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// vpop is a parameter here, so the outer field is named through
				// ActivityService.this. Popup 2 is dismissed first because popWindow is about to
				// be overwritten by popup 3 and could no longer reach it.
				popWindow.dismiss();	
				ActivityService.this.vpop=3;
				showPopupWindow(ActivityService.this.vpop);
			}
			});

		// li, sys and the cancel area only close popup 2.
		li.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				popWindow.dismiss();
			}
		});
		sys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();	
			}
		});
		btn_popup_cancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();	
			}
		});
			
		}
		
		if (vpop==3) {
			vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_homepage_right_ft_popup,null,false);
			// 创建一个PopuWidow对象
			popWindow = new PopupWindow(vPopWindow,MyApplication.systeminfo.getScreenWidth(),MyApplication.systeminfo.getScreenHeight());
			popWindow.setFocusable(true);
			// On older platform versions a PopupWindow closes on an outside touch or the back key
			// only when it has a background, so a 10x10 alpha-only bitmap is set as one.
			popWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8)));
			popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 0, 140);
			listView1=(ListView)vPopWindow.findViewById(R.id.listView1);
			// Rows map one to one to ActivityHomePage.mforumlist, so the tapped position picks the
			// forum type id and name passed to ActivityForumPageAdd with start set to "1".
			VpopAdpter adapter=new VpopAdpter(getActivity().getApplicationContext(), ActivityHomePage.mforumlist);
			listView1.setAdapter(adapter);
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {	
					startActivity(new Intent(getActivity(), ActivityForumPageAdd.class).putExtra("typeid",ActivityHomePage.mforumlist.get(position).getId()).putExtra("forumna",ActivityHomePage.mforumlist.get(position).getForumsTypeName()).putExtra("start","1"));
					popWindow.dismiss();
					}
				});
			btn_popup_cancel3=(LinearLayout)vPopWindow.findViewById(R.id.btn_popup_cancel3);
			btn_popup_cancel3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();	
				}
			});
			
		}
//		积分弹窗
		if (vpop==4) {
			// The discount form. Its views go into static fields so handler case 1 can fill them
			// when the reply arrives, and case 2 opens this same popup.
			vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preferential_pop,null,false);	
			
			// 创建一个PopuWidow对象
			popWindow = new PopupWindow(vPopWindow,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,true);
	        popWindow.setFocusable(true);
	        // 设置动画效果
			popWindow.setAnimationStyle(R.style.AnimBottom);
//			设置弹出窗口的坐标
			popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
			
			vPopWindow.setFocusable(true);
			preferential_code=(TextView) vPopWindow.findViewById(R.id.preferential_code);
			preferential_price=(TextView) vPopWindow.findViewById(R.id.preferential_price);
			preferential_msg=(TextView) vPopWindow.findViewById(R.id.preferential_msg);
			notpreferential=(TextView) vPopWindow.findViewById(R.id.notpreferential);
			whichqr=(TextView) vPopWindow.findViewById(R.id.whichqr);
			recycle_msg=(TextView) vPopWindow.findViewById(R.id.recycle_msg);
			should_pay=(TextView) vPopWindow.findViewById(R.id.should_pay);
			pay_price=(EditText) vPopWindow.findViewById(R.id.pay_price);
			showpreferential=(LinearLayout) vPopWindow.findViewById(R.id.showpreferential);
			ispreferential=(LinearLayout) vPopWindow.findViewById(R.id.ispreferential);
			confirm=(Button) vPopWindow.findViewById(R.id.confirm);
			cancel=(ImageView) vPopWindow.findViewById(R.id.cancel);

			cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
			});

			// Sends the typed amount, user id, user type and the scanned CompanyKeys as request 1.
			// The button is disabled and greyed at once so a second tap cannot resend while the
			// reply is pending; it stays disabled until a new popup 4 is built.
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//优惠码
					finalUitl.getResponse(handler,1, "http://203.0.113.10:8038/api/Mall/ScanOnSale",new String[]{"UserID="+MyApplication.user.getUserID(),"Atm="+pay_price.getText().toString(),"UserTypeID="+ MyApplication.user.getUserType(),"CompanyKeys="+CompanyKeys});
				confirm.setEnabled(false);
				confirm.setBackgroundResource(R.color.line_gray);
				}
				});

		}
		} catch (Exception e) {
			// Any exception while building a popup ends here with a toast, and the partly built
			// popup may already be showing.
			Toast.makeText(getActivity(), "/IntelligenceUptown/src/com/example/myfirstandroid/homepage/homepageActivity/ActivityHomePage.java onpop",3).show();
		}
	}
/**
	 * 拨打电话
	 */
	private class onDialogClick implements View.OnClickListener{
		/**
		 * Yes button of the wgzx dialog: calls ActivityHomePage.managementCompanyTel, or shows a
		 * toast when it is null or empty; either way the dialog closes. ACTION_CALL places the
		 * call directly rather than opening the dialer first.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_yes:
				if(ActivityHomePage.managementCompanyTel == null || ActivityHomePage.managementCompanyTel.equals("")){
					Toast.makeText(getActivity(),"暂无物管电话号码",Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ActivityHomePage.managementCompanyTel));
				startActivity(intent);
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
  	 * 拨打电话
  	 */
	private class onDialogClick1 implements View.OnClickListener{
  		/**
  		 * Same flow as onDialogClick for the lxwg dialog, but with a fixed tel: number and no
  		 * empty check.
  		 */
  		@Override
  		public void onClick(View v) {
  			switch (v.getId()) {
  			case R.id.btn_yes:
  				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
  				startActivity(intent);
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
	
	/*获取二维码信息*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Handles the scanner started with request code 1: a non-empty result extra is kept in
            // CompanyKeys and opens popup 4 to enter the amount. For that request code data and
            // its extras are read without checks, so the scanner must return them; other request
            // codes only reach the super call.
            super.onActivityResult(requestCode, resultCode, data);
            if ((requestCode==1)&&!data.getExtras().getString("result").equals("")){
            	
                CompanyKeys=data.getExtras().getString("result");
              showPopupWindow(4);
            }
    }
    /**

	* 设置添加屏幕的背景透明度

	* 

	* @param bgAlpha

	*/
		public void backgroundAlpha(float bgAlpha) 
			{
			       // Sets the host activity window's alpha, 0.6f while popup 1 is open and 1f to
			       // restore it. The attributes are changed on the object from getAttributes and
			       // applied with setAttributes, which is what makes the window redraw with the
			       // new value.
			       WindowManager.LayoutParams lp =getActivity().getWindow().getAttributes();		
			       lp.alpha = bgAlpha;
			       getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			       getActivity().getWindow().setAttributes(lp);
			}

}
