package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shift of an attendance group, as the shift picker lists it.
 */
public class SAClassInfo implements Parcelable {

    private String shortName;
    private String color;
    private String shiftDay;

    public String getShortName() {
        return shortName;
    }

    /** The shift's colour, e.g. "#3CBAFF". */
    public String getColor() {
        return color;
    }

    /** The work time of the shift as text. */
    public String getShiftDay() {
        return shiftDay;
    }

    protected SAClassInfo(Parcel in) {
        shortName = in.readString();
        color = in.readString();
        shiftDay = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortName);
        dest.writeString(color);
        dest.writeString(shiftDay);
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
