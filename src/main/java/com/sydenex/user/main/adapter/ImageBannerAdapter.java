/*
 * Fills banner pages for a BaseBannerAdapter. Each item is either a URL string or a BannerBean,
 * and it is turned into an image URL. The image is loaded with Glide into the banner_image
 * ImageView of the banner_img layout inflated for every page. The position and page size are not
 * used in binding.
 */
package com.sydenex.user.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sydenex.user.AppContext;
import com.sydenex.user.R;
import com.sydenex.user.core.glide.GlideApp;
import com.sydenex.user.main.bean.BannerBean;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ImageBannerAdapter extends BaseBannerAdapter<Object> {
    @Override
    protected void bindData(BaseViewHolder<Object> holder,
                            Object data, int position, int pageSize) {
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.banner_image);
        // Items of any other type keep this empty URL and still go through the Glide call.
        String url = "";
        if (data instanceof String)
            url = (String) data;
        else if (data instanceof BannerBean) {
            url = ((BannerBean) data).getImages_url();
        }
        // Loads through the application context rather than the view's. DATA caches the downloaded
        // source data, not the resized result.
        GlideApp.with(AppContext.Companion.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_img;
    }

}
