/*
 * SQLite helper for "Records.db" with a servers table, a bookmark_servers table of the same
 * layout, and a one-column first_ads table. Server rows arrive as comma-separated lines through
 * insertServer, which numbers each country name and scores quality with
 * CountryFlags.calculateQuality. The query methods map rows back into ServerInfo2 by column
 * position through readServer. Every public method opens the writable database and closes it again
 * before returning. The static countryMap is shared by all instances, so country numbering carries
 * on across calls and instances for the life of the process.
 */
package com.dramerel.tomvpn.usage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dramerel.tomvpn.model.ServerInfo2;
import com.dramerel.tomvpn.util.CountryFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServerDatabase extends SQLiteOpenHelper {
    /**
     * Counts, per raw countryLong name, how many lines insertServer has accepted; it is never
     * cleared here, so after clearServers and a reload the numbers continue, e.g. from "Japan-4".
     */
    private static HashMap<String,Integer> countryMap = new HashMap<>();

    public ServerDatabase(Context context) {
        // Version 6; raising it runs onUpgrade, which drops every table with its data.
        super(context, "Records.db", null, 6);
    }

    /**
     * Index 1 is hostName because index 0 is _id in the column order of createServersTable.
     */
    private String getHostName(Cursor c){
        return c.getString(1);
    }

    private void createServersTable(SQLiteDatabase db, String tableName) {
        // UNIQUE (hostName) ON CONFLICT IGNORE makes an insert with an existing hostName a silent
        // no-op, though insertServer has already advanced countryMap, leaving gaps in the country
        // numbers.
        db.execSQL("create table " + tableName + "(_id integer primary key,hostName text,ip text,score text,ping text,speed text,countryLong text,countryShort text,numVpnSessions text,uptime text,totalUsers text,totalTraffic text,logType text,operator text,message text,configData text,quality integer,city text,type integer,regionName text,lat real,lon real,UNIQUE (hostName) ON CONFLICT IGNORE)");

    }


    /**
     * Relies on the exact column order of createServersTable and on queries selecting all columns
     * (null projection); _id at index 0 is skipped, and quality (16) and type (18) are read as
     * ints, lat and lon (20, 21) as doubles.
     */
    private ServerInfo2 readServer(Cursor c){
        return new ServerInfo2(c.getString(1),
                c.getString(2),
                c.getString(3),
                c.getString(4),
                c.getString(5),
                c.getString(6),
                c.getString(7),
                c.getString(8),
                c.getString(9),
                c.getString(10),
                c.getString(11),
                c.getString(12),
                c.getString(13),
                c.getString(14),
                c.getString(15),
                c.getInt(16),
                c.getString(17),
                c.getInt(18),
                c.getString(19),
                c.getDouble(20),
                c.getDouble(21));
    }

    private void createFirstAdsTable(SQLiteDatabase db, String tableName) {
        // Only counted by countFirstAds; the stored ads_count text is never read back here.
        db.execSQL("create table " + tableName + " (ads_count text  )");
    }

    public void clearServers(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties only servers; bookmark_servers and countryMap are left as they are.
        db.delete("servers",null,null);
        db.close();
    }

    public void resetQuality(String ip){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Quality 0 moves every row with this ip toward the end of the "quality DESC" orderings
        // used by the query methods.
        values.put("quality",0);
        db.update("servers",values,"ip = ?",new String[]{ip});
        db.close();
    }

    public void insertServer(String server, int type){
        // split(",") drops trailing empty strings and splits commas inside a field, so a line with
        // empty last fields or an extra comma no longer has exactly 15 parts and is skipped
        // without opening the database.
        String str[] = server.split(",");
        if(str.length == 15) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // number the servers of each country, e.g. "Japan-2"
            countryMap.put(str[5],countryMap.get(str[5])==null ? 1 : (countryMap.get(str[5])+1));
            // The count is keyed by the name before the suffix: the second "Japan" line moves the
            // count from 1 to 2 and is stored as "Japan-2".
            str[5] = str[5]+"-"+String.valueOf(countryMap.get(str[5]));
            values.put("hostName",str[0]);
            values.put("ip",str[1]);
            values.put("score",str[2]);
            values.put("ping",str[3]);
            values.put("speed",str[4]);
            values.put("countryLong",str[5]);
            values.put("countryShort",str[6]);
            values.put("numVpnSessions",str[7]);
            values.put("uptime",str[8]);
            values.put("totalUsers",str[9]);
            values.put("totalTraffic",str[10]);
            values.put("logType",str[11]);
            values.put("operator",str[12]);
            values.put("message",str[13]);
            values.put("configData",str[14]);
            values.put("type",type);
            // Arguments are speed (str[4]), numVpnSessions (str[7]) and ping (str[3]), in that
            // order.
            values.put("quality",CountryFlags.calculateQuality(
                    str[4],
                    str[7],
                    str[3]
            ));

            // city, regionName, lat and lon are never set here, so they stay NULL for rows
            // inserted by this method.
            db.insert("servers",null,values);
            db.close();
        }
    }

    /**
     * Counts rows in first_ads, one per insertFirstAd call.
     */
    public long countFirstAds() {
        long cnt = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT count(*) FROM first_ads";
        SQLiteStatement statement = db.compileStatement(sql);
        cnt = statement.simpleQueryForLong();
        db.close();
        return cnt;
    }

    public void insertFirstAd(String ads){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ads_count",ads);
        db.insert("first_ads",null,values);
        db.close();
    }

    public long countServers() {
        long cnt = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT COUNT(*) FROM servers";
        SQLiteStatement statement = db.compileStatement(sql);
        cnt = statement.simpleQueryForLong();
        db.close();
        return cnt;
    }

    /**
     * Returns the highest-quality type 1 row; only when there is none does it fall back to the
     * highest-quality type 0 row, and it returns null when both are empty. The "1" limit makes
     * each do-while run at most once.
     */
    public ServerInfo2 getBestServer(String country){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("servers", null,"type=1",null,null, null, "quality DESC","1");
        ServerInfo2 bestServer = null;
        if (c.moveToFirst()) {
            do {
                bestServer = readServer(c);
            }while (c.moveToNext());
        }else {
            // The first cursor is closed before c is reassigned, so the single close at the end
            // covers whichever cursor is current.
            c.close();
            c = db.query("servers", null, "type=0", null, null, null, "quality DESC", "1");
            if (c.moveToFirst()) {
                do {
                    bestServer = readServer(c);
                } while (c.moveToNext());
            }else {
                Log.d("DatabaseHelper",  "0 rows");
            }
        }
        c.close();
        db.close();
        return bestServer;
    }

    public long countPrivateServers() {
        long cnt = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts only rows whose type column is 1.
        String sql = "SELECT COUNT(*) FROM servers WHERE type = 1";
        SQLiteStatement statement = db.compileStatement(sql);
        cnt = statement.simpleQueryForLong();
        db.close();
        return cnt;
    }

    public ServerInfo2 getServerByHostName(String hostName){
        // A null hostName returns null without opening the database; since hostName is unique, the
        // query matches at most one row.
        if(hostName != null){
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.query("servers", null,"hostName=?",new String[]{hostName},null, null, "quality DESC","1");
            ServerInfo2 serverInfo2 = null;
            if (c.moveToFirst()) {
                do {
                    serverInfo2 = readServer(c);
                }while (c.moveToNext());
            }else {
                Log.d("DatabaseHelper",  "0 rows");
            }
            c.close();
            db.close();
            return serverInfo2;
        }else {
            return null;
        }
    }

    // private servers first, then the top Japanese ones, then the best of every other country
    public List<ServerInfo2> getRecommendedServers(){
        List<ServerInfo2> servers = new ArrayList<>();
        List<ServerInfo2> jp = new ArrayList<>();
        List<ServerInfo2> countryServers = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Up to 25 type 1 rows by quality, added before any type 0 row.
        Cursor c = db.query("servers", null,"type=1 ",null,null, null, "quality DESC","25");
        if (c.moveToFirst()) {
            do {
                servers.add(readServer(c));
            }while (c.moveToNext());
        }else {
            Log.d("DatabaseHelper",  "0 rows from private file");
        }

        // Lists each other country once; the != 'JP' test also leaves out rows whose countryShort
        // is NULL, because that comparison is not true for NULL.
        Cursor names = db.rawQuery("SELECT  distinct countryShort FROM servers WHERE type = 0 AND countryShort != 'JP'", null);
        // The do-while below reads the current row before moving, so the cursor must already sit
        // on the first row.
        names.moveToFirst();
        // Japan gets up to three rows ranked by score, not quality, placed ahead of every other
        // country.
        Cursor jpCursor = db.query("servers", null,"type=0 AND countryShort = 'JP' ",null,null, null, "score DESC ","3");
        if (jpCursor.moveToFirst()) {
            do {
                servers.add(readServer(jpCursor));
            }while (jpCursor.moveToNext());
        }else {
            Log.d("DatabaseHelper",  "0 rows from vpngate");
        }
        String name = null;
        if(names != null && names.getCount() != 0){
            do{
                // The names query selects one column, so this loop runs once per country with i =
                // 0.
                for(int i = 0;i<names.getColumnCount();i++){
                    Cursor bestOfCountry = db.query("servers", null,"type=0 AND countryShort = ? ",new String[]{names.getString(i)},null, null, "quality DESC ","1");
                    if (bestOfCountry.moveToFirst()) {
                        do {
                            countryServers.add(readServer(bestOfCountry));
                            name = getHostName(bestOfCountry);
                        }while (bestOfCountry.moveToNext());
                    }else {
                        Log.d("DatabaseHelper",  "0 rows from vpngate");
                        name = null;
                    }
                    bestOfCountry.close();
                    // Adds up to two more rows of the same country by score, leaving out the host
                    // already chosen; a country with four servers contributes three rows.
                    Cursor moreOfCountry = db.query("servers", null,"type=0 AND countryShort = ? AND hostName != ? ",new String[]{names.getString(i),name},null, null, "score DESC ","2");
                    if (moreOfCountry.moveToFirst()) {
                        do {
                            countryServers.add(readServer(moreOfCountry));
                        }while (moreOfCountry.moveToNext());
                    }else {
                        Log.d("DatabaseHelper",  "0 rows from vpngate");
                    }
                    moreOfCountry.close();

                }
            }while (names.moveToNext());
        }
        // Per-country picks go last, so the order is type 1 rows, then Japan, then the other
        // countries in the order the names query returned them.
        for(int  i =0;i<countryServers.size();i++){
            servers.add(countryServers.get(i));
        }
        jpCursor.close();
        c.close();
        names.close();
        db.close();
        return servers;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both server tables share one schema so readServer can read either of them.
        createServersTable(db,"servers");
        createServersTable(db,"bookmark_servers");
        createFirstAdsTable(db,"first_ads");
        }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change throws away all stored servers, bookmarks and first_ads rows before
        // the tables are created again.
        db.execSQL("drop table if exists servers");
        db.execSQL("drop table if exists bookmark_servers");
        db.execSQL("drop table if exists first_ads");
        onCreate(db);
    }
}
