/*
 * Displays a shop's environment pictures in a grid, with a title, a back button and a no-data
 * panel. The pictures come from the first CompanyBean in the "list" intent extra, whose
 * content-image list replaces the image field. The back button's click listener closes the screen.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.DistrictShopEnvironmentAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.CompanyBean;
import com.example.intelligenceUptownBase.newdistrict.bean.DistrictShopEnvironmentBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 店铺环境
 */
public class DistrictShopEnvironment extends MyBaseActivity {
    List<CompanyBean> companyList = new ArrayList<>();
    /**
     * Holds the first company's content images once initData reassigns this field to that
     * company's list.
     */
    List<String> image = new ArrayList<>();
    DistrictShopEnvironmentAdapter<String> adapter;

    GridView gridView;
    List<DistrictShopEnvironmentBean> beans;
    @ViewInject(id = R.id.title_title)
    private TextView title;
    @ViewInject(id = R.id.lin_left)
    private LinearLayout back;
    @ViewInject(id = R.id.ll_no_data)
    private LinearLayout no_data;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_district_shop_environment,null);
    }

    @Override
    public void initUI() {
        title.setText("店铺环境");
        gridView = (GridView)findViewById(R.id.gridView);


        // The adapter gets the list object that image refers to at this moment.
        adapter = new DistrictShopEnvironmentAdapter<>(this,image);
        gridView.setAdapter(adapter);

        back.setOnClickListener(listener);

    }

    @Override
    public void initData() {
        // The cast needs the extra to have been stored as an ArrayList of CompanyBean.
        companyList = (ArrayList<CompanyBean>) getIntent().getSerializableExtra("list");
        // With two companies, only index 0's images are used and the no-data panel is hidden; with
        // zero companies, the panel is shown.
        if(companyList.size() > 0 ){
            image = companyList.get(0).getContentImage();
            Log.i("afds",companyList.size()+"");
            no_data.setVisibility(View.GONE);
        }else{
            no_data.setVisibility(View.VISIBLE);
        }
    }
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back bar's id is matched; clicks from any other view do nothing.
            switch (v.getId()){
                case R.id.lin_left:
                    finish();
                    break;
            }
        }
    };
}
