/*
 * Extends a contact with a sort letter and copies of name, number and extra, and lets it travel
 * between Android components as a Parcelable. Only sortLetter, name2, number2 and remark go into
 * the parcel, in that order, and the parcel constructor reads them back in the same order. The
 * inherited fields and sortKeys are not written, so after unparceling, name, number, tag, extra
 * and digits are null and sortKeys is a fresh empty one.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory;

import android.os.Parcel;
import android.os.Parcelable;

public class SortModel extends ContactBase implements Parcelable {

    public SortFields sortKeys = new SortFields();
    public static final Parcelable.Creator<SortModel> CREATOR = new Parcelable.Creator<SortModel>() {

        @Override
        public SortModel createFromParcel(Parcel p) {
            return new SortModel(p);
        }

        @Override
        public SortModel[] newArray(int size) {
            return new SortModel[size];
        }
    };

    /**
     * Reads must follow the write order in writeToParcel, so adding a field means changing both
     * methods.
     */
    protected SortModel(Parcel p) {

        this.sortLetter = p.readString();
        this.name2 = p.readString();
        this.number2 = p.readString();
        remark = p.readString();
    }

    public String  sortLetter;
    public String name2;
    public String number2;
    public String remark;
    public SortModel(String name,
                     String number,
                     String tag,
                     String extra) {

            // Copies name, number and extra into the fields the parcel carries, so getName and
            // getRemark still work after a round trip.
            super(name, number, tag, extra);
        name2 = name;
        number2 = number;
        remark = extra;
    }

    public String getName() {
        return name2;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sortLetter);
        dest.writeString(this.name2);
        dest.writeString(number2);
        dest.writeString(remark);
    }

}
