/*
 * Rong IM message content tagged "app:insert_refund" that carries the same seven order and goods
 * strings as InsertOrderMessage. The different tag value is what tells the two types apart. obtain
 * creates instances. encode emits a UTF-8 JSON object, and the byte[] constructor reads it back
 * using the same key names. The Parcel constructor, writeToParcel and CREATOR transfer the seven
 * strings in a fixed order. Decoding and encoding failures are logged only, so objects may come
 * back with some fields empty or null.
 */
package com.sydenex.user.chat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the type name for this content. The OR-ed flags make the library both persist and
 * count it.
 */
@MessageTag(value = "app:insert_refund", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InsertRefundMessage extends MessageContent {

    /**
     * All seven values are plain Strings, counts, prices and times included. This class never
     * parses them.
     */
    private String order_id;
    private String order_no;
    private String order_add_time;
    private String goods_num;
    private String goods_name;
    private String goods_avatar;
    private String goods_price;

    /**
     * Private, so callers must use obtain to build new messages.
     */
    private InsertRefundMessage() {
        //do nothing
    }

    /**
     * Stores arguments exactly as passed, in this parameter order. A null here is skipped by
     * encode, since putting null removes the key.
     */
    public static InsertRefundMessage obtain(String order_id, String order_no, String order_add_time, String goods_num, String goods_name, String goods_avatar, String goods_price) {

        InsertRefundMessage customerMessage = new InsertRefundMessage();
        customerMessage.order_id = order_id;
        customerMessage.order_no = order_no;
        customerMessage.order_add_time = order_add_time;
        customerMessage.goods_num = goods_num;
        customerMessage.goods_name = goods_name;
        customerMessage.goods_avatar = goods_avatar;
        customerMessage.goods_price = goods_price;
        return customerMessage;

    }

    /**
     * Parses encode's output. If the JSON is malformed, the exception is logged and the fields all
     * remain null.
     */
    public InsertRefundMessage(byte[] data) {

        String jsonStr = null;
        try {
            // The platform must support UTF-8, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Keys absent from the payload become "" through optString. A non-string value such as
            // a numeric order_id of 5 becomes "5".
            setOrder_id(jsonObject.optString("order_id"));
            setOrder_no(jsonObject.optString("order_no"));
            setOrder_add_time(jsonObject.optString("order_add_time"));
            setGoods_num(jsonObject.optString("goods_num"));
            setGoods_name(jsonObject.optString("goods_name"));
            setGoods_avatar(jsonObject.optString("goods_avatar"));
            setGoods_price(jsonObject.optString("goods_price"));
        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "JSONException " + e.getMessage());
        }
    }


    /**
     * Static factory that Android locates by name when unparcelling this type.
     */
    public static final Creator<InsertRefundMessage> CREATOR = new Creator<InsertRefundMessage>() {

        @Override
        public InsertRefundMessage createFromParcel(Parcel source) {
            return new InsertRefundMessage(source);
        }

        @Override
        public InsertRefundMessage[] newArray(int size) {
            return new InsertRefundMessage[size];
        }
    };

    /**
     * The read order must match writeToParcel field for field. Adding a field means adding it at
     * the same position in both methods.
     */
    public InsertRefundMessage(Parcel in) {
        order_id = ParcelUtils.readFromParcel(in);
        order_no = ParcelUtils.readFromParcel(in);
        order_add_time = ParcelUtils.readFromParcel(in);
        goods_num = ParcelUtils.readFromParcel(in);
        goods_name = ParcelUtils.readFromParcel(in);
        goods_avatar = ParcelUtils.readFromParcel(in);
        goods_price = ParcelUtils.readFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, order_id);
        ParcelUtils.writeToParcel(dest, order_no);
        ParcelUtils.writeToParcel(dest, order_add_time);
        ParcelUtils.writeToParcel(dest, goods_num);
        ParcelUtils.writeToParcel(dest, goods_name);
        ParcelUtils.writeToParcel(dest, goods_avatar);
        ParcelUtils.writeToParcel(dest, goods_price);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Puts all seven fields under their own names and returns the UTF-8 bytes. For example,
     * order_no "A1" becomes "order_no":"A1". The result is null only if UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("order_id", order_id);
            jsonObj.put("order_no", order_no);
            jsonObj.put("order_add_time", order_add_time);
            jsonObj.put("goods_num", goods_num);
            jsonObj.put("goods_name", goods_name);
            jsonObj.put("goods_avatar", goods_avatar);
            jsonObj.put("goods_price", goods_price);
        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }

        return null;
    }

    public String getGoods_avatar() {
        return goods_avatar;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getOrder_add_time() {
        return order_add_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setGoods_avatar(String goods_avatar) {
        this.goods_avatar = goods_avatar;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setOrder_add_time(String order_add_time) {
        this.order_add_time = order_add_time;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    @Override
    public String toString() {
        return "CustomMessage{" +
                "order_id='" + order_id + '\'' +
                "order_no='" + order_no + '\'' +
                "order_add_time='" + order_add_time + '\'' +
                "goods_num='" + goods_num + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_avatar='" + goods_avatar + '\'' +
                ", goods_price='" + goods_price + '\'' +
                '}';
    }


}
