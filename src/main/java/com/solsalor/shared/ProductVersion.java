/*
 * Immutable three-part version with parsing, formatting and ordering; equality and hashing both go
 * through the formatted string, so they agree with each other.
 */
package com.solsalor.shared;

/** A product version "major.minor.patch". */
public final class ProductVersion {

    public static final ProductVersion V_3_3_3 = new ProductVersion(3, 3, 3);
    public static final ProductVersion V_3_4_0 = new ProductVersion(3, 4, 0);
    public static final ProductVersion V_3_4_21 = new ProductVersion(3, 4, 21);
    public static final ProductVersion V_3_4_75 = new ProductVersion(3, 4, 75);
    public static final ProductVersion CURRENT = V_3_4_75;

    private final int major;
    private final int minor;
    private final int patch;

    private ProductVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /** Parses "major.minor.patch"; anything else gives null. */
    public static ProductVersion fromVersionString(String version) {
        // Null gives an empty array and so null; split drops trailing empty parts, so "3.4." has
        // two parts and also gives null.
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            // A non-numeric part such as "3.x.1" throws NumberFormatException, which is caught
            // below; a signed part like "-1" still parses.
            return new ProductVersion(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String toVersionString() {
        return major + "." + minor + "." + patch;
    }

    public boolean isLowerThan(ProductVersion other) {
        // Compares major, then minor, then patch: 3.3.3 is lower than 3.4.0 by minor, and 3.4.21
        // than 3.4.75 by patch; equal versions give false.
        return major != other.major ? major < other.major : minor != other.minor ? minor < other.minor : patch < other.patch;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductVersion && toVersionString().equals(((ProductVersion) o).toVersionString());
    }

    @Override
    public int hashCode() {
        return toVersionString().hashCode();
    }

    @Override
    public String toString() {
        return toVersionString();
    }
}
