/*
 * A FragmentPagerAdapter backed by a list of fragments and a parallel list of titles, filled
 * through addData or setNewData and emptied by clear, release or releaseWithoutNotify.
 * getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged makes the pager ask
 * for each page again. Pages that leave the pager are hidden rather than destroyed while their
 * fragment is still listed, and instantiateItem shows them again.
 */
package com.sydenex.user.core.base

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class CommonPagerAdapter @JvmOverloads constructor(
    private val fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles may be fewer than fragments. With 3 fragments and 2 titles, position 2 falls back
        // to the superclass title.
        return if (position <= titles.size - 1) {
            titles[position]
        } else super.getPageTitle(position)
    }

    override fun getItemId(position: Int): Long {
        // FragmentPagerAdapter tags each fragment by its item id, so basing the id on the fragment
        // object keeps a new fragment at an old position from reusing the old tag.
        return getItem(position).hashCode().toLong()
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page counts as changed, so notifyDataSetChanged rebuilds pages from the current
        // list.
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // Fragments still held are only hidden, keeping their state for when the page returns;
            // removed ones fall back to the default destroy. The page is the object passed in, as
            // the list may have changed since it was instantiated.
            if (mFragments.contains(`object` as Fragment)) {
                fm.beginTransaction().hide(`object`).commitAllowingStateLoss()
            } else {
                super.destroyItem(container, position, `object`)
            }
        } catch (e: IndexOutOfBoundsException) {
            //ignore
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // A fragment returned here may have been hidden by destroyItem, so it is shown again
        // before it is handed to the pager.
        fm.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }
    /**
     * 添加一个Fragment
     *
     * @param title    标题
     * @param fragment
     * @return 添加成功后的CommonPagerAdapter
     */
    fun addData(fragment: Fragment, title: String): CommonPagerAdapter {
        mFragments.add(fragment)
        titles.add(title)
        return this
    }

    /**
     * 设置新的Fragment
     *
     * @param fragments Fragment List
     * @param titles    Fragment标题 List
     * @return 添加成功后的CommonPagerAdapter
     */
    fun setNewData(fragments: List<Fragment>, titles: List<String> = ArrayList()): CommonPagerAdapter {
        // Both lists are replaced together. When titles are omitted, the list defaults to empty
        // and every page falls back to the superclass title.
        mFragments.clear()
        mFragments.addAll(fragments)
        this.titles.clear()
        this.titles.addAll(titles)
        notifyDataSetChanged()
        return this
    }

    /**
     * 清空数据
     */
    fun clear() {
        mFragments.clear()
        titles.clear()
        notifyDataSetChanged()
    }

    fun release() {
        // With nothing held, this returns early and skips the notify.
        if (mFragments.size == 0) {
            return
        }
        releaseWithoutNotify()
        notifyDataSetChanged()
    }

    /**
     * 释放资源（注意调用后notifyDataSetChanged）
     */
    fun releaseWithoutNotify() {
        // Every fragment the manager holds is detached and removed, not only those from this
        // adapter. commitNow applies the change before this method returns.
        val ft = fm.beginTransaction()
        val fragments = fm.fragments
        for (f in fragments) {
            ft.detach(f).remove(f)
        }
        fm.fragments.clear()
        ft.commitNowAllowingStateLoss()
        mFragments.clear()
        titles.clear()
    }

    private val mFragments: MutableList<Fragment> by lazy {
        ArrayList<Fragment>()
    }

    private val titles: MutableList<String> by lazy {
        ArrayList<String>()
    }

    /**
     * Returns a new array each time and an empty array when there are no titles.
     */
    fun getFragmentTitles():Array<String>{
        return if(titles.size==0){
            arrayOf<String>()
        }else{
            titles.toTypedArray()
        }
    }

    /**
     * Returns the backing list itself, so later adds and clears show through it.
     */
    fun  getmFragments():List<Fragment>{
        return mFragments
    }
}
