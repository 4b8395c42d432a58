/*
 * Shows the user's profile and lets them edit it. Each onResume fetches the profile, caches it in
 * AppConfig.USER and fills the rows. Row taps open a nickname dialog, a sex bottom sheet, a date
 * picker or an image chooser. Each of these passes a field key and a string value to update, which
 * picks the matching UserApi call and reloads the profile on success. An avatar image is first
 * uploaded through BaseUtils.uploadImage, and the returned URL is then saved with update("avatar",
 * url).
 */
package com.sydenex.user.main.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.user.AppConfig
import com.sydenex.user.NetCallBack
import com.sydenex.user.R
import com.sydenex.user.api.UserApi
import com.sydenex.user.core.RetrofitClient
import com.sydenex.user.core.base.BaseActivity
import com.sydenex.user.core.extension.launchNet
import com.sydenex.user.load6Round
import com.sydenex.user.loadAvatar
import com.sydenex.user.main.bean.UploadFileBean
import com.sydenex.user.main.bean.UserBean
import com.sydenex.user.main.ui.login.ChangePwdActivity
import com.sydenex.user.utils.BaseUtils
import com.sydenex.user.widget.MyDatePickerDialog
import com.zhihu.matisse.Matisse
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File

import okhttp3.Call

import org.jetbrains.anko.startActivity

class UserInfoActivity : BaseActivity() {

    /**
     * Built on first use and shared by every update call; getUserInfo creates its own UserApi
     * instance instead.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    /**
     * Passed to the image chooser and matched in onActivityResult, so only results from that
     * chooser trigger an upload.
     */
    private val REQUEST_CODE: Int = 1
    private val dialog: QMUITipDialog by lazy { dialog("修改中") }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("个人资料", true)
    }

    private fun getUserInfo() {
        launchNet(this, RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(), object : NetCallBack<UserBean>() {
            override fun onSuccess(result: UserBean) {
                // The fetched bean is stored globally before any view is filled, so other screens
                // see the latest profile even if a view lookup below fails.
                AppConfig.USER = result
                val imgAvatar: ImageView = findViewById(R.id.img_avatar)
                imgAvatar.loadAvatar(result.avatar)
                val tvUid: TextView = findViewById(R.id.tv_uid)
                tvUid.text = result.id.toString()
                val tvNickname: TextView = findViewById(R.id.tv_nickname)
                tvNickname.text = result.user_nickname
                val tvPhone: TextView = findViewById(R.id.tv_phone)
                tvPhone.text = result.mobile
                val tvSex: TextView = findViewById(R.id.tv_sex)
                // Only 1 and 2 have labels; any other value, such as 0, shows 未知. The same mapping
                // is used for baby_sex below.
                tvSex.text = when (result.sex) {
                    1 -> "男"
                    2 -> "女"
                    else -> "未知"
                }
                val tvBirthday: TextView = findViewById(R.id.tv_birthday)
                tvBirthday.text = if (TextUtils.isEmpty(result.birthday)) "未知" else result.birthday
                val tvBabySex: TextView = findViewById(R.id.tv_baby_sex)
                tvBabySex.text = when (result.baby_sex) {
                    1 -> "男"
                    2 -> "女"
                    else -> "未知"
                }
                val tvBabyBirthday: TextView = findViewById(R.id.tv_baby_birthday)
                tvBabyBirthday.text =
                    if (result.baby_birthday.isNullOrEmpty()) "未知" else result.baby_birthday
                // The baby rows are only ever made visible here. When the type differs, they keep
                // whatever visibility the layout gives them.
                if (result.shop_type_txt == "母婴用品") {
                    visible(
                        findViewById<LinearLayout>(R.id.ll_baby_sex),
                        findViewById<LinearLayout>(R.id.ll_baby_birthday)
                    )
                }
            }
        }, scope)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener {
            // The picked paths come back through onActivityResult under REQUEST_CODE.
            BaseUtils.choosePic(activity, REQUEST_CODE, 1)
        }
        findViewById<LinearLayout>(R.id.ll_nickname).setOnClickListener { setNickname() }
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener {
            startActivity<ChangePhoneActivity>()
        }
        // setSex and setBirthday take the field key that update later uses to choose the endpoint.
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener { setSex("sex") }
        findViewById<LinearLayout>(R.id.ll_baby_sex).setOnClickListener { setSex("baby_sex") }
        findViewById<LinearLayout>(R.id.ll_birthday).setOnClickListener { setBirthday("birthday") }
        findViewById<LinearLayout>(R.id.ll_baby_birthday).setOnClickListener {
            setBirthday(
                "baby_birthday"
            )
        }
        findViewById<LinearLayout>(R.id.ll_change_pwd).setOnClickListener {
            startActivity<ChangePwdActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and update also calls it after a save. This refreshes the screen
        // after returning from the phone or password screens and after each edit.
        getUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns here without uploading anything.
        if (resultCode != Activity.RESULT_OK) return
        // 图片路径 根据requestCode
        if (Matisse.obtainPathResult(data) != null && Matisse.obtainPathResult(data).size > 0) {
            if (requestCode == REQUEST_CODE) {
                val mList: MutableList<String> = Matisse.obtainPathResult(data)
                // Each selected path gets its own upload and its own update call.
                for (path in mList) {
                    uploadImage(File(path))
                }
            }
        }
    }

    /**
     * 设置生日
     */
    private fun setBirthday(type: String) {
        BaseUtils.showDateDialog(activity, object : MyDatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                // DatePicker months are zero-based, so 1 is added. Single digits are padded with a
                // zero, so month 0 and day 5 become "01" and "05".
                var m = (month + 1).toString()
                if (month + 1 < 10) {
                    m = "0$m"
                }
                var d = dayOfMonth.toString()
                if (dayOfMonth < 10) {
                    d = "0$d"
                }
                // Produces year-month-day text with two-digit month and day, which is sent
                // unchanged to the chosen birthday endpoint.
                val birthday = String.format("%s-%s-%s", year, m, d)
                update(type, birthday)
            }
        })
    }

    private fun setNickname() {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("")
        builder.setPlaceholder("请输入昵称")
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        builder.addAction("取消") { dialog, index ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, index ->
            dialog.dismiss()
            val et: EditText = builder.getEditText()
            val text = et.text
            if (text != null && text.isNotEmpty()) {
                update("nickname", text.toString())
            } else {
                ToastUtils.showShort("请输入昵称")
            }
        }
        builder.create().show()
    }

    /**
     * 设置性别
     */
    private fun setSex(type: String) {
        BaseUtils.showBottomSheet(
            activity, "", arrayListOf("男", "女"),
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(sheet: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                    sheet?.dismiss()
                    // Any tag other than "男" is saved as 2, so the sheet only ever sends 1 or 2.
                    val sex = if (tag == "男") 1 else 2
                    update(type, sex.toString())
                }
            }).show()
    }

    private fun update(type: String, data: String) {
        // The key selects the endpoint. An unknown key yields null, and the let below then sends
        // nothing.
        val deferred = when (type) {
            "nickname" -> {
                api.updateNicknameAsync(user_nickname = data)
            }
            "sex" -> {
                api.updateSexAsync(sex = data)
            }
            "birthday" -> {
                api.updateBirthdayAsync(birthday = data)
            }
            "baby_sex" -> {
                api.updateBabySexAsync(baby_sex = data)
            }
            "baby_birthday" -> {
                api.updateBabyBirthdayAsync(baby_birthday = data)
            }
            "avatar" -> {
                api.updateAvatarAsync(avatar = data)
            }
            else -> null
        }
        deferred?.let {
            launchNet(
                this, it,
                object : NetCallBack<String>(dialog = dialog("修改中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("修改成功")
                        // Calls onResume directly to re-run getUserInfo, so the screen shows the
                        // value the server now holds.
                        onResume()
                    }
                }, scope
            )
        }
    }

    private fun uploadImage(file: File) {
        // Dismissed in both the error and response callbacks, so the dialog closes whatever the
        // outcome.
        val dialog = dialog("上传中")
        BaseUtils.uploadImage(file, object : StringCallback() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                dialog.dismiss()
                e?.printStackTrace()
                Toast.makeText(this@UserInfoActivity, "上传失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: String?, id: Int) {
                dialog.dismiss()
                LogUtils.e(response)
                // The raw string is parsed as UploadFileBean. A code of 200 counts as success.
                val resultBean = Gson().fromJson(response, UploadFileBean::class.java)
                if (resultBean.code == 200) {
                    val imgAvatar: ImageView = findViewById(R.id.img_avatar)
                    // The new avatar appears at once from the uploaded URL, before update saves it
                    // and the reload replaces the image via loadAvatar.
                    imgAvatar.load6Round(resultBean.data.file.url)
                    update("avatar", resultBean.data.file.url)
                } else {
                    // On any other code, the server's message is shown and the avatar is not
                    // saved.
                    Toast.makeText(this@UserInfoActivity, resultBean.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }
}
