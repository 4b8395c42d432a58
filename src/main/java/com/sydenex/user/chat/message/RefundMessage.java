/*
 * Carries a refund card through the chat SDK, registered under its own tag but with the same seven
 * string fields and JSON keys as the order message. obtain builds an outgoing instance. encode and
 * the byte[] constructor convert to and from a UTF-8 JSON object. writeToParcel and the Parcel
 * constructor, reached through CREATOR, pass the fields positionally inside the process, so those
 * two must list the fields in the same order.
 */
package com.sydenex.user.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款消息
 */
// 收到 objectName 为 app:refund 的消息时，SDK 会将其解析为本类。
@MessageTag(value = "app:refund", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RefundMessage extends MessageContent {

    /**
     * Everything, including the count and price, is stored as text, so no value is parsed or
     * validated anywhere in this class.
     */
    private String order_id;
    private String order_no;
    private String order_add_time;
    private String goods_num;
    private String goods_name;
    private String goods_avatar;
    private String goods_price;


    /**
     * Copies the arguments as given with no checks; a null field is later omitted by encode.
     */
    public static RefundMessage obtain(String order_id,String order_no,String order_add_time,String goods_num,String goods_name,String goods_avatar,String goods_price) {
        RefundMessage model = new RefundMessage();
        model.order_id = order_id;
        model.order_no = order_no;
        model.order_add_time = order_add_time;
        model.goods_num = goods_num;
        model.goods_name = goods_name;
        model.goods_avatar = goods_avatar;
        model.goods_price = goods_price;
        return model;
    }

    /**
     * Private, so instances come only from obtain, the byte[] constructor or the Parcel
     * constructor.
     */
    private RefundMessage() {

    }

    /**
     * Missing keys become "" through optString, and a number such as "goods_price":12.5 becomes
     * "12.5". Only the JSONObject constructor throws JSONException in this block, so bad JSON is
     * logged and every field stays null.
     */
    public RefundMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.setOrder_id(jsonObject.optString("order_id"));
            this.setOrder_no(jsonObject.optString("order_no"));
            this.setOrder_add_time(jsonObject.optString("order_add_time"));
            this.setGoods_num(jsonObject.optString("goods_num"));
            this.setGoods_name(jsonObject.optString("goods_name"));
            this.setGoods_avatar(jsonObject.optString("goods_avatar"));
            this.setGoods_price(jsonObject.optString("goods_price"));

        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "JSONException " + e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Putting a null value removes the key, so an unset field is missing from the JSON and
            // decodes as "" on the receiving side.
            jsonObject.put("order_id", this.order_id);
            jsonObject.put("order_no", this.order_no);
            jsonObject.put("order_add_time", this.order_add_time);
            jsonObject.put("goods_num", this.goods_num);
            jsonObject.put("goods_name", this.goods_name);
            jsonObject.put("goods_avatar", this.goods_avatar);
            jsonObject.put("goods_price", this.goods_price);
        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "JSONException " + e.getMessage());
        }
        try {
            // UTF-8 here pairs with the byte[] constructor; if getBytes throws, the error is
            // logged and null is returned.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }
        return null;
    }


    @Override
    public String toString() {
        // Debug text only; it is not a serialized form.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the Parcel constructor, which reads by
        // position and not by name.
        ParcelUtils.writeToParcel(dest, order_id);
        ParcelUtils.writeToParcel(dest, order_no);
        ParcelUtils.writeToParcel(dest, order_add_time);
        ParcelUtils.writeToParcel(dest, goods_num);
        ParcelUtils.writeToParcel(dest, goods_name);
        ParcelUtils.writeToParcel(dest, goods_avatar);
        ParcelUtils.writeToParcel(dest, goods_price);

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_add_time() {
        return order_add_time;
    }

    public void setOrder_add_time(String order_add_time) {
        this.order_add_time = order_add_time;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_avatar() {
        return goods_avatar;
    }

    public void setGoods_avatar(String goods_avatar) {
        this.goods_avatar = goods_avatar;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public RefundMessage(Parcel in) {
        // Reads the fields in the same sequence writeToParcel writes them; a mismatch would
        // silently swap values.
        order_id=ParcelUtils.readFromParcel(in);
        order_no=ParcelUtils.readFromParcel(in);
        order_add_time=ParcelUtils.readFromParcel(in);
        goods_num=ParcelUtils.readFromParcel(in);
        goods_name=ParcelUtils.readFromParcel(in);
        goods_avatar=ParcelUtils.readFromParcel(in);
        goods_price=ParcelUtils.readFromParcel(in);


    }

    /**
     * The public static CREATOR that Android uses to rebuild the message from a Parcel.
     */
    public static final Parcelable.Creator<RefundMessage> CREATOR = new Parcelable.Creator<RefundMessage>() {

        @Override
        public RefundMessage createFromParcel(Parcel source) {
            return new RefundMessage(source);
        }

        @Override
        public RefundMessage[] newArray(int size) {
            return new RefundMessage[size];
        }
    };

}
