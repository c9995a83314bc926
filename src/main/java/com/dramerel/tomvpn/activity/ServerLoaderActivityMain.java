/*
 * Downloads a server-list CSV into the cache directory, loads its rows into serverDatabase, then
 * opens ServerActivityMain with the best "Default" server. onCreate reads the list address from
 * intent extras, starts a native ad request and then the download. Download progress, parsing and
 * errors go as Messages to one Handler, whose arg1 is a state code and arg2 a percentage or string
 * resource. The flow runs download, parseCsv, a loaded message, a navigate message 500 ms later,
 * and an activity start 8000 ms after that. When currentServer is already set, none of this runs.
 */
package com.dramerel.tomvpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.OkHttpClient;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.dramerel.tomvpn.R;
import com.dramerel.tomvpn.model.ServerInfo2;
import com.dramerel.tomvpn.util.AppFlags;
import com.dramerel.tomvpn.util.ElapsedTimer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ServerLoaderActivityMain extends BaseActivity {

    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private LinearLayout adContainer;
    /**
     * State codes carried in Message.arg1. For stateError, arg2 is a string resource id; for the
     * downloading and parsing states it is a 0–100 percentage.
     */
    private final int stateError = 0;
    private final int stateDownloading = 1;
    private final int stateParsing = 2;
    private final int stateLoaded = 3;
    private final int stateNavigate = 4;
    private ProgressBar progressBar;
    private Handler handler;
    private TextView commentsText;
    private String baseUrl = "";
    private final String csvFileName = "tvpn.csv";
    /**
     * Created in downloadCsv and read at navigation, so the logged time covers download, parsing
     * and the 500 ms loaded delay.
     */
    private ElapsedTimer loadTimer;    private final String logTag = "ServerLoaderActivityMa";
    /**
     * Kept as a field so the cap in onProgress sees the value from the previous callback.
     */
    private int progress = 0;
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * rowCount counts the lines handed to insertServer in parseCsv; parsedRows is only reset to 0.
     */
    private int parsedRows = 0;    private int rowCount = 0;
    private boolean ready = true;
    private String downloadUrl = "";
    @Override

    protected boolean hasHomeButton() {
        return false;
    }


    @Override
    protected boolean showMenu() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // With a connected server this screen finishes at once, without downloading the list.
        if(currentServer != null)
        {
            Log.d("ServerLoaderActi", "connected Server");
            Intent intent = new Intent(ServerLoaderActivityMain.this, ServerActivityMain.class );
            // The server goes under the canonical name of ServerInfo2, the same key used when
            // navigating after a load.
            intent.putExtra(ServerInfo2.class.getCanonicalName(), currentServer);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_loader);
        // Without the "mxd" extra, downloadUrl stays "" and the download is started with an empty
        // URL.
        if(getIntent().hasExtra("mxd"))
        {
            serverAddress=getIntent().getStringExtra("mxd");
            listPath=getIntent().getStringExtra("value2");
            deviceModel=getIntent().getStringExtra("value3");
            // The address is the two extras joined with no separator, so serverAddress must end
            // where listPath begins.
            downloadUrl=serverAddress+listPath;

        }
        DisplayMetrics metrics=getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        int screenDpWidth = (int)dpWidth;
        int screenDpWidthInside= screenDpWidth-40;
        // The ad request runs independently of the download; the ad is shown only if onAdLoaded
        // fires for it.
        loadNativeAd();
        baseUrl =downloadUrl;
        progressBar = findViewById(R.id.number_progress_bar);
        commentsText = findViewById(R.id.commentsText);

        if (getIntent().getBooleanExtra("firstPremiumLoad", false)){
            findViewById(R.id.loaderPremiumText).setVisibility(View.VISIBLE);
        }

        // A maximum of 100 lets the arg2 percentages be used directly as progress.
        progressBar.setMax(100);

        // Created without a Looper argument, so it binds to the thread running onCreate and its
        // messages update views on that thread.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.arg1) {
                    case stateError:
                        commentsText.setText(message.arg2);
                        progressBar.setProgress(100);
                        break;
                    case stateDownloading:
                        commentsText.setText(R.string.downloading_csv_text);
                        progressBar.setProgress(message.arg2);
                        break;
                    case stateParsing:
                        commentsText.setText(R.string.parsing_csv_text);
                        progressBar.setProgress(message.arg2);
                        break;
                    case stateLoaded:
                        commentsText.setText(R.string.successfully_loaded);
                        progressBar.setProgress(100);
                        // The success text stays on screen for 500 ms before the navigate state
                        // runs.
                        Message m = new Message();
                        m.arg1 = stateNavigate;
                        handler.sendMessageDelayed(m, 500);
                        break;
                    case stateNavigate:
                        // Logs the elapsed time since downloadCsv as a custom Answers event.
                        Answers.getInstance().logCustom(new CustomEvent("Time servers loading").putCustomAttribute("Time servers loading", loadTimer.formatElapsed()));
                        // Each branch posts a Handler that, 8000 ms later, takes
                        // getBestServer("Default") and starts ServerActivityMain with firstTime
                        // "YES"; this screen is not finished there.
                        if (AppFlags.isEnabled())
                        {
                            new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg) {
                                    ServerInfo2 serverInfo2=serverDatabase.getBestServer("Default");
                                    Intent intent = new Intent(ServerLoaderActivityMain.this, ServerActivityMain.class );
                                    intent.putExtra(ServerInfo2.class.getCanonicalName(), serverInfo2);
                                    intent.putExtra("firstTime","YES");
                                    startActivity(intent);
                                }
                            }.sendEmptyMessageDelayed(0,8000);

                        }

                        else
                        {

                            new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg) {

                                    ServerInfo2 serverInfo2=serverDatabase.getBestServer("Default");
                                    Intent intent = new Intent(ServerLoaderActivityMain.this, ServerActivityMain.class );
                                    intent.putExtra(ServerInfo2.class.getCanonicalName(), serverInfo2);
                                    intent.putExtra("firstTime","YES");
                                    startActivity(intent);

                                }
                            }.sendEmptyMessageDelayed(0,8000);
                        }
                        break;
                }
                return true;
            }
        });
        progressBar.setProgress(0);
        // The download starts only after the handler exists, because its progress and completion
        // paths post to it.
        downloadCsv(baseUrl, csvFileName);
    }
    private void showNativeAd(NativeAd nativeAd) {
        // Detaches any earlier registration before the ad is bound to newly inflated views.
        nativeAd.unregisterView();
        adContainer = findViewById(R.id.l_adView_home);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the layout params come
        // from adContainer without attaching twice.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.addView(nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 puts the AdChoices icon before any other child of its container.
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon =  nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia =  nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody =  nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    private void downloadCsv(String url, String csvFileName) {
        loadTimer = new ElapsedTimer();
        // Gives this download its own client with 60-second connect, read and write timeouts.
        final OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Log.d("Custom ", "After Okhttp");
        // Saves to cacheDir/csvFileName, the same path parseCsv opens.
        AndroidNetworking.download(url, getCacheDir().getPath(), csvFileName)
                .setTag("downloadCSV")
                .setPriority(Priority.HIGH)
                .setOkHttpClient(okHttpClient)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // A missing or unknown length arrives as zero or less; 1200000 is then
                        // used as the assumed total so the division stays valid.
                        if (totalBytes<=0) totalBytes=1200000;
                        Log.d("serverLosaderAc","data 2"+totalBytes);
                        // bytesDownloaded is the running count, so progress is set, not added, and
                        // only while it is at most 90. For example, 600000 bytes against the
                        // fallback total gives 100*600000/1200000 = 50.
                        if (progress <= 90) progress = (int) ((100 * bytesDownloaded) / totalBytes);
                        Message m = new Message();
                        m.arg1 = stateDownloading;
                        m.arg2 = progress;
                        handler.sendMessage(m);
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Parsing starts only from the completion callback, after the file is
                        // fully written.
                        parseCsv(csvFileName);
                        Log.d("Custom", "downloading primary file1"); // start parsing
                    }

                });
    }
    private void parseCsv(String csvFileName) {
        BufferedReader bufferedReader = null;
        try {
            // A missing or unreadable file makes this throw, leaving bufferedReader null so only
            // the error path below runs.
            bufferedReader = new BufferedReader(new FileReader(getCacheDir().getPath().concat("/").concat(csvFileName)));
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("newcustom1", " in create table "+e.getMessage());

            Message m = new Message();
            m.arg1 = stateError;
            m.arg2 = R.string.csv_file_error;
            handler.sendMessage(m);
            // Reopen this screen once to retry the load
            if (connectionMode == 1){
                // connectionMode moves past 1 before the restart, so this branch runs only while
                // it is 1.
                connectionMode++;
                Intent intent = new Intent(ServerLoaderActivityMain.this, ServerLoaderActivityMain.class );
                // Copies this intent's extras so the new instance downloads from the same address.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        }
        if (bufferedReader != null) {
            String line;
            int lineNumber;
            try {
                try {
                    // Old rows are cleared first; a failure here is only logged, and new rows are
                    // still inserted.
                    serverDatabase.clearServers();
                } catch (Exception e) {
                    Log.d("newcustom1", " in create table "+e.getMessage());
                }
                lineNumber = 0;
                rowCount = 0;
                // The first two lines of the CSV are headers
                while ((line = bufferedReader.readLine()) != null) {
                    if (lineNumber >= 2) {
                        // Each data line is passed unsplit, with 1 as the second argument.
                        serverDatabase.insertServer(line,1);
                        rowCount++;
                    }
                    lineNumber++;
                }
                parsedRows = 0;
                // The parsing state is sent only after every row is stored, with 0, and the loaded
                // state 200 ms later, so the parsing text shows only briefly.
                Message mParsing = new Message();
                mParsing.arg1 = stateParsing;
                mParsing.arg2 = 0;
                handler.sendMessage(mParsing);
                Message m = new Message();
                m.arg1 = stateLoaded;
                handler.sendMessageDelayed(m, 200);
            } catch (Exception e) {
                Log.d("newcustom1", " exception  "+e.getMessage());
                e.printStackTrace();
                Message mError = new Message();
                mError.arg1 = stateError;
                mError.arg2 = R.string.csv_file_error_parsing;
                handler.sendMessage(mError);
            } finally {
                try {
                    // Runs on both the success and failure paths, closing the file once reading
                    // stops.
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void loadNativeAd() {
        // The placement id comes from a string resource.
        nativeAd = new NativeAd(this, getString(R.string.native_facebook_for_home));
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

}
