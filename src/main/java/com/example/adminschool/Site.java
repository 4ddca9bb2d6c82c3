/*
 * Static values the screens share. The one-element arrays are final references whose slot can
 * still be reassigned, and BillListActivity compares its "process" extra with RECEIPT_BILL[0].
 */
package com.example.adminschool;

import android.graphics.Bitmap;

/**
 * Values the screens share. The login sets the header images; null leaves them empty.
 */
public class Site {
    public static Bitmap bimage;
    public static Bitmap logoImage;
    public static final String[] acadYear = {""};
    public static final String[] className = {""};
    // The "process" values that tell BillListActivity which list it shows
    public static final String[] SHOW_CLAIM_BILL = {"show_claim_bill"};
    public static final String[] RECEIPT_BILL = {"receipt_bill"};
}
