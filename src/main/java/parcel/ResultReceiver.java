/*
 * Parcelable that writes only a binder taken from a lazily created ResultStub.
 */
package parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new android.support.v4.media.session.a_2(10);
    /**
     * Created on the first write and reused afterwards, so every parcel carries the same binder.
     */
    public ResultCallback o;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Empty in this class, so subclasses may override it.
     */
    public void a(int i, Bundle bundle) {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The lock keeps concurrent writes from creating two stubs.
        synchronized (this) {
            if (this.o == null) {
                this.o = new ResultStub(this);
            }
            parcel.writeStrongBinder(this.o.asBinder());
        }
    }
}
