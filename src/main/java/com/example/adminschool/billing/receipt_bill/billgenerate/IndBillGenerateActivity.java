package com.example.adminschool.billing.receipt_bill.billgenerate;

import com.example.adminschool.billing.receipt_bill.StudentBillActivity;

/**
 * Generates one student's bill. Its title is its label in the manifest.
 */
public class IndBillGenerateActivity extends StudentBillActivity {
}
