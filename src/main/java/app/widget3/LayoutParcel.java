/*
 * Parcelable record of left, top, right and bottom ints plus a name and a value string; the
 * constructor without arguments marks all four ints with -1.
 */
package app.widget3;

import android.os.Parcel;
import android.os.Parcelable;

public final class LayoutParcel implements Parcelable {
    public LayoutParcel() {
        this.left = -1;
        this.top = -1;
        this.right = -1;
        this.bottom = -1;
    }

    /**
     * Leaves the ints at 0 and the strings null until the fields are assigned.
     */
    public LayoutParcel(int i) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Bottom is written after the two strings, and createFromParcel reads it last as well.
        // Changing one order without the other shifts every following field.
        parcel.writeInt(this.left);
        parcel.writeInt(this.top);
        parcel.writeInt(this.right);
        parcel.writeString(this.name);
        parcel.writeString(this.value);
        parcel.writeInt(this.bottom);
    }

    public static final Creator<LayoutParcel> CREATOR = new Creator<LayoutParcel>() {
        @Override
        public LayoutParcel createFromParcel(Parcel parcel) {
            // Every field is read back from the parcel, so the constructor without -1 markers is enough.
            LayoutParcel item = new LayoutParcel(0);
            item.left = parcel.readInt();
            item.top = parcel.readInt();
            item.right = parcel.readInt();
            item.name = parcel.readString();
            item.value = parcel.readString();
            item.bottom = parcel.readInt();
            return item;
        }

        @Override
        public LayoutParcel[] newArray(int size) {
            return new LayoutParcel[size];
        }
    };
    public int bottom;
    public int left;
    public String name;
    public int right;
    public int top;
    public String value;
}
