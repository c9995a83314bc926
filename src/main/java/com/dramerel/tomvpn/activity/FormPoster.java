/*
 * Sends a form-encoded HTTP POST and returns the first line of the reply as a string. post opens
 * the connection, writes the body that buildQuery builds from the map, and then reads one line
 * only when the status is 200. Any other status or any exception yields the text "Something Went
 * Wrong". The URL, streams, builder and last response live in fields, so each call overwrites what
 * the previous call on the same instance left there.
 */
package com.dramerel.tomvpn.activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FormPoster {
    URL url;
    BufferedReader reader;
    OutputStream outputStream;
    BufferedWriter writer;
    String response = "";
    StringBuilder paramBuilder= new StringBuilder();
    String encodedParams;

    /**
     * Clears the shared builder, then appends "&key=value" for each entry, with both parts UTF-8
     * URL-encoded. A non-empty map therefore gives a string starting with "&", and an empty map
     * gives "". For example, {user=a b} gives "&user=a+b". Pair order follows HashMap iteration,
     * which is not fixed.
     */
    public String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {
        encodedParams="";
        paramBuilder.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramBuilder.append("&");
            paramBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));

            paramBuilder.append("=");
            paramBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        encodedParams=paramBuilder.toString();
        return encodedParams;
    }
    public String post (HashMap<String, String>params,String address){
        try {
            url = new URL(address);
            HttpURLConnection httpURLConnection= (HttpURLConnection) url.openConnection();
            // Both timeouts are 14000 ms; hitting either throws, and the catch below turns that
            // into the failure text.
            httpURLConnection.setReadTimeout(14000);
            httpURLConnection.setConnectTimeout(14000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            outputStream=httpURLConnection.getOutputStream();
            writer =new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            writer.write(buildQuery(params));
            writer.flush();
            // The body is written and both streams closed before getResponseCode, so the full
            // request is sent before the status is read.
            writer.close();
            outputStream.close();
            int responseCode= httpURLConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                // Only the first line of the body is kept; an empty body makes readLine return
                // null, so null can be returned.
                response=reader.readLine();
                reader.close();
            } else {
                response = "Something Went Wrong";
            }
            httpURLConnection.disconnect();


        } catch (Exception e) {
            // A failure returns the same text as a response other than 200.
            e.printStackTrace();
            response = "Something Went Wrong";
        }
        return response;
    }

}
