/*
 * LiveData holding one mutable list that is changed in place and then passed back to setValue, so
 * observers receive the same list instance each time. Calls must be made on the main thread, as
 * setValue requires. addData(t, false), swap and distinct change the list without notifying
 * observers; callback() then sends the change.
 */
package com.sydenex.user.core

import androidx.lifecycle.LiveData
import java.util.Collections

class ListLiveData<T> : LiveData<MutableList<T>>() {
    fun initList() {
        if (value == null) {
            value = ArrayList()
        }
    }

    fun addData(t: T, callback: Boolean = true) {
        initList()
        value?.add(t)
        if (callback)
            super.setValue(value)
    }

    fun addData(t: List<T>) {
        initList()
        value?.addAll(t)
        super.setValue(value)
    }

    /**
     * Unlike the add methods, this does not create the list first, so with no list yet observers
     * are sent null.
     */
    fun remove(t: T) {
        value?.remove(t)
        super.setValue(value)
    }

    fun removeAt(index: Int) {
        value?.removeAt(index)
        super.setValue(value)
    }

    fun setNewData(t: List<T>) {
        initList()
        value?.clear()
        value?.addAll(t)
        super.setValue(value)
    }

    fun clear(refresh: Boolean = true) {
        value?.clear()
        if (refresh) super.setValue(value)
    }

    /**
     * Moves the item at fromPosition to toPosition by adjacent swaps, e.g. [a,b,c] from 0 to 2
     * becomes [b,c,a]; the list must already exist.
     */
    fun swap(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(value, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(value, i, i - 1)
            }
        }
    }

    fun distinct() {
        value?.let {
            val unique = it.distinct()
            it.clear()
            it.addAll(unique)
        }
    }

    fun callback() {
        initList()
        super.setValue(value)
    }
}
