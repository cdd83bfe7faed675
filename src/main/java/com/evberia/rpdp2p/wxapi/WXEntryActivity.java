/*
 * Declares an activity with no members of its own, so it behaves exactly like AppCompatActivity.
 */
package com.evberia.rpdp2p.wxapi;

import android.support.v7.app.AppCompatActivity;

public class WXEntryActivity extends AppCompatActivity {

}
