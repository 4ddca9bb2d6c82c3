/*
 * Shows the student a bill screen was opened for. onCreate inflates activity_student_bill and
 * copies eight string extras into the matching TextViews. Subclasses add nothing of their own
 * except BillListActivity, which sets its title before calling this onCreate.
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.adminschool.R;

/**
 * A bill screen the hub opens, titled by its manifest label: the student it was opened for, read
 * from the eight extras every button of the hub sends.
 */
public class StudentBillActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_bill);
        // Extra keys and view ids don't always match ("rollNo" goes to roll_no, "sec" to section).
        // A missing extra gives null, which setText shows as empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.acad_year)).setText(intent.getStringExtra("acad_year"));
        ((TextView) findViewById(R.id.adm_id)).setText(intent.getStringExtra("adm_id"));
        ((TextView) findViewById(R.id.std_name)).setText(intent.getStringExtra("std_name"));
        ((TextView) findViewById(R.id.class_id)).setText(intent.getStringExtra("class_id"));
        ((TextView) findViewById(R.id.class_name)).setText(intent.getStringExtra("class_name"));
        ((TextView) findViewById(R.id.roll_no)).setText(intent.getStringExtra("rollNo"));
        ((TextView) findViewById(R.id.section)).setText(intent.getStringExtra("sec"));
        ((TextView) findViewById(R.id.address)).setText(intent.getStringExtra("address"));
    }
}
