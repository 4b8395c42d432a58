/*
 * Custom chat message content for the Rong IM library that carries five goods strings: id, type,
 * name, avatar and price. New instances come from obtain. The library turns them into bytes
 * through encode, which writes a UTF-8 JSON object, and rebuilds them through the byte[]
 * constructor, which reads the same keys back. For passing between Android components, the Parcel
 * constructor and writeToParcel move the same five fields, with CREATOR as the entry point. No
 * value is validated, and failures are only logged.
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
 * The tag value is the type name that identifies this content. The two flags are OR-ed, so the
 * library both persists these messages and counts them.
 */
@MessageTag(value = "app:goods", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GoodsMessage extends MessageContent {

    private String goods_id;
    private String goods_type;
    private String goods_name;
    private String goods_avatar;
    private String goods_price;

    /**
     * Private, so local code builds messages only through obtain. The public constructors exist
     * for decoding.
     */
    private GoodsMessage() {
        //do nothing
    }

    /**
     * Copies the arguments as given, nulls included. A null field later drops its key from the
     * JSON that encode writes.
     */
    public static GoodsMessage obtain(String goods_id,String goods_type, String goods_name, String goods_avatar, String goods_price) {

        GoodsMessage customerMessage = new GoodsMessage();
        customerMessage.goods_id = goods_id;
        customerMessage.goods_type = goods_type;
        customerMessage.goods_name = goods_name;
        customerMessage.goods_avatar = goods_avatar;
        customerMessage.goods_price = goods_price;
        return customerMessage;

    }

    /**
     * Decodes the bytes produced by encode. A malformed payload throws JSONException, which is
     * only logged, so every field is left null instead of the constructor failing.
     */
    public GoodsMessage(byte[] data) {

        String jsonStr = null;
        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("GroupNotificationMessage", "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // optString yields "" for a missing key. So a field that was null when encoded reads
            // back as "", not null.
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
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<GoodsMessage> CREATOR = new Creator<GoodsMessage>() {

        @Override
        public GoodsMessage createFromParcel(Parcel source) {
            return new GoodsMessage(source);
        }

        @Override
        public GoodsMessage[] newArray(int size) {
            return new GoodsMessage[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering only one side shifts
     * values, for example goods_type would land in goods_id.
     */
    public GoodsMessage(Parcel in) {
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
     * Puts each field under its own name and returns the UTF-8 bytes, for example
     * {"goods_id":"7",…,"goods_price":"9.9"}. Returns null only if UTF-8 encoding fails.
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
