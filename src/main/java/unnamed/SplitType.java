/*
 * Split kinds: base, feature, ABI, screen density and language.
 */
package unnamed;

public enum SplitType {
    BASE,
    FEATURE,
    ABI,
    DENSITY,
    LANG;
}
