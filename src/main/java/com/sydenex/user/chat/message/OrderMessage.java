/*
 * Carries an order card through the chat SDK as seven string fields, built locally by obtain or
 * rebuilt from received bytes by the byte[] constructor. encode and the byte[] constructor form
 * the wire pair: a flat JSON object with seven keys, sent as UTF-8. writeToParcel and the Parcel
 * constructor form the in-process pair, reached through CREATOR. Both pairs must stay in step: the
 * JSON matches fields by key, while the Parcel matches them strictly by position.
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
 * 订单消息
 */
// 收到 objectName 为 app:order 的消息时，SDK 会将其解析为本类。
@MessageTag(value = "app:order", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class OrderMessage extends MessageContent {

    /**
     * All seven fields are plain strings, even the count, price and time, so encoding and decoding
     * copy text and never parse numbers.
     */
    private String order_id;
    private String order_no;
    private String order_add_time;
    private String goods_num;
    private String goods_name;
    private String goods_avatar;
    private String goods_price;


    /**
     * Assigns the arguments unchecked, so a null argument stays null here and is later left out of
     * the JSON by encode.
     */
    public static OrderMessage obtain(String order_id, String order_no, String order_add_time, String goods_num, String goods_name, String goods_avatar, String goods_price) {
        OrderMessage model = new OrderMessage();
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
     * Private, so outside code creates instances only through obtain, the byte[] constructor or
     * the Parcel constructor.
     */
    private OrderMessage() {

    }

    /**
     * optString returns an empty string for a missing key and the text form of a non-string value,
     * so {"goods_num":2} gives goods_num "2" and an absent goods_price gives "". Only the
     * JSONObject constructor can throw JSONException here, so a malformed payload is logged and
     * leaves every field null.
     */
    public OrderMessage(byte[] data) {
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
            // JSONObject.put with a null value removes the key instead of storing null, so a field
            // that was never set is absent from the payload and decodes to "" on the receiving
            // side.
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
            // Uses UTF-8 to match the decoding constructor; if the charset lookup fails, the
            // method logs the error and falls through to return null.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }
        return null;
    }


    @Override
    public String toString() {
        // Text for logging and debugging only; no code in this class parses it back.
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
        // Writes the fields in a fixed order, which the Parcel constructor reads back by position.
        // Adding, removing or reordering a field here needs the same change there, or every later
        // value shifts into the wrong field.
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
        // Nothing written holds a file descriptor, so the content flags are 0.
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

    public OrderMessage(Parcel in) {
        // Must read in exactly the order writeToParcel writes.
        order_id = ParcelUtils.readFromParcel(in);
        order_no = ParcelUtils.readFromParcel(in);
        order_add_time = ParcelUtils.readFromParcel(in);
        goods_num = ParcelUtils.readFromParcel(in);
        goods_name = ParcelUtils.readFromParcel(in);
        goods_avatar = ParcelUtils.readFromParcel(in);
        goods_price = ParcelUtils.readFromParcel(in);


    }

    /**
     * Android needs this public static CREATOR to rebuild the message from a Parcel; it delegates
     * to the Parcel constructor and sizes arrays on request.
     */
    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {

        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

}
