/*
 * Shows the property-management introduction: a title bar with a back button, an image sized to
 * the screen width, and a text block. initUI sets up the views, and initData asks finalUitl to
 * fetch company info for the current user's house, passing handler1 and request code 1. handler1
 * parses the JSON reply and reads ResultData's ImgUrl and Content. It hides the image when the URL
 * is empty, loads it otherwise, and fills the text. Any exception in these steps starts
 * ErrorMessageService.
 */
package com.example.intelligenceUptownBase.homepage.homepageActivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

/*
 * 物业介绍
 * */
public class ActivityPropertyIntroduction extends MyBaseActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.title_title)
	private TextView titles;
	
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
		
	@ViewInject(id = R.id.lin_right)
	private TextView right;
	
	@ViewInject(id = R.id.imageView1)
	private ImageView imageView1;
	
	@ViewInject(id = R.id.textView1)
	private TextView textView1;	
	
	/**
	 * Being static, the last fetched image URL and content outlive this activity and can be read
	 * by other classes.
	 */
	public static String managementimgurl;
	public static String managementcontent;
	
	
	@Override
	public View setContentView() {
		// Because the parent passed is null, the root view's layout_ attributes are not applied
		// when it is inflated.
		return LayoutInflater.from(this).inflate(R.layout.activity_property_introduction, null);
	}

	@Override
	public void initUI() {
		try {
			titles.setText("物业介绍");
			back.setOnClickListener(this);
			// 图片宽度铺满屏幕，高度按16:9计算
			ViewGroup.LayoutParams p = imageView1.getLayoutParams();
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Integer division truncates before the multiplication, so a 1080-pixel width gives
			// 1080/16=67, then 67*9=603 instead of 607.5.
			p.height = MyApplication.systeminfo.getScreenWidth() / 16 * 9;
		} catch (Exception e) {	
			Intent service = new Intent(this, ErrorMessageService.class);
        	startService(service);
		}
	}

	@Override
	public void initData() {
		try {			
			// Request code 1 is the value that handler1 matches in its case 1, and the two query
			// parameters come from the logged-in user.
			finalUitl.getResponse(handler1, 1, 
					"http://203.0.113.10:8038/api/ManagementCompany/GetManagementCompanyInfoByHouse",
					new String[] {"HouseID=" + MyApplication.user.getHouseID(),
							"UserID=" + MyApplication.user.getUserID()});
		} catch (Exception e) {
			Intent service = new Intent(this, ErrorMessageService.class);
        	startService(service);
		}
	}
	
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject;
				switch (msg.what) {
				case 1:	  
						jsonObject = new JSONObject(msg.obj.toString());
						// When Result is false, nothing is parsed and the views keep their layout
						// defaults.
						if (!jsonObject.getBoolean("Result"))
							break;
					try {
						// getString throws for a missing key, and the catch below only logs it,
						// which leaves the views partly filled or unchanged.
						jsonObject = new JSONObject(msg.obj.toString()).getJSONObject("ResultData");
						managementimgurl = jsonObject.getString("ImgUrl");
						managementcontent = jsonObject.getString("Content");
						// An empty URL removes the image entirely with GONE, so the text moves up
						// into its space.
						if (managementimgurl.equals("")) {
							imageView1.setVisibility(View.GONE);
						}else {	
							MyApplication.Imageload(managementimgurl, imageView1);	
						}
						textView1.setText(managementcontent);
						Log.i("asdf",managementimgurl);
						Log.i("asdf",managementcontent);
					} catch (Exception e) {
						Log.i("ActivityHomePage", e.toString());
					}					
					break;
				default:
					break;
				}		
		} catch (Exception e) {
			Intent service = new Intent(ActivityPropertyIntroduction.this, ErrorMessageService.class);
        	startService(service);
		}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// The left title-bar area closes the activity and returns to the previous screen.
			case R.id.lin_left:
				finish();
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			Intent service = new Intent(this, ErrorMessageService.class);
        	startService(service);
		}
	}

}
