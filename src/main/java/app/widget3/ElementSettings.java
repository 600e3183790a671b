/*
 * Holds one element's settings as public fields: cell position, target package and class, label,
 * icon, text styling, weights, constraint ids, rotation, visibility and alpha. It also moves these
 * settings across Android parcels. writeToParcel and CREATOR.createFromParcel handle the same
 * fields in one fixed order, so a field added to one must be added at the same position in the
 * other. copy() builds a new instance from the no-argument constructor and then overwrites fields
 * from this one.
 */
package app.widget3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ElementSettings implements Parcelable {

    public int cellRow, cellColumn;
    public String packageName, className, label, iconPackage, iconName;
    public int textColor, gravity, textSize, maxLines, iconResId, topConstraint, bottomConstraint, startConstraint, endConstraint;
    public float weightX, weightY, weightHeight, weightWidth;
    public int rotation;
    public int visibility, viewId, alpha;

    /**
     * Starts every numeric field at -1 except visibility and alpha, which start at 0. The five
     * String fields stay null.
     */
    public ElementSettings() {
        cellRow = -1;
        cellColumn = -1;
        weightX = -1;
        weightY = -1;
        weightHeight = -1;
        weightWidth = -1;
        iconResId = -1;
        rotation = -1;
        viewId = -1;
        startConstraint = -1;
        endConstraint = -1;
        topConstraint = -1;
        bottomConstraint = -1;
        gravity = -1;
        textColor = -1;
        textSize = -1;
        maxLines = -1;
        visibility = 0;
        alpha = 0;
    }

    /**
     * Leaves every field at the Java default (0, 0.0f or null) and ignores its argument.
     */
    public ElementSettings(int i) {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them.
     * Reading one type out of place shifts every read after it onto the wrong bytes.
     */
    public static final Creator<ElementSettings> CREATOR = new Creator<ElementSettings>() {
        @Override
        public ElementSettings createFromParcel(Parcel parcel) {
            // Every field is read back from the parcel, so the constructor without -1 markers is enough.
            ElementSettings item = new ElementSettings(0);
            item.viewId = parcel.readInt();
            item.startConstraint = parcel.readInt();
            item.endConstraint = parcel.readInt();
            item.topConstraint = parcel.readInt();
            item.visibility = parcel.readInt();
            item.alpha = parcel.readInt();
            item.rotation = parcel.readInt();
            // readString returns null when null was written, so a null string comes back as null.
            item.iconPackage = parcel.readString();
            item.bottomConstraint = parcel.readInt();
            item.cellRow = parcel.readInt();
            item.cellColumn = parcel.readInt();
            item.packageName = parcel.readString();
            item.className = parcel.readString();
            item.label = parcel.readString();
            item.textColor = parcel.readInt();
            item.gravity = parcel.readInt();
            item.textSize = parcel.readInt();
            item.maxLines = parcel.readInt();
            item.iconName = parcel.readString();
            item.weightX = parcel.readFloat();
            item.weightY = parcel.readFloat();
            item.weightHeight = parcel.readFloat();
            item.weightWidth = parcel.readFloat();
            item.iconResId = parcel.readInt();
            return item;
        }

        @Override
        public ElementSettings[] newArray(int size) {
            return new ElementSettings[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the result field by field, so the copy and the original share the same String
     * references. Any field not assigned below keeps the value set by the no-argument constructor
     * rather than this object's value.
     */
    public ElementSettings copy() {
        ElementSettings copy = new ElementSettings();

        copy.cellRow = this.cellRow;
        copy.cellColumn = this.cellColumn;
        copy.packageName = this.packageName;
        copy.className = this.className;
        copy.label = this.label;
        copy.bottomConstraint = this.bottomConstraint;
        copy.gravity = this.gravity;
        copy.textColor = this.textColor;
        copy.textSize = this.textSize;
        copy.maxLines = this.maxLines;
        copy.iconName = this.iconName;
        copy.iconPackage = this.iconPackage;
        copy.iconResId = this.iconResId;
        copy.weightX = this.weightX;
        copy.weightY = this.weightY;
        copy.weightWidth = this.weightWidth;
        copy.weightHeight = this.weightHeight;
        copy.viewId = this.viewId;
        copy.startConstraint = this.startConstraint;
        copy.endConstraint = this.endConstraint;
        copy.topConstraint = this.topConstraint;
        copy.rotation = this.rotation;

        return copy;
    }


    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(viewId);
        parcel.writeInt(startConstraint);
        parcel.writeInt(endConstraint);
        parcel.writeInt(topConstraint);
        parcel.writeInt(visibility);
        parcel.writeInt(alpha);
        parcel.writeInt(rotation);
        parcel.writeString(iconPackage);
        parcel.writeInt(bottomConstraint);
        parcel.writeInt(cellRow);
        parcel.writeInt(cellColumn);
        parcel.writeString(packageName);
        parcel.writeString(className);
        parcel.writeString(label);
        parcel.writeInt(textColor);
        parcel.writeInt(gravity);
        parcel.writeInt(textSize);
        parcel.writeInt(maxLines);
        parcel.writeString(iconName);
        parcel.writeFloat(weightX);
        parcel.writeFloat(weightY);
        parcel.writeFloat(weightHeight);
        parcel.writeFloat(weightWidth);
        parcel.writeInt(iconResId);
    }
}
