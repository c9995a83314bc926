package com.dramerel.tomvpn.util;

public class CountryFlags {
    /**
     * Rates a listed server from the list's text fields: 1 for being listed, plus for speed (bits
     * per second) 3 from 50,000,000, 2 from 10,000,000, 1 from 1,000,000, plus for ping (ms) 3 up
     * to 50, 2 up to 100, 1 up to 200, plus for sessions 2 up to 10, 1 up to 50. A field that is
     * not a number, such as the "-" ping of an unmeasured server, adds nothing.
     */
    public static int calculateQuality(String speed, String sessions, String ping) {
        long bps = parse(speed);
        long sessionCount = parse(sessions);
        long pingMs = parse(ping);
        int quality = 1;
        // For example, 60,000,000 bps adds 3, and 20,000,000 adds 2. A speed that is not a number
        // is -1 and adds nothing.
        quality += bps >= 50000000 ? 3 : bps >= 10000000 ? 2 : bps >= 1000000 ? 1 : 0;
        // parse gives -1 for any non-number, so only a real ping of 0 or more counts.
        if (pingMs >= 0) {
            quality += pingMs <= 50 ? 3 : pingMs <= 100 ? 2 : pingMs <= 200 ? 1 : 0;
        }
        if (sessionCount >= 0) {
            quality += sessionCount <= 10 ? 2 : sessionCount <= 50 ? 1 : 0;
        }
        return quality;
    }

    private static long parse(String value) {
        try {
            // trim lets padded fields parse. Null or non-numeric text throws, and the catch turns
            // it into -1.
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
