/*
 * Static helpers that reach resources through the application instance from BaseApplication. They
 * convert between dp and pixels using the display density, and they size a ListView so it shows
 * all of its rows.
 */
package com.mitavex.tv.netty;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mitavex.tv.base.BaseApplication;

/**
 * 提供一些UI方面的工具
 */
public class UIUtils {

    public static Context getContext(){
        return BaseApplication.getInstance();
    }
    public static Resources getResource() {
        return getContext().getResources();
    }
    public static  String getString(int resId){
        return getResource().getString(resId);
    }
    public static String getString(int resId, Object... formatArgs){
        return getResource().getString(resId, formatArgs);
    }
    public static String[] getStringArr(int resId){
        return getResource().getStringArray(resId);
    }

    public static int getColor(int resId){
        // Resources.getColor(int) resolves the color without applying any theme.
        return getResource().getColor(resId);
    }

    public static String getPackageName(){
        return getContext().getPackageName();
    }

    /**
     * dip转成px
     */
    public static int dip2Px(int dip){
        //px/dp = density
        //px = dp*density;
        //1.5 四舍五入 2 ，1.4 -->1
        float density = getResource().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5; 10 dp at 1.5 is 15.0, plus 0.5 gives 15.5, which truncates
        // to 15.
        return (int)(dip*density + 0.5f);
    }
    /**
     * px转成dip
     */
    public static int px2Dip(int px){
        //px/dp = density
        //px = dp*density;
        float density = getResource().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 5 px at density 2 is 2.5, plus 0.5 gives 3.
        return (int)(px/density + 0.5f);
    }
    /**
     * 动态的设置listview的高度
     * @param listview
     */
    public static void setListViewHeightBasedOnChildren(ListView listview) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            //可以获取每一个item对应view
            View listItem = listAdapter.getView(i, null, listview);

            // measure(0, 0) passes UNSPECIFIED measure specs, so each row reports its natural
            // height regardless of the list width.
            listItem.measure(0, 0);//进行一次测量

            //获取所有子view的高度
            totalHeight += listItem.getMeasuredHeight();
        }

        //设置listview的布局参数
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        //再加上分隔线的高度总和
        params.height = totalHeight+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        // Setting the layout params requests a new layout, so the list takes on the computed
        // height.
        listview.setLayoutParams(params);
    }
}
