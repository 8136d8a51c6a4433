/*
 * Shows one shop's details: a square gallery with its logo, its name and description, and two tabs
 * that host a goods fragment and an information fragment. initData requests the company record for
 * the id in the "company" extra. handler parses the reply into companyList, fills the views,
 * restarts the gallery with the logo, and reads the shop's coordinates from CompanyPoint. Each
 * reply with what 0 then creates and starts a Baidu location client. Its fixes set distance to the
 * user's distance from the shop, and the information fragment is refreshed through setList
 * whenever it has a view.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.newdistrict.bean.CompanyBean;
import com.example.intelligenceUptownBase.newdistrict.fragment.DistrictShopFragmentThree;
import com.example.intelligenceUptownBase.newdistrict.fragment.DistrictShopFragmentTwo;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 商店详情页
 */
public class DistrictShopDetail extends MyBaseActivity implements
        View.OnClickListener {

    @ViewInject(id = R.id.tv_shop_name)
    private TextView companyName;
    @ViewInject(id = R.id.tv_shop_content)
    private TextView companyContent;
    @ViewInject(id = R.id.title_title)
    private TextView title;
    @ViewInject(id = R.id.lin_left)
    private LinearLayout back;
    private LinearLayout mTabBtnTwo;
    private LinearLayout mTabBtnThree;
    @ViewInject(id = R.id.v_line1)
    private View line1;
    @ViewInject(id = R.id.v_line2)
    private View line2;
    MyAdGallery gallery;
    // 图片显示和切换
    LinearLayout ovalLayout;
    /**
     * Image URLs for the gallery. It is null until a reply supplies a non-empty logo URL, and
     * while it is null the gallery shows the placeholder in imageId.
     */
    String[] mris;
    private String CompanyName;
    public String CompanyId;
    /**
     * Shop latitude and longitude as strings from CompanyPoint. Both stay null until a reply holds
     * a point, and the distance is only computed once both are set.
     */
    public String latt;
    public String lont;
    /**
     * Last user-to-shop distance in metres with two decimals. It is null until the first location
     * fix after the shop coordinates are known.
     */
    public String distance;
    /**
     * Holds at most one CompanyBean, replaced on each successful reply. It is the list handed to
     * the information fragment's setList.
     */
    public List<CompanyBean> companyList = new ArrayList<CompanyBean>();
    /**
     * 180000 ms, which is three minutes, used as the scan span between location fixes.
     */
    private static final int INTERVAL = 1000 * 180;// 百度地图3分钟

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(
                R.layout.activity_district_shop_detail, null);
    }

    @Override
    public void initUI() {
        title.setText("商店详情");
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
        gallery = (MyAdGallery) findViewById(R.id.adgallery);
        ViewGroup.LayoutParams params = gallery.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The width comes from the default display and the height copies it, so the gallery is a
        // square as wide as the screen.
        params.width = wm.getDefaultDisplay().getWidth();
        params.height = params.width;
        gallery.setLayoutParams(params);
        progressDialog = createLoadingDialog(this, "loading");
        progressDialog.show();
        fragmentManager = getFragmentManager();
        mTabBtnTwo = (LinearLayout) findViewById(R.id.shangpin);
        mTabBtnThree = (LinearLayout) findViewById(R.id.xinxi);
        mTabBtnTwo.setOnClickListener(this);
        mTabBtnThree.setOnClickListener(this);
        back.setOnClickListener(this);
        // Tab 1, the goods fragment, is shown first. The information fragment is not created until
        // its tab is chosen.
        setTabSelection(1);
        // mris is still null here, so the gallery starts on the placeholder image. handler
        // restarts it once the logo URL is known.
        gallery.start(this, mris, imageId, 3000, ovalLayout,
                R.drawable.checkbox_1, R.drawable.checkbox_2, true);

        // The title is made focusable before requesting focus, since a TextView does not take
        // focus by default.
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        CompanyId = intent.getStringExtra("company");
        CompanyName = intent.getStringExtra("companyName");
        companyName.setText(CompanyName);
        // Only the company id is sent. The reply goes to handler, which also starts location
        // tracking.
        finalUitl.getResponse(
                handler,
                "http://203.0.113.10:8038/api/MallManager/GetCompanyModel",
                new String[] { "CompanyID=" + CompanyId });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // An arg1 of 1 marks a failed request. The dialog shown here is why the catch
                // below skips its own toast in that case.
                if (msg.arg1 == 1) {// 获取数据不成功

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    msgDialog = createMsgDialog(
                            DistrictShopDetail.this, getResources().getString(
                                    R.string.hints),
                            "网络请求失败，请检查网络", "0",
                            null, null);
                    msgDialog.show();
                }
                switch (msg.what) {
                    case 0:
                        Log.i("s数据", msg.obj.toString());
                        progressDialog.dismiss();
                        // A false Result skips filling the views, but location tracking below is
                        // still started.
                        boolean result = new JSONObject(msg.obj.toString())
                                .getBoolean("Result");
                        if (result) {
                            // ResultData is a JSON object string, which Gson turns into a single
                            // CompanyBean.
                            CompanyBean temp = gson
                                    .fromJson(new JSONObject(msg.obj.toString())
                                                    .getString("ResultData"),
                                            new TypeToken<CompanyBean>() {
                                            }.getType());
                            companyList.clear();
                            companyList.add(temp);
                            mris = new String[1];
                            mris[0] = companyList.get(0).getLogImageUrl();
                            // An empty or missing logo URL becomes null, so the gallery falls
                            // back to the placeholder.
                            if (mris[0] == null || mris[0].length() == 0) {
                                mris = null;
                            }
                            gallery.start(DistrictShopDetail.this,
                                    mris, imageId, 3000, ovalLayout,
                                    R.drawable.checkbox_1,
                                    R.drawable.checkbox_2, true);
                            companyContent.setText(companyList.get(0)
                                    .getCompanyContent());
                            companyName.setText(companyList.get(0)
                                    .getCompanyName());
                            // CompanyPoint is read as "longitude,latitude": "116.40,39.90" gives
                            // lont "116.40" and latt "39.90". With no point or fewer than two parts,
                            // both keep their earlier values, null at first, and no distance is
                            // worked out.
                            String[] point = String.valueOf(companyList.get(0)
                                    .getCompanyPoint())
                                    .split(",");
                            if (point != null && point.length > 1) {
                                lont = point[0];
                                latt = point[1];
                            }
                            // fragmentthree exists only once its tab has been opened, and it has a
                            // view only while attached; until then the update is skipped.
                            if (fragmentthree != null && fragmentthree.getView() != null) fragmentthree.setList(companyList);
                        }
                        // Tracking starts only after the company reply, so the shop coordinates,
                        // if the reply had them, are set before the first fix arrives.
                        initBaiduLocation();
                        mLocationClient.start();
                }
            } catch (Exception e) {
                // A failed request has already shown a dialog above, so this toast covers other
                // errors such as malformed JSON.
                if (msg.arg1 != 1) {
                    showShortToast("网络请求失败，请检查网络");
                }
            }
        }
    };
    private FragmentManager fragmentManager;
    private DistrictShopFragmentTwo fragmenttwo;
    private DistrictShopFragmentThree fragmentthree;
    private Dialog msgDialog;
    private Dialog progressDialog;
    /**
     * Placeholder drawable the gallery shows when mris is null.
     */
    private int[] imageId = new int[]{R.drawable.cacheloading};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_left:
                finish();
                break;
            case R.id.shangpin:
                setTabSelection(1);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                break;
            case R.id.xinxi:
                setTabSelection(2);
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // Every existing fragment is hidden first. The chosen one is then added on first use or
        // shown again, so each tab's fragment is created once and kept. An index other than 1 or 2
        // leaves both hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (fragmenttwo == null) {
                    fragmenttwo = new DistrictShopFragmentTwo();
                    transaction.add(R.id.content, fragmenttwo);
                } else {
                    transaction.show(fragmenttwo);
                }
                break;
            case 2:
                if (fragmentthree == null) {
                    fragmentthree = new DistrictShopFragmentThree();
                    // The information fragment gets a fixed TEXT argument in a Bundle before it is
                    // added.
                    Bundle data = new Bundle();
                    data.putString("TEXT", "传递给fragment2");
                    fragmentthree.setArguments(data);
                    transaction.add(R.id.content, fragmentthree);
                } else {
                    transaction.show(fragmentthree);
                }
                break;
        }
        transaction.commit();
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        if (fragmenttwo != null) {
            transaction.hide(fragmenttwo);
        }
        if (fragmentthree != null) {
            transaction.hide(fragmentthree);
        }
    }

    private LocationClient mLocationClient;

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("CleanCacheService onDestroy");
        // mLocationClient is only created once a reply reaches handler, so it can still be null
        // here.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    // 初始化百度地图
    private void initBaiduLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                System.out
                        .println("定位的：" + bdLocation.getLongitude() + " >>>"
                                + bdLocation.getLatitude());
                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();
                LatLng ll1 = new LatLng(lat, lon);
                Log.i("lat", lat + "" + lon + "");
                // No distance is worked out until both shop coordinates are known; fixes that
                // arrive before that are dropped.
                if (latt != null && lont != null) {
                    // LatLng takes latitude first, so latt comes before lont here, the reverse of
                    // CompanyPoint's longitude-first order.
                    LatLng ll2 = new LatLng(Double.parseDouble(latt),
                            Double.parseDouble(lont));
                    double meter = DistanceUtil.getDistance(ll2, ll1);
                    Log.i("tast", meter + "");
                    // DistanceUtil gives metres, shown with two decimals: 1234.567 becomes
                    // "1234.57", always with a dot, as setList parses it.
                    DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
                    distance = df.format(meter);
                    // The information fragment is refreshed on every fix that yields a distance,
                    // as long as it has a view.
                    if (fragmentthree != null && fragmentthree.getView() != null) fragmentthree.setList(companyList);
                }
            }
        });
        // The options ask for high accuracy mode, bd09ll coordinates, one fix every INTERVAL, and
        // address and direction data. They take effect when handler calls start.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(INTERVAL);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
    }
}
