package com.example.adminschool.billing.receipt_bill.claimbill;

import com.example.adminschool.billing.receipt_bill.StudentBillActivity;

/**
 * The student's last claim bill. Its title is its label in the manifest.
 */
public class ClaimbillActivity extends StudentBillActivity {
}
