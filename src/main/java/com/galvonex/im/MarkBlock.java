package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息文本中的标记块（@人、回复前缀、图片等），按 start 排序
 */
public class MarkBlock implements Parcelable, Comparable<MarkBlock> {

    private String type;
    private String data;
    private int start;
    private int length;
    private int w;
    private int h;

    public MarkBlock() {
    }

    public MarkBlock(MarkBlock other) {
        this.type = other.type;
        this.data = other.data;
        this.start = other.start;
        this.length = other.length;
        this.w = other.w;
        this.h = other.h;
    }

    protected MarkBlock(Parcel in) {
        type = in.readString();
        data = in.readString();
        start = in.readInt();
        length = in.readInt();
        w = in.readInt();
        h = in.readInt();
    }

    public static final Creator<MarkBlock> CREATOR = new Creator<MarkBlock>() {
        @Override
        public MarkBlock createFromParcel(Parcel in) {
            return new MarkBlock(in);
        }

        @Override
        public MarkBlock[] newArray(int size) {
            return new MarkBlock[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("data", data);
            jo.put("start", start);
            jo.put("length", length);
            if (w > 0 && h > 0) {
                jo.put("w", w);
                jo.put("h", h);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public int compareTo(@NonNull MarkBlock o) {
        return Integer.compare(start, o.start);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(data);
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeInt(w);
        dest.writeInt(h);
    }

    @Override
    public String toString() {
        return "MarkBlock{type=" + type + ", data=" + data + ", start=" + start + ", length=" + length + "}";
    }
}
