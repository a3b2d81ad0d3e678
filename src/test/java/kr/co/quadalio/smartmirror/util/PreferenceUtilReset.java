package kr.co.quadalio.smartmirror.util;

import java.lang.reflect.Field;

/**
 * PreferenceUtil keeps one instance for the process; each test starts with a new application, so
 * the instance of the last one is dropped first.
 */
public final class PreferenceUtilReset {

    public static void reset() throws Exception {
        // Must match PreferenceUtil's static field name; otherwise getDeclaredField throws
        // NoSuchFieldException.
        Field instance = PreferenceUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
