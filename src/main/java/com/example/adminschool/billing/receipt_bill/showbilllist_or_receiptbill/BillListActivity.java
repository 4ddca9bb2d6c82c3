/*
 * Chooses its title from the "process" extra: receipt_bills when the extra equals
 * Site.RECEIPT_BILL[0], and claim_bills for anything else, including a missing extra.
 */
package com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill;

import android.os.Bundle;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.StudentBillActivity;

/**
 * One student's claim bills, or with "process" Site.RECEIPT_BILL[0], the receipt bills.
 */
public class BillListActivity extends StudentBillActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The comparison is called on the constant, so a missing extra gives false rather than a
        // NullPointerException.
        boolean receipts = Site.RECEIPT_BILL[0].equals(getIntent().getStringExtra("process"));
        setTitle(receipts ? R.string.receipt_bills : R.string.claim_bills);
        super.onCreate(savedInstanceState);
    }
}
