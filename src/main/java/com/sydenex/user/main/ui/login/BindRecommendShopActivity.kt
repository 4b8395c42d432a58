/*
 * Shows the nearby shops a user can bind to, ordered around a location lookup. Setup asks for
 * coarse location permission. If it is granted, a one-shot high-accuracy AMap request runs, and
 * its result feeds AppConfig's coordinates before page 1 of nearby shops is fetched. If it is
 * denied, a toast is shown and the fetch still runs with whatever coordinates AppConfig already
 * holds. The fetched page replaces the list. The other-shop link opens BindShopActivity for
 * browsing by category.
 */
package com.sydenex.user.main.ui.login

import android.Manifest
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.ShopApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.core.widget.GridSpacingItemDecoration
import com.sydenex.user.main.adapter.shop.BindShopAdapter
import com.sydenex.user.main.bean.Page
import com.sydenex.user.main.bean.ShopBean
import kotlinx.android.synthetic.main.activity_bind_shop.*
import org.jetbrains.anko.startActivity

/**
 * 选择要绑定的店铺
 */
class BindRecommendShopActivity : BaseActivity() {

    /**
     * Lazy, so the client is only built once the permission callback first touches it; it uses the
     * activity as its context.
     */
    private val mLocationClient: AMapLocationClient by lazy { AMapLocationClient(activity) }

    //声明mLocationOption对象
    private val mLocationOption: AMapLocationClientOption by lazy { AMapLocationClientOption() }
    /**
     * A single adapter whose contents are replaced on each fetch by getData.
     */
    private val mAdapter = BindShopAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_shop
    }

    override fun initView() {
        setToolbar("选择需要绑定的店铺")
        registerLoadingLoadsir(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 12, true))
        recyclerView.adapter = mAdapter

        // Runs last, so the list, loading view and adapter are all attached before any callback
        // can call getData.
        requestPermission()
    }

    private fun requestPermission() {
        FastPermission.request(activity, object : PermissionCallback {
            override fun onGranted() {
                // Purpose, mode and once-location flag are all set on the option object before it
                // is handed to the client, because the client takes its settings from
                // setLocationOption.
                mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // With once-location on, the request should end after one result, so getData is
                // driven by a single fix rather than repeated updates.
                mLocationOption.isOnceLocation = true //设置是否单次定位
                // The option and listener must be in place before startLocation, or the first
                // result could be missed or use default settings.
                mLocationClient.setLocationOption(mLocationOption)
                mLocationClient.setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation) {
                        // A fix is written to AppConfig before the list is requested, so the
                        // nearby query can use it; a failed fix (error code other than 0) keeps
                        // the stored position and still triggers the request.
                        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                            AppConfig.LAT = location.latitude
                            AppConfig.LNG = location.longitude
                        }
                        getData()
                    }
                })
                // The shop list is not requested here; it waits for the location callback.
                mLocationClient.startLocation()
            }

            override fun onDenied(perms: MutableList<String>?) {
                // Denial does not block the screen: the permission list is shown in the toast and
                // the shops load without a fresh position.
                ToastUtils.showShort("请赋予定位权限$perms")
                getData()
            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun setListener() {
        tv_other_shop.setOnClickListener {
            // Opens the category-tabbed picker as an alternative to the nearby list.
            startActivity<BindShopActivity>()
        }
    }

    private fun getData() {
        // Always asks for page 1; this screen has no paging.
        launchNet(RetrofitClient.getInstance().create(ShopApi::class.java).nearbyShopsAsync(page = 1),
                object : NetCallBack<Page<ShopBean>>() {
                    override fun onSuccess(result: Page<ShopBean>) {
                        showSuccess()
                        // Clearing first makes a repeat call replace the list rather than append
                        // to it.
                        mAdapter.data.clear()
                        mAdapter.addData(result.data)
                        // Checked after adding, so an empty page swaps the success view for the
                        // empty state.
                        if (mAdapter.data.size == 0) showEmpty()
                    }
                }, scope
        )
    }
}
