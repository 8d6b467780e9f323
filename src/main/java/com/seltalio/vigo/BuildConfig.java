package com.seltalio.vigo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.seltalio.vigo";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "productionVigoTelemetryOff";
    public static final String FLAVOR_product = "vigo";
    public static final String FLAVOR_server = "production";
    public static final String FLAVOR_telemetry = "telemetryOff";
    public static final int VERSION_CODE = 40;
    public static final String VERSION_NAME = "1.3.9";
}
