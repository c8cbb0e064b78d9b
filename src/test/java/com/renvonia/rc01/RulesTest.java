/*
 * Checks three rules on Robolectric's application: settings saved through AppConfig outlive the
 * defaults loaded when a new AppConfig is built; PrefsStore.putAll writes a key only when it is
 * absent unless told to overwrite; and the number-text and percent-change helpers round and guard
 * as expected. setUp clears PrefsStore.instance so that each test, and each simulated restart
 * inside a test, builds its store afresh.
 */
package com.renvonia.rc01;

import android.content.SharedPreferences;

import app.rc.data.AppConfig;
import app.rc.util.PrefsStore;
import app.util.AppUtils;
import app.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Issue 4's rules: the store's keep-or-overwrite, the number texts, the change in percent. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    AppData app;

    @Before
    public void setUp() {
        app = (AppData) RuntimeEnvironment.getApplication();
        PrefsStore.instance = null;
    }

    @Test
    public void savedSettingsSurviveTheDefaults() {
        AppConfig config = new AppConfig(app);
        assertEquals("20", config.viewDuration);
        config.viewDuration = "60";
        config.drawCircle = 0;
        config.saveSettings();
        PrefsStore.instance = null; // as on the next start
        AppConfig next = new AppConfig(app);
        assertEquals("60", next.viewDuration);
        assertEquals(0, next.drawCircle);
        // title was never set or saved, so its default must still come through next to the saved
        // values.
        assertEquals("Acme", next.title);
    }

    @Test
    public void putAllKeepsOrOverwritesEachTypeByItsType() {
        PrefsStore store = new PrefsStore(app, "rules", null);
        Map<String, Object> first = new HashMap<>();
        first.put("s", "a");
        first.put("i", 1);
        first.put("f", 1.5f);
        first.put("b", true);
        first.put("l", 7L);
        store.putAll(first, false);
        Map<String, Object> second = new HashMap<>();
        second.put("s", "b");
        second.put("i", 2);
        second.put("new", 3);
        // A second pass with overwrite false keeps "a" and 1 for the existing keys "s" and "i",
        // and adds only the new key with 3.
        store.putAll(second, false);
        SharedPreferences p = store.preferences;
        assertEquals("a", p.getString("s", null));
        assertEquals(1, p.getInt("i", 0));
        assertEquals(3, p.getInt("new", 0));
        assertEquals(1.5f, p.getFloat("f", 0), 0);
        assertEquals(true, p.getBoolean("b", false));
        assertEquals(7L, p.getLong("l", 0));
        // With overwrite true the same map replaces both, giving "b" and 2.
        store.putAll(second, true);
        assertEquals("b", p.getString("s", null));
        assertEquals(2, p.getInt("i", 0));
    }

    @Test
    public void numbersRoundHalfUpAndLoseTrailingZeros() {
        assertEquals("2.35", AppUtils.formatFloat(2.345f, 2));
        // 1.005f is a float a little below 1.005, yet the expected text is 1.01, while
        // formatDouble(1.0049) gives 1.00; the rounding must not work on the float's exact binary
        // value.
        assertEquals("1.01", AppUtils.formatFloat(1.005f, 2));
        assertEquals("-2.35", AppUtils.formatFloat(-2.345f, 2));
        assertEquals("2.35", AppUtils.formatDouble(2.345, 2));
        assertEquals("1.00", AppUtils.formatDouble(1.0049, 2));
        // 2.5 with no decimals gives 3, so the rounding is half-up; half-even would give 2.
        assertEquals("3", AppUtils.formatDouble(2.5, 0));
        assertEquals("2.5", AppUtils.trimZeros("2.50"));
        assertEquals("10", AppUtils.trimZeros("10.00"));
        assertEquals("100", AppUtils.trimZeros("100"));
        assertEquals("0", AppUtils.trimZeros("0.0"));
    }

    @Test
    public void changeInPercentIsZeroOnZeroBase() {
        assertEquals(10.0, StringUtils.percentChange(110, 100), 1e-9);
        assertEquals(-25.0, StringUtils.percentChange(75, 100), 1e-9);
        // A zero base yields 0 rather than infinity or NaN.
        assertEquals(0.0, StringUtils.percentChange(5, 0), 0);
    }
}
