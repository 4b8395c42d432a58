// Stands in for zhpan BannerViewPager's BaseBannerAdapter: the ViewPager2 adapter of the banner's pages.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    List<T> data = new ArrayList<>();
    BannerViewPager.OnPageClickListener onPageClickListener;

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    /** The page layout; it must fill the banner (match_parent), as ViewPager2 requires. */
    public abstract int getLayoutId(int viewType);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        bindData(holder, data.get(position), position, data.size());
        holder.itemView.setOnClickListener(v -> {
            if (onPageClickListener != null) onPageClickListener.onPageClick(v, position);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
