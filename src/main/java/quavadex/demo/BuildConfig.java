package quavadex.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "eduapplet.tacman";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "TAcMan_2392";
    public static final int VERSION_CODE = 48;
    public static final String VERSION_NAME = "1.6.23";
}
