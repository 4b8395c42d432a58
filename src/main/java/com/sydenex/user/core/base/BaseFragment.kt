/*
 * Base class for fragments that inflates the subclass layout, optionally wrapped under a shared
 * toolbar, and runs setup in stages: initView once the view exists, then initData and setListener
 * once the fragment has been marked prepared twice. Those marks come from onViewCreated (non-lazy
 * only), onActivityCreated and the first onResume (lazy only), so a lazy fragment waits until it
 * first resumes before loading data. Loading dialogs shown through dialog are kept in a list so
 * that dismiss can close them together. A main-thread coroutine scope is created on demand and
 * cancelled in onDestroy.
 */
package com.sydenex.user.core.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sydenex.user.core.R
import com.sydenex.user.core.widget.XEditText
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set
    private val isFirstResume = true
    private var isFirstVisible = true
    private var isFirstInvisible = true
    private var isPrepared = false
    private var lazyLoad = true
    /**
     * Holds either the subclass layout or, when hasToolbar is true, the layout_base wrapper around
     * it; every toolbar and search lookup searches inside it.
     */
    protected lateinit var rootView: View

    open fun onBackDown() = false
    private val dialogList = ArrayList<QMUITipDialog>()

    /**
     * Builds a loading tip dialog without showing it or adding it to dialogList, so the caller
     * must show it, and dismiss cannot reach it.
     */
    open fun getDialog(tips: String = "加载中"): QMUITipDialog {
        val tipDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        tipDialog.setOnDismissListener { dialog ->
            dialog.dismiss()
        }
        return tipDialog
    }

    open fun dismiss() {
        // A dismissed dialog leaves the list through its dismiss listener.
        for (dialog in dialogList) {
            dialog.dismiss()
        }
    }

    /**
     * Shows the loading dialog at once and keeps it in dialogList until its dismiss listener
     * removes it.
     */
    open fun dialog(tips: String = "加载中"): QMUITipDialog {
        val tipDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(tips)
            .create()
        tipDialog.setOnDismissListener { dialog ->
            dialog.dismiss()
            dialogList.remove(tipDialog)
        }
        tipDialog.show()
        dialogList.add(tipDialog)
        return tipDialog
    }

    // Created lazily on first access, cancelled in onDestroy
    private var mScope: CoroutineScope? = null
    /**
     * The JVM name is changed because the default getter name for scope would clash with the
     * getScope method below.
     */
    protected val scope: CoroutineScope @JvmName("scopeRef") get() = getScope()


    abstract fun getLayoutId(): Int

    protected open fun hasToolbar() = false

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    protected open fun setListener() {

    }

    /**
     * The first call only marks the fragment prepared, and the second runs initData and
     * setListener. For a non-lazy fragment the calls come from onViewCreated and then
     * onActivityCreated; for a lazy one they come from onActivityCreated and then the first
     * onResume. Once the fragment is prepared, each further call runs them again.
     */
    @Synchronized
    private fun initPrepare() {
        if (isPrepared) {
            onFirstUserVisible()
        } else {
            isPrepared = true
        }
    }

    protected open fun isLazy() = lazyLoad

    /**
     * Takes effect only if set before onViewCreated and left unchanged, because onViewCreated and
     * the first onResume each read isLazy to decide which of them calls initPrepare.
     */
    protected open fun setLazy(lazyLoad: Boolean) {
        this.lazyLoad = lazyLoad
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initPrepare()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without being attached, so the system attaches the returned view.
        var view = inflater.inflate(getLayoutId(), container, false)

        if (hasToolbar()) {
            // The wrapper is inflated with no parent; the lookups of toolbar, toolbar_title,
            // left_image and etSearch by id rely on it.
            val rootView = inflater.inflate(R.layout.layout_base, null) as LinearLayout
            // The page fills the space left under the toolbar.
            rootView.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            view = rootView
        }
        rootView = view
        return rootView
    }

    override fun onDestroy() {
        Bus.unregister(this)
        // Only a scope that getScope actually created is cancelled, and cancelling it also cancels
        // every coroutine launched in it.
        mScope?.run {
            if (isActive) {
                cancel()
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume of a lazy fragment feeds initPrepare (a non-lazy one has had its
        // two calls by now); every later resume goes to onUserVisible instead.
        if (isFirstVisible) {
            isFirstVisible = false

            if (isLazy()) initPrepare()
        } else {
            onUserVisible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasToolbar()) {
            initToolbar()
        }
        initView()
        if (!isLazy()) {
            initPrepare()
        }
    }

    private fun initToolbar() {
        rootView.findViewById<Toolbar>(R.id.toolbar)?.run {
            // The built-in title is blanked; setToolbar writes the title into the separate
            // toolbar_title view.
            title = ""
            StatusBarUtil.setPaddingSmart(mContext, this@BaseFragment.rootView.findViewById(R.id.toolbar))
        }
    }

    protected fun setToolbar(
        title: String,
        needBack: Boolean = false,
        @DrawableRes icon: Int = 0
    ) {
        // Does nothing on pages without the toolbar wrapper.
        if (!hasToolbar()) {
            return
        }
        (rootView.findViewById<TextView>(R.id.toolbar_title) ?: let {
            // A missing title view is reported by printing a stack trace rather than throwing, and
            // the back button is still set up.
            NullPointerException("cannot find titleView from this decorView,you should add R.layout.base_toolbar to this xml").printStackTrace()
            null
        })?.let {
            it.text = title
        }


        rootView.findViewById<ImageView>(R.id.left_image).apply {
            if (needBack) {
                visibility = View.VISIBLE
                // An icon of 0 means no custom drawable, so setToolbar("Orders", true) shows
                // R.mipmap.ic_back.
                if (icon != 0) {
                    setImageResource(icon)
                } else {
                    setImageResource(R.mipmap.ic_back)
                }
                // A click calls the onBackPressed hook, which does nothing unless a subclass
                // overrides it.
                setOnClickListener {
                    onBackPressed()
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun onFirstUserVisible() {
        initData()
        setListener()
    }

    private fun onFirstUserInvisible() {

    }

    protected open fun onUserVisible() {

    }

    protected open fun onBackPressed() {

    }

    protected open fun onUserInVisible() {

    }

    protected fun getToolbar(): Toolbar = rootView.findViewById(R.id.toolbar)
    protected fun getSearchView(): XEditText = rootView.findViewById(R.id.etSearch)
    /**
     * Unlike setToolbar, this does not check hasToolbar, so the toolbar_title, left_image and
     * etSearch views must exist in rootView. The back button finishes the host activity directly,
     * which requires mContext to be an Activity.
     */
    protected fun setSearchToolbar(hint: String, needBack: Boolean = true): XEditText {
        val left_image: ImageView = rootView.findViewById(R.id.left_image)
        rootView.findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
        val etSearch: XEditText = rootView.findViewById(R.id.etSearch)
        etSearch.visibility = View.VISIBLE
        etSearch.hint = hint
        if (needBack) {
            left_image.visibility = View.VISIBLE
            left_image.setImageResource(R.mipmap.ic_back_black)
            left_image.setOnClickListener {
                (mContext as Activity).finish()
            }
        } else {
            left_image.visibility = View.GONE
        }

        return etSearch
    }

    protected fun isPrepared(): Boolean = isPrepared
    /**
     * Setting true makes the next initPrepare call run initData and setListener at once; setting
     * false makes it only mark the fragment prepared again.
     */
    protected fun setPrepared(isPrepared: Boolean) {
        this.isPrepared = isPrepared
    }

    protected fun getScope(): CoroutineScope {
        if (mScope == null) {
            // SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
            // Dispatchers.Main runs the coroutines on the UI thread.
            mScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        return mScope!!
    }

    /**
     * Null entries are skipped and an empty call does nothing; invisible and visible below follow
     * the same rules.
     */
    fun gone(vararg views: View?) {
        views.takeIf { it.isNotEmpty() }?.forEach {
            it?.visibility = View.GONE
        }
    }

    fun invisible(vararg views: View?) {
        views.takeIf { it.isNotEmpty() }?.forEach {
            it?.visibility = View.INVISIBLE
        }
    }

    fun visible(vararg views: View?) {
        views.takeIf { it.isNotEmpty() }?.forEach {
            it?.visibility = View.VISIBLE
        }
    }

}
