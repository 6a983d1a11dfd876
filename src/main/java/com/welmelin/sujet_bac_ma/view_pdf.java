/*
 * Shows one PDF from the app's assets, named by the "name_pdf" extra, and a banner ad under it
 * when stored consent allows ads. A failed ad load hides the banner and queues a retry on
 * refreshHandler, and each later failure queues the next one. name_pdf is set in onCreate and read
 * again in onBackPressed to build the extra sent back to List_module. refreshHandler and mAdView
 * are shared by the ad listener, RefreshRunnable and onDestroy.
 */
package com.welmelin.sujet_bac_ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class view_pdf extends Activity {

    String name_pdf;
    private final static String TAG = "view_pdf";

    /**
     * Seconds between a failed ad load and the next attempt. It is multiplied by 1000 for
     * postDelayed, so 7 becomes 7000 ms.
     */
    private int REFRESH_IN_SECONDS = 7;
    /**
     * Built with no Looper argument while the activity is created, so it posts to the main thread,
     * where the AdView may be touched.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = null;
    private AdView mAdView;
    private ConsentForm form;




    @Override
    protected void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);
        // Ads are set up first, in their own try, so an ad error shows a short toast starting with
        // "ads" and the document still loads.
        try {


            Load_ADS();


        }catch (Exception ex){
            Toast.makeText(this, "ads"+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }




        PDFView pdf_view;
        try {



            // Kept in a field because onBackPressed needs it again.
            name_pdf = getIntent().getExtras().getString("name_pdf");


            pdf_view = findViewById(R.id.pdfView);
            // The extra is a bare name, so "x" opens the asset x.pdf. Any error ends in a long
            // "Err" toast and an empty viewer.
            pdf_view.fromAsset(name_pdf+".pdf")

                    .load();


        }catch (Exception ex){
            Toast.makeText(this, "Err \n "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }




    }


























    @Override
    public void onBackPressed() {


        Intent intent = new Intent(this, List_module.class);


        // Drop the last four characters of the document name
        char[] nam = name_pdf.toCharArray();
        String name = "";
        // For a 10-character name, indices 0 to 5 are kept. A name of four or fewer characters
        // gives an empty string because the loop never runs.
        for(int i=0;i<(nam.length-4);i++){
            name = name + nam[i];
        }


        // The trimmed name goes back to List_module under the same key it arrived with. CLEAR_TOP
        // closes this viewer and the subject list below it, so the stack does not grow.
        intent.putExtra("name_pdf",name);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void onRestart(){
        super.onRestart();



    }

    @Override
    public void onResume(){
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
        // mAdView stays null when consent did not allow ads, since it is only assigned in that
        // branch of Load_ADS.
        if (mAdView != null) mAdView.destroy();
    }











    //**********************************ads facilities***************************************************



    
    
    public void Load_ADS() {




        ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(this);
        // Only reads consent already stored by the messaging platform. No form is requested or
        // shown here, and when this is false just a debug line is logged.
        if (consentInformation.canRequestAds()) {

            mAdView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                    // The banner becomes visible only after a successful load.
                    mAdView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {

                    super.onAdFailedToLoad(error);
                    // GONE also gives up the banner's layout space. All queued callbacks are
                    // cleared before the new retry is posted, so only one retry waits at a time.
                    mAdView.setVisibility(View.GONE);
                    try {
                        // Clear pending refresh callbacks
                        if (refreshHandler != null) {
                            refreshHandler.removeCallbacksAndMessages(null);
                        } else {
                            refreshHandler.removeCallbacksAndMessages(refreshRunnable);
                        }

                        // Schedule a new ad load attempt
                        refreshRunnable = new RefreshRunnable(adRequest);
                        // Retries go on, one every 7 s, until a load succeeds or onDestroy clears
                        // the handler.
                        refreshHandler.postDelayed(refreshRunnable, (REFRESH_IN_SECONDS * 1000));

                    } catch (Exception ex) {

                    }

                }

            });

        }
        else{
            Log.d("Consent","pub not ok");
        }
















    }


    /**
     * Holds the first request so each delayed retry reloads the same banner with it.
     */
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

}
