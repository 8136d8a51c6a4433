/*
 * Builds the home tab: it refreshes the signed-in user's stored profile into the shared
 * MyApplication.user, fires a batch of HTTP requests and fills the two banners, the menu grid and
 * the forum-type list as the answers arrive. Each request carries a what code that the main
 * handler switches on. Forum types go through handler1 instead, which also rewrites the cache that
 * readCache shows first. MyBroadcast is registered in initUI and removed in onDestroy, and it
 * turns unread counts into badges and system notifications. Title-bar clicks open popups through
 * showPopupWindow, a scan result returning through onActivityResult feeds the discount popup, and
 * most failures start ErrorMessageService.
 */
package com.example.intelligenceUptownBase.homepage.homepageActivity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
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
import com.example.intelligenceUptownBase.activityforum.choiceness.ChoicenessActivity;
import com.example.intelligenceUptownBase.activityforum.circleneighborhood.CircleneighborhoodActivity;
import com.example.intelligenceUptownBase.activityforum.information.ActivityInformation;
import com.example.intelligenceUptownBase.activityforum.newsheadlines.NewsHeadlinesActivity;
import com.example.intelligenceUptownBase.activityforum.warmmoment.WarmMomentActivity;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.IsNetwork;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.view.MyGridView;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.changeCommunity.bean.ChangeCommunityBean;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.exampleRepair.activity.ActivityRepair;
import com.example.intelligenceUptownBase.homepage.adapte.HomePageadapter;
import com.example.intelligenceUptownBase.homepage.adapte.MenuAdapter;
import com.example.intelligenceUptownBase.homepage.adapte.VpopAdpter;
import com.example.intelligenceUptownBase.homepage.bean.AppMenuBean;
import com.example.intelligenceUptownBase.homepage.bean.ForumBean;
import com.example.intelligenceUptownBase.homepage.bean.GuGaoBean;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.homepage.webview.ActivityWebView;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.monitor.activity.HouseMonitorMainActivity;
import com.example.intelligenceUptownBase.newdistrict.bean.DistrictMainList;
import com.example.intelligenceUptownBase.otoservices.houserepair.activity.HouseRepairMainActivity;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceMainActivity;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;
import com.example.intelligenceUptownBase.setting.activity.UpdatePassword;
import com.example.intelligenceUptownBase.setting.bean.GetUserInfoBean;
import com.example.intelligenceUptownBase.youngandoldservice.service.LocationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.FinalUitl;
import util.SQLdb;
import util.SendNotificationService;

/**
 * A support Fragment whose callbacks reach views, services, preferences and dialogs through
 * getActivity(), so every callback here expects to run while the fragment is attached. Many fields
 * are static, so their contents outlive one instance and are seen by any later instance.
 */
public class ActivityHomePage extends Fragment {

    private IsNetwork isNetwork;
    private ACache mCache;
    /**
     * Taken from MyApplication.user in initData; public static, so it is reachable from any class
     * without a reference to this fragment.
     */
    public static String userTypeID;
    /**
     * nickName and myImage are set only by the user-info answer (request code 3) and stay null
     * until that request succeeds.
     */
    public static String nickName;
    public static String myImage;
    GetUserInfoBean infoban;
    ImageView yj;
    ImageView xqxx;
    ImageView wybx;
    ImageView zdjf;
    ImageView iv_house_repair;
    ImageView iv_house_service;
    ImageView iv_house_monitor;
    ImageView iv_more;

    ListView listView;
    HomePageadapter homePageadapter;

    /**
     * Static forum-type lists. msforumlist collects the types parsed from the cache. forumlist is
     * the list the home adapter displays. mforumlist keeps only types whose AllowNew is "1", which
     * popup variant 3 offers for new posts. forumlist and mforumlist are cleared in onDestroy, and
     * the lists are emptied before each refill.
     */
    static ArrayList<ForumBean> msforumlist = new ArrayList<ForumBean>();
    static ArrayList<ForumBean> forumlist = new ArrayList<ForumBean>();
    static ArrayList<ForumBean> mforumlist = new ArrayList<ForumBean>();
    MyAdGallery gallery, gallery_new;
    /**
     * Placeholder drawables handed to MyAdGallery.start together with each URL array; both entries
     * are the same loading image.
     */
    private int[] imageId = new int[]{R.drawable.cacheloading, R.drawable.cacheloading};
    /**
     * Ad beans are appended by both the cached parse in initUI and the fresh parse in handler case
     * 0.
     */
    ArrayList<GuGaoBean> guGaoBeans = new ArrayList<GuGaoBean>();
    /**
     * Image URL arrays for the top banner (mris) and the second banner (mris_new), in the order
     * the server lists them.
     */
    String[] mris, mris_new;
    LinearLayout ovalLayout, ovalLayout_new;


    /**
     * Filled by request code 1. The intro URL and the hotline number are read by the left popup's
     * consult button and by onDialogClick, and a null or empty number makes the consult button
     * fall back to the fixed hotline dialog.
     */
    public static String managementCompanyIntro;
    public static String managementCompanyTel;
    /**
     * Raw JSON of the last saved ad answer, read in initUI. An empty string means none was saved,
     * which tells handler case 0 that it has to start the top banner itself.
     */
    String cachedGuangao;
    View view;
    LinearLayout left;
    LinearLayout right;
    TextView center;
    ImageView select;
    LinearLayout titleListBoard;

    LinearLayout homepageIconBoard;
    LinearLayout homepageIconBoard1;

    LinearLayout ltwq;
    LinearLayout ltsq;
    LinearLayout ltli;



    public static String dfa;
    /**
     * Unread counts kept as strings and set from broadcasts: info for community messages and notic
     * for notices. The values "0" and "null" both mean nothing unread, and clicking the matching
     * menu entry resets the count to "0".
     */
    public static String info;
    public static String notic;

    /**
     * Only one popup is tracked at a time. Every showPopupWindow call overwrites popWindow and
     * vPopWindow, so each dismiss handler closes the most recently shown popup.
     */
    public static PopupWindow popWindow;

    /**
     * Selects the popup showPopupWindow builds: 1 is the left menu, 2 the right menu, 3 the
     * forum-type picker and 4 the scan discount form.
     */
    int vpop;
    private static View vPopWindow;


    private static ListView listView1;
    VpopAdpter adapter;
    /**
     * Kept so that onDestroy stops the same SendNotificationService that onCreateView started.
     */
    Intent sendintent;
    MyBroadcast mybroadcast;
    static String userType;
    /**
     * Text returned by the scanner in onActivityResult, sent as CompanyKeys with the discount
     * request of popup variant 4.
     */
    String CompanyKeys;
    FinalUitl finalUitl;

    /**
     * Fields of a successful discount answer (request code 4): LN, ATM, Messages and NewATM,
     * copied into the variant 4 popup.
     */
    String atm;
    String message;
    String ln;
    String newatm;
    private TextView tv_noti;
    private String ownerID;
    private Dialog msgDialog;
    /**
     * Set by handler case 4: true when the discount request returned Result true, which decides
     * which block of the popup changes.
     */
    static Boolean hasPreferential;

    /**
     * Loading dialog shown in onCreateView. It is dismissed when the menu answer (code 7) arrives
     * or when any request reports failure through arg1 == 1.
     */
    private Dialog progressDialog;
    private NotificationManager notiManager;
    int notificationNumber = 0;
    private MenuAdapter<AppMenuBean.NextLevelBean> homeAdapter;
    private MyGridView gv_homepagemenus;
    /**
     * Count that last made a notification alert with sound and vibration; it starts at "0", so the
     * first non-zero info count alerts.
     */
    private String lastinfo = "0";

    /**
     * Second-level items of the first top-level menu from request code 7. The grid adapter, the
     * badge updates and the grid clicks all index into this list by position.
     */
    private List<AppMenuBean.NextLevelBean> homepagelist = new ArrayList<AppMenuBean.NextLevelBean>();
    TabHostMainActivity tabHostMainActivity;

    /**
     * Views of the discount popup. They are static and assigned only when variant 4 is built, so
     * handler case 4 can fill them only after that popup has been shown.
     */
    private static LinearLayout ispreferential;
    private static LinearLayout showpreferential;
    private static TextView should_pay;
    private static Button liq, wgzx, lxwg;
    private static LinearLayout btn_popup_cancel, btn_popup_cancel2, btn_popup_cancel3;
    private static Button cencelLeft;
    private static TextView preferential_code, preferential_price, preferential_msg, notpreferential, whichqr, recycle_msg;
    private static Button ft, sys, wgjs, wqyk, tchd, li;

    /**
     * Releases what onCreateView and initUI set up: it stops the notification service and
     * unregisters the receiver. The static forum lists are cleared so they do not carry this
     * instance's rows into the next one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mris = new String[0];

            mforumlist.clear();
            forumlist.clear();
            getActivity().stopService(sendintent);

            // Nulling the receiver after unregistering it means a second pass through this block
            // skips the unregister call.
            if (mybroadcast != null) {
                getActivity().unregisterReceiver(mybroadcast);
                mybroadcast = null;
            }
        } catch (Exception e) {
            // Any failure during teardown is reported by starting ErrorMessageService, the same
            // pattern used by almost every catch in this class.
            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
            getActivity().startService(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The order matters. The view is inflated first because readCache, called from initData,
     * already looks up the list view in it. The loading dialog is shown before any request starts,
     * so answers can dismiss it. initData runs before initUI, so notictList already holds its four
     * slots when the receiver registered in initUI starts calling set on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.activity_homepage, container, false);
            //初始化加载框
            progressDialog = MyBaseActivity.createLoadingDialog(getActivity(), "loading");
            // Shown before initData fires the requests; case 7 of handler, or any failed request,
            // closes it.
            progressDialog.show();
            initData();
            initUI();
            notiManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            sendintent = new Intent(getActivity(), SendNotificationService.class);
            // The notification service runs while this fragment lives; onDestroy stops it with the
            // same intent.
            getActivity().startService(sendintent);

            //判断是否是幼护、老护用户
            openChildServer();

        } catch (Exception e) {
            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
            getActivity().startService(intent);
        }
        return view;
    }

    /**
     * Copies each persisted profile value from MyApplication's getters onto MyApplication.user,
     * then fires the startup requests using the refreshed house, user and community ids. Forum
     * types are loaded through readCache and handler1 rather than through the main handler.
     */
    private void initData() {
        try {
            SQLdb.CreateGoodPoint(getActivity());
            mCache = ACache.get(getActivity());

            // Read from MyApplication.user before the refresh below, so it holds whatever type
            // that object already carried, not necessarily the stored one.
            userTypeID = MyApplication.user.getUserType();
            Log.i("usertype", userTypeID);
            // From here every profile field is overwritten with its persisted value, so requests
            // built below use what was saved, even if MyApplication.user had drifted.
            MyApplication.user.setHouseID(MyApplication.getApplication().getHouseId(getActivity()));
            MyApplication.user.setOwnerId(MyApplication.getApplication().getOwnerID(getActivity()));
            MyApplication.user.setUserID(MyApplication.getApplication().getUserID(getActivity()));
            MyApplication.user.setUserType(MyApplication.getApplication().getUserType(getActivity()));
            MyApplication.user.setCommunityName(MyApplication.getApplication().getCommunityName(getActivity()));
            MyApplication.user.setBuildingName(MyApplication.getApplication().getBuildingName(getActivity()));
            MyApplication.user.setHouseName(MyApplication.getApplication().getHouseName(getActivity()));
            MyApplication.user.setCommunityID(MyApplication.getApplication().getCommunityID(getActivity()));
            MyApplication.user.setLoginTel(MyApplication.getApplication().getLoginTel(getActivity()));
            MyApplication.user.setPaw(MyApplication.getApplication().getPAW(getActivity()));
            MyApplication.user.setName(MyApplication.getApplication().getNickname(getActivity()));
            MyApplication.user.setAreaID(MyApplication.getApplication().getAreaID(getActivity()));
            MyApplication.user.setAreaName(MyApplication.getApplication().getAreaName(getActivity()));
            MyApplication.user.setCity(MyApplication.getApplication().getCityID(getActivity()));
            MyApplication.user.setCityName(MyApplication.getApplication().getCityName(getActivity()));
            MyApplication.user.setProvince(MyApplication.getApplication().getProvinceID(getActivity()));
            MyApplication.user.setProvinceName(MyApplication.getApplication().getProvinceName(getActivity()));


            // The requests that follow are tagged for handler: 7 is the menu, 0 the top ads, 1 the
            // management company, 2 the owner id, 3 the user info, 5 the password check, 6 the
            // house check, 8 the device upload and 9 the second banner. Each case in handler
            // handles its own answer without depending on the others.
            finalUitl = FinalUitl.getInstance(getActivity().getApplicationContext());


            //获取主页菜单列表
            finalUitl.getResponse(handler, 7, "http://203.0.113.1:8038/api/AppMenu/GetMainPage", new String[]{"HouseID=" + MyApplication.user.getHouseID()});
            //获取广告列表
            finalUitl.getResponse(handler, 0, "http://203.0.113.1:8038/api/Commercials/GetGuangGaoList", new String[]{"CommunityID=" + MyApplication.user.getCommunityID()});
            //获取物管介绍
            finalUitl.getResponse(handler, 1, "http://203.0.113.1:8038/api/ManagementCompany/GetManagementCompanyInfoByHouse", new String[]{"HouseID=" + MyApplication.user.getHouseID(), "UserID=" + MyApplication.user.getUserID()});
            //获取缓存中的论坛类型列表
            readCache();
            //获取业主id
            finalUitl.getResponse(handler, 2, "http://203.0.113.1:8038/api/House/GetOwnerByHouseID", new String[]{"HouseID=" + MyApplication.user.getHouseID()});

            //获取用户信息
            finalUitl.getResponse(handler, 3, "http://203.0.113.1:8038/api/User/GetuserInfo", new String[]{"HouseID=" + MyApplication.user.getHouseID(), "UserID=" + MyApplication.user.getUserID()});

            // 判断用户密码是否被修改
            finalUitl.getResponse1(handler, 5, "http://203.0.113.1:8038/api/User/UserLogin",
                    new String[]{"mobileNumber=" + MyApplication.user.getLoginTel(),
                            "userPass=" + MyApplication.user.getPaw()

                    });
            // 判断用户是否被变更
            finalUitl.getResponse(handler, 6, "http://203.0.113.1:8038/api/User/GetHouseByUser",
                    new String[]{"OwnerID=" + MyApplication.user.getOwnerId(),
                                    "UserID=" + MyApplication.user.getUserID()
                    });

            //上传本机信息
            finalUitl.getResponse(handler, 8, "http://203.0.113.1:8038/api/User/UploadUserMobileTypeInfo", new String[]{"UserID=" + MyApplication.user.getUserID(), "PhoneType=" + 1, "Ver=" + Build.VERSION.RELEASE});
            //广告2
            finalUitl.getResponse(handler, 9, "http://203.0.113.1:8038/api/Mall/GetHostListNew", new String[]{"HouseID=" + MyApplication.user.getHouseID(), "AdType=" + 1});


            // Adds four "0" placeholders, one per forum badge kind in the order news, choice, near
            // and warm. MyBroadcast overwrites them with set(), which needs these indices to
            // exist, and it pushes the list to the adapter only while the size is exactly 4.
            for (int i = 0; i < 4; i++) {
                notictList.add(i, "0");

            }

        } catch (Exception e) {
            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
            getActivity().startService(intent);
        }

    }


    /**
     * Binds the views and listeners and sizes both banners from the screen width. It starts the
     * top banner from the cached ad JSON when there is one, wires the forum list and registers
     * MyBroadcast. Last, it may ask an owner to change the default password. One clickListener
     * serves the title bar and every image shortcut, switching on the view id.
     */
    private void initUI() {
        try {
            gv_homepagemenus = (MyGridView) view.findViewById(R.id.gv_homepagemenus);
            left = (LinearLayout) view.findViewById(R.id.lin_left);
            center = (TextView) view.findViewById(R.id.public_tab_center);
            select = (ImageView) view.findViewById(R.id.iv_select);
            tv_noti = (TextView) view.findViewById(R.id.tv_notice);
            right = (LinearLayout) view.findViewById(R.id.public_tab_right);
            homepageIconBoard = (LinearLayout) view.findViewById(R.id.homepageIconBoard);
            homepageIconBoard1 = (LinearLayout) view.findViewById(R.id.homepageIconBoard1);


            left.setOnClickListener(clickListener);
            center.setOnClickListener(clickListener);
            right.setOnClickListener(clickListener);


            // A null community name leaves the title text defined by the layout.
            if (MyApplication.user.getCommunityName() != null) {
                center.setText(MyApplication.user.getCommunityName());
            }

            select.setVisibility(View.VISIBLE);
            // The right title block, whose click starts the scanner, is made invisible here.
            right.setVisibility(View.INVISIBLE);

            ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
            gallery = (MyAdGallery) view.findViewById(R.id.adgallery);

            ovalLayout_new = (LinearLayout) view.findViewById(R.id.ovalLayout_new);
            gallery_new = (MyAdGallery) view.findViewById(R.id.adgallery_new);


            ViewGroup.LayoutParams params = gallery.getLayoutParams();
            ViewGroup.LayoutParams params1 = gallery_new.getLayoutParams();


            // Banner heights follow the screen width. The top banner uses width / 2.35 and the
            // second width / 5, so a 1080-pixel-wide display gives 459 pixels (the cast drops the
            // .57) and 216 pixels.
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            wm.getDefaultDisplay().getHeight();
            //图片宽度
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //图片高度
            params.height = (int) (width / 2.35);
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = width / 5;

            gallery.setLayoutParams(params);
            gallery_new.setLayoutParams(params1);
            cachedGuangao = MyApplication.app.getGuangao(getActivity());
            Log.i("g", cachedGuangao + "ggg");
            // When an earlier ad answer was saved, the top banner starts from it right away
            // instead of waiting for the network. Handler case 0 then replaces only the saved copy
            // and the click targets.
            if (!cachedGuangao.equals("")) {
                JSONArray listrepa = new JSONObject(cachedGuangao).getJSONArray("ResultData");
                mris = new String[listrepa.length()];
                String[] links = new String[listrepa.length()];
                Log.i("广告条数", listrepa.length() + "");
                for (int i = 0; i < listrepa.length(); i++) {
                    JSONObject jsonObject = listrepa.getJSONObject(i);
                    GuGaoBean bean = new GuGaoBean();
                    String linkUrl = jsonObject.getString("LinkUrl");
                    String imageUrl = jsonObject.getString("ImageUrl");
                    bean.setLinkUrl(linkUrl);
                    bean.setImageUrl(imageUrl);
                    mris[i] = imageUrl;
                    links[i] = linkUrl;
                    guGaoBeans.add(bean);
                }
                gallery.start(getActivity().getApplicationContext(), mris, imageId, 3000, ovalLayout, R.drawable.checkbox_1, R.drawable.checkbox_2, true);
            }

            // The adapter wraps the static forumlist itself, so the handlers change that list in
            // place and call refresh instead of passing a new list.
            homePageadapter = new HomePageadapter(getActivity()
                    .getApplicationContext(), forumlist);
            listView = (ListView) view.findViewById(R.id.listViews);
            listView.setAdapter(homePageadapter);
            // 物业报修
            wybx = (ImageView) view.findViewById(R.id.wybx);
            // 在线缴费
            zdjf = (ImageView) view.findViewById(R.id.zdjf);
            // 意见
            yj = (ImageView) view.findViewById(R.id.se_yj);
            // 信息系统
            xqxx = (ImageView) view.findViewById(R.id.se_xqxi);
            // 物业报修
            iv_house_repair = (ImageView) view.findViewById(R.id.iv_house_repair);
            // 服务预订
            iv_house_service = (ImageView) view.findViewById(R.id.iv_house_service);
            iv_house_monitor = (ImageView) view.findViewById(R.id.iv_house_monitor);
            // 更多
            iv_more = (ImageView) view.findViewById(R.id.iv_more);

            wybx.setOnClickListener(clickListener);
            zdjf.setOnClickListener(clickListener);
            yj.setOnClickListener(clickListener);
            xqxx.setOnClickListener(clickListener);

            iv_house_repair.setOnClickListener(clickListener);
            iv_house_service.setOnClickListener(clickListener);
            iv_house_monitor.setOnClickListener(clickListener);
            iv_more.setOnClickListener(clickListener);

            // Grid clicks go to homepagemenuClick, which reads homepagelist by position, so the
            // grid only responds after case 7 has filled the list.
            gv_homepagemenus.setOnItemClickListener(homepagemenuClick);


            // A row opens the screen for its forum type, matched by type id against four Commons
            // constants. Each screen receives the type id as "title", plus the type name and
            // AllowNew, and the row's own notice badge is hidden. A type id matching none of the
            // four constants does nothing.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TextView notice = (TextView) view
                            .findViewById(R.id.tv_notice);

                    // Position indexes forumlist directly, which holds because the list view's
                    // adapter was built on that same list.
                    String typeid = forumlist.get(position).getId();
                    String forumna = forumlist.get(position).getForumsTypeName();
                    String AllowNew = forumlist.get(position).getAllowNew();

                    if (typeid.equals(Commons.NEWSHEADLINES)) {
                        Intent intent = new Intent(
                                getActivity(),
                                NewsHeadlinesActivity.class);
                        intent.putExtra("title", typeid);
                        intent.putExtra("forumna", forumna);
                        intent.putExtra("AllowNew", AllowNew);
                        startActivity(intent);
                        notice.setVisibility(View.GONE);
                    } else if (typeid.equals(Commons.WARMMOMENT)) {
                        Intent intent = new Intent(getActivity(),
                                WarmMomentActivity.class);
                        intent.putExtra("title", typeid);
                        intent.putExtra("forumna", forumna);
                        intent.putExtra("AllowNew", AllowNew);
                        startActivity(intent);
                        notice.setVisibility(View.GONE);
                    } else if (typeid.equals(Commons.CHOICENESS)) {
                        Intent intent = new Intent(getActivity(),
                                ChoicenessActivity.class);
                        intent.putExtra("title", typeid);
                        intent.putExtra("forumna", forumna);
                        intent.putExtra("AllowNew", AllowNew);
                        startActivity(intent);
                        notice.setVisibility(View.GONE);
                    } else if (typeid.equals(Commons.NEAR)) {
                        Intent intent = new Intent(getActivity(),
                                CircleneighborhoodActivity.class);
                        intent.putExtra("title", typeid);
                        intent.putExtra("forumna", forumna);
                        intent.putExtra("AllowNew", AllowNew);
                        startActivity(intent);
                        notice.setVisibility(View.GONE);
                    }
                }
            });
            center.setFocusable(true);
            center.setFocusableInTouchMode(true);
            center.requestFocus();

            // The six actions match the branches of MyBroadcast.onReceive. The receiver is
            // registered on the host activity and unregistered in onDestroy.
            mybroadcast = new MyBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.notic.info");
            filter.addAction("com.notic.notic");
            filter.addAction("com.notic.news");
            filter.addAction("com.notic.choice");
            filter.addAction("com.notic.near");
            filter.addAction("com.notic.warm");
            getActivity().registerReceiver(mybroadcast, filter);

            //如果用户是业主且密码为123456，弹对话框要求修改系统密码。
            if (MyApplication.user.getUserType().equals(Commons.OwnerUserID) && MyApplication.user.getPaw().equals("123456")) {
                // Shown only to owner-type users whose stored password equals the literal above.
                String msg = "业主账号密码由物业管理处代为申请默认开通，密码安全等级较低，建议您及时修改密码。";
                // The community whose id equals Commons.LIUHUANGID gets a shorter wording of the
                // same prompt.
                if (MyApplication.user.getCommunityID().equals(Commons.LIUHUANGID)) {
                    msg = "登录密码安全等级较低，建议您及时修改密码.";
                }

                // The yes button opens UpdatePassword and the no button only closes the dialog;
                // both dismiss it, and an exception inside the click is swallowed.
                msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", msg, "1", "修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            switch (v.getId()) {
                                case R.id.btn_yes:
                                    Intent intent = new Intent(getActivity(), UpdatePassword.class);
                                    startActivity(intent);
                                    msgDialog.dismiss();
                                    break;
                                case R.id.btn_no:
                                    msgDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {

                        }


                    }
                });
                msgDialog.show();
            }

        } catch (Exception e) {
            Intent errorIntent = new Intent(getActivity(), ErrorMessageService.class);
            getActivity().startService(errorIntent);
        }

    }

    //读取信息缓存
    private void readCache() {
        // Fills the forum list from the "ForumsList" cache entry, so types appear before the
        // network answers. It then always requests fresh types for handler1, whether or not the
        // cache held anything. Any exception here, such as a missing key in a cached item, is
        // swallowed without reporting.
        try {
            JSONArray forumsList = mCache.getAsJSONArray("ForumsList");
            msforumlist.clear();
            forumlist.clear();
            if (forumsList != null) {
                Log.i("这是个测试", forumsList.length() + "");
                for (int i = 0; i < forumsList.length(); i++) {
                    JSONObject jsonObject = forumsList.getJSONObject(i);
                    ForumBean bean = new ForumBean();
                    String forumtn = jsonObject.getString("ForumsTypeName");
                    String id = jsonObject.getString("Id");
                    String AllowNew = jsonObject.getString("AllowNew");
                    String imgsamll = jsonObject.getString("ImgSamll");
                    String newcontent = jsonObject.getString("NewContent");
                    String title = jsonObject.getString("Title");
                    String newpublicdata = jsonObject.getString("NewPublicDate");
                    bean.setAllowNew(AllowNew);
                    bean.setForumsTypeName(forumtn);
                    bean.setId(id);
                    bean.setImgSamll(imgsamll);
                    bean.setNewContent(newcontent);
                    bean.setTitle(title);
                    bean.setNewPublicDate(newpublicdata);
                    // Only types that accept new posts (AllowNew "1") also go into mforumlist, the
                    // source of popup variant 3.
                    if (AllowNew.equals("1"))
                        mforumlist.add(bean);
                    msforumlist.add(bean);

                }
                // Rows are collected in msforumlist first and copied into forumlist in one step,
                // so the displayed list changes only after the whole cached array has parsed.
                forumlist.addAll(msforumlist);
                Log.i("test", forumlist.toString());
                // A new adapter and list lookup are made here because readCache runs from
                // initData, before initUI binds the list.
                homePageadapter = new HomePageadapter(getActivity().getApplicationContext(), forumlist);
                listView = (ListView) view.findViewById(R.id.listViews);
                listView.setAdapter(homePageadapter);
                homePageadapter.refresh();
                MyApplication.setListViewHeightBasedOnChildren(listView);
                finalUitl.getResponse(handler1, "http://203.0.113.1:8038/api/Forum/GetForumsTypeList", new String[]{"HouseID=" + MyApplication.user.getHouseID()});
            } else {
                Log.i("ActivityHomePage", "JSONArray cache is null ...");
                finalUitl.getResponse(handler1, "http://203.0.113.1:8038/api/Forum/GetForumsTypeList", new String[]{"HouseID=" + MyApplication.user.getHouseID()});

            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles the forum-type answer and acts only on what == 0. When Result is true, it empties
     * both lists, stores the new array under "ForumsList" for the next readCache, rebuilds
     * forumlist and mforumlist in server order and refreshes the adapter. When Result is false,
     * the types shown from the cache stay on screen.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 0:
                        Log.i("论坛类型", msg.obj.toString());
                        boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
                        Log.i("论坛个数", result + "");
                        if (result) {
                            mforumlist.clear();
                            homePageadapter.refresh1();
                            forumlist.clear();
                            JSONArray listrepa = new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
                            // The cache is replaced before the loop, so the saved copy is the
                            // whole server array even if a later item fails to parse.
                            mCache.remove("ForumsList");
                            mCache.put("ForumsList", listrepa);

                            Log.i("论坛个数", listrepa.toString());

                            Log.i("论坛个数", new JSONObject(msg.obj.toString()).getString("ResultData") + "");
                            for (int i = 0; i < listrepa.length(); i++) {
                                JSONObject jsonObject = listrepa.getJSONObject(i);
                                ForumBean bean = new ForumBean();
                                String forumtn = jsonObject
                                        .getString("ForumsTypeName");
                                String id = jsonObject.getString("Id");
                                String AllowNew = jsonObject.getString("AllowNew");
                                String imgsamll = jsonObject.getString("ImgSamll");
                                String newcontent = jsonObject.getString("NewContent");
                                String title = jsonObject.getString("Title");
                                String newpublicdata = jsonObject.getString("NewPublicDate");
                                bean.setAllowNew(AllowNew);
                                bean.setForumsTypeName(forumtn);
                                bean.setId(id);
                                bean.setImgSamll(imgsamll);
                                bean.setNewContent(newcontent);
                                bean.setTitle(title);
                                bean.setNewPublicDate(newpublicdata);
                                if (AllowNew.equals("1"))
                                    mforumlist.add(bean);
                                // Every type goes into the displayed list; the AllowNew check
                                // above only decides whether it is also offered in the new-post
                                // picker.
                                forumlist.add(bean);

                            }
                            homePageadapter.refresh();

                            MyApplication.setListViewHeightBasedOnChildren(listView);
                        }

                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                getActivity().startService(intent);
            }
        }
    };

    /**
     * Badge counts for the four forum kinds: index 0 is news, 1 choice, 2 near and 3 warm.
     * initData fills the list with "0" and MyBroadcast overwrites the entries.
     */
    private List<String> notictList = new ArrayList<String>();

    /**
     * Each menu item carries a code that Commons.getClass turns into the activity class to open.
     * Opening the message entry or the vote entry also clears its badge and resets info or notic
     * to "0". A later menu answer, which reapplies info, then has nothing to restore.
     */
    AdapterView.OnItemClickListener homepagemenuClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Position indexes homepagelist, the list the grid adapter was built on in case 7.
            String code = homepagelist.get(position).getCode();

            Intent intent = new Intent(getActivity(), Commons.getClass(code));
            startActivity(intent);
            if (code.equals(Commons.MESSAGE)) {
                homepagelist.get(position).setNotic("");
                info = "0";
                homeAdapter.refresh();
            }
            if (code.equals(Commons.VOTE)) {
                homepagelist.get(position).setNotic("");
                notic = "0";
                homeAdapter.refresh();
            }

        }
    };

    /**
     * userType is read again on every click, because handler case 6 can change the user type while
     * this screen is open. For users of type Commons.PublicUserID, the repair, bill, info and
     * feedback shortcuts show the add-house dialog handled by onAddHouseClickListener instead of
     * opening their screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                userType = MyApplication.user.getUserType();
                switch (v.getId()) {
                    case R.id.iv_house_repair:

                        startActivity(new Intent(getActivity(),
                                HouseRepairMainActivity.class));
                        break;

                    case R.id.iv_house_service:

                        startActivity(new Intent(getActivity(),
                                HouseServiceMainActivity.class));
                        break;

                    case R.id.iv_house_monitor:

                        // On Wi-Fi the monitor opens directly. Otherwise a confirmation dialog
                        // appears, and onWifiClickListener opens the monitor on yes.
                        if (IsNetwork.isWifi(getActivity())) {
                            try {
                                startActivity(new Intent(getActivity(),
                                        HouseMonitorMainActivity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                    getResources().getString(R.string.hints), "您当前网络不在WIFI连接状态，建议连接WIFI后使用,确定继续使用？", "1", null, onWifiClickListener);
                            msgDialog.show();
                        }

                        break;

                    case R.id.iv_more:

                        // Switches the host's tabs to index 2 through TabHostMainActivity's static
                        // instance.
                        TabHostMainActivity.tabhostmain_activity.setTab(2);

                        break;


                    case R.id.lin_left:
                        vpop = 1;
                        // The left title block opens popup variant 1.
                        showPopupWindow(vpop);
                        break;
                    case R.id.public_tab_center:

                        startActivity(new Intent(getActivity(), ChangeCommunityActivity.class).putExtra("TAG", "ActivityHomePage"));
                        break;


                    case R.id.public_tab_right:
                        try {
                            Intent openCameraIntent = new Intent();
                            openCameraIntent.setClass(getActivity(), MipcaActivityCapture.class);
                            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 1 is the code onActivityResult checks to read the scan
                            // text. CLEAR_TOP closes any activities above an existing scanner
                            // instance in the task.
                            startActivityForResult(openCameraIntent, 1);
                        } catch (Exception e) {
                            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                            getActivity().startService(intent);
                        }
                        break;

                    case R.id.wybx:

                        // Users of the public type get the add-house prompt; every other type goes
                        // straight to ActivityRepair.
                        if(userType.equals(Commons.PublicUserID)){
                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
                            msgDialog.show();
                        }else {
                            startActivity(new Intent(getActivity(), ActivityRepair.class));
                        }



                        break;
                    case R.id.zdjf:
                        if (userType.equals(Commons.PublicUserID)) {
                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                    "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
                            msgDialog.show();
                        } else {
                            startActivity(new Intent(getActivity(), BillActivity.class));
                        }

                        break;
                    case R.id.se_xqxi:


                        if (userType.equals(Commons.PublicUserID)) {
                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                    "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
                            msgDialog.show();

                        } else {
                            // Hides the header badge and zeroes info before the message list
                            // opens.
                            tv_noti.setVisibility(View.INVISIBLE);
                            info = "0";
                            startActivity(new Intent(getActivity(), ActivityInformation.class));
                        }

                        break;

                    case R.id.se_yj:
                        if (userType.equals(Commons.PublicUserID)) {
                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                    "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", onAddHouseClickListener);
                            msgDialog.show();

                        } else {
                            startActivity(new Intent(getActivity(), Activityfeedback.class));
                        }


                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                getActivity().startService(intent);
            }

        }

    };
    /**
     * The yes button opens the monitor screen despite the missing Wi-Fi connection. Both buttons
     * close msgDialog, which at this point is the dialog just created by the monitor branch of
     * clickListener.
     */
    View.OnClickListener onWifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    startActivity(new Intent(getActivity(),
                            HouseMonitorMainActivity.class));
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
     * Both buttons write firstAddHouse = "1" into the ehomeSysInfo preferences, but only yes goes
     * on to ChangeCommunityActivity, with auto = "1". commit() writes synchronously before the
     * next screen starts.
     */
    View.OnClickListener onAddHouseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ehomeSysInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            switch (v.getId()) {
                case R.id.btn_yes:
                    editor.putString("firstAddHouse", "1");
                    editor.commit();
                    startActivity(new Intent(getActivity(), ChangeCommunityActivity.class).putExtra("TAG", "ActivityHomePage").putExtra("auto", "1"));
                    msgDialog.dismiss();
                    break;
                case R.id.btn_no:
                    editor.putString("firstAddHouse", "1");
                    editor.commit();
                    msgDialog.dismiss();

                    break;
                default:
                    break;
            }
        }
    };

    //上传/获取本机数据handler
    private Handler handler = new Handler() {
        // Main dispatcher for the tagged requests. arg1 == 1 marks a failed request: the loading
        // dialog closes and a toast appears. Result and ErrorMessage are read from every answer
        // before the switch, so an answer lacking those keys falls to the catch and starts
        // ErrorMessageService.
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 1) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }

                boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
                String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
                Gson gson = new Gson();
                switch (msg.what) {
                    // A false Result carrying the server's wrong-credentials message means the
                    // stored password no longer works. The stored profile keys, the forum and
                    // district caches and the saved ads are removed, the location service stops
                    // and the login screen opens. Then this activity and the tab host finish. Any
                    // other answer leaves the session as it is.
                    case 5:
                        Log.i("判断密码是否修改", msg.obj.toString());
                        if (!result && ErrorMessage.equals("用户名或密码错误！")) {//密码被修改成功
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("ehomeUserInfo", Context.MODE_PRIVATE).edit();
                            editor.remove("userId");
                            editor.remove("houseId");
                            editor.remove("userType");
                            editor.remove("ownerId");
                            editor.remove("houseName");
                            editor.remove("buildingName");
                            editor.remove("communityName");
                            editor.remove("communityID");
                            editor.remove("loginTel");
                            editor.remove("paw");
                            editor.remove("isChildOrElder");
                            editor.commit();
                            mCache.remove("ForumsList");
                            mCache.remove("DistrictAllList");
                            mCache.remove("DistrictSort");
                            MyApplication.app.setGuangao(getActivity(), "");
                            Intent intent1 = new Intent(getActivity(), LocationService.class);
                            getActivity().stopService(intent1);
                            // The "pawc" extra is "pawn" when the stored password is empty and
                            // "pawc" otherwise; LoginActivity receives it along with the launch.
                            if (MyApplication.user.getPaw().equals("")) {
                                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("pawc", "pawn"));
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("pawc", "pawc"));
                            }
                            SQLdb.CancelGoodPointAll(getActivity());
                            getActivity().finish();
                            TabHostMainActivity.tabhostmain_activity.finish();
                        }
                        break;

                    // Checks whether the current house is still among the user's houses. A
                    // returned house counts when its id occurs inside the cached house id, because
                    // indexOf tests containment, not equality. For example, a cached "112" matches
                    // a returned "12".
                    case 6:
                        Log.i("判断用户是否被移除", msg.obj.toString());
                        if (result) {

                            List<ChangeCommunityBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<ChangeCommunityBean>>() {
                            }.getType());
                            if (temp.size() > 0) {
                                int count = 0;

                                for (int i = 0; i < temp.size(); i++) {
                                    String houseID = temp.get(i).getHouseID();
                                    Log.i("上次缓存的houseid", MyApplication.user.getHouseID());

                                    int index = MyApplication.user.getHouseID().indexOf(houseID);

                                    if (index >= 0) {
                                        Log.i("有", index + "");
                                        count++;
                                    }
                                }

                                // With no match, several houses send the user to
                                // ChangeCommunityActivity to choose one, while a single house
                                // becomes the current one automatically.
                                if (count == 0) {
                                    if (temp.size() > 1) {
                                        Intent intent = new Intent(getActivity(),
                                                ChangeCommunityActivity.class);
                                        intent.putExtra("TAG", "ActivityHomePage");
                                        startActivity(intent);
                                        Toast.makeText(getActivity(), "请重新选择其他物业", Toast.LENGTH_LONG).show();
                                    } else {
                                        String nowhouseID = temp.get(0).getHouseID();
                                        temp.get(0).getUserTypeCode();
                                        String nowuserTypeName = temp.get(0).getUserTypeName();
                                        String nowcommunityName = temp.get(0).getCommunityName();
                                        String nowbuildingName = temp.get(0).getBuilddingName();
                                        String nowhouseName = temp.get(0).getHouseName();
                                        String nowcommunityID = temp.get(0).getCommunityID();
                                        String nowareaID = temp.get(0).getAreaID();
                                        String nowareaName = temp.get(0).getAreaName();

                                        String provinceId = temp.get(0).getProvince();
                                        String provinceName = temp.get(0).getProvinceName();
                                        String cityId = temp.get(0).getCity();
                                        String cityName = temp.get(0).getCityName();

                                        String nowuserType;

                                        // Sets the user type for the adopted house. Community id
                                        // "2" gives the public type, a type name equal to the
                                        // owner literal gives the owner type, and anything else
                                        // gets the literal "1100".
                                        if (nowcommunityID.equals("2")) {
                                            nowuserType = Commons.PublicUserID;//如果切换的小区是公有小区，用户类型改为共有
                                        } else if (nowuserTypeName.equals("业主")) {
                                            nowuserType = Commons.OwnerUserID;
                                        } else {
                                            nowuserType = "1100";
                                        }

                                        // The new house is set on MyApplication.user and then
                                        // written through MyApplication's setters, so initData
                                        // reads the same values on the next start.
                                        MyApplication.user.setUserType(nowuserType);
                                        MyApplication.user.setHouseID(nowhouseID);
                                        MyApplication.user.setHouseName(nowhouseName);
                                        MyApplication.user.setBuildingName(nowbuildingName);
                                        MyApplication.user.setCommunityName(nowcommunityName);
                                        MyApplication.user.setCommunityID(nowcommunityID);
                                        MyApplication.user.setAreaID(nowareaID);
                                        MyApplication.user.setAreaName(nowareaName);
                                        MyApplication.user.setCity(cityId);
                                        MyApplication.user.setCityName(cityName);
                                        MyApplication.user.setProvince(provinceId);
                                        MyApplication.user.setProvinceName(provinceName);

                                        MyApplication.systeminfo.setStartHomepage(true);

                                        ((MyApplication) getActivity().getApplication()).setUserID(getActivity(), MyApplication.user.getUserID());
                                        ((MyApplication) getActivity().getApplication()).setUserType(getActivity(), MyApplication.user.getUserType());
                                        ((MyApplication) getActivity().getApplication()).setOwnerID(getActivity(), MyApplication.user.getOwnerId());
                                        ((MyApplication) getActivity().getApplication()).setHouseId(getActivity(), MyApplication.user.getHouseID());
                                        ((MyApplication) getActivity().getApplication()).setHouseName(getActivity(), MyApplication.user.getHouseName());
                                        ((MyApplication) getActivity().getApplication()).setBuildingName(getActivity(), MyApplication.user.getBuildingName());
                                        ((MyApplication) getActivity().getApplication()).setCommunityName(getActivity(), MyApplication.user.getCommunityName());
                                        ((MyApplication) getActivity().getApplication()).setCommunityID(getActivity(), MyApplication.user.getCommunityID());

                                        ((MyApplication) getActivity().getApplication()).setCityID(getActivity(), cityId);
                                        ((MyApplication) getActivity().getApplication()).setCityName(getActivity(), cityName);
                                        ((MyApplication) getActivity().getApplication()).setProvinceID(getActivity(), provinceId);
                                        ((MyApplication) getActivity().getApplication()).setProvinceName(getActivity(), provinceName);

                                        ((MyApplication) getActivity().getApplication()).setLoginTel(getActivity(), MyApplication.user.getLoginTel());
                                        ((MyApplication) getActivity().getApplication()).setPAW(getActivity(), MyApplication.user.getPaw());
                                        ((MyApplication) getActivity().getApplication()).setAreaID(getActivity(), MyApplication.user.getAreaID());
                                        ((MyApplication) getActivity().getApplication()).setAreaName(getActivity(), MyApplication.user.getAreaName());

                                        // Updates the title at once, since initUI set it from the
                                        // old community name.
                                        if (MyApplication.user.getCommunityName() != null) {
                                            center.setText(MyApplication.user.getCommunityName());
                                        }

                                        // A house of the public type also shows a hint dialog that
                                        // has no click listener attached.
                                        if (nowuserType.equals(Commons.PublicUserID)) {
                                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示",
                                                    "请前往 “我的”→“我的小区”完善物业资料", "0", null, null);
                                            msgDialog.show();
                                        }
                                    }
                                }
                            }
                        }

                        break;

                    // The raw answer is saved even when Result is false, and initUI parses exactly
                    // this string next time. The banner is started here only when no cached copy
                    // existed; otherwise the gallery keeps the images it was started with in
                    // initUI. The click listener always uses the links from this fresh answer.
                    case 0:
                        MyApplication.app.setGuangao(getActivity(), msg.obj.toString());
                        if (result) {
                            JSONArray listrepa = new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
                            mris = new String[listrepa.length()];
                            final String[] links = new String[listrepa.length()];
                            Log.i("广告条数", listrepa.length() + "");

                            for (int i = 0; i < listrepa.length(); i++) {
                                JSONObject jsonObject = listrepa.getJSONObject(i);
                                GuGaoBean bean = new GuGaoBean();
                                String linkUrl = jsonObject.getString("LinkUrl");
                                String imageUrl = jsonObject.getString("ImageUrl");
                                bean.setLinkUrl(linkUrl);
                                bean.setImageUrl(imageUrl);
                                mris[i] = imageUrl;
                                links[i] = linkUrl;
                                guGaoBeans.add(bean);

                            }
                            if (cachedGuangao.equals("")) {
                                gallery.start(getActivity().getApplicationContext(), mris, imageId, 3000, ovalLayout, R.drawable.checkbox_1, R.drawable.checkbox_2, true);

                            }


                            // curIndex picks the link of the current slide from this answer's
                            // links array; an empty link opens nothing, and any other link opens
                            // in ActivityWebView titled with the community name.
                            gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
                                @Override
                                public void onItemClick(int curIndex) {
                                    try {
                                        String s = links[curIndex];
                                        if (!s.equals(""))
                                            startActivity(new Intent(getActivity(), ActivityWebView.class).putExtra("url", s).putExtra("name", MyApplication.user.getCommunityName()));
                                    } catch (Exception e) {
                                        Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                                        getActivity().startService(intent);
                                    }

                                }
                            });

                            Log.i("links", links[0] + "");

                            Log.i("ssss", mris[0] + "");
                            Log.i("ssss", mris[1] + "");
                        }
                        break;

                    // The second banner is built from the ImageUrl of each DistrictMainList entry.
                    // An empty list leaves the banner unstarted.
                    case 9:
                        if (result) {
                            List<DistrictMainList> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<DistrictMainList>>() {
                            }.getType());
                            if (temp.size() > 0) {
                                mris_new = new String[temp.size()];
                                for (int i = 0; i < temp.size(); i++) {
                                    mris_new[i] = temp.get(i).getImageUrl();
                                }
                                gallery_new.start(getActivity().getApplicationContext(), mris_new, imageId, 3000, ovalLayout_new, R.drawable.checkbox_1, R.drawable.checkbox_2, true);
                            }
                        }

                        break;

                    // The device-upload answer is only logged; nothing depends on it.
                    case 8:

                        if (result) {
                            Log.i("上传本机信息", "成功");
                        } else {
                            Log.i("上传本机信息", ErrorMessage);
                        }
                        break;

                    // The menu answer closes the loading dialog whatever its Result. Only the
                    // NextLevel items of the first top-level menu are shown, and each answer
                    // builds a new MenuAdapter.
                    case 7:
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Log.i("TAG", msg.obj.toString());
                        if (result) {
                            List<AppMenuBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<AppMenuBean>>() {
                            }.getType());

                            homepagelist.clear();
                            if (temp.size() > 0) {
                                homepagelist.addAll(temp.get(0).getNextLevel());

                                for (int i = 0; i < homepagelist.size(); i++) {
                                    String code = homepagelist.get(i).getCode();
                                    // An info count that arrived through MyBroadcast before the
                                    // menu existed is applied here, because the receiver can only
                                    // badge items already in homepagelist.
                                    if (code.equals(Commons.MESSAGE) && info != null && !info.toString().equals("0") && !info.toString().equals("null")) {
                                        homepagelist.get(i).setNotic(info.toString());
                                    }
                                }

                                homeAdapter = new MenuAdapter<AppMenuBean.NextLevelBean>(getActivity(), homepagelist);
                                gv_homepagemenus.setAdapter(homeAdapter);
                                homeAdapter.refresh();
                            }
                        }
                        break;

                    // The owner id is set on MyApplication.user only. initData reads the persisted
                    // value again on the next start.
                    case 2:
                        Log.i("ownerID", msg.obj.toString());
                        if (result) {
                            try {
                                ownerID = new JSONObject(msg.obj.toString()).getString("ResultData");
                                Log.i("sdfa", ownerID);
                                MyApplication.user.setOwnerId(ownerID);

                            } catch (Exception e) {
                                Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                                getActivity().startService(intent);
                            }
                        }
                        break;
                    // The nickname is set on the user and persisted through setNickname, while the
                    // image URL is kept only in the static myImage.
                    case 3:
                        if (result) {
                            try {
                                String userInfo = new JSONObject(msg.obj.toString()).getString("ResultData");
                                Log.i("ResultData", userInfo);
                                infoban = gson.fromJson(userInfo, new TypeToken<GetUserInfoBean>() {
                                }.getType());

                                nickName = infoban.getName();
                                myImage = infoban.getImage();
                                MyApplication.user.setName(nickName);
                                ((MyApplication) getActivity().getApplication()).setNickname(getActivity(), MyApplication.user.getName());
                                Log.i("nickname", nickName);
                                Log.i("nickname", myImage);
                            } catch (Exception e) {
                                Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                                getActivity().startService(intent);
                            }
                        }
                        break;
                    // Handles the answer to the confirm button of popup variant 4. When Result is
                    // true, LN, ATM, Messages and NewATM are copied into the popup and its result
                    // block is shown, with ATM prefixed by a currency sign. When Result is false,
                    // the ispreferential block is hidden. Both paths use the static popup views,
                    // so this case relies on variant 4 having been built.
                    case 4:
                        try {
                            if (result) {
                                JSONObject j = new JSONObject(msg.obj.toString());
                                JSONObject resultData = j.getJSONObject("ResultData");
                                ln = resultData.getString("LN");
                                atm = resultData.getString("ATM");
                                message = resultData.getString("Messages");
                                newatm = resultData.getString("NewATM");
                                hasPreferential = true;
                            } else {
                                hasPreferential = false;
                            }

                            if (hasPreferential) {
                                showpreferential.setVisibility(View.VISIBLE);
                                preferential_code.setText(ln);
                                preferential_price.setText("¥" + atm);
                                preferential_msg.setText(message);
                                should_pay.setText(newatm);


                            } else {
                                ispreferential.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                            getActivity().startService(intent);
                        }
                        break;

                    // Stores the intro URL and the hotline number in static fields. They stay null
                    // if this answer fails, and the consult button then falls back to the fixed
                    // hotline.
                    case 1:
                        if (result) {
                            try {
                                JSONObject j1 = new JSONObject(msg.obj.toString());
                                JSONObject managementCompany = j1.getJSONObject("ResultData");
                                managementCompanyIntro = managementCompany.getString("sUrl");
                                managementCompanyTel = managementCompany.getString("Tel");
                                Log.i("asdf", managementCompanyIntro);
                                Log.i("asdf", managementCompanyTel);
                            } catch (Exception e) {
                                Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                                getActivity().startService(intent);
                            }

                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                getActivity().startService(intent);
            }

        }
    };


    /**
     * Builds one of four popups by vpop, replacing popWindow each time; a value outside 1 to 4
     * builds nothing. Each variant inflates its own layout and binds its buttons afresh, so
     * listeners never carry over between popups.
     */
    public void showPopupWindow(int vpop) {
        try {
            // Variant 1 is the full-screen, focusable left menu. The window is dimmed to 0.6 while
            // it is open.
            if (vpop == 1) {
                vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_homepage_left_popup, null, false);

                popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                //使其聚集
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimBottom);
                popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
                vPopWindow.setFocusable(true);
                backgroundAlpha(0.6f);
                // The dismiss listener restores full opacity, so every way of closing, including
                // the back key, undoes the dimming.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });


                wgjs = (Button) vPopWindow.findViewById(R.id.wg_js);
                wgzx = (Button) vPopWindow.findViewById(R.id.wg_zx);
                lxwg = (Button) vPopWindow.findViewById(R.id.lx_wg);
                cencelLeft = (Button) vPopWindow.findViewById(R.id.cencelLeft);
                btn_popup_cancel = (LinearLayout) vPopWindow.findViewById(R.id.btn_popup_cancel);


                // Opens ActivityPropertyIntroduction, restores the window alpha and closes the
                // menu.
                wgjs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent it = new Intent(getActivity(), ActivityPropertyIntroduction.class);
                            startActivity(it);
                            backgroundAlpha(1f);
                            popWindow.dismiss();
                        } catch (Exception e) {
                            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
                            getActivity().startService(intent);
                        }

                    }
                });

                // When request code 1 supplied a hotline, the dialog offers to call it through
                // onDialogClick. Otherwise it offers the fixed hotline through onDialogClick1.
                // Either way the menu closes once the dialog is up.
                wgzx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (managementCompanyTel != null && !managementCompanyTel.equals("")) {
                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                    getResources().getString(R.string.hints), MyApplication.user.getCommunityName() + "物管客服热线:" + managementCompanyTel, "1", null, new onDialogClick());
                            msgDialog.show();
                        } else {
                            msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                    getResources().getString(R.string.hints), "“乐居社区”联系物管热线：4001234567", "1", null, new onDialogClick1());
                            msgDialog.show();
                        }

                        backgroundAlpha(1f);
                        popWindow.dismiss();
                    }
                });

                // Always offers the fixed hotline through onDialogClick1, then closes the menu.
                lxwg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
                                getResources().getString(R.string.hints), "“乐居社区”客服热线：4001234567", "1", null, new onDialogClick1());
                        msgDialog.show();

                        backgroundAlpha(1f);
                        popWindow.dismiss();
                    }
                });

                cencelLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backgroundAlpha(1f);
                        popWindow.dismiss();
                    }
                });

                btn_popup_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        backgroundAlpha(1f);
                        popWindow.dismiss();
                    }
                });
            }

            // Variant 2 is sized to the screen and shown 140 pixels down from the top-left corner.
            // ft closes it and opens variant 3, while li, sys and the cancel area only close it.
            if (vpop == 2) {
                vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_homepage_right_popup, null, false);

                popWindow = new PopupWindow(vPopWindow, MyApplication.systeminfo.getScreenWidth(), MyApplication.systeminfo.getScreenHeight());
                popWindow.setFocusable(true);

                // The small ALPHA_8 bitmap gives the popup a background drawable, which
                // PopupWindow needs on older platform versions to close on an outside touch or the
                // back key.
                Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                //设置好背景
                popWindow.setBackgroundDrawable(drawable);
                popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 0, 140);

                ft = (Button) vPopWindow.findViewById(R.id.ft);
                li = (Button) vPopWindow.findViewById(R.id.li);
                sys = (Button) vPopWindow.findViewById(R.id.sys);
                btn_popup_cancel2 = (LinearLayout) vPopWindow.findViewById(R.id.btn_popup_cancel2);


                ft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popWindow.dismiss();

                        // The field is reached through ActivityHomePage.this because the method
                        // parameter named vpop hides it here.
                        ActivityHomePage.this.vpop = 3;
                        showPopupWindow(ActivityHomePage.this.vpop);

                    }
                });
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
                    public void onClick(View arg0) {
                        popWindow.dismiss();
                    }
                });


            }

            // Variant 3 lists mforumlist, the forum types that accept new posts, using the same
            // screen-sized window as variant 2.
            if (vpop == 3) {
                vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_homepage_right_ft_popup, null, false);

                popWindow = new PopupWindow(vPopWindow, MyApplication.systeminfo.getScreenWidth(), MyApplication.systeminfo.getScreenHeight());
                //使其聚集
                popWindow.setFocusable(true);
                Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                //设置好背景
                popWindow.setBackgroundDrawable(drawable);
                popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 0, 140);

                listView1 = (ListView) vPopWindow.findViewById(R.id.listView1);

                adapter = new VpopAdpter(getActivity()
                        .getApplicationContext(), mforumlist);
                listView1.setAdapter(adapter);

                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Opens ActivityForumPageAdd for the picked type with its id, its name and
                        // start = "1"; position indexes mforumlist, the adapter's list.
                        startActivity(new Intent(getActivity(),
                                ActivityForumPageAdd.class)
                                .putExtra("typeid", mforumlist.get(position).getId()).putExtra("forumna",
                                        mforumlist.get(position).getForumsTypeName()).putExtra("start", "1"));

                        popWindow.dismiss();
                    }
                });

                btn_popup_cancel3 = (LinearLayout) vPopWindow.findViewById(R.id.btn_popup_cancel3);


                btn_popup_cancel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popWindow.dismiss();
                    }
                });

            }
            // Variant 4 is the discount form opened after a scan. Its views go into the static
            // fields that handler case 4 later fills.
            if (vpop == 4) {
                vPopWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preferential_pop, null, false);

                popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                //使其聚集
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimBottom);
                popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
                vPopWindow.setFocusable(true);

                preferential_code = (TextView) vPopWindow.findViewById(R.id.preferential_code);
                preferential_price = (TextView) vPopWindow.findViewById(R.id.preferential_price);
                preferential_msg = (TextView) vPopWindow.findViewById(R.id.preferential_msg);
                notpreferential = (TextView) vPopWindow.findViewById(R.id.notpreferential);
                whichqr = (TextView) vPopWindow.findViewById(R.id.whichqr);
                recycle_msg = (TextView) vPopWindow.findViewById(R.id.recycle_msg);
                should_pay = (TextView) vPopWindow.findViewById(R.id.should_pay);

                pay_price = (EditText) vPopWindow.findViewById(R.id.pay_price);
                showpreferential = (LinearLayout) vPopWindow.findViewById(R.id.showpreferential);
                ispreferential = (LinearLayout) vPopWindow.findViewById(R.id.ispreferential);

                confirm = (Button) vPopWindow.findViewById(R.id.confirm);
                cancel = (ImageView) vPopWindow.findViewById(R.id.cancel);


                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });


                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the typed amount together with the user id, the user type and the
                        // scanned CompanyKeys under what code 4.
                        finalUitl.getResponse(handler, 4, "http://203.0.113.1:8038/api/Mall/ScanOnSale", new String[]{"UserID=" + MyApplication.user.getUserID(), "Atm=" + pay_price.getText().toString(), "UserTypeID=" + MyApplication.user.getUserType(), "CompanyKeys=" + CompanyKeys});
                        // The button is disabled and greyed out after one tap, so the request goes
                        // once for each popup shown.
                        confirm.setEnabled(false);
                        confirm.setBackgroundResource(R.color.line_gray);
                    }
                });


            }


        } catch (Exception e) {
            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
            getActivity().startService(intent);
        }


    }

    //判断是否是幼护、或老护用户，是的话开启定位服务
    public void openChildServer() {
        // Starts LocationService only when the user's IsChildorElder value is "1"; case 5 of
        // handler stops the same service on forced logout.
        try {
            Log.i("TAG", MyApplication.user.getIsChildorElder());
            if (MyApplication.user.getIsChildorElder().equals("1")) {
                Intent intent = new Intent(getActivity(), LocationService.class);
                getActivity().startService(intent);
            }
        } catch (Exception e) {
            Intent intent = new Intent(getActivity(), ErrorMessageService.class);
            getActivity().startService(intent);
        }

    }

    /**
     * Builds a compact stamp by joining year, month and day with no separators or padding.
     * Time.month counts from 0, so month index 10 with day 3 gives the year followed by "103".
     */
    @SuppressWarnings("deprecation")
    private String getTime() {
        Time t; //声明一个Time类
        t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;
        String time = String.valueOf(year) + month + date;
        return time;
    }

    /**
     * Only request code 1, the scanner started from the right title block, is handled. A non-empty
     * "result" extra becomes CompanyKeys and opens popup variant 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (!data.getExtras().getString("result").equals("")) {
                CompanyKeys = data.getExtras().getString("result");
                showPopupWindow(4);
            }
        }

    }


    /**
     * Sets the host window's alpha, in the range 0.0 to 1.0, and adds FLAG_DIM_BEHIND. Popup
     * variant 1 passes 0.6 to dim the window and 1 to restore it; the flag stays set after
     * restoring.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Posts an auto-cancelling notification under id, so a newer one of the same kind replaces the
     * earlier one. Tapping it opens the back stack built by makeIntentStack. Failures are
     * swallowed.
     */
    private void sendNotification(int id, int icon, String name) {
        try {
            notificationNumber++;
            Notification notification = new Notification.Builder(getActivity()).setContentTitle(name).setContentText("").build();
            notification.icon = icon;
            notification.tickerText = name;
            notification.when = System.currentTimeMillis();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Sound, vibration and light are added only when info changed since the last alert.
            // With lastinfo "0", info "3" alerts and stores "3"; another "3" posts silently; then
            // "4" alerts again. The comparison uses info even for the notice notification (id 2).
            if (!info.equals(lastinfo)) {

                notification.defaults = Notification.DEFAULT_ALL;
                lastinfo = info;
            }

            Intent intent = new Intent(getActivity(), ActivityInformation.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory("android.intent.category.LAUNCHER");
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
            // tap follows the stack built for this id.
            PendingIntent pi = PendingIntent.getActivities(getActivity(), 0, makeIntentStack(getActivity(), id),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notification.contentIntent = pi;
            notiManager.notify(id, notification);
        } catch (Exception e) {
        }

    }

    /**
     * Returns a two-intent back stack. First comes TabHostMainActivity as the restarted root of a
     * new task, then ActivityInformation for id 1 or ActivityVote for id 2. Leaving the target
     * screen therefore lands on the main tabs. Callers pass only 1 or 2; any other id leaves the
     * second slot null.
     */
    Intent[] makeIntentStack(Context context, int id) {
        Intent[] intents = new Intent[2];

        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context,
                TabHostMainActivity.class));

        if (id == 1) {
            intents[1] = new Intent(context, ActivityInformation.class);
        } else if (id == 2) {
            intents[1] = new Intent(context, ActivityVote.class);
        }

        return intents;
    }


    /**
     * The discount popup's amount field, confirm button and close icon; they are static and set
     * only when variant 4 is built.
     */
    private static EditText pay_price;
    private static Button confirm;
    private static ImageView cancel;


    /**
     * Handles the six notice actions registered in initUI. The info and notic actions update the
     * badges of the MESSAGE and VOTE menu items and post a system notification. The four forum
     * actions write their count into notictList at fixed indices. Exceptions are swallowed.
     */
    public class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("com.notic.info")) {
                    info = intent.getStringExtra("info");
                    System.out.println("小区消息" + info + "******");
                    //设置服务消息、通知消息的提示数字
                    if (!info.equals("0") && !info.equals("null")) {

                        for (int i = 0; i < homepagelist.size(); i++) {
                            String code = homepagelist.get(i).getCode();
                            if (code.equals(Commons.MESSAGE) && info != null && !info.toString().equals("0") && !info.toString().equals("null")) {
                                homepagelist.get(i).setNotic(info.toString());
                                homeAdapter.refresh();
                            }
                        }
                        sendNotification(1, R.drawable.service_message2, "您有新的小区消息");
                    }
                } else if (action.equals("com.notic.notic")) {
                    notic = intent.getStringExtra("notic");
                    System.out.println("公告" + notic + "******");
                    if (!notic.equals("0")) {

                        for (int i = 0; i < homepagelist.size(); i++) {
                            String code = homepagelist.get(i).getCode();
                            if (code.equals(Commons.VOTE) && notic != null && !notic.toString().equals("null") && !notic.toString().equals("0")) {
                                homepagelist.get(i).setNotic(notic.toString());
                                homeAdapter.refresh();
                            }
                        }


                        sendNotification(2, R.drawable.service_vote, "您有新的公告");
                    }

                } else if (action.equals("com.notic.news")) {
                    String news = intent.getStringExtra("news");
                    System.out.println("新闻" + news + "******");
                    // Index 0 is news, matching the order in which initData seeded the four slots;
                    // choice, near and warm follow at 1, 2 and 3.
                    notictList.set(0, news);
                } else if (action.equals("com.notic.choice")) {
                    String choice = intent.getStringExtra("choice");
                    System.out.println("精选" + choice + "******");
                    notictList.set(1, choice);
                } else if (action.equals("com.notic.near")) {
                    String near = intent.getStringExtra("near");
                    System.out.println("邻里圈" + near + "******");
                    notictList.set(2, near);
                } else if (action.equals("com.notic.warm")) {
                    String warm = intent.getStringExtra("warm");
                    System.out.println("温馨" + warm + "******");
                    notictList.set(3, warm);
                }
                // After initData the list always has four entries, so every broadcast pushes the
                // counts to HomePageadapter and refreshes the forum list.
                if (notictList.size() == 4) {
                    Log.i("长度", notictList.size() + "");
                    HomePageadapter.setlist(notictList);
                    homePageadapter.refresh();
                }
            } catch (Exception e) {

            }


        }

    }

    /**
     * The yes button dials the management hotline from request code 1 with ACTION_CALL, which
     * needs the CALL_PHONE permission. Both buttons close msgDialog.
     */
    private class onDialogClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + managementCompanyTel));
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

    /**
     * Same as onDialogClick but always dials the fixed hotline, used when request code 1 supplied
     * no number and by the contact button.
     */
    private class onDialogClick1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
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
}
