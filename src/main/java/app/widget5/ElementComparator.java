package app.widget5;

import app.widget3.ElementParcel;
import app.widget3.ModuleElement;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import modules.ModuleEntry;
*/

import java.util.Comparator;

/**
 * Raw comparator whose kind fixes the element type. Passing any other type throws
 * ClassCastException.
 */
public final class ElementComparator implements Comparator {
    public final int kind;

    public ElementComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(final Object objetc0, final Object objetc1) {
        switch (kind) {
            case 0:
                ModuleElement layoutParcel = (ModuleElement) objetc0;
                ModuleElement layoutParcel2 = (ModuleElement) objetc1;
                // Ascending by spanRow. Example: 3 against 5 gives -2, so 3 sorts first.
                return ((layoutParcel.spanRow) - (layoutParcel2.spanRow));
            case 1:
                ModuleElement updateModel = (ModuleElement) objetc0;
                ModuleElement updateModel2 = (ModuleElement) objetc1;
                return ((updateModel.spanRow) - (updateModel2.spanRow));
            case 2:
                ElementParcel sortObject = (ElementParcel) objetc0;
                ElementParcel sortObject2 = (ElementParcel) objetc1;
                // Ascending by column.
                return ((sortObject.column) - (sortObject2.column));
/* Left out of the build: library-internal part that nothing in the app calls (see README).
            default:
                ModuleEntry modulSortieren = (ModuleEntry) objetc0;
                ModuleEntry modulSortieren2 = (ModuleEntry) objetc1;
                // Preferred entries sort before others. When both are preferred or both are not,
                // getInfo().getOrder() decides in ascending order.
                if (modulSortieren.isPreferred() && !modulSortieren2.isPreferred()) {
                    return -1;
                } else if (modulSortieren2.isPreferred() && !modulSortieren.isPreferred()) {
                    return 1;
                } else {
                    return Integer.compare(modulSortieren.getInfo().getOrder(), modulSortieren2.getInfo().getOrder());
                }

*/
        }
        return 0;
    }
}
