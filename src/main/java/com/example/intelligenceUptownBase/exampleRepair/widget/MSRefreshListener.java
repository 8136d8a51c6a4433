package com.example.intelligenceUptownBase.exampleRepair.widget;

/**
 * 刷新监听接口
 */

public  interface MSRefreshListener {
    //刷新标识
     public void onRefresh();
    //加载更多标识
    public void onLoadMore();
}
