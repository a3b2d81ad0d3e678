/*
 * Exercises the util helpers against Robolectric's application and shadows: date parsing, shifting
 * and comparison, the PreferenceUtil singleton and its stored values, JSON-encoded string lists,
 * log-level filtering, the network permission check, and the package helpers. Preference state
 * starts fresh because the singleton is dropped before each test. The LogUtil level is a static
 * field set by reflection, so it is put back to NONE even when the log test fails.
 */
package kr.co.quadalio.smartmirror.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The util helpers' date, preference, JSON list, log-level, network and package rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetPreferences() throws Exception {
        PreferenceUtilReset.reset();
    }

    /**
     * The level is private static state that outlives a test, which is why the caller restores it
     * in a finally block.
     */
    private static void setLogLevel(int level) throws Exception {
        Field logLevel = LogUtil.class.getDeclaredField("logLevel");
        logLevel.setAccessible(true);
        logLevel.set(null, level);
    }

    @Test
    public void datesAreReformattedShiftedAndCompared() {
        assertEquals("31/01/2024", DateUtil.getFormatDate("2024-01-31", "yyyy-MM-dd", "dd/MM/yyyy", Locale.US));
        // Input that does not match the source pattern, or is empty, gives "" instead of throwing.
        assertEquals("", DateUtil.getFormatDate("31.01.2024", "yyyy-MM-dd", "dd/MM/yyyy", Locale.US));
        assertEquals("", DateUtil.getFormatDate("", "yyyy-MM-dd", "dd/MM/yyyy", Locale.US));

        // A month added to Jan 31 clamps to Feb 29 before the day is added.
        assertEquals("2024-03-01 23:00", DateUtil.addDateTime("2024-01-31 10:00", "yyyy-MM-dd HH:mm", 0, 1, 1, 13, 0, 0));
        // An unparsable start value also gives "".
        assertEquals("", DateUtil.addDateTime("not a date", "yyyy-MM-dd HH:mm", 0, 1, 0, 0, 0, 0));

        String pattern = "yyyy-MM-dd HH:mm:ss";
        // With the second time one and a half days later the result is 1; reversed it is -1; if
        // either side fails to parse it is 0.
        assertEquals(1, DateUtil.getCompareDate("2024-03-10 00:00:00", "2024-03-11 12:00:00", pattern));
        assertEquals(-1, DateUtil.getCompareDate("2024-03-11 12:00:00", "2024-03-10 00:00:00", pattern));
        assertEquals(0, DateUtil.getCompareDate("bad", "2024-03-10 00:00:00", pattern));
        // A gap of 90 s counts as 1 minute, so minutes are whole; seconds are exact, so 89 s gives
        // 89.
        assertEquals(1, DateUtil.getCompareMinute("2024-03-10 00:00:00", "2024-03-10 00:01:30", pattern));
        assertEquals(89, DateUtil.getCompareSecond("2024-03-10 00:00:00", "2024-03-10 00:01:29", pattern));

        assertTrue(DateUtil.getCurrentDate(TimeZone.getTimeZone("UTC")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // Epoch millisecond 0 formatted in UTC.
        assertEquals("1970-01-01", DateUtil.timeToDate(0, "yyyy-MM-dd", TimeZone.getTimeZone("UTC")));
    }

    @Test
    public void todayIsTheCurrentDateInSeoul() {
        // Today is computed in Seoul time, so today's and yesterday's dates are formatted in that
        // zone; yesterday is exactly 24 hours earlier.
        SimpleDateFormat seoul = new SimpleDateFormat("yyyy-MM-dd");
        seoul.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        assertTrue(DateUtil.isToday(seoul.format(new Date()), "yyyy-MM-dd"));
        assertFalse(DateUtil.isToday(seoul.format(new Date(System.currentTimeMillis() - 86400000L)), "yyyy-MM-dd"));
        assertFalse(DateUtil.isToday("", "yyyy-MM-dd"));

        PreferenceUtil preferences = PreferenceUtil.getInstance(app);
        // The easter-egg marker is false until it is set, then true for the same day.
        assertFalse(preferences.isEasterEggShowToday());
        preferences.setEasterEggShowToday();
        assertTrue(preferences.isEasterEggShowToday());
    }

    @Test
    public void preferencesKeepOneFileAndTheirValueRules() {
        PreferenceUtil preferences = PreferenceUtil.getInstance(app);
        // A second getInstance with a different name returns the instance already kept.
        assertSame(preferences, PreferenceUtil.getInstance(app, "OTHER"));
        // A negative zoom is stored as 0.
        preferences.setLastZoomVal(-5);
        assertEquals(0, preferences.getLastZoomVal());
        // addAppRunCount returns the new count and writes it to the PREF_NAME file under
        // KEY_APP_USE_COUNT.
        assertEquals(1, preferences.addAppRunCount());
        assertEquals(2, preferences.addAppRunCount());
        assertEquals(2, app.getSharedPreferences(PreferenceUtil.PREF_NAME, Context.MODE_PRIVATE).getInt(PreferenceUtil.KEY_APP_USE_COUNT, 0));

        preferences.setPreference("text", "abc");
        // Reading a key that holds a string with an int default returns the default.
        assertEquals(7, preferences.getPreference("text", 7));
        assertTrue(preferences.remove("text"));
        assertEquals("none", preferences.getPreference("text", "none"));
        // removeAll clears the run count along with everything else.
        preferences.removeAll();
        assertEquals(0, preferences.getAppRunCount());
    }

    @Test
    public void stringListsAreStoredAsJson() {
        PreferenceUtil preferences = PreferenceUtil.getInstance(app);
        preferences.setStringArrayPref(app, "list", new ArrayList<>(Arrays.asList("a", "b,c")));
        // The list is saved as a JSON array, so an element that contains a comma survives intact.
        assertEquals("[\"a\",\"b,c\"]", preferences.getPreference("list", ""));
        assertEquals(Arrays.asList("a", "b,c"), preferences.getStringArrayPref(app, "list"));

        // An empty list is saved as "", not "[]", and reads back as an empty list.
        preferences.setStringArrayPref(app, "list", new ArrayList<>());
        assertEquals("", preferences.getPreference("list", "x"));
        assertEquals(Collections.emptyList(), preferences.getStringArrayPref(app, "list"));

        // A stored value that is not valid JSON reads back as an empty list.
        preferences.setPreference("list", "{not json");
        assertEquals(Collections.emptyList(), preferences.getStringArrayPref(app, "list"));
    }

    @Test
    public void logLevelsBuildOnEachOther() throws Exception {
        try {
            // At the default NONE level even errors are dropped.
            LogUtil.e("Tag", "hidden at NONE");
            assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());

            // At WARN, debug is dropped. The empty-tag entry lands under no tag, and the
            // mismatched format adds nothing under the tag without throwing, which leaves exactly
            // the warn and error lines.
            setLogLevel(LogUtil.WARN);
            LogUtil.d("Tag", "debug");
            LogUtil.w("Tag", "warn %d", 3);
            LogUtil.e("Tag", "error");
            LogUtil.e("", "no tag");
            LogUtil.e("Tag", "bad %d", "format");
            assertEquals(2, ShadowLog.getLogsForTag("Tag").size());
            assertEquals("warn 3", ShadowLog.getLogsForTag("Tag").get(0).msg);
            assertEquals("error", ShadowLog.getLogsForTag("Tag").get(1).msg);
        } finally {
            setLogLevel(LogUtil.NONE);
        }
    }

    @Test
    public void networkNeedsTheNetworkStatePermission() {
        // A null context gives false; otherwise the result follows whether ACCESS_NETWORK_STATE is
        // granted.
        assertFalse(DeviceUtil.isNetworkAvailable(null));
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertFalse(DeviceUtil.isNetworkAvailable(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(DeviceUtil.isNetworkAvailable(app));
    }

    @Test
    public void packageHelpersReadTheVersionAndScanASavedFile() {
        assertEquals("1.1.3", PackageUtil.getVersionName(app));
        // The saved path is broadcast as a file URI in a media-scan intent.
        PackageUtil.refreshGallery(app, "/sdcard/Pictures/SmartMirror/a.jpg");
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file:///sdcard/Pictures/SmartMirror/a.jpg"), scan.getData());
    }
}
