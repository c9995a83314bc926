/*
 * Tests three helpers under Robolectric: country names by ISO code in the default locale, network
 * availability from ConnectivityManager's active network, and elapsed-time formatting. Each test
 * that changes a JVM-wide default restores it in finally, so later tests run with the usual locale
 * and time zone.
 */
package com.dramerel.tomvpn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void countryNamesByIsoCode() {
        Locale before = Locale.getDefault();
        // The expected names are English, so the locale is fixed to English for this test.
        Locale.setDefault(Locale.ENGLISH);
        try {
            assertEquals("Japan", CountryNames.getCountryNames().get("JP"));
            assertEquals("Germany", CountryNames.getCountryNames().get("DE"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void networkAvailableOnlyWithAnActiveNetwork() {
        // Robolectric starts with an active network; clearing it to null must turn the result
        // false.
        assertTrue(NetworkUtil.isNetworkAvailable());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable());
    }

    @Test
    public void elapsedTimeIgnoresTheTimeZone() {
        TimeZone before = TimeZone.getDefault();
        // A half-hour offset would change both hours and minutes if the zone entered the result,
        // so 00:00:00 shows that it does not.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            assertEquals("00:00:00", new ElapsedTimer().formatElapsed());
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
