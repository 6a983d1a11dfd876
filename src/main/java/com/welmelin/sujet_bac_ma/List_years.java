/*
 * Shows a screen of year buttons, 2008 through 2024, and forwards the prefix it receives to
 * List_module with the tapped year appended. onCreate first tries to load a banner ad, then reads
 * the prefix from the launching intent and attaches one click listener per button. Every listener
 * reads the shared name_pdf field when it is clicked. The banner is only requested when UMP
 * consent allows it. A failed load hides the banner and schedules a reload on refreshHandler, and
 * onDestroy clears that queue.
 */
package com.welmelin.sujet_bac_ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.UserMessagingPlatform;

public class List_years extends Activity {

    /**
     * Assigned only inside Load_ADS when consent allows ads and stays null otherwise, which is why
     * onDestroy checks it before calling destroy.
     */
    private AdView mAdView;
    private ConsentForm form;
    /**
     * Retry delay for a failed banner load, multiplied by 1000 when posted, so 7 becomes 7000 ms.
     */
    private int REFRESH_IN_SECONDS = 7;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main thread's looper and the retry runs on the UI thread, where mAdView may be touched.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Latest retry task, replaced on each failed load.
     */
    private Runnable refreshRunnable = null;

    /**
     * Holds the prefix received as "name_pdf". Each year button passes it on with a four-digit year
     * appended, and leaves the field as it is.
     */
    String name_pdf="";

    /**
     * Load_ADS runs inside a try, so any exception from the consent or ad calls only shows a short
     * toast and the buttons below are still wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_years);
        try {
            Load_ADS();
        }catch (Exception ex){Toast.makeText(this, "ads"+ex.getMessage(), Toast.LENGTH_SHORT).show();}

        // Precondition: the activity must be started with extras, as MainActivity's papers button
        // does, because getExtras() returns null otherwise and this line throws. A missing key
        // yields null, which string concatenation in the listeners would turn into text such as
        // null2024.
        name_pdf= getIntent().getExtras().getString("name_pdf");


        // The 17 buttons come from activity_list_years. Each id's two-digit suffix matches the
        // four-digit year its listener appends, so a new year needs a layout button, a lookup here
        // and a listener below.
        ImageButton years08=findViewById(R.id.years08);
        ImageButton years09=findViewById(R.id.years09);
        ImageButton years10=findViewById(R.id.years10);
        ImageButton years11=findViewById(R.id.years11);
        ImageButton years12=findViewById(R.id.years12);
        ImageButton years13=findViewById(R.id.years13);
        ImageButton years14=findViewById(R.id.years14);
        ImageButton years15=findViewById(R.id.years15);
        ImageButton years16=findViewById(R.id.years16);
        ImageButton years17=findViewById(R.id.years17);
        ImageButton years18=findViewById(R.id.years18);
        ImageButton years19=findViewById(R.id.years19);
        ImageButton years20=findViewById(R.id.years20);
        ImageButton years21=findViewById(R.id.years21);
        ImageButton years22=findViewById(R.id.years22);
        ImageButton years23=findViewById(R.id.years23);
        ImageButton years24=findViewById(R.id.years24);


        // Each listener opens a fresh List_module on top of this screen and passes the prefix plus
        // its year under the same "name_pdf" key, so the prefix "Ma" becomes "Ma2024".
        // overridePendingTransition follows startActivity so that the fade replaces the default
        // animation for that launch.
        years24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2024");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });



        // Same pattern for 2023; only the appended year differs from the listener above.
        years23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2023");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2022");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2021");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2020");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2019");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2018");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });



        // Listeners are registered from newest to oldest year, and the order has no effect because
        // each button has its own listener.
        years17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2017");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2016");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2015");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2014");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2013");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2012");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });


        years11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2011");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2010");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        years09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2009");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        // 2008 is the oldest year offered; years are hard-coded per button and no range is
        // computed.
        years08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(List_years.this, List_module.class);
                myIntent.putExtra("name_pdf", name_pdf+"2008");
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

    }


    /**
     * When UMP consent does not allow ad requests it only logs, and mAdView stays null. Otherwise
     * it loads one request into the banner and attaches a listener that shows the view on success
     * and hides it on failure.
     */
    public void Load_ADS() {

            if(UserMessagingPlatform.getConsentInformation(this).canRequestAds()) {

        mAdView = findViewById(R.id.adView);
        // The same AdRequest is reused for every retry through RefreshRunnable.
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
                // GONE removes the banner from the layout, so a failed slot takes no space until a
                // later load succeeds.
                mAdView.setVisibility(View.GONE);
                try {
                    if (refreshHandler != null) {
                        // Passing null removes every pending callback and message on this handler,
                        // so at most one retry is queued at a time even if failures arrive close
                        // together.
                        refreshHandler.removeCallbacksAndMessages(null);
                    } else {
                        refreshHandler.removeCallbacksAndMessages(refreshRunnable);
                    }
                    refreshRunnable = new RefreshRunnable(adRequest);
                    // Schedules the reload 7 * 1000 = 7000 ms later. If that load also fails, this
                    // callback runs again, giving a retry every 7 s until a load succeeds or
                    // onDestroy clears the queue.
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
        /**
         * Request captured from Load_ADS and reloaded unchanged.
         */
        AdRequest adRequest;

        public RefreshRunnable(AdRequest adRequest) {
            this.adRequest = adRequest;
        }

        /**
         * Runs on the main looper and reloads into the outer activity's banner. The listener set
         * in Load_ADS stays attached, so this outcome again drives visibility and retries.
         */
        @Override
        public void run() {
            mAdView.loadAd(adRequest);
        }
    }

@Override
public void onBackPressed() {
        // Back opens a new MainActivity with the same fade. super.onBackPressed is not called, so
        // the default back handling does not run; CLEAR_TOP closes this activity and the home
        // screen below it instead.
        Intent myIntent = new Intent(List_years.this, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

/**
 * onRestart, onResume and onStart only delegate to the superclass and add no behavior.
 */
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
        // mAdView is null when consent blocked ads, since Load_ADS then never looked the view up.
        if (mAdView != null) mAdView.destroy();
    }

}
