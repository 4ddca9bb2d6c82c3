package com.example.adminschool.billing.receipt_bill.billprint;

import com.example.adminschool.billing.receipt_bill.StudentBillActivity;

/**
 * Prints one student's bill. Its title is its label in the manifest.
 */
public class IndBilPrintActivity extends StudentBillActivity {
}
