/*
 * Immutable pair of a SourceKind and a name string. Equality, hash and text form all depend on
 * both fields, and the text form comes from the shared struct serializer.
 */
package app.imagespec;

import java.util.Arrays;

/**
 * Pair of a kind and a name.
 */
public final class NamedSource {

    /** Discriminator. */
    public final SourceKind kind;

    /** Source identifier. */
    public final String name;

    /**
     * @param kind the discriminator
     * @param name the source identifier
     */
    public NamedSource(SourceKind kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other == null) return false;
        // Requires an exact class match rather than instanceof, so only another NamedSource can
        // compare equal.
        if (!(other.getClass().equals(NamedSource.class))) return false;
        NamedSource o = (NamedSource) other;
        return (kind == o.kind || kind.equals(o.kind))
                && (name == o.name || name.equals(o.name));
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs share a hash.
        return Arrays.hashCode(new Object[]{kind, name});
    }

    @Override
    public String toString() {
        return StructSerializers.NAMED_SOURCE.serialize(false, this);
    }
}
