/*
 * Rong IM message content tagged "app:insert_goods" that holds the same five goods strings as
 * GoodsMessage: id, type, name, avatar and price. Code creates it with obtain. encode serialises
 * it to a UTF-8 JSON object, and the byte[] constructor parses that object back field by field.
 * The Parcel constructor, writeToParcel and CREATOR carry the five strings across process
 * boundaries in one fixed order. Errors while decoding or encoding are logged and never thrown, so
 * callers may receive partly empty objects.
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
 * The distinct tag value is what separates this content from other types that share the same
 * fields. The flags mark it as persisted and counted.
 */
@MessageTag(value = "app:insert_goods", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InsertGoodsMessage extends MessageContent {

    private String goods_id;
    private String goods_type;
    private String goods_name;
    private String goods_avatar;
    private String goods_price;

    /**
     * Hidden, so new messages are built through obtain rather than left empty.
     */
    private InsertGoodsMessage() {
        //do nothing
    }

    /**
     * Stores the arguments without checks. A null value is omitted from the JSON object when
     * encode later runs.
     */
    public static InsertGoodsMessage obtain(String goods_id, String goods_type, String goods_name, String goods_avatar, String goods_price) {

        InsertGoodsMessage customerMessage = new InsertGoodsMessage();
        customerMessage.goods_id = goods_id;
        customerMessage.goods_type = goods_type;
        customerMessage.goods_name = goods_name;
        customerMessage.goods_avatar = goods_avatar;
        customerMessage.goods_price = goods_price;
        return customerMessage;

    }

    /**
     * Parses a JSON payload. If parsing throws, the error is logged and all five fields stay null.
     */
    public InsertGoodsMessage(byte[] data) {

        String jsonStr = null;
        try {
            // UTF-8 support is mandatory on Java platforms, so this conversion is not expected to
            // fail.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Missing keys come back as "" from optString. A message whose sender had goods_avatar
            // null therefore holds "" here.
            setGoods_id(jsonObject.optString("goods_id"));
            setGoods_type(jsonObject.optString("goods_type"));
            setGoods_name(jsonObject.optString("goods_name"));
            setGoods_avatar(jsonObject.optString("goods_avatar"));
            setGoods_price(jsonObject.optString("goods_price"));
        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "JSONException " + e.getMessage());
        }
    }


    /**
     * Required static Parcelable factory. Android reads it by field name when unparcelling.
     */
    public static final Creator<InsertGoodsMessage> CREATOR = new Creator<InsertGoodsMessage>() {

        @Override
        public InsertGoodsMessage createFromParcel(Parcel source) {
            return new InsertGoodsMessage(source);
        }

        @Override
        public InsertGoodsMessage[] newArray(int size) {
            return new InsertGoodsMessage[size];
        }
    };

    /**
     * The read order must mirror writeToParcel: id, type, name, avatar, price. A mismatch silently
     * swaps values between fields.
     */
    public InsertGoodsMessage(Parcel in) {
        goods_id = ParcelUtils.readFromParcel(in);
        goods_type = ParcelUtils.readFromParcel(in);
        goods_name = ParcelUtils.readFromParcel(in);
        goods_avatar = ParcelUtils.readFromParcel(in);
        goods_price = ParcelUtils.readFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, goods_id);
        ParcelUtils.writeToParcel(dest, goods_type);
        ParcelUtils.writeToParcel(dest, goods_name);
        ParcelUtils.writeToParcel(dest, goods_avatar);
        ParcelUtils.writeToParcel(dest, goods_price);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field under its own name and returns the UTF-8 bytes, for example a goods_id of
     * "12" becomes "goods_id":"12". The result is null only when UTF-8 encoding is unavailable.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("goods_id", goods_id);
            jsonObj.put("goods_type", goods_type);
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

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_avatar(String goods_avatar) {
        this.goods_avatar = goods_avatar;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    @Override
    public String toString() {
        return "CustomMessage{" +
                "goods_id='" + goods_id + '\'' +
                "goods_type='" + goods_type + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_avatar='" + goods_avatar + '\'' +
                ", goods_price='" + goods_price + '\'' +
                '}';
    }


}
