/*
 * Home screen with three text buttons. One opens List_years with the prefix held in name_pdf, one
 * opens the About screen, and one sends an ACTION_VIEW intent for a store page. It loads the same
 * consent-gated, self-retrying banner as List_years, with Load_ADS, the ad listener and onDestroy
 * sharing mAdView, refreshHandler and the retry runnable. Back needs two presses within two
 * seconds to leave.
 */
package com.welmelin.sujet_bac_ma;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.UserMessagingPlatform;

public class MainActivity extends Activity {

    private AdView mAdView;
    private ConsentForm form;
    private int REFRESH_IN_SECONDS = 7;
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = null;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * outside the two-second window.
     */
    long time;
    /**
     * Prefix handed to List_years, which appends a year, so "Ma" becomes "Ma2019" for the 2019
     * button.
     */
    String name_pdf="Ma";

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A failing ad setup only shows a toast; the buttons below are still wired.
        try {
            Load_ADS();
        }catch (Exception ex){Toast.makeText(this, "ads"+ex.getMessage(), Toast.LENGTH_SHORT).show();}


        TextView papers=findViewById(R.id.button13);
        TextView about=findViewById(R.id.button14);
        TextView more_apps=findViewById(R.id.button15);

        // papers is a TextView used as a button. Its key must match the one List_years reads.
        papers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, List_years.class);
                myIntent.putExtra("name_pdf", name_pdf);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, About.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });


        // If no installed app can handle the view intent, startActivity throws
        // ActivityNotFoundException, which is caught here and shown as a toast instead of
        // crashing.
        more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example_Dev"));
                try {
                    startActivity(a);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });



    }



    /**
     * Same logic as in List_years: it only logs unless consent allows requests, and a failed load
     * hides the banner and retries after 7000 ms.
     */
    public void Load_ADS() {

        if(UserMessagingPlatform.getConsentInformation(this).canRequestAds()) {

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    mAdView.setVisibility(View.GONE);
                    try {
                        if (refreshHandler != null) {
                            refreshHandler.removeCallbacksAndMessages(null);
                        } else {
                            refreshHandler.removeCallbacksAndMessages(refreshRunnable);
                        }
                        refreshRunnable = new RefreshRunnable(adRequest);
                        refreshHandler.postDelayed(refreshRunnable, (REFRESH_IN_SECONDS * 1000));
                    } catch (Exception ex) {
                    }

                }
            });
        }else{
            Log.d("Consent","pub not ok");
        }


    }


    /* class for re-advertise again */
    private class RefreshRunnable implements Runnable {
        AdRequest adRequest;

        public RefreshRunnable(AdRequest adRequest) {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Worked example: a press at 10,000 ms shows the toast and stores 10,000. A second press at
     * 11,500 satisfies 10,000 + 2,000 > 11,500 and exits, while one at 12,500 only shows the toast
     * again and restarts the window.
     */
    @Override
    public void onBackPressed() {

        if (time + 2000 > System.currentTimeMillis()) {

            // super finishes this activity, and finishAffinity also finishes the activities below
            // it in the task with the same affinity, such as the splash screen. finish() is the
            // fallback if it throws.
            super.onBackPressed();
            try {
                finishAffinity();
            } catch (Exception ed) {
                finish();

            }
        } else {
            Toast.makeText(this, getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
        }


        // Updated on every press, including the one that exits.
        time = System.currentTimeMillis();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued retry and the banner's pending load, which would otherwise keep
        // retrying every 7 s for a screen that is gone.
        refreshHandler.removeCallbacksAndMessages(null);
        // mAdView is null when consent blocked ads.
        if (mAdView != null) mAdView.destroy();
    }

}
