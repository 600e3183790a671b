/*
 * Parcelable holder for a list item; only timeStamp, title and position cross a Parcel, so
 * itemView and itemFragment are null in any copy built by CREATOR.
 */
package com.talvotro.motorcar.Add_Move_Fragment;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import android.view.View;

public class MyItemElement implements Parcelable {
    public static final Creator<MyItemElement> CREATOR = new Creator() {
        public MyItemElement createFromParcel(Parcel parcel) {
            return new MyItemElement(parcel);
        }

        public MyItemElement[] newArray(int size) {
            return new MyItemElement[size];
        }
    };
    public View itemView;
    public Fragment itemFragment;
    public long timeStamp;
    public String title;
    public int position;

    MyItemElement() {
    }

    private MyItemElement(Parcel parcel) {
        // Reads must follow the exact order writeToParcel writes them in: long, string, then int.
        this.timeStamp = parcel.readLong();
        this.title = parcel.readString();
        position = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.timeStamp);
        parcel.writeString(this.title);
        parcel.writeInt(position);
    }
}
