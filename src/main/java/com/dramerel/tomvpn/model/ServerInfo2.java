/*
 * Holds one VPN server as an immutable record of twenty-one values, all set once by the
 * constructor, and travels between screens as a Serializable Intent extra keyed by this class's
 * canonical name, as the loader tests show. Only host name, IP, long country name and quality can
 * be read back; ServerActivityMain builds its title from country and IP.
 */
package com.dramerel.tomvpn.model;

import java.io.Serializable;

/**
 * One row of the servers table, in its column order, handed between screens as an Intent extra.
 */
public class ServerInfo2 implements Serializable {
    private final String hostName;
    private final String ip;
    private final String score;
    private final String ping;
    private final String speed;
    private final String countryLong;
    private final String countryShort;
    private final String numVpnSessions;
    private final String uptime;
    private final String totalUsers;
    private final String totalTraffic;
    private final String logType;
    private final String operator;
    private final String message;
    private final String configData;
    /**
     * The rating the store compares with CountryFlags.calculateQuality in its tests, for example 9
     * for a line with speed 60000000, ping 20 and 5 sessions.
     */
    private final int quality;
    private final String city;
    private final int type;
    private final String regionName;
    private final double lat;
    private final double lon;

    /**
     * Arguments follow the table's columns; the loader test passes empty strings, null city and
     * region, and zero coordinates for a server it builds by hand, and none of them is checked.
     */
    public ServerInfo2(String hostName, String ip, String score, String ping, String speed,
                       String countryLong, String countryShort, String numVpnSessions,
                       String uptime, String totalUsers, String totalTraffic, String logType,
                       String operator, String message, String configData, int quality,
                       String city, int type, String regionName, double lat, double lon) {
        this.hostName = hostName;
        this.ip = ip;
        this.score = score;
        this.ping = ping;
        this.speed = speed;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.numVpnSessions = numVpnSessions;
        this.uptime = uptime;
        this.totalUsers = totalUsers;
        this.totalTraffic = totalTraffic;
        this.logType = logType;
        this.operator = operator;
        this.message = message;
        this.configData = configData;
        this.quality = quality;
        this.city = city;
        this.type = type;
        this.regionName = regionName;
        this.lat = lat;
        this.lon = lon;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the name as stored; servers from the store carry a number per country, such as
     * Finland-2 for the second Finnish line.
     */
    public String getCountryLong() {
        return countryLong;
    }

    public int getQuality() {
        return quality;
    }
}
