package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yhej.yzj.R;

import db.ResourceUtils;

/**
 * A shift of an attendance group, as the shift picker lists it.
 */
public class SAClassInfo implements Parcelable {

    private String shortName;
    private String color;
    private long shiftDay;

    public String getShortName() {
        return shortName;
    }

    /** The shift's colour, e.g. "#3CBAFF". */
    public String getColor() {
        return color;
    }

    /** The day the shift belongs to, in ms; 0 when not set. */
    public long getShiftDay() {
        return shiftDay;
    }

    private SAClassInfo(String shortName) {
        this.shortName = shortName;
    }

    /** The entry of the shift picker that picks no shift. */
    public static SAClassInfo makeAllowSelectShiftNone() {
        return new SAClassInfo(ResourceUtils.getString(R.string.sa_shift_none));
    }

    protected SAClassInfo(Parcel in) {
        shortName = in.readString();
        color = in.readString();
        shiftDay = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortName);
        dest.writeString(color);
        dest.writeLong(shiftDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SAClassInfo> CREATOR = new Creator<SAClassInfo>() {
        @Override
        public SAClassInfo createFromParcel(Parcel in) {
            return new SAClassInfo(in);
        }

        @Override
        public SAClassInfo[] newArray(int size) {
            return new SAClassInfo[size];
        }
    };
}
