/*
 * Holds fixed integer identifiers named after font attributes, as compile-time constants that
 * callers read directly; the class has no state or behaviour beyond these values.
 */
package app.attributes;

public final class FontAttrs {
    /**
     * The values are not contiguous, so no identifier can be derived from another by adding an
     * offset.
     */
    public static final int alpha = 2130903084;
    public static final int font = 2130903318;
    public static final int fontProviderAuthority = 2130903320;
    public static final int fontProviderCerts = 2130903321;
    public static final int fontProviderFetchStrategy = 2130903322;
    public static final int fontProviderFetchTimeout = 2130903323;
    public static final int fontProviderPackage = 2130903324;
    public static final int fontProviderQuery = 2130903325;
    public static final int fontStyle = 2130903326;
    public static final int fontVariationSettings = 2130903327;
    public static final int fontWeight = 2130903328;
    public static final int ttcIndex = 2130903754;
}
