/*
 * Mutable holder for the fields of one VPN server listing, set and read through plain getters and
 * setters that do no checks or conversion. Every field is a String except quality, so
 * numeric-looking values such as ping, speed, score and session counts are kept as text and must
 * be parsed by callers. Most field names match the columns of the servers table in ServerDatabase,
 * which also has lat and lon.
 */
package com.dramerel.tomvpn.model;

public class ServerDetails {
    private String hostName;
    private String ip;
    /**
     * score, ping and speed hold raw text; nothing here checks that they are numeric.
     */
    private String score;
    private String ping;
    private String speed;
    private String countryLong;
    private String countryShort;
    private String numVpnSessions;
    private String uptime;
    private String totalUsers;
    private String totalTraffic;
    private String logType;
    private String operator;
    private String message;
    /**
     * Holds the connection configuration text for the server as given to setConfigData.
     */
    private String configData;
    private String city;
    /**
     * Boxed Integer, so it stays null until setQuality is called; unboxing getQuality() into an
     * int would then throw.
     */
    private Integer quality;
    private String regionName;
    /**
     * Kept as a String here, while the servers table in ServerDatabase stores type as an integer.
     */
    private String type;

    public String getRegionName() {
        return regionName;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getQuality() {
        return quality;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public String getPing() {
        return ping;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }

    public void setCountryLong(String countryLong) {
        this.countryLong = countryLong;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public void setNumVpnSessions(String numVpnSessions) {
        this.numVpnSessions = numVpnSessions;
    }

    public String getNumVpnSessions() {
        return numVpnSessions;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getUptime() {
        return uptime;
    }

    public void setTotalUsers(String totalUsers) {
        this.totalUsers = totalUsers;
    }

    public String getTotalUsers() {
        return totalUsers;
    }

    public void setTotalTraffic(String totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public String getTotalTraffic() {
        return totalTraffic;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogType() {
        return logType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public String getMessage() {
        return message;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConfigData() {
        return configData;
    }

    public String getCity() {
        return city;
    }
}
