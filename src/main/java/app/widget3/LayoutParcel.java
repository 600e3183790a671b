package app.widget3;

import android.os.Parcel;
import android.os.Parcelable;

public final class LayoutParcel implements Parcelable {
    /**
     * All four edges start at -1; name and value start null.
     */
    public LayoutParcel() {
        this.left = -1;
        this.top = -1;
        this.right = -1;
        this.bottom = -1;
    }

    public LayoutParcel(int i) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Bottom is written last, after the two strings, so the CREATOR must read left, top,
        // right, name, value, bottom in that order.
        parcel.writeInt(this.left);
        parcel.writeInt(this.top);
        parcel.writeInt(this.right);
        parcel.writeString(this.name);
        parcel.writeString(this.value);
        parcel.writeInt(this.bottom);
    }

    public static final Parcelable.Creator<LayoutParcel> CREATOR = new android.support.v4.media.session.a_2(
            20
    );
    public int bottom;
    public int left;
    public String name;
    public int right;
    public int top;
    public String value;
}
