// Stand-in for the User Messaging Platform's ConsentForm (com.google.android.ump): only its
// dismiss listener, as the stand-in never shows a form.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was dismissed (or not needed) without error. */
        void onConsentFormDismissed(FormError formError);
    }
}
