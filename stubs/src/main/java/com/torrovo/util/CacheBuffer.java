// Stand-in for com.torrovo.util.CacheBuffer of the NXJ licence library, which can't be had here.
// It accepts no key at all: initialize always fails with a message the callers show, and nothing
// it answers enables a feature.
package com.torrovo.util;

public class CacheBuffer {

    static final String NO_LICENSE =
        "The serial number and license key are not valid: this installer can't verify any license key.";

    public static void initialize(String serialNumber, String licenseKey, int osmin) throws Exception {
        throw new Exception(NO_LICENSE);
    }

    /**
     * @return false: no licence, so no feature
     */
    public static boolean enumGlobalBuffer(int feature) {
        return false;
    }

    public static int getBufferVersion() throws Exception {
        throw new Exception(NO_LICENSE);
    }

    /**
     * @return the licence text; here the refusal (never "Number of Users: ...")
     */
    public static Object getBufferLockObject(int index) {
        return NO_LICENSE;
    }

    /**
     * @return false: without a licence the report licence of the home can't be set
     */
    public static boolean setReportBuffer(String unifyHome, String unifyWork, int type) throws Exception {
        return false;
    }
}
