/*
 * Pins each band edge of calculateQuality at its limit and one step past it, and shows that a ping
 * of "-" or an empty string adds nothing.
 */
package com.dramerel.tomvpn.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountryFlagsTest {

    @Test
    public void ratesEachBandOfSpeedPingAndSessions() {
        assertEquals(1 + 3 + 3 + 2, CountryFlags.calculateQuality("50000000", "10", "50"));
        // The arguments go speed, sessions, ping, while the sums list speed, ping, sessions: 51 is
        // the ping, worth 2, and 11 sessions are worth 1.
        assertEquals(1 + 2 + 2 + 1, CountryFlags.calculateQuality("49999999", "11", "51"));
        assertEquals(1 + 1 + 1 + 0, CountryFlags.calculateQuality("9999999", "51", "101"));
        assertEquals(1 + 1 + 1 + 1, CountryFlags.calculateQuality("1000000", "50", "200"));
        assertEquals(1, CountryFlags.calculateQuality("999999", "51", "201"));
    }

    @Test
    public void unmeasuredPingAddsNothing() {
        assertEquals(1 + 3 + 2, CountryFlags.calculateQuality("50000000", "10", "-"));
        assertEquals(1 + 3 + 2, CountryFlags.calculateQuality("50000000", "10", ""));
    }
}
