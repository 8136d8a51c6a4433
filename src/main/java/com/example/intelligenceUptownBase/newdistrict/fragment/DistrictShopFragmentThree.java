/*
 * Shows the contact and location details of one shop and opens a map or an environment screen when
 * their rows are tapped. onCreateView inflates the layout, initData takes the host's companyList,
 * and initUI finds the views, fills them through setList and wires the click listener.
 * companyList, distance, latt and lont are all read from the host, so the fragment only works
 * inside DistrictShopDetail, and any other host fails the cast.
 */
package com.example.intelligenceUptownBase.newdistrict.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShopDetail;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShopEnvironment;
import com.example.intelligenceUptownBase.newdistrict.activity.ShopMapActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.ShopInfoAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.CompanyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DistrictShopFragmentThree extends Fragment {
    View view;
    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout ll3;
    LinearLayout ll4;
    LinearLayout ll5;
    TextView shop_location;
    TextView shop_master;
    TextView shop_telephone;
    TextView shop_intro;
    TextView shop_environment;
    TextView distance;
    ListView lv_company;

    List<CompanyBean> companyList = new ArrayList<CompanyBean>();
    ShopInfoAdapter<CompanyBean> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedinstanceState){
        view=inflater.inflate(R.layout.activity_district_shop_fragment_three,container,false);
        initData();
        initUI();
        return view;
    }

    /**
     * The host's list is taken by reference, so later changes the host makes to it are seen here.
     * It must be non-null, or the size call in the log throws.
     */
    private void initData() {
        companyList = ((DistrictShopDetail)getActivity()).companyList;
        Log.i("11",String.valueOf(companyList.size()));
    }

    private void initUI() {

        shop_location = (TextView) view.findViewById(R.id.tv_name);
        shop_master = (TextView) view.findViewById(R.id.tv_name1);
        shop_telephone = (TextView) view.findViewById(R.id.tv_name2);
        shop_intro = (TextView) view.findViewById(R.id.tv_name3);
        shop_environment = (TextView) view.findViewById(R.id.tv_name4);
        distance = (TextView) view.findViewById(R.id.tv_distance);

        // setList has to run after the text views above are found, because it writes to them and
        // would throw a NullPointerException on any still unset.
        setList(companyList);

        ll1 = (LinearLayout) view.findViewById(R.id.ll_ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll_ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll_ll3);
        ll4 = (LinearLayout) view.findViewById(R.id.ll_ll4);
        ll5 = (LinearLayout) view.findViewById(R.id.ll_ll5);

        ll1.setOnClickListener(listener);
        ll2.setOnClickListener(listener);
        ll3.setOnClickListener(listener);
        ll4.setOnClickListener(listener);
        ll5.setOnClickListener(listener);
    }

    /**
     * The host's distance string is parsed as metres, so a non-numeric value throws
     * NumberFormatException out of onCreateView.
     */
    public void setList(List<CompanyBean> list){
        companyList = list;

        if(((DistrictShopDetail)getActivity()).distance!=null){
            distance.setVisibility(View.VISIBLE);
            double dst = Double.parseDouble(((DistrictShopDetail)getActivity()).distance);
            if(dst>=1000){
                Log.i("fad",String.valueOf(Math.ceil(dst/1000)));
                // Rounds up to whole kilometres but keeps a double, so the text carries a decimal:
                // 1500 gives ceil(1.5) = 2 and "距离约:2.0km", and 1000 gives "1.0km".
                double kilometres = (int) Math.floor(Math.ceil(dst/1000));
                distance.setText("距离约:"+kilometres+"km");
            }else if(dst<1000){
                // Below 1000 the host's string is shown unchanged, so "350.5" becomes "350.5m". A
                // NaN parse matches neither branch and leaves the text as laid out.
                distance.setText("距离约:"+((DistrictShopDetail)getActivity()).distance+"m");
            }

        }
        // Only the first company is used. A null field keeps the layout's text, and an empty list
        // leaves all four views untouched.
        if(companyList.size()>0){
            if(companyList.get(0).getCompanyAddress()!=null){
                shop_location.setText(companyList.get(0).getCompanyAddress());
            }
            if(companyList.get(0).getCompanyLinkMan()!=null){
                shop_master.setText(companyList.get(0).getCompanyLinkMan());
            }
            if(companyList.get(0).getCompanyTEL()!=null){
                shop_telephone.setText(companyList.get(0).getCompanyTEL());
            }
            if(companyList.get(0).getCompanyContent()!=null){
                shop_intro.setText(companyList.get(0).getCompanyContent());
            }

        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.ll_ll1:
                    // A non-null distance is taken to mean that latt and lont can be sent to the
                    // map. Otherwise a long toast says the seller has not uploaded a location.
                    if(((DistrictShopDetail)getActivity()).distance!=null){
                        intent = new Intent(view.getContext(), ShopMapActivity.class);
                        intent.putExtra(ShopMapActivity.INTENT_KEY_LAT, ((DistrictShopDetail)getActivity()).latt);
                        intent.putExtra(ShopMapActivity.INTENT_KEY_LONG, ((DistrictShopDetail)getActivity()).lont);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), "卖家没有上传位置信息", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.ll_ll5:
                    intent = new Intent(view.getContext(), DistrictShopEnvironment.class);
                    Bundle bundle =new Bundle();
                    // The cast requires the list's runtime class to be Serializable, and the whole
                    // list goes under the key "list".
                    bundle.putSerializable("list", (Serializable)companyList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                // Taps on ll2, ll3 and ll4 reach this case and do nothing.
                default:
                    break;
            }
        }
    };


}
