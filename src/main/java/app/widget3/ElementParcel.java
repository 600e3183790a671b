/*
 * Parcelable record of a grid element: row and column plus label, icon name, action, title and
 * extra strings, written and read in one fixed order.
 */
package app.widget3;

import android.os.Parcel;
import android.os.Parcelable;

public final class ElementParcel implements Parcelable {

    /**
     * Row and column -1 mark an element not yet placed; the strings start null.
     */
    public ElementParcel() {
        this.row = -1;
        this.column = -1;
    }

    /**
     * Leaves every field at its Java default; CREATOR uses it and then overwrites every field.
     */
    public ElementParcel(int i) {}

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The ints and strings must stay in the order createFromParcel reads them, or every later
        // field is misread.
        parcel.writeInt(this.row);
        parcel.writeInt(this.column);
        parcel.writeString(this.label);
        parcel.writeString(this.iconName);
        parcel.writeString(this.action);
        parcel.writeString(this.title);
        parcel.writeString(this.extra);
    }

    public static final Parcelable.Creator<ElementParcel> CREATOR = new Parcelable.Creator<ElementParcel>() {
        @Override
        public ElementParcel createFromParcel(Parcel parcel) {
            // Reads in the writeToParcel order.
            ElementParcel elementParcel = new ElementParcel(0);
            elementParcel.row = parcel.readInt();
            elementParcel.column = parcel.readInt();
            elementParcel.label = parcel.readString();
            elementParcel.iconName = parcel.readString();
            elementParcel.action = parcel.readString();
            elementParcel.title = parcel.readString();
            elementParcel.extra = parcel.readString();
            return elementParcel;
        }

        @Override
        public ElementParcel[] newArray(int size) {
            return new ElementParcel[size];
        }
    };
    public String action;
    public int column;
    public String extra;
    public String iconName;
    public String label;
    public int row;
    public String title;
}
