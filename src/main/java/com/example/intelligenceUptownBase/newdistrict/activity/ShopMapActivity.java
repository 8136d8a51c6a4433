/*
 * Shows one shop's position on a map. onCreate sets up the map SDK and the layout, and zooms the
 * map to a fixed level. It then reads latitude and longitude strings from the intent, places a
 * marker at that point and centres the map on it. The marker icon is a small layout carrying a
 * title, rendered to a bitmap. The MapView is told of the activity's resume, pause and destroy,
 * and failures caught along the way start ErrorMessageService.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import util.ErrorMessageService;

public class ShopMapActivity extends BaseActivity {
	private final String TAG = "ShopMapActivity";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MapStatus mapStatus;
	
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	//地图大小级别
	private float maxZoomLevel=16;
	private String checkUserID;
	private String mobile;
	private String name;	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			//去掉窗口标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			//在使用SDK各组件之前初始化context信息，传入ApplicationContext
			//注意该方法要再setContentView方法之前实施
			SDKInitializer.initialize(getApplicationContext());
			setContentView(R.layout.activity_mapview);
			
			// back and title are used only after the layout has been set above.
			back.setOnClickListener(listener);
			title.setText("店铺位置");
			// initMap must run before getData, because setPoint draws on mBaiduMap, which initMap
			// creates.
			initMap();
			
			getData();
		
		}catch(Exception e){
			Intent intent = new Intent(ShopMapActivity.this, ErrorMessageService.class);
			startService(intent);
		}
	}
	/**
	 * 初始化地图
	 */
	private void initMap(){
		
		try{
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			// The zoom is set once here, and setPoint later only moves the centre, so the map
			// stays at level 16.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
			
		}catch(Exception e){
			Intent intent = new Intent(ShopMapActivity.this, ErrorMessageService.class);
			startService(intent);
		}
	}
	/**
	 * 在地图上插点
	 * @param lat
	 * @param lon
	 */
	private void setPoint(double lat,double lon,String title){
		
		try{
			LatLng point = new LatLng(lat, lon);
			//构建Marker图标       
			BitmapDescriptor bitmap = BitmapDescriptorFactory
			    .fromBitmap(initOverlay(title));  
			  
			//构建MarkerOption，用于在地图上添加Marker      
			if(bitmap!=null){
				// The marker is added and the map moved only when a bitmap was produced. Otherwise
				// the map keeps its default centre.
				OverlayOptions option = new MarkerOptions()      
				    .position(point)      
				    .icon(bitmap); 	
				//在地图上添加Marker，并显示    
				mBaiduMap.addOverlay(option);
				
				   //得到一个地图状态更新对象
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);      
				   //更新地图状态    
				mBaiduMap.animateMapStatus(u);      
				
			}

		}catch(Exception e){
			Intent intent = new Intent(ShopMapActivity.this, ErrorMessageService.class);
			startService(intent);
		}
	}
	/**
	 * 获取需要展示数据
	 */
	private void getData(){
		
		try{
			
			Intent intent = getIntent();
			// Both extras arrive as strings such as "31.23" and are parsed to doubles. A missing
			// or non-numeric extra throws, and the catch below starts ErrorMessageService without
			// placing a marker.
			double lat = Double.parseDouble(intent.getStringExtra(INTENT_KEY_LAT));
			double lon = Double.parseDouble(intent.getStringExtra(INTENT_KEY_LONG));
			Log.i(TAG, lon+"");
			setPoint(lat,lon,"店铺位置");
		
		}catch(Exception e){
			Intent intent = new Intent(ShopMapActivity.this, ErrorMessageService.class);
			startService(intent);
		}
		
	}
	// 点击事件
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try{
			switch (v.getId()) {
			case R.id.lin_left:
				
				ShopMapActivity.this.finish();

				break;				
			default:
				break;
			}
		}catch(Exception e){
			Intent intent = new Intent(ShopMapActivity.this, ErrorMessageService.class);
			startService(intent);
		}
	}

};
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}	
	
	private Bitmap initOverlay(String title){
		
		// The overlay layout is inflated without a parent, and its label is set to the title
		// before it is rendered.
		View view = getLayoutInflater().inflate(R.layout.mapview_overlay, null);  		
		TextView txtTitle=(TextView)view.findViewById(R.id.time);
		txtTitle.setText(title);
			
		return getBitmapFromView(view);  
	}
	
	//convert view into bitmap

	private Bitmap getBitmapFromView(View view) {
	    // Any cached drawing is dropped first, so the bitmap reflects the current label.
	    view.destroyDrawingCache();
	    // Measuring with UNSPECIFIED lets the view take its natural size, and layout then places
	    // it at that size from the origin. Without both steps the drawing cache would have no size
	    // to draw into.
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    view.layout(0, 0,view.getMeasuredWidth(), view.getMeasuredHeight());
	    view.setDrawingCacheEnabled(true);
	    Bitmap bitmap = view.getDrawingCache(true);
	    return bitmap;
	}
	
	/**
	 * Intent keys that other screens use to pass the coordinates. The values must be decimal
	 * strings, since getData parses them.
	 */
	public static final String INTENT_KEY_LAT = "lat";
	public static final String INTENT_KEY_LONG = "lon";
	public static final String INTENT_KEY_TITLE = "title";
}
