/*
 * Shows eighteen image buttons that each open view_pdf with the incoming name_pdf plus a
 * four-letter code, and a banner ad that reloads itself after failures. onCreate reads name_pdf
 * from the starting intent, tries Load_ADS, then wires the buttons. The field is never changed
 * afterwards, so onBackPressed can cut four characters from its end and hand the rest to
 * List_years. Load_ADS, RefreshRunnable and onDestroy share ad state through mAdView,
 * refreshHandler and refreshRunnable: a failed load hides the banner and posts one retry seven
 * seconds later, and onDestroy cancels any pending retry before destroying the view.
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

public class List_module extends Activity {

    /**
     * Assigned only when consent allows ad requests and stays null otherwise, which is why
     * onDestroy checks it before calling destroy().
     */
    private AdView mAdView;
    private static final String TAG = List_module.class.getSimpleName();
    private ConsentForm form;
    /**
     * Multiplied by 1000 for postDelayed, so a failed load is retried after 7000 ms.
     */
    private int REFRESH_IN_SECONDS = 7;  // interval between ad refreshes
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * posts to the main thread's looper, where RefreshRunnable can touch mAdView.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Holds the most recently scheduled retry and is replaced on every failed load.
     */
    private Runnable refreshRunnable = null;

    /**
     * Empty until onCreate; from then on it keeps the value read from the intent for the life of
     * this screen.
     */
    String name_pdf="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_module);

        // An exception thrown while setting up ads is shown as a short toast prefixed with "ads",
        // so the buttons below still get wired.
        try {
            Load_ADS();
        } catch (Exception e) {
            Toast.makeText(List_module.this, "ads"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // The starting intent must carry extras holding this key, because every button's extra and
        // the back navigation are built from this value.
        name_pdf = getIntent().getExtras().getString("name_pdf");

        // The ids do not follow the listing order: Mt uses 26/27 while Pl uses 24/25, Se uses
        // 30/31 and Si uses 28/29. A layout change must keep each id matched to its code.
        ImageButton  buttonArCo = findViewById(R.id.imageButton16);
        ImageButton  buttonArSu = findViewById(R.id.imageButton17);
        ImageButton  buttonAnCo = findViewById(R.id.imageButton18);
        ImageButton  buttonAnSu = findViewById(R.id.imageButton19);
        ImageButton  buttonFrCo = findViewById(R.id.imageButton20);
        ImageButton  buttonFrSu = findViewById(R.id.imageButton21);
        ImageButton  buttonHgCo = findViewById(R.id.imageButton22);
        ImageButton  buttonHgSu = findViewById(R.id.imageButton23);
        ImageButton  buttonMtCo = findViewById(R.id.imageButton26);
        ImageButton  buttonMtSu = findViewById(R.id.imageButton27);
        ImageButton  buttonPlCo = findViewById(R.id.imageButton24);
        ImageButton  buttonPlSu = findViewById(R.id.imageButton25);
        ImageButton  buttonSeCo = findViewById(R.id.imageButton30);
        ImageButton  buttonSeSu = findViewById(R.id.imageButton31);
        ImageButton  buttonSiCo = findViewById(R.id.imageButton28);
        ImageButton  buttonSiSu = findViewById(R.id.imageButton29);
        ImageButton  buttonPyCo = findViewById(R.id.imageButton32);
        ImageButton  buttonPySu = findViewById(R.id.imageButton33);

       // Every listener below has this shape: it starts view_pdf with name_pdf plus one fixed
       // four-letter code and a fade transition. Only the code differs, and this screen stays on
       // the back stack beneath the viewer.
       buttonArCo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(List_module.this, view_pdf.class);
               // The code goes only into the intent; the field keeps the name this screen got, so
               // onBackPressed drops its last four characters, the year.
               intent.putExtra("name_pdf",name_pdf+"ArCo");
               startActivity(intent);
               overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
           }
       });

        buttonArSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"ArSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonAnCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"AnCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonAnSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"AnSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonFrCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"FrCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonFrSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"FrSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonHgCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"HgCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonHgSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"HgSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonPlCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"PlCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonPlSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"PlSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonMtCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"MtCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonMtSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"MtSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonSiCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"SiCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonSiSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"SiSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonSeCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"SeCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonSeSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"SeSu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonPyCo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"PyCo");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        buttonPySu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(List_module.this, view_pdf.class);
                intent.putExtra("name_pdf",name_pdf+"PySu");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

    }

    /**
     * Loads the banner once and leaves its visibility to the listener. Visible means the last load
     * succeeded, and gone means it failed and a retry is pending.
     */
    public void Load_ADS() {
        // When consent does not allow requests, the banner is never looked up or loaded, mAdView
        // stays null, and only a debug log records the case.
        if (UserMessagingPlatform.getConsentInformation(this).canRequestAds()) {

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener is attached right after the request is issued, and the asynchronous
            // load reports its outcome through it.
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Success schedules nothing, so the banner is reloaded only after failures.
                    mAdView.setVisibility(View.VISIBLE); // This will basically display the ad
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);

                    // Hiding the view removes its space from the layout until a later load
                    // succeeds.
                    mAdView.setVisibility(View.GONE); // This will just hide the ad

                    // basically clears all the previously queued calls to reload our ad!
                    try {if (refreshHandler != null){
                        // Passing null removes every callback and message on this handler, so at
                        // most one retry is pending even when failures follow each other closely.
                        refreshHandler.removeCallbacksAndMessages(null);
                    } else {
                        refreshHandler.removeCallbacksAndMessages(refreshRunnable);
                    }
                        // The retry reuses the AdRequest from the enclosing method. For example, a
                        // failure at time t posts a reload for t + 7000 ms. If that reload also
                        // fails, this branch runs again and posts the next one, so retries
                        // continue until a load succeeds or onDestroy clears the handler.
                        refreshRunnable = new RefreshRunnable(adRequest);
                        refreshHandler.postDelayed(refreshRunnable, REFRESH_IN_SECONDS * 1000);}
                    catch (Exception e) { }

                }
            });


        }else {
            Log.d("Consent", "pub not ok");
        }
    }

    /**
     * It is a non-static inner class so that run() can reach the activity's mAdView field; the
     * request is fixed when the object is built.
     */
    private class RefreshRunnable implements Runnable {

        AdRequest adRequest;

        public RefreshRunnable(AdRequest adRequest) {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            // The outcome comes back through the listener set in Load_ADS, so a further failure
            // queues another RefreshRunnable.
            mAdView.loadAd(adRequest); // This will try to load the ad again
        }
    }

    /**
     * Rebuilds the parent name by cutting the last four characters off name_pdf, then opens
     * List_years with it and the same fade used for the buttons.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; CLEAR_TOP closes this activity and the year list
        // below it, and a new List_years takes their place.
        Intent intent = new Intent(List_module.this, List_years.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // drop the 4-character subject suffix to get back to the year level
        char[] ch=name_pdf.toCharArray();
        String pdf_name_back = "";
        for(int i=0;i<ch.length-4;i++)
            pdf_name_back +=ch[i];

        intent.putExtra("name_pdf",pdf_name_back);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * This and the next two overrides only delegate to the superclass. Nothing pauses the ad retry
     * here, so a pending retry still fires while the screen is stopped.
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
        // This runs after the handler is cleared, so no queued RefreshRunnable can call loadAd on
        // the destroyed view. The null check covers the case where consent blocked ads and mAdView
        // was never assigned.
        if (mAdView != null) mAdView.destroy();
    }

}
