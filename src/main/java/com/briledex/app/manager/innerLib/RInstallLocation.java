package com.briledex.app.manager.innerLib;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Holds install-location constants read by reflection, so this class loads even where PackageInfo
 * or ApplicationInfo lacks those fields. Any field that cannot be read stays 0.
 */
public class RInstallLocation {

    /**
     * Value of ApplicationInfo.FLAG_EXTERNAL_STORAGE, read by reflection
     * (0 when it is not available).
     */
    public static final int FLAG_EXTERNAL_STORAGE;

    /**
     * Value of PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, read by reflection
     * (0 when it is not available).
     */
    public static final int INSTALL_LOCATION_INTERNAL_ONLY;
    /**
     * Value of PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, read by reflection
     * (0 when it is not available).
     */
    public static final int INSTALL_LOCATION_PREFER_EXTERNAL;
    /**
     * Value of PackageInfo.INSTALL_LOCATION_UNSPECIFIED, read by reflection
     * (0 when it is not available).
     */
    public static final int INSTALL_LOCATION_UNSPECIFIED;
    /**
     * Value of PackageInfo.INSTALL_LOCATION_AUTO, read by reflection
     * (0 when it is not available).
     */
    public static final int INSTALL_LOCATION_AUTO;
    /**
     * Returned by {@link #getInstallLocation} when the install location cannot be read.
     */
    public static final int INSTALL_LOCATION_UNSUPPORTED = -1;

    private static final boolean mIsAvailable;
    private static final boolean mIsAppInfo;

    static {
        // These locals start at 0 so that every constant has a value whether or not the reflection
        // below succeeds.
        int nAuto = 0;
        int nInternalOnly = 0;
        int nPreferExternal = 0;
        int nUnspecified = 0;
        int nFlagExternalStorage = 0;
        boolean bIsAvailable = false;
        boolean bIsAppInfo = false;
        // All five reads share one try. A failure at any read leaves mIsAvailable false and the
        // later constants 0, while reads made before the failure keep their values.
        try {
            nAuto = PackageInfo.class.getField("INSTALL_LOCATION_AUTO").getInt(PackageInfo.class);
            nInternalOnly = PackageInfo.class.getField("INSTALL_LOCATION_INTERNAL_ONLY").getInt(PackageInfo.class);
            nPreferExternal = PackageInfo.class.getField("INSTALL_LOCATION_PREFER_EXTERNAL").getInt(
                    PackageInfo.class);
            nUnspecified = PackageInfo.class.getField("INSTALL_LOCATION_UNSPECIFIED").getInt(
                PackageInfo.class);
            nFlagExternalStorage = ApplicationInfo.class.getField("FLAG_EXTERNAL_STORAGE").getInt(
                    ApplicationInfo.class);
            bIsAvailable = true;
        } catch (Exception e) {
            // なにもしなーい
        }
        // This is checked separately: when ApplicationInfo has installLocation, getInstallLocation
        // reads it there instead of from PackageInfo.
        try {
            ApplicationInfo.class.getField("installLocation");
            bIsAppInfo = true;
        } catch (Exception e) {
            // なにもしなーい
        }
        // The final statics are assigned once, here after both tries, because a blank final could
        // not also be assigned in a catch.
        INSTALL_LOCATION_AUTO = nAuto;
        INSTALL_LOCATION_INTERNAL_ONLY = nInternalOnly;
        INSTALL_LOCATION_PREFER_EXTERNAL = nPreferExternal;
        INSTALL_LOCATION_UNSPECIFIED = nUnspecified;
        FLAG_EXTERNAL_STORAGE = nFlagExternalStorage;
        mIsAvailable = bIsAvailable;
        mIsAppInfo = bIsAppInfo;
    }

    private RInstallLocation() {
    }

    /**
     * Returns the installLocation of the package, or INSTALL_LOCATION_UNSUPPORTED (-1) when the
     * constants are unavailable or the read throws. A null argument in the branch that is used
     * also ends in -1, because the exception is swallowed.
     */
    public static int getInstallLocation(PackageInfo aPackageInfo, ApplicationInfo aApplicationInfo) {
        int nRet = INSTALL_LOCATION_UNSUPPORTED;
        // The location is read only when all constants resolved, so the result can be compared
        // against them.
        if (mIsAvailable) {
            if (mIsAppInfo) {
                try {
                    nRet = ApplicationInfo.class.getField("installLocation").getInt(aApplicationInfo);
                } catch (Exception e) {
                    // なにもしなーい
                }
            } else {
                try {
                    nRet = PackageInfo.class.getField("installLocation").getInt(aPackageInfo);
                } catch (Exception e) {
                    // なにもしなーい
                }
            }
        }

        return nRet;

    }
}
