/*
 * Lets a user search for a student in a full-screen popup and copy the chosen row into the form
 * around the tapped view. showPopupWindow binds views from both the popup and that form, shows the
 * window and calls getClassList, which fills the class spinner and, on each selection, posts the
 * class name and writes the returned id into the popup's class-id field. The search button hands
 * the form's academic year and the popup's filters to studentListSearch, which posts them and
 * shows the parsed ModelStudentList rows through StudentListPopupWindowAdapter. Tapping a row
 * fills the form and closes the popup; every callback reads fields bound in showPopupWindow, so it
 * must run first.
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StdlistActivity extends AppCompatActivity {
    /**
     * Fixed once, when the class is initialised, from the first entry of Server.project_server;
     * changing that entry later does not move these URLs.
     */
    private static final String apiAdmSearch = Server.project_server[0] + "api/adm/search.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";

    /**
     * Popup filter views and form views share these fields; each showPopupWindow call rebinds
     * them, and every listener reads the fields rather than locals, so it acts on the views of the
     * latest call.
     */
    EditText firstname, classId, section, rollNo, stdId, stdName, address, acadYear;
    /**
     * Views in the form, not the popup, that receive the picked student's class id, class name,
     * section and roll number.
     */
    TextView pClassId, pClassName, pRollNo, pSection;
    Spinner className;
    ImageButton btnSearch;
    ImageView windowClose;
    ListView listView;
    /**
     * Rows of the latest search; a new list replaces it when a search starts.
     */
    ArrayList<ModelStudentList> studentLists;

    /**
     * anchorView supplies the context for the search toasts; parentView is the form root found
     * three levels above it.
     */
    View anchorView, parentView;

    PopupDialog popupDialog;

    public void showPopupWindow(View v) {
        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup reuses the activity's own layout; it is inflated with no parent, so the
        // PopupWindow below sets its size.
        View popupView = inflater.inflate(R.layout.activity_stdlist, null);

        anchorView = v;
        // v must have at least three ancestors, the third a View; otherwise a getParent call runs
        // on null or the cast fails. Lookups below return null for ids the form lacks, and the
        // later setText on such a view throws.
        parentView = (View) v.getParent().getParent().getParent();
        acadYear = parentView.findViewById(R.id.acad_year);

        address = parentView.findViewById(R.id.address);
        stdId = parentView.findViewById(R.id.std_id);
        stdName = parentView.findViewById(R.id.std_name);
        // R.id.class_id is also looked up in the popup; the two trees are separate, so pClassId
        // and classId are different views, as are pClassName and className, and pRollNo and
        // rollNo.
        pClassId = parentView.findViewById(R.id.class_id);
        pClassName = parentView.findViewById(R.id.class_name);
        pSection = parentView.findViewById(R.id.section);
        pRollNo = parentView.findViewById(R.id.roll_no);

        windowClose = popupView.findViewById(R.id.window_close);
        firstname = popupView.findViewById(R.id.firstname);
        classId = popupView.findViewById(R.id.class_id);
        className = popupView.findViewById(R.id.class_name);
        section = popupView.findViewById(R.id.sec);
        rollNo = popupView.findViewById(R.id.roll_no);
        btnSearch = popupView.findViewById(R.id.btnSearch);
        listView = popupView.findViewById(R.id.std_list);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        //Make Inactive Items Outside Of PopupWindow
        boolean focusable = true;

        //Create a window with our parameters
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        //Set the location of the window on the screen
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Runs after the window is shown; the spinner, and through its selection the class-id
        // field, fill in only when the replies arrive.
        getClassList(v);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's own item: studentLists is replaced when a search starts, and still
                // holds nothing or part of a reply while the earlier rows stay shown.
                ModelStudentList student = (ModelStudentList) adapterView.getItemAtPosition(i);

                // Section and roll number go into the popup's filters as well as into the form's
                // pSection and pRollNo.
                section.setText(student.getSection());
                rollNo.setText(student.getRollNo());
                address.setText(student.getAddress());
                stdId.setText(student.getAdmId());
                stdName.setText(student.getStdName());
                pClassId.setText(student.getClass_id());
                pClassName.setText(student.getClass_name());
                pSection.setText(student.getSection());
                pRollNo.setText(student.getRollNo());

                popupWindow.dismiss();
            }
        });

        // Filters are read at click time: the academic year from the form, the rest from the
        // popup. The class id is whatever text the field holds, normally the last id written by
        // the spinner lookup.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acadYearVal = acadYear.getText().toString();
                String classIdVal = classId.getText().toString();
                String sectionVal = section.getText().toString();
                String rollNoVal = rollNo.getText().toString();
                String firstnameVal = firstname.getText().toString();

                // popupView, not the clicked button, is passed so the search can find the popup's
                // list view.
                studentListSearch(popupView, acadYearVal, classIdVal, firstnameVal, sectionVal, rollNoVal);
            }
        });

        windowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Close our Popup Window
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Sets the same layout for the activity itself; showPopupWindow reads only views reached from
     * its argument, not this content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stdlist);
    }

    /**
     * Posts the filters to the admission search and replaces the popup's list with the rows found.
     * A non-cancelable progress dialog covers the wait, and each callback path dismisses it.
     */
    private void studentListSearch(final View v, final String acadYear, final String classId, final String firstName, final String sec, final String rollNo) {
        // The reference kept here is the one the callbacks dismiss; the chained call below styles
        // and shows the dialog.
        popupDialog = PopupDialog.getInstance(v.getContext());
        PopupDialog.getInstance(v.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        // Found again from v, which is the popupView passed in, so rows go to the popup's list.
        listView = v.findViewById(R.id.std_list);
        // Each search starts a new list; the adapter built on it replaces the rows shown, and the
        // item-click handler reads the rows through the adapter.
        studentLists = new ArrayList<>();
        studentLists.clear();
        StringRequest request = new StringRequest(Request.Method.POST, apiAdmSearch,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply with success false leaves the shown rows as they are; only
                            // the dismiss after the try runs.
                            if (jsonObject.getBoolean("success")) {
                                String fullName;
                                String id, rollNo, firstName, middleName, lastName, classId, className, section_name, address, scholarshipId, billingFrequencyId;
                                JSONArray studentArray = jsonObject.getJSONArray("adms");
                                // An empty adms array removes the adapter, so the list shows no
                                // rows.
                                if (studentArray.length() > 0) {
                                    for (int i = 0; i < studentArray.length(); i++) {
                                        // Reset for each row: when the first name is empty the
                                        // later parts are appended, so without this the previous
                                        // student's name would carry over.
                                        fullName = "";
                                        JSONObject object = studentArray.getJSONObject(i);
                                        // getString throws JSONException when a key is missing,
                                        // which sends the whole reply to the catch; the adapter is
                                        // set only after the loop, so the earlier rows stay on
                                        // screen.
                                        id = object.getString("id");
                                        rollNo = object.getString("roll_no");
                                        firstName = object.getString("first_name");
                                        middleName = object.getString("middle_name");
                                        lastName = object.getString("last_name");
                                        classId = object.getString("class_id");
                                        className = object.getString("class_name");
                                        section_name = object.getString("section");
                                        address = object.getString("address_permanent");
                                        scholarshipId = object.getString("scholarship_id");
                                        billingFrequencyId = object.getString("billing_frequency_id");

                                        // Only non-empty parts are joined with spaces: first Ann,
                                        // middle empty, last Lee gives Ann Lee; an empty first
                                        // name with middle B and no last name gives " B", keeping
                                        // the leading space.
                                        if (!firstName.isEmpty())
                                            fullName = firstName;
                                        if (!middleName.isEmpty())
                                            fullName += " " + middleName;
                                        if (!lastName.isEmpty())
                                            fullName += " " + lastName;


                                        // The row id goes in first and is read back through
                                        // getAdmId when a row is picked.
                                        studentLists.add(new ModelStudentList(id, rollNo, fullName, classId, className, section_name, address, scholarshipId, billingFrequencyId));
                                    }


                                    // The adapter reads studentLists itself, the same list the
                                    // next search replaces.
                                    StudentListPopupWindowAdapter adapter = new StudentListPopupWindowAdapter(v.getContext(), studentLists);

                                    // Single choice lets the list mark the tapped row as checked.
                                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                                    listView.setAdapter(adapter);
                                    popupDialog.dismissDialog();
                                }
                                else
                                    listView.setAdapter(null);

                                popupDialog.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Also reached when a row lacks a key, after part of studentLists has
                            // been filled.
                            Toast.makeText(anchorView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after every outcome of onResponse, including a caught JSONException
                        // and a false success, so the dialog closes once a reply is handled.
                        popupDialog.dismissDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast uses the anchor view's context, stored in showPopupWindow.
                Toast.makeText(anchorView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every key is sent on each search; filters this popup does not offer go as empty
                // strings, and only the first page of 100 rows is asked for.
                Map<String, String> params = new HashMap<>();
                params.put("adm_id", "");
                params.put("roll_no", rollNo);
                params.put("acad_year", acadYear);
                params.put("first_name", firstName);
                params.put("middle_name", "");
                params.put("last_name", "");
                params.put("father_name", "");
                params.put("address", "");
                params.put("class_id", classId);
                params.put("faculty_id", "");
                // The section text is sent as typed under section_id.
                params.put("section_id", sec);
                params.put("student_type_id", "");
                params.put("page", "1");
                params.put("limit", "100");
                return params;
            }
        };

        MySingleton.getInstance(v.getContext()).addToRequestQueue(request);
    }

    /**
     * Loads class names into the spinner and attaches the selection listener that looks up each
     * chosen class's id.
     */
    private void getClassList(final View v) {
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Compared as text, so true as a JSON boolean or as a string in any
                            // case passes; getString coerces a boolean to its text.
                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                List<String> categories = new ArrayList<>();
                                JSONArray classArray = jsonObject.getJSONArray("class");

                                // Names keep reply order, so spinner position i is the i-th class
                                // in the reply.
                                for (int i = 0; i < classArray.length(); i++) {
                                    JSONObject object = classArray.getJSONObject(i);
                                    String className = object.getString("class_name");
                                    categories.add(className);
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, categories);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Once the spinner has items it reports the first as selected,
                                // which starts the id lookup below without a tap.
                                className.setAdapter(dataAdapter);
                            }
                            else
                                className.setAdapter(null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(v.getContext()).addToRequestQueue(request);

        // Attached before the reply arrives, so the first selection reported after setAdapter is
        // handled too.
        className.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // item is kept so the reply can be checked against the selection current when it
                // arrives.
                String item = adapterView.getItemAtPosition(i).toString();

                // getParams reads this shared static slot when Volley builds the body, not item,
                // so a newer selection made before then changes what this request sends.
                Site.className[0] = item;

                // Look up the id of the selected class
                StringRequest request = new StringRequest(Request.Method.POST, apiGetClassId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A reply for a class no longer selected is dropped.
                                    if (jsonObject.getBoolean("success") && item.equals(className.getSelectedItem())) {
                                        String classId = jsonObject.getString("class_id");
                                        // The local classId just above shadows the field, hence
                                        // the qualified name.
                                        StdlistActivity.this.classId.setText(classId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("class_name", Site.className[0]);
                        return params;
                    }
                };
                // Each selection queues its own lookup; overlapping replies are filtered by the
                // check on the current selection.
                MySingleton.getInstance(v.getContext()).addToRequestQueue(request);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
