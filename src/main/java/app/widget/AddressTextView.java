package app.widget;

import android.content.Context;
import android.location.Address;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.motorcar.MyService;

/**
 * The address line of an AddressWidgetFragment. showAddress measures the text against this view's
 * width, so a size change lays the cached address out again through the owner.
 */
public final class AddressTextView extends AppCompatTextView {
    public final AddressWidgetFragment owner;

    public AddressTextView(AddressWidgetFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Address address = MyService.lastAddress;
        if (address != null && w != oldw) {
            owner.showAddress(address);
        }
    }
}
