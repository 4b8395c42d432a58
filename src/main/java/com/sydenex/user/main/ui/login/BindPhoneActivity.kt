/*
 * Binds a phone number to an account that arrived with a unionid, avatar and nickname. The user
 * enters a phone and an SMS code, and bind() sends them to UserApi together with those extras and
 * spread_uid. On success, LoginActivity is closed and the inherited saveUserInfo2Activity stores
 * the user and moves on to the main or shop-binding screen.
 */
package com.sydenex.user.main.ui.login

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.extension.checkInput
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.main.bean.UserBean
import com.xzwzz.raisebook.core.utils.StatusBarUtil

class BindPhoneActivity : BaseLoginActivity() {
    /**
     * Read lazily from the extras that start() writes; each is null if another launcher left it
     * out.
     */
    private val unionid by lazy {
        intent.getStringExtra("unionid")
    }
    private val avatarUrl by lazy {
        intent.getStringExtra("avatarUrl")
    }
    private val nickName by lazy {
        intent.getStringExtra("nickName")
    }

    /**
     * Created once, on the first bind.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    companion object {
        fun start(context: Context, unionid: String, avatarUrl: String, nickName: String) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            intent.putExtra("unionid", unionid)
            intent.putExtra("avatarUrl", avatarUrl)
            intent.putExtra("nickName", nickName)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initView() {
        // Pads the back button below the status bar, since this screen has no toolbar.
        StatusBarUtil.setPaddingSmart(getActivity(), findViewById<ImageView>(R.id.img_back))
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString()
            // Passes the get-code view so the inherited timer runs on it after a successful send.
            getPhoneCode(phone, findViewById<TextView>(R.id.tv_get_code))
        }
        //绑定
        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            bind()
        }
        // Starts the inviter lookup when listeners are set. bind() sends whatever spread_uid holds
        // at tap time, which may still be the initial value.
        getInviteId()
    }

    //绑定
    private fun bind() {
        // Both the phone and the code must pass checkInput (non-null) before anything is sent. The
        // phone hint here is a literal, not the resource that getPhoneCode uses.
        if (findViewById<EditText>(R.id.et_phone).text.toString().checkInput("请输入手机号") != null) {
            if (findViewById<EditText>(R.id.et_code).text.toString().checkInput("请输入验证码") != null) {
                launchNet(api.bindPhoneAsync(findViewById<EditText>(R.id.et_code).text.toString(),
                        findViewById<EditText>(R.id.et_phone).text.toString(), unionid, avatarUrl, nickName, spread_uid),
                        object : NetCallBack<UserBean>(dialog = dialog("绑定中")) {
                            override fun onSuccess(result: UserBean) {
                                // LoginActivity is finished first. saveUserInfo2Activity then
                                // finishes this screen too, so neither login screen stays behind
                                // the next one.
                                ActivityUtils.finishActivity(LoginActivity::class.java)
                                saveUserInfo2Activity(result)
                            }
                        })
            }
        }
    }


}
