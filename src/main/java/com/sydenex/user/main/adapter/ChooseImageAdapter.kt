/*
 * Backs an image-picking grid: mData holds the chosen image strings, and one extra add tile is
 * shown at the end while fewer than maxCount are chosen. The add methods skip duplicates, and
 * every change to the list calls notifyDataSetChanged. getItemCount counts the add tile, getItem
 * returns "-1" for it, and onBindViewHolder uses that value to draw either the picker icon or the
 * photo with its close button. Photo taps go to the registered PushImageListener; close taps
 * remove the entry directly.
 */
package com.sydenex.user.main.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.user.R
import com.sydenex.user.loadRound

/**
 * 选择图片 适配器
 * @param mData MutableList<String>
 * @param maxCount Int
 * @constructor
 */
class ChooseImageAdapter(
    val mData: MutableList<String> = mutableListOf(),
    private var maxCount: Int = 9
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Stays null until setOnClickListener is called, and until then photo taps do nothing.
     */
    private var clickListener: PushImageListener? = null

    /**
     * 删除选择的图片
     * @param position Int
     */
    private fun deleteItem(position: Int) {
        LogUtils.e("当前位置：${position}")
        // Ignores the add tile's position, which equals mData.size, and any out-of-range position.
        if (position >= mData.size) return
        mData.removeAt(position)
        // A full refresh rebinds every row, so each click lambda captures its shifted position
        // again.
        notifyDataSetChanged()
    }

    /**
     * 追加照片
     * @param url String
     */
    fun addData(url: String) {
        if (mData.contains(url)) return
        mData.add(url)
        notifyDataSetChanged()
    }

    /**
     * 追加照片
     * @param urls MutableList<String>
     */
    fun addData(urls: MutableList<String>) {
        // maxCount is not checked here. If mData reaches or passes it, getItemCount stops adding
        // the tile.
        urls.forEach {
            if (!mData.contains(it))
                mData.add(it)
        }
        notifyDataSetChanged()
    }


    /**
     * 清空数据
     */
    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * 获取数据
     * @return MutableList<String>
     */
    fun getData(): MutableList<String> = mData

    /**
     * 设置照片集合
     * @param urls MutableList<String>
     */
    fun setNewData(urls: MutableList<String>) {
        mData.clear()
        // Clearing first makes mData exactly urls, in the same order.
        mData.addAll(urls)
        notifyDataSetChanged()
    }

    /**
     * 重写获取条目的数量
     * @return Int
     */
    override fun getItemCount(): Int {
        // For example, with maxCount 9 and 3 images this returns 4 and row 3 is the add tile; with
        // 9 images it returns 9 and there is no tile.
        var count = mData.size
        if (count < maxCount) {//未达到最大数量时，最后显示一个添加图片的图标
            count += 1
        }
        return count
    }

    /**
     * 通过位置获取当前条目的图片
     * @param position Int
     * @return String
     */
    fun getItem(position: Int): String = if (position >= mData.size) "-1" else mData[position]

    fun setOnClickListener(onClickListener: PushImageListener) {
        this.clickListener = onClickListener
    }



    /**
     * The position can equal mData.size for the add tile, so implementers can tell it apart with
     * getItem(position) == "-1".
     */
    interface PushImageListener {
        /**
         * @param view 控件
         * @param position 位置
         */
        fun onItemClick(view: View, position: Int)
    }

    /**
     * 创建ViewHolder
     * @param parent ViewGroup
     * @param viewType Int
     * @return BaseViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // With a null root, the layout_* attributes on the item layout's root are not applied.
        val view = View.inflate(parent.context, R.layout.item_push_image, null)
        return BaseViewHolder(view)
    }

    /**
     * 绑定ViewHolder
     * @param holder BaseViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val photo = holder.getView<ImageView>(R.id.iv_photo)
        val uri = getItem(position)
        // "-1" is the value getItem returns for the trailing add tile.
        if ("-1" == uri) {
            //设置一张默认的图片
            photo.setImageResource(R.mipmap.ic_sel_pic)
            //隐藏删除按钮
            holder.itemView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            photo.loadRound(uri)
        }

        //点击事件
        photo.setOnClickListener {
            if (clickListener != null)
                // Passes the position captured when this row was bound.
                clickListener?.onItemClick(it, position)
        }
        //点击删除的处理
        holder.getView<ImageView>(R.id.iv_close).setOnClickListener {
            // Removes the entry at the position captured when this row was bound.
            deleteItem(position)
        }
    }
}
