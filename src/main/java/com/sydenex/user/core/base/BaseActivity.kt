/*
 * Base screen that builds its content from getLayoutId, optionally inside a shared toolbar layout,
 * and then calls the subclass hooks. It shares three pieces of state with subclasses: a
 * main-thread coroutine scope cancelled in onDestroy, the page view, and a LoadSir loadService
 * that covers that page. registerLoadingLoadsir can run only after onCreate has set pageView, and
 * the showX methods do nothing until it has run.
 */
package com.sydenex.user.core.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.eightbitlab.rxbus.Bus
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.user.core.R
import com.sydenex.user.core.state.callback.EmptyCallBack
import com.sydenex.user.core.state.callback.LoadingCallBack
import com.sydenex.user.core.widget.XEditText
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Pages are wrapped in layout_base's toolbar unless hasToolbar is false; onCreate then runs
 * initView, initData and setListener in that order.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /** Runs on the main thread; cancelled in onDestroy, which stops the screen's requests. */
    @get:JvmName("scopeRef")
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * The property's getter is renamed to scopeRef on the JVM so this explicit getScope() can
     * exist without a signature clash; activity and toolbarRight follow the same pattern.
     */
    fun getScope() = scope

    @get:JvmName("activityRef")
    val activity: BaseActivity
        get() = this

    fun getActivity() = this

    /**
     * Each access runs findViewById again; the non-null type makes the access throw if the current
     * layout has no toolbar_right.
     */
    @get:JvmName("toolbarRightView")
    val toolbarRight: TextView
        get() = findViewById(R.id.toolbar_right)

    fun getToolbarRight() = toolbarRight

    /**
     * Each access runs findViewById again; it throws if the current layout has no etSearch.
     */
    val searchView: XEditText
        get() = findViewById(R.id.etSearch)

    /**
     * Set only by registerLoadingLoadsir; a second call replaces it.
     */
    lateinit var loadService: LoadService<*>

    // The page itself, under the toolbar when there is one; registerLoadingLoadsir covers it.
    private lateinit var pageView: View

    /** A layout resource id, or a ready View. */
    protected abstract fun getLayoutId(): Any?

    protected open fun hasToolbar() = true

    protected open fun initView() {}

    /**
     * The LoadSir retry listener runs this again, so it must cope with repeated calls.
     */
    protected open fun initData() {}

    protected open fun setListener() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.immersive(this)
        val layout = getLayoutId()
        // A View is used as given; anything else is cast to a layout id, so a null or any other
        // type throws here.
        pageView = layout as? View ?: layoutInflater.inflate(layout as Int, null)
        if (hasToolbar()) {
            val base = layoutInflater.inflate(R.layout.layout_base, null) as LinearLayout
            // Inflating with a null root drops the page root's own layout params, so it is added
            // with MATCH_PARENT to fill the space under the toolbar.
            base.addView(pageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            setContentView(base)
            findViewById<Toolbar>(R.id.toolbar).run {
                // The Toolbar's own title is blanked; setToolbar writes to toolbar_title instead.
                title = ""
                StatusBarUtil.setPaddingSmart(this@BaseActivity, this)
            }
        } else {
            setContentView(pageView)
        }
        initView()
        initData()
        setListener()
    }

    override fun onDestroy() {
        Bus.unregister(this)
        // Cancelling the scope also cancels any launchNet jobs started in it, so their callbacks
        // do not reach this destroyed screen.
        scope.cancel()
        super.onDestroy()
    }

    override fun onClick(v: View) {}

    fun setToolbar(title: String?, needBack: Boolean = true, @DrawableRes icon: Int = 0) {
        // Without the toolbar layout these views do not exist, so the method returns early.
        if (!hasToolbar()) return
        findViewById<TextView>(R.id.toolbar_title).text = title
        findViewById<ImageView>(R.id.left_image).apply {
            if (needBack) {
                visibility = View.VISIBLE
                // icon 0 selects the default ic_back.
                setImageResource(if (icon != 0) icon else R.mipmap.ic_back)
                setOnClickListener { finish() }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * This method does not check hasToolbar, so it needs the toolbar layout; its back icon is
     * always ic_back_black.
     */
    fun setSearchToolbar(hint: String, needBack: Boolean = true): XEditText {
        findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
        searchView.visibility = View.VISIBLE
        searchView.hint = hint
        findViewById<ImageView>(R.id.left_image).apply {
            if (needBack) {
                visibility = View.VISIBLE
                setImageResource(R.mipmap.ic_back_black)
                setOnClickListener { finish() }
            } else {
                visibility = View.GONE
            }
        }
        return searchView
    }

    /** Creates and shows a loading dialog; the caller dismisses it. */
    fun dialog(tips: String = "加载中"): QMUITipDialog {
        val tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        tipDialog.show()
        return tipDialog
    }

    fun defaultLoadService(): LoadSir = LoadSir.getDefault()

    /**
     * Needs onCreate to have run, because pageView is lateinit.
     */
    fun registerLoadingLoadsir() = registerLoadingLoadsir(pageView)

    /** Covers target with the loading page; a retry click shows loading again and reruns initData. */
    fun registerLoadingLoadsir(target: View) {
        loadService = defaultLoadService().register(target, Callback.OnReloadListener {
            showLoading()
            initData()
        })
    }

    open fun showSuccess() {
        // Before registration this does nothing, and so do showEmpty and showLoading.
        if (::loadService.isInitialized) loadService.showCallback(SuccessCallback::class.java)
    }

    open fun showEmpty() {
        if (::loadService.isInitialized) loadService.showCallback(EmptyCallBack::class.java)
    }

    open fun showLoading() {
        if (::loadService.isInitialized) loadService.showCallback(LoadingCallBack::class.java)
    }

    fun gone(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

    fun visible(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

    fun invisible(vararg views: View?) = views.forEach { it?.visibility = View.INVISIBLE }

    /**
     * Member extensions work only inside this class and its subclasses.
     */
    fun View.gone() {
        visibility = View.GONE
    }

    fun View.visible() {
        visibility = View.VISIBLE
    }
}
