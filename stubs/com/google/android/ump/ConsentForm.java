// Stand-in for the User Messaging Platform's form: showing it stands for the person accepting.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // No UI appears; the library waits for the user to dismiss it.
        ConsentInformation.INSTANCE.status = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }
}
