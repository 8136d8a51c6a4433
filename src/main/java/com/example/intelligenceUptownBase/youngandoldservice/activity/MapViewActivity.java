/*
 * Shows one monitored person's last reported position on a Baidu map. onCreate initialises the map
 * SDK and reads the UserID extra sent by the list screen. It then requests that user's GPS record,
 * sending the logged-in user as QueryUserID and the chosen user as CheckUserID. The handler turns
 * the reply into a MapBean, and setPoint adds a marker and centres the map on it; the marker icon
 * is a small view showing the report time, rendered into a bitmap. The map view's resume, pause
 * and destroy calls are forwarded from the activity lifecycle.
 */
package com.example.intelligenceUptownBase.youngandoldservice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.BaseActivity;
import com.example.intelligenceUptownBase.youngandoldservice.bean.MapBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

public class MapViewActivity extends BaseActivity
{
	private final String TAG = "MapViewActivity";
	public static final String INTENT_KEY_LONG = "long";
	public static final String INTENT_KEY_LAT = "lat";
	public static final String INTENT_KEY_TITLE = "title";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private String checkUserID;
	private String mobile;
	private String name;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	
	private View.OnClickListener listener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			try
			{
				switch (v.getId())
				{
				case R.id.lin_left:
					finish();
					break;
				}
			}catch(Exception e)
			{
				Intent intent=new Intent(MapViewActivity.this,ErrorMessageService.class);
				startService(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The Baidu map SDK requires initialisation before a MapView is created, so this call
			// comes before setContentView inflates the layout holding it.
			SDKInitializer.initialize(getApplicationContext());
			setContentView(R.layout.activity_mapview);
			
			back.setOnClickListener(listener);
			title.setText("长幼服务");
			Intent intent = getIntent();
			// These keys match the ones LinkmanList puts in the bundle. A missing extra gives
			// null, which string concatenation in getData sends as "CheckUserID=null".
			checkUserID = intent.getStringExtra("UserID");
			mobile = intent.getStringExtra("Mobile");
			name = intent.getStringExtra("Name");

			// initMap runs before getData so that mBaiduMap is already set when the reply reaches
			// the handler.
			initMap();
			getData();
		} catch (Exception e)
		{
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	private void initMap()
	{
		try
		{
			// 获取地图控件引用
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
		} catch (Exception e)
		{
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}

	}

	/**
	 * Each call adds one more marker. If the icon bitmap is null, both the marker and the
	 * recentring are skipped.
	 */
	private void setPoint(double latitude, double longitude, String time)
	{
		try
		{
			LatLng point = new LatLng(latitude, longitude);

			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(initOverlay(time));
			// 构建MarkerOption，用于在地图上添加Marker
			if (bitmap != null)
			{
				OverlayOptions option = new MarkerOptions()
						.position(point)
						.icon(bitmap);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);

				//点居中显示
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				// Moves the camera to the point with an animation, keeping the current zoom level.
				mBaiduMap.animateMapStatus(u);
				}
		} catch (Exception e)
		{
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
				case 0:
					// ResultData is parsed as a single object. If the server sends null there,
					// getString yields the text "null", Gson returns null, and the toast branch
					// runs.
					MapBean temp = new Gson().fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<MapBean>()
					{
					}.getType());
					if (temp == null)
					{
						showLongToast("暂时未能获取联系人定位");
						break;
					}

					// Latitude is passed first, matching the argument order LatLng takes.
					setPoint(temp.getLatitude(), temp.getLongitude(), temp.getTime());

					break;

				default:
					break;
				}

			} catch (Exception e)
			{
				Intent intent = new Intent(MapViewActivity.this, ErrorMessageService.class);
				startService(intent);
			}
		}
	};

	private void getData()
	{
		try
		{
			readUserId(this);
			finalUitl.getResponse(handler,
					"http://203.0.113.10:8038/api/GPS/GetUserGPSInfo",
					new String[]
					{"QueryUserID=" + MyApplication.user.getUserID(), "CheckUserID=" + checkUserID });
		} catch (Exception e)
		{
			Intent intent = new Intent(this, ErrorMessageService.class);
			startService(intent);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	/**
	 * Builds the marker icon from the mapview_overlay layout, with title written into its time
	 * text view and made visible.
	 */
	private Bitmap initOverlay(String title)
	{
		// 初始化自定义覆盖物
		View view = getLayoutInflater().inflate(R.layout.mapview_overlay, null);
		// 标题
		TextView txtTitle = (TextView) view.findViewById(R.id.time);
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return getBitmapFromView(view);
	}

	/*************************************************** 工具方法 ******************************************************/
	/**
	 * 将View转换成Bitmap
	 */
	@SuppressWarnings("deprecation")
	private Bitmap getBitmapFromView(View view)
	{
		// Dropping the old cache first makes the bitmap reflect the new text. Measuring with
		// UNSPECIFIED lets the view take its natural wrap size, which layout then applies before
		// the cache is drawn.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		// The returned bitmap is the view's drawing cache, handed straight on to
		// BitmapDescriptorFactory.
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

}
