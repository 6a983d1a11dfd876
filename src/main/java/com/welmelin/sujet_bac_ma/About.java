/*
 * Only inflates activity_about, whose views carry the about_text string that AppTest finds exactly
 * once.
 */
package com.welmelin.sujet_bac_ma;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen reached from MainActivity. It shows the app's name and what it does.
 */
public class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
