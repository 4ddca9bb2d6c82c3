/*
 * Shows the billing screen for one student. The header (logo, user image, organisation and user
 * name) comes from the "loginDetails" preferences and static bitmaps in Site, and the academic
 * year is filled from preferences. The btnStd button opens a student popup. The five billing
 * buttons stay disabled until the admission id field holds text. Each button reads the current
 * field texts when tapped and starts another activity with the same set of extras, and the two
 * list buttons add a "process" value that tells one list screen which mode to use. The two private
 * helpers send Volley POST requests to the server URLs built from Server.project_server[0].
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.billgenerate.IndBillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBillManagementActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and read for "orgName", "userName" and "gAcadYear".
     */
    SharedPreferences pref;
    private EditText acadYear, rollNo,address;
    /**
     * Class, class name and section are shown in TextViews and the other student fields in
     * EditTexts; every button handler reads both kinds through getText().
     */
    private TextView classId,className,section;
    private EditText stdId, stdName;
    private Button btn_last_claim_bill,btn_show_claim_bills,btn_receipt_bills,btn_print_bill,btn_ind_bill_generate;
    private ImageButton btnStd;
    /**
     * Endpoint URLs are built once, when the class loads, from the first entry of
     * Server.project_server.
     */
    private static final String apiCurAcadYear= Server.project_server[0]+"api/AcadYear/getCurAcadYear.php";
    private static final String apiClassList= Server.project_server[0]+"api/Class/list.php";
    private static final String apiGetClassId= Server.project_server[0]+"api/Class/getClassId.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_bill_management);
        // MODE_PRIVATE opens the shared "loginDetails" file, which holds the header strings and
        // the academic year.
        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        ImageView schoolLogo= findViewById(R.id.schoolLogo);
        ImageView userImage= findViewById(R.id.imageViewUser);
        ImageView threeDot= findViewById(R.id.imageViewThreeDot);
        // These bitmaps are static fields on Site, so they must already be loaded before this
        // screen opens, or the image views show nothing.
        userImage.setImageBitmap(Site.bimage);
        schoolLogo.setImageBitmap(Site.logoImage);
        threeDot.setVisibility(View.GONE);
        TextView dateBs = findViewById(R.id.txtDateBs);
        TextView schoolNameView=findViewById(R.id.schoolName);
        TextView userNameView=findViewById(R.id.txtUserName);
        // The default is null, so a missing key gives setText(null), which a TextView shows as
        // empty text.
        schoolNameView.setText(pref.getString("orgName",null));
        userNameView.setText(pref.getString("userName",null));

        TextView pageTitle=findViewById(R.id.txtPageTitle);
        pageTitle.setText("BILLING");

        acadYear = findViewById(R.id.acad_year);
        classId = findViewById(R.id.class_id);
        className=findViewById(R.id.class_name);
        section=findViewById(R.id.section);
        rollNo = findViewById(R.id.roll_no);
        address = findViewById(R.id.address);
        stdId = findViewById(R.id.std_id);
        stdName = findViewById(R.id.std_name);

        btnStd=findViewById(R.id.btnStd);
        btn_last_claim_bill = findViewById(R.id.btn_last_claim_bill);
        btn_show_claim_bills = findViewById(R.id.btn_show_claim_bills);
        btn_receipt_bills = findViewById(R.id.btn_receipt_bills);
        btn_print_bill = findViewById(R.id.btn_print_bill);
        btn_ind_bill_generate=findViewById(R.id.btn_ind_bill_generate);

        // The buttons start disabled because the watcher below only runs when the admission id
        // text changes, not for the empty value it starts with.
        btn_last_claim_bill.setEnabled(false);
        btn_show_claim_bills.setEnabled(false);
        btn_receipt_bills.setEnabled(false);
        btn_print_bill.setEnabled(false);
        btn_ind_bill_generate.setEnabled(false);


        // The academic year comes from preferences; if "gAcadYear" is missing, the field is left
        // empty.
        acadYear.setText(pref.getString("gAcadYear",null));
        // The billing buttons are only usable once a student is selected
        stdId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This checks the field's full current text, not only the edited part, so clearing
                // it disables all five buttons again; a single space counts as non-empty and
                // enables them.
                if(stdId.getText().toString().isEmpty()){
                    btn_last_claim_bill.setEnabled(false);
                    btn_show_claim_bills.setEnabled(false);
                    btn_receipt_bills.setEnabled(false);
                    btn_print_bill.setEnabled(false);
                    btn_ind_bill_generate.setEnabled(false);
                }else{
                    btn_last_claim_bill.setEnabled(true);
                    btn_show_claim_bills.setEnabled(true);
                    btn_receipt_bills.setEnabled(true);
                    btn_print_bill.setEnabled(true);
                    btn_ind_bill_generate.setEnabled(true);
                }
            }
        });


        btnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup object is created on each tap and shown anchored to the tapped
                // button view.
                StdlistActivity popup = new StdlistActivity();
                popup.showPopupWindow(v);
            }
        });
btn_last_claim_bill.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // The values are read when the button is tapped, so whatever the fields show at that
        // moment is passed on.
        String _acad_year=acadYear.getText().toString();
        String _class_id=classId.getText().toString();
        String _class_name=className.getText().toString();
        String _rollNo=rollNo.getText().toString();
        String _section=section.getText().toString();
        String _address=address.getText().toString();
        String _adm_id=stdId.getText().toString();
        String  _std_name=stdName.getText().toString();

        // Only this handler checks the class name; an empty class name shows a toast and stays on
        // this screen.
        if(_class_name.equals("")){
            Toast.makeText(ReceiptBillManagementActivity.this, "Class Not Selected!",Toast.LENGTH_LONG).show();
        }else{

            // The extra keys must match the ones the target screen reads; section goes under "sec"
            // and roll number under "rollNo", not under the field names.
            Intent intent = new Intent(getApplicationContext(), ClaimbillActivity.class);
            intent.putExtra("acad_year",_acad_year);
            intent.putExtra("adm_id",_adm_id);
            intent.putExtra("std_name",_std_name);
            intent.putExtra("class_id",_class_id);
            intent.putExtra("class_name",_class_name);
            intent.putExtra("rollNo",_rollNo);
            intent.putExtra("sec",_section);
            intent.putExtra("address",_address);
            startActivity(intent);

        }








    }
});
        btn_show_claim_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _acad_year=acadYear.getText().toString();
                String _class_id=classId.getText().toString();
                String _class_name=className.getText().toString();
                String _rollNo=rollNo.getText().toString();
                String _section=section.getText().toString();
                String _address=address.getText().toString();
                String _adm_id=stdId.getText().toString();
                String  _std_name=stdName.getText().toString();

                // Both list buttons start the same BillListActivity with the same student extras.
                Intent intent = new Intent(getApplicationContext(), BillListActivity.class);
                // The only difference between the two list buttons is the "process" value:
                // Site.SHOW_CLAIM_BILL[0] here and Site.RECEIPT_BILL[0] in the next handler.
                intent.putExtra("process", Site.SHOW_CLAIM_BILL[0]);
                intent.putExtra("acad_year",_acad_year);
                intent.putExtra("adm_id",_adm_id);
                intent.putExtra("std_name",_std_name);
                intent.putExtra("class_id",_class_id);
                intent.putExtra("class_name",_class_name);
                intent.putExtra("rollNo",_rollNo);
                intent.putExtra("sec",_section);
                intent.putExtra("address",_address);

                startActivity(intent);


            }
        });
        btn_receipt_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _acad_year=acadYear.getText().toString();
                String _class_id=classId.getText().toString();
                String _class_name=className.getText().toString();
                String _rollNo=rollNo.getText().toString();
                String _section=section.getText().toString();
                String _address=address.getText().toString();
                String _adm_id=stdId.getText().toString();
                String  _std_name=stdName.getText().toString();

                Intent intent = new Intent(getApplicationContext(), BillListActivity.class);
                // Receipt mode for the shared list screen; the other extras match the claim-bill
                // list call.
                intent.putExtra("process", Site.RECEIPT_BILL[0]);
                intent.putExtra("acad_year",_acad_year);
                intent.putExtra("adm_id",_adm_id);
                intent.putExtra("class_id",_class_id);

                intent.putExtra("std_name",_std_name);
                intent.putExtra("class_name",_class_name);
                intent.putExtra("rollNo",_rollNo);
                intent.putExtra("sec",_section);
                intent.putExtra("address",_address);

                startActivity(intent);
            }
        });
        btn_print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _acad_year=acadYear.getText().toString();
                String _class_id=classId.getText().toString();
                String _class_name=className.getText().toString();
                String _rollNo=rollNo.getText().toString();
                String _section=section.getText().toString();
                String _address=address.getText().toString();
                String _adm_id=stdId.getText().toString();
                String  _std_name=stdName.getText().toString();


                // Passes the same eight extras as the other buttons, without a "process" value and
                // without checking the class name.
                Intent intent = new Intent(getApplicationContext(), IndBilPrintActivity.class);
                intent.putExtra("acad_year",_acad_year);
                intent.putExtra("adm_id",_adm_id);
                intent.putExtra("class_id",_class_id);
                intent.putExtra("std_name",_std_name);
                intent.putExtra("class_name",_class_name);
                intent.putExtra("rollNo",_rollNo);
                intent.putExtra("sec",_section);
                intent.putExtra("address",_address);

                startActivity(intent);
            }
        });
        btn_ind_bill_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _acad_year=acadYear.getText().toString();
                String _class_id=classId.getText().toString();
                String _class_name=className.getText().toString();
                String _rollNo=rollNo.getText().toString();
                String _section=section.getText().toString();
                String _address=address.getText().toString();
                String _adm_id=stdId.getText().toString();
                String  _std_name=stdName.getText().toString();


                // Same extras as the print button, sent to the individual bill generation screen.
                Intent intent = new Intent(getApplicationContext(), IndBillGenerateActivity.class);
                intent.putExtra("acad_year",_acad_year);
                intent.putExtra("adm_id",_adm_id);
                intent.putExtra("std_name",_std_name);
                intent.putExtra("class_id",_class_id);
                intent.putExtra("class_name",_class_name);
                intent.putExtra("rollNo",_rollNo);
                intent.putExtra("sec",_section);
                intent.putExtra("address",_address);

                startActivity(intent);
            }
        });

    }

/**
 * Sends a POST with no parameters to apiCurAcadYear and expects a JSON object with a boolean
 * "success" field.
 */
private void getCurAcadYear(){

    // A new Volley queue is created on every call instead of sharing one.
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiCurAcadYear,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // If "success" is missing or not a boolean, getBoolean throws a
                        // JSONException; it is caught below and only printed, so the field keeps
                        // its earlier text.
                        if (obj.getBoolean("success")) {
                            String cur_acad_year = obj.getString("acadyear");
                            // The field is filled from the static Site.acadYear[0] value.
                            acadYear.setText(Site.acadYear[0]);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors only show a short toast; the academic year field is
                    // left unchanged.
                    Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..",Toast.LENGTH_SHORT).show();
                }

            }
    );
    // Volley sends the request in the background and delivers both listeners on the main thread,
    // so the field and toast updates inside them run on the UI thread.
    requestQueue.add(stringRequest);
}


    /**
     * Requests the class list with a POST to apiClassList and collects the class names into a list
     * of strings.
     */
    private void getClassList(){
        // The list is created before the request, and the response listener fills it later.
        List<String> class_name_list = new ArrayList<>();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success")) {
                                JSONArray class_array = obj.getJSONArray("class");
                                if (class_array.length()>0) {
                                    // A blank first entry is added only when at least one class
                                    // came back, so an empty "class" array leaves the list with no
                                    // entries at all.
                                    class_name_list.add("");
                                    for (int i=0;i<class_array.length();i++) {
                                        // If an item has no "class_name", getString throws and the
                                        // loop stops; the exception is caught below, so no adapter
                                        // is built for that response.
                                        String class_name = class_array.getJSONObject(i).getString("class_name");
                                        class_name_list.add(class_name);
                                    }
                                    // The adapter uses the platform's simple spinner layouts for
                                    // the closed item and the drop-down rows.
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ReceiptBillManagementActivity.this, android.R.layout.simple_spinner_item, class_name_list);
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows a toast, and the class list stays empty.
                        Toast.makeText(ReceiptBillManagementActivity.this, "Fail to get response..",Toast.LENGTH_SHORT).show();
                    }

                }
        );
        requestQueue.add(stringRequest);
    }
}
