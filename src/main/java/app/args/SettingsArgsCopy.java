/*
 * Creates an Extras whose map starts with a copy of another Extras's entries, by default those of
 * DefaultExtras.INSTANCE.
 */
package app.args;

import runtime.KotlinIntrinsics;

public final class SettingsArgsCopy extends Extras {

    public SettingsArgsCopy() {
        this(DefaultExtras.INSTANCE);
    }

    public SettingsArgsCopy(Extras initialExtras) {
        super();
        KotlinIntrinsics.checkParameterNotNull("initialExtras", initialExtras);
        this.map.putAll(initialExtras.map);
    }
}
