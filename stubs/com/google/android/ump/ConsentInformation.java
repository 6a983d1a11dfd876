// Stand-in for the User Messaging Platform's consent state: one state for the process, as
// where consent is required. Tests may set its fields to reach other branches.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    static final ConsentInformation INSTANCE = new ConsentInformation();

    public int status = ConsentStatus.UNKNOWN;
    public boolean formAvailable;

    /** The first update finds consent required, with a form; later ones keep the stored status. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // The library asks a server in the background; here the first update from UNKNOWN always
        // reports REQUIRED with a form, and callbacks run at once.
        if (status == ConsentStatus.UNKNOWN) {
            status = ConsentStatus.REQUIRED;
            formAvailable = true;
        }
        success.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean canRequestAds() {
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }
}
