// Stand-in for the Google Mobile Ads load error: here every load fails for want of a server.
package com.google.android.gms.ads;

/**
 * Empty, without the library's code, message and domain getters.
 */
public class LoadAdError {
}
