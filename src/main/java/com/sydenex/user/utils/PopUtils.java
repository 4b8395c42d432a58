/*
 * Builds and shows dropdown popups under an anchor view: a flow of brand names, a sales order
 * choice and a sort choice. Each show method inflates a layout, wires each choice to the caller's
 * callback followed by dismissPop, and stores the new window in the shared static pop field. A
 * view_bottom area in each layout closes the popup without any callback.
 */
package com.sydenex.user.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydenex.user.R;
import com.sydenex.user.main.bean.BrandBean;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

public class PopUtils {

    /**
     * Holds only the most recently created popup; every show method overwrites it, so dismissPop
     * reaches only that last window.
     */
    public static PopupWindow pop;

    /**
     * Does nothing when no popup has been created yet or the current one is already closed.
     */
    public static void dismissPop(){
        if(pop != null && pop.isShowing()){
            pop.dismiss();
        }
    }

    public interface OnPopBrandClick{
        void onClick(int position);
    }
    /**
     * Adds one TextView per list entry in list order, so the reported position indexes the same
     * list; an empty list shows only the bottom area.
     */
    public static PopupWindow showPopBrand(Context context, View view, List<BrandBean> list, OnPopBrandClick onPopBrandClick){
        View brand = LayoutInflater.from(context).inflate(R.layout.layout_tag_flow,null);
        FlowLayout flow = (FlowLayout) brand.findViewById(R.id.id_flowlayout);
        for (int i = 0; i < list.size(); i++) {
            TextView tv = (TextView) View.inflate(context,R.layout.item_flow,null);
            tv.setText(list.get(i).getName());
            // The loop counter is not effectively final, so each lambda captures this
            // per-iteration copy instead.
            final int position = i;
            tv.setOnClickListener(view1 -> {
                // The callback runs before the popup closes, while pop still refers to this
                // window.
                onPopBrandClick.onClick(position);
                dismissPop();
            });
            flow.addView(tv);
        }
        // Tapping the bottom area closes the popup without reporting any brand.
        brand.findViewById(R.id.view_bottom).setOnClickListener(view1 -> {
            dismissPop();
        });
        // 创建并赋值PopupWindow
        pop = new PopupWindow(brand, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置PopupWindow的背景
        pop.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        pop.setOutsideTouchable(true);
        // 设置PopupWindow是否可获取焦点
        pop.setFocusable(true);
        // 显示PopupWindow
        pop.showAsDropDown(view);
        // The returned window is the same object now held in pop.
        return pop;
    }

    /**
     * Callback for the two sales order choices of the sales popup.
     */
    public interface OnPopSalesClick{
        void onClickSalesHigh();
        void onClickSalesLow();
    }


    /**
     * Uses the same window settings as the brand popup but returns nothing, so callers reach the
     * window only through pop.
     */
    public static void showPopupSales(Context context, View view, OnPopSalesClick onPopSalesClick) {
        // 将布局文件转换为View对象
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_sales, null);
        // 获取需要设置点击事件的控件
        contentView.findViewById(R.id.tv_sales_high).setOnClickListener(view1 -> {
            // Notifies first, then closes the popup.
            onPopSalesClick.onClickSalesHigh();
            dismissPop();
        });
        contentView.findViewById(R.id.tv_sales_low).setOnClickListener(view1 -> {
            onPopSalesClick.onClickSalesLow();
            dismissPop();
        });
        contentView.findViewById(R.id.view_bottom).setOnClickListener(view1 -> {
            dismissPop();
        });
        // 创建并赋值PopupWindow
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置PopupWindow的背景
        pop.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        pop.setOutsideTouchable(true);
        // 设置PopupWindow是否可获取焦点
        pop.setFocusable(true);
        // 显示PopupWindow
        pop.showAsDropDown(view);
    }


    /**
     * Callback for the three choices of the sort popup, one method per choice.
     */
    public interface OnPopSortClick{
        void onClickCommon();
        void onClickPriceAsc();
        void onClickPriceDesc();
    }

    /**
     * Each of the three choices maps to one callback method and closes the popup after notifying.
     */
    public static void showPopupSort(Context context, View view, OnPopSortClick onPopSortClick) {
        // 将布局文件转换为View对象
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_sort, null);
        // 获取需要设置点击事件的控件
        contentView.findViewById(R.id.tv_sort).setOnClickListener(view1 -> {
            onPopSortClick.onClickCommon();
            dismissPop();
        });
        contentView.findViewById(R.id.tv_price_high).setOnClickListener(view1 -> {
            onPopSortClick.onClickPriceAsc();
            dismissPop();
        });
        contentView.findViewById(R.id.tv_price_low).setOnClickListener(view1 -> {
            onPopSortClick.onClickPriceDesc();
            dismissPop();
        });
        // Closes the popup without calling any sort callback.
        contentView.findViewById(R.id.view_bottom).setOnClickListener(view1 -> {
            dismissPop();
        });

        // 创建并赋值PopupWindow
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置PopupWindow的背景
        pop.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        pop.setOutsideTouchable(true);
        // 设置PopupWindow是否可获取焦点
        pop.setFocusable(true);
        // 显示PopupWindow
        pop.showAsDropDown(view);
    }

}
