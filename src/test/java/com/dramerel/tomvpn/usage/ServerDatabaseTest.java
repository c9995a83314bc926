/*
 * Tests ServerDatabase on the Robolectric application's storage. insertServer takes one raw list
 * line and a flag that marks private servers when 1; it skips short lines and duplicate host
 * names, numbers each country in the order its lines arrive and rates quality with CountryFlags.
 * The tests also cover lookups, counts, the best-server pick and the recommended list's order.
 */
package com.dramerel.tomvpn.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dramerel.tomvpn.model.ServerInfo2;
import com.dramerel.tomvpn.util.CountryFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerDatabaseTest {
    private final ServerDatabase db = new ServerDatabase(RuntimeEnvironment.getApplication());

    /** A list line with ping 20 and 5 sessions, so that the speed alone sets the quality. */
    private static String line(String host, String ip, String score, String speed, String country, String code) {
        // Ping 20 adds 3 and 5 sessions add 2, so the quality is 6 plus the speed band: 9 for
        // 60000000, 6 for 100.
        return host + "," + ip + "," + score + ",20," + speed + "," + country + "," + code + ",5,1,1,1,2weeks,op,,cfg";
    }

    @Test
    public void storesValidLinesAndNumbersEachCountry() {
        db.insertServer(line("a", "127.0.0.1", "100", "60000000", "Norway", "NO"), 1);
        db.insertServer(line("b", "127.0.0.2", "100", "100", "Norway", "NO"), 0);
        db.insertServer(line("a", "127.0.0.3", "100", "100", "Norway", "NO"), 0);
        db.insertServer(line("c", "127.0.0.4", "100", "100", "Norway", "NO"), 0);
        // Too short to store even with the private flag, so the private count stays 1.
        db.insertServer("too,short", 1);
        assertEquals(3, db.countServers());
        assertEquals(1, db.countPrivateServers());
        assertEquals("Norway-1", db.getServerByHostName("a").getCountryLong());
        assertEquals("127.0.0.1", db.getServerByHostName("a").getIp());
        assertEquals("Norway-4", db.getServerByHostName("c").getCountryLong());
        assertEquals(CountryFlags.calculateQuality("60000000", "5", "20"), db.getServerByHostName("a").getQuality());
        assertNull(db.getServerByHostName("missing"));
        // A null host name gives null rather than an exception.
        assertNull(db.getServerByHostName(null));
        db.clearServers();
        assertEquals(0, db.countServers());
    }

    @Test
    public void countsFirstAds() {
        db.insertFirstAd("1");
        db.insertFirstAd("2");
        assertEquals(2, db.countFirstAds());
    }

    @Test
    public void bestServerIsPrivateFirstThenByQuality() {
        // An empty store gives null.
        assertNull(db.getBestServer("Default"));
        db.insertServer(line("slow", "127.0.0.1", "100", "100", "Chile", "CL"), 0);
        db.insertServer(line("fast", "127.0.0.2", "100", "60000000", "Chile", "CL"), 0);
        assertEquals("fast", db.getBestServer("Default").getHostName());
        // resetQuality is keyed by IP; it lowers fast's rating, which was 9 against slow's 6, so
        // that slow wins.
        db.resetQuality("127.0.0.2");
        assertEquals("slow", db.getBestServer("Default").getHostName());
        db.insertServer(line("private", "127.0.0.3", "100", "100", "Chile", "CL"), 1);
        // The private server is chosen over slow, which has the same quality of 6.
        assertEquals("private", db.getBestServer("Default").getHostName());
    }

    @Test
    public void recommendsPrivateThenJapanThenEachCountry() {
        db.insertServer(line("p1", "127.0.0.1", "100", "100", "Canada", "CA"), 1);
        db.insertServer(line("p2", "127.0.0.2", "100", "60000000", "Canada", "CA"), 1);
        db.insertServer(line("j1", "127.0.0.3", "100", "100", "Japan", "JP"), 0);
        db.insertServer(line("j2", "127.0.0.4", "400", "100", "Japan", "JP"), 0);
        db.insertServer(line("j3", "127.0.0.5", "300", "100", "Japan", "JP"), 0);
        db.insertServer(line("j4", "127.0.0.6", "200", "100", "Japan", "JP"), 0);
        db.insertServer(line("k1", "127.0.0.7", "100", "60000000", "Korea", "KR"), 0);
        db.insertServer(line("k2", "127.0.0.8", "200", "100", "Korea", "KR"), 0);
        db.insertServer(line("k3", "127.0.0.9", "400", "100", "Korea", "KR"), 0);
        db.insertServer(line("k4", "127.0.0.10", "300", "100", "Korea", "KR"), 0);
        db.insertServer(line("u1", "127.0.0.11", "100", "100", "United States", "US"), 0);
        List<String> names = new ArrayList<>();
        for (ServerInfo2 server : db.getRecommendedServers()) {
            names.add(server.getHostName());
        }
        // Private servers come first by quality (p2 at 9, then p1 at 6) and do not appear again
        // under Canada. Japan and Korea each show three of their four servers, highest quality and
        // then highest score first: k1 leads Korea on quality 9 despite the lowest score, while j1
        // and k2, the lowest-scoring servers of quality 6, are left out. United States adds u1.
        assertEquals(List.of("p2", "p1", "j2", "j3", "j4", "k1", "k3", "k4", "u1"), names);
    }
}
