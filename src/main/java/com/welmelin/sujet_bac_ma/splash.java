/*
 * Launch screen that settles ad consent before the app starts. initConsent asks UMP for a consent
 * update, then either loads and possibly shows the consent form or proceeds directly. Every
 * outcome, whether success, failure or form dismissal, ends with initAdMob followed by Go_To_Next,
 * which opens MainActivity after 2500 ms. The later screens' Load_ADS checks canRequestAds, so the
 * consent status settled here decides whether banners load.
 */
package com.welmelin.sujet_bac_ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class splash extends Activity {

    /**
     * Set only by Go_To_Next and null while consent is still pending, which is why onBackPressed
     * checks it.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initConsent();
    }

    private void initConsent() {
        // Marks the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // A form is loaded only when UMP reports one available; otherwise there is
                    // nothing to show and startup continues.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadConsentForm();
                    } else {
                        initAdMob();
                        Go_To_Next();
                    }
                },
                requestConsentError -> {
                    // An update error still lets the app start; whether ads load is then left to
                    // canRequestAds in the later screens.
                    Log.e("UMP", "Consent error av: " + requestConsentError.getMessage());
                    initAdMob();
                    Go_To_Next();
                }
        );
    }

    private void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
                    int consentStatus = consentInformation.getConsentStatus();

                    // The form is shown only when the status is REQUIRED. Startup waits in the
                    // dismiss callback, so MainActivity opens only after the user answers.
                    if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(this, formError -> {
                            if (formError != null) {
                                Log.e("UMP", "Form dismissed with error: " + formError.getMessage());
                            } else {
                                Log.d("UMP", "Form dismissed normally");
                            }
                            initAdMob();
                            Go_To_Next();
                        });
                    } else {
                        Log.d("UMP", "Consent not required, proceeding.");
                        initAdMob();
                        Go_To_Next();
                    }
                },
                formError -> {
                    // formError may be null here, in which case "unknown error" is logged.
                    Log.e("UMP", "Failed to load consent form: " + (formError != null ? formError.getMessage() : "unknown error"));
                    initAdMob();
                    Go_To_Next();
                }
        );
    }

    private void initAdMob() {
        // Initialization is asynchronous; its callback only logs, and navigation does not wait for
        // it.
        MobileAds.initialize(this, initializationStatus -> Log.d("AdMob", "Initialized."));
    }

    public void Go_To_Next() {
        handler = new Handler();
        // After 2500 ms MainActivity is started without finishing this screen, so the splash stays
        // below it in the back stack.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent myIntent = new Intent(splash.this, MainActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, 2500);
    }


    /**
     * Cancels the pending launch of MainActivity before closing, so leaving during the delay does
     * not reopen the app. finish() is the fallback if finishAffinity throws.
     */
    @Override
    public void onBackPressed() {
        try {
            if(handler!=null)handler.removeCallbacksAndMessages(null);
            finishAffinity();
        } catch (Exception ed) {
            finish();

        }
    }



}
