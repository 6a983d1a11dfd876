// Stand-in for the older consent library's form: the app only declares fields of it.
package com.google.ads.consent;

/**
 * Empty, unlike the library's form, which is built, loaded and shown.
 */
public class ConsentForm {
}
