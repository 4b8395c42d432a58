/*
 * Holds one page of a paged result: the list of items of the generic type Item, the current page
 * number, the last page number, the page size and the total count. The fields mirror snake_case
 * keys, and the plain getters and setters do no checking or copying, so data is null until it is
 * set.
 */
package com.sydenex.user.main.bean;

import java.util.List;

public class Page<Item> {


    private int current_page;
    private List<Item> data;
    private int last_page;
    private int per_page;
    private int total;

    /** 当前页 */
    public int getCurrent_page() {
        return current_page;
    }

    /** 结果集 */
    public List<Item> getData() {
        return data;
    }

    /** 最后一页 */
    public int getLast_page() {
        return last_page;
    }

    /** 每页记录数 */
    public int getPer_page() {
        return per_page;
    }

    /** 总数 */
    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
