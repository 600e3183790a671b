/*
 * Holds one on-screen module's data and carries it across Android parcels. The data covers layout
 * weights, constraint ids, grid cell and span, rotation, text styling, launch target, icon
 * sources, minimum size, visibility and a latitude/longitude pair. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order, so both must change together. copy()
 * starts from the no-argument constructor, so that constructor's defaults decide every field
 * copy() does not assign.
 */
package app.widget3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ModuleElement implements Parcelable {

    /**
     * Sets every numeric field to -1, including visibility and both coordinates. The seven String
     * fields stay null.
     */
    public ModuleElement() {
        weightX = -1;
        weightY = -1;
        weightWidth = -1;
        weightHeight = -1;
        startConstraint = -1;
        endConstraint = -1;
        topConstraint = -1;
        bottomConstraint = -1;
        viewId = -1;
        cellRow = -1;
        cellColumn = -1;
        spanRow = -1;
        spanColumn = -1;
        rotation = -1;
        gravity = -1;
        textSize = -1;
        maxLines = -1;
        minWidth = -1;
        minHeight = -1;
        visibility = -1;
        latitude = -1;
        longitude = -1;
    }

    /**
     * Leaves every field at the Java default (0, 0.0f, 0.0 or null) and ignores its argument.
     */
    public ModuleElement(int i) {
    }

    /**
     * Reads the 29 values back in the order writeToParcel wrote them. That order is four floats,
     * then ten ints, then Strings and ints interleaved, and finally two doubles.
     */
    public static final Creator<ModuleElement> CREATOR = new Creator<ModuleElement>() {
        @Override
        public ModuleElement createFromParcel(Parcel parcel) {
            // Every field is read back from the parcel, so the constructor without -1 markers is enough.
            ModuleElement item = new ModuleElement(0);
            item.weightX = parcel.readFloat();
            item.weightY = parcel.readFloat();
            item.weightWidth = parcel.readFloat();
            item.weightHeight = parcel.readFloat();
            item.viewId = parcel.readInt();
            item.startConstraint = parcel.readInt();
            item.endConstraint = parcel.readInt();
            item.topConstraint = parcel.readInt();
            item.bottomConstraint = parcel.readInt();
            item.cellRow = parcel.readInt();
            item.cellColumn = parcel.readInt();
            item.spanRow = parcel.readInt();
            item.spanColumn = parcel.readInt();
            item.rotation = parcel.readInt();
            item.title = parcel.readString();
            item.iconName = parcel.readString();
            item.gravity = parcel.readInt();
            item.label = parcel.readString();
            item.textSize = parcel.readInt();
            item.packageName = parcel.readString();
            item.className = parcel.readString();
            item.iconPath = parcel.readString();
            item.iconPackage = parcel.readString();
            item.maxLines = parcel.readInt();
            item.minWidth = parcel.readInt();
            item.minHeight = parcel.readInt();
            item.visibility = parcel.readInt();
            // The coordinates are doubles and come last, so they must be read with readDouble at
            // this exact position.
            item.latitude = parcel.readDouble();
            item.longitude = parcel.readDouble();
            return item;
        }

        @Override
        public ModuleElement[] newArray(int size) {
            return new ModuleElement[size];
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
     * These fields are declared below the constructors. Java gives them their defaults before any
     * constructor body runs, so the declaration order has no effect on the -1 assignments above.
     */
    public float weightX, weightY, weightWidth, weightHeight;
    public int viewId, startConstraint, endConstraint, topConstraint, bottomConstraint, cellRow, cellColumn;
    public int spanRow, spanColumn, rotation;
    public String title, iconName;
    public int gravity, textSize, maxLines, minWidth, minHeight, visibility;
    public double latitude, longitude;
    public String label, packageName, className, iconPath, iconPackage;

    /**
     * Copies the grid cell and span, rotation, all seven Strings, text styling, minimum size,
     * visibility and coordinates. The weights, viewId and four constraint ids are not assigned
     * here, so the copy keeps -1 from the no-argument constructor for them.
     */
    public ModuleElement copy() {

        ModuleElement copy = new ModuleElement();

        copy.cellRow = this.cellRow;
        copy.cellColumn = this.cellColumn;
        copy.spanRow = this.spanRow;
        copy.spanColumn = this.spanColumn;
        copy.rotation = this.rotation;
        copy.title = this.title;
        copy.iconName = this.iconName;
        copy.gravity = this.gravity;
        copy.label = this.label;
        copy.textSize = this.textSize;
        copy.packageName = this.packageName;
        copy.className = this.className;
        copy.iconPath = this.iconPath;
        copy.iconPackage = this.iconPackage;
        copy.maxLines = this.maxLines;
        copy.minWidth = this.minWidth;
        copy.minHeight = this.minHeight;

        copy.visibility = this.visibility;
        copy.latitude = this.latitude;
        copy.longitude = this.longitude;

        return copy;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeFloat(weightX);
        parcel.writeFloat(weightY);
        parcel.writeFloat(weightWidth);
        parcel.writeFloat(weightHeight);
        parcel.writeInt(viewId);
        parcel.writeInt(startConstraint);
        parcel.writeInt(endConstraint);
        parcel.writeInt(topConstraint);
        parcel.writeInt(bottomConstraint);
        parcel.writeInt(cellRow);
        parcel.writeInt(cellColumn);
        parcel.writeInt(spanRow);
        parcel.writeInt(spanColumn);
        parcel.writeInt(rotation);
        parcel.writeString(title);
        parcel.writeString(iconName);
        parcel.writeInt(gravity);
        parcel.writeString(label);
        parcel.writeInt(textSize);
        parcel.writeString(packageName);
        parcel.writeString(className);
        parcel.writeString(iconPath);
        parcel.writeString(iconPackage);
        parcel.writeInt(maxLines);
        parcel.writeInt(minWidth);
        parcel.writeInt(minHeight);
        parcel.writeInt(visibility);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }
}
