/*
 * Lets the user enter a delivery address (contact name, phone, a province, city and district from
 * a picker, and street detail) and either creates it or, when opened with a nonzero "id" extra,
 * loads that address and saves changes to it. The three region ids live in string fields:
 * initAddress fills them from the server when editing, and the picker listener overwrites them
 * when the user picks again. Tapping the toolbar's save text runs add, which checks the four
 * inputs in order and stops at the first one checkInput rejects. It then calls commit, which sends
 * either the edit or the add request and closes the screen on success.
 */
package com.sydenex.user.main.ui.mine.address

import android.content.Context
import android.content.Intent
import android.graphics.Color

import com.blankj.utilcode.util.ToastUtils
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.CommonApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.checkInput
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.AddressBean

import com.lljjcoder.Interface.OnCityItemClickListener

import kotlinx.android.synthetic.main.activity_add_address.*

class AddAddressActivity : BaseActivity() {
    private var is_default = 0

    // Zero means a new address, and any other value switches initView and commit to edit mode; for
    // example, start(context, 5) loads address 5 and later sends editAddressAsync with id 5.
    private val id by lazy { intent.getIntExtra("id", 0) }

    // These are the region ids sent as province, city and area; they stay empty until the picker
    // or the loaded address fills them.
    private var province_id = ""
    private var city_id = ""
    private var area_id = ""

    companion object {
        fun start(context: Context, id: Int) {
            val intent = Intent(context, AddAddressActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_add_address

    // The picker is built on first access, which happens in setListener when its listener is
    // attached.
    private val cityPicker by lazy {
        JDCityPicker().apply {
            init(getActivity())
        }
    }


    override fun initView() {
        setToolbar("新增地址")
        // Only edit mode fetches existing data, and the loading state is registered before the
        // request so that showSuccess has a loading view to replace.
        if (id != 0) {
            registerLoadingLoadsir()
            initAddress()
        }
    }

    private fun add() {
        // Each checkInput returns null for a rejected value, and the elvis return then ends add
        // without sending anything.
        checkInput(et_name.text.toString(), "请输入联系人姓名") ?: return
        checkInput(et_phone.text.toString(), "请输入手机号码") ?: return

        checkInput(tv_choose_city.text.toString(), "请选择省市区") ?: return
        checkInput(et_address.text.toString(), "请输入详细地址") ?: return

        commit()
    }

    private fun commit() {
        // Both branches send the switch's current state as 1 or 0, so the saved default flag
        // follows what is on screen when save is tapped.
        val deferred = if (id != 0) RetrofitClient.getInstance()
            .create(CommonApi::class.java).editAddressAsync(
                id = id,
                province = province_id,
                city = city_id,
                area = area_id,
                address = et_address.text.toString(),
                consignee = et_name.text.toString(),
                mobile = et_phone.text.toString(),
                is_default = if (switch_per.isChecked) 1 else 0
            ) else RetrofitClient.getInstance()
            .create(CommonApi::class.java).addAddressAsync(
                province = province_id,
                city = city_id,
                area = area_id,
                address = et_address.text.toString(),
                consignee = et_name.text.toString(),
                mobile = et_phone.text.toString(),
                is_default = if (switch_per.isChecked) 1 else 0
            )

        // A progress dialog covers the request; on success finish returns to the list screen,
        // whose onRestart reloads the addresses.
        launchNet(this, deferred, object : NetCallBack<String>(dialog = dialog("添加中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("添加成功")
                finish()
            }
        }, scope)
    }

    override fun setListener() {
        getToolbarRight().apply {
            background = null
            setTextColor(Color.BLACK)
            text = "保存"
            setOnClickListener {
                add()
            }
        }

        tv_choose_city.setOnClickListener {
            cityPicker.showCityPicker()
        }

        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                tv_choose_city.text = ""
                // This shows the names joined by " - ", so picking names A, B and C displays "A -
                // B - C".
                tv_choose_city.text = String.format(
                    "%s - %s - %s",
                    province.name,
                    city.name,
                    district.name
                )
                // These ids replace any loaded ones and are what commit sends.
                province_id = province.id
                city_id = city.id
                area_id = district.id
            }
        })
    }

    private fun initAddress() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(CommonApi::class.java).getAddressInfoAsync(id = id),
            object : NetCallBack<AddressBean>() {
                override fun onSuccess(result: AddressBean) {
                    showSuccess()
                    et_name.setText(result.consignee)
                    et_phone.setText(result.mobile)
                    et_address.setText(result.address)
                    // Loaded names are concatenated with no separator, unlike the picker's " - "
                    // format.
                    tv_choose_city.setText("${result.province_text}${result.city_text}${result.area_text}")
                    // The server's values are turned into strings with toString to match the
                    // picker's string ids used by the requests.
                    province_id = result.province.toString()
                    city_id = result.city.toString()
                    area_id = result.area.toString()
                    is_default = result.is_default
                    // A value of 1 turns the switch on, and any other value leaves it off.
                    switch_per.isChecked = result.is_default == 1
                }
            },
            scope
        )
    }
}
