/*
 * Shows a full-screen student search popup over the form that holds the tapped view, and copies
 * the chosen row's section, roll number, address, admission id and name back. showPopupWindow
 * binds popup and form views into fields, shows the window and calls getClassList, which only
 * fills the class spinner, so the class-id filter is whatever text that field holds. The search
 * button passes the form's academic year and the popup's filters to studentListSearch, which posts
 * them, builds ModelStudentList rows and hands them to StudentListPopupWindowAdapter. Every
 * callback reads fields set in showPopupWindow.
 */
package com.example.adminschool.billing.receipt_bill;

import android.content.Context;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.example.adminschool.popup_message_dialog.Styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListPopupWindow {
    /**
     * Built once, when the class is initialised, from the first Server.project_server entry.
     */
    private static final String apiAdmSearch = Server.project_server[0] + "api/adm/search.php";
    private static final String apiClassList = Server.project_server[0] + "api/Class/list.php";
    private static final String apiGetClassId = Server.project_server[0] + "api/Class/getClassId.php";

    /**
     * Rebound on each showPopupWindow call; the listeners read these fields, so they work on the
     * views of the latest call.
     */
    EditText firstname, classId, section, rollNo, stdId, stdName, address, acadYear;
    Spinner className;
    ImageButton btnSearch;
    ImageView windowClose;
    ListView listView;
    ArrayList<ModelStudentList> studentLists;

    /**
     * anchorView gives the context for the search toasts; parentView is the form three levels
     * above it.
     */
    View anchorView, parentView;

    PopupDialog popupDialog;

    /**
     * Opens the popup over v's window and wires its list, search and close actions; it returns
     * right after showing, and the class list and search rows arrive later through callbacks.
     */
    public void showPopupWindow(final View v) {
        //Create a View object yourself through inflater
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the PopupWindow below gives it full width and height.
        View popupView = inflater.inflate(R.layout.student_list_popup_window, null);

        anchorView = v;
        // v must have at least three ancestors, the third a View holding acad_year, address,
        // std_id and std_name; otherwise a getParent call runs on null, the cast fails, or a later
        // setText hits a null view.
        parentView = (View) v.getParent().getParent().getParent();
        acadYear = parentView.findViewById(R.id.acad_year);

        address = parentView.findViewById(R.id.address);
        stdId = parentView.findViewById(R.id.std_id);
        stdName = parentView.findViewById(R.id.std_name);

        // Spinner, filters and list come from the popup tree, so they are separate from any views
        // with the same ids in the form.
        className = popupView.findViewById(R.id.class_name);
        windowClose = popupView.findViewById(R.id.window_close);
        firstname = popupView.findViewById(R.id.firstname);
        classId = popupView.findViewById(R.id.class_id);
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

        // Starts after the window is shown; the spinner fills when the reply arrives, and no
        // selection listener is attached here.
        getClassList(v);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's own item: studentLists is replaced when a search starts, and still
                // holds nothing or part of a reply while the earlier rows stay shown.
                ModelStudentList student = (ModelStudentList) adapterView.getItemAtPosition(i);

                // Section and roll number go into the popup's own filters; address, admission id
                // and name go into the form.
                section.setText(student.getSection());
                rollNo.setText(student.getRollNo());
                address.setText(student.getAddress());
                stdId.setText(student.getAdmId());
                stdName.setText(student.getStdName());

                popupWindow.dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acadYearVal = acadYear.getText().toString();
                // Free text here: no spinner lookup writes this field, so the id is sent as typed.
                String classIdVal = classId.getText().toString();
                String sectionVal = section.getText().toString();
                String rollNoVal = rollNo.getText().toString();
                String firstnameVal = firstname.getText().toString();

                // popupView is passed so the search finds this popup's list.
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
     * Posts the filters to the admission search and shows up to one page of matching rows; a
     * non-cancelable progress dialog covers the wait and each callback path dismisses it.
     */
    private void studentListSearch(final View v, final String acadYear, final String classId, final String firstName, final String sec, final String rollNo) {
        // The reference kept here is the one the callbacks dismiss.
        popupDialog = PopupDialog.getInstance(v.getContext());
        PopupDialog.getInstance(v.getContext())
                .setStyle(Styles.PROGRESS)
                .setProgressDialogTint(0)
                .setCancelable(false)
                .showDialog();

        listView = v.findViewById(R.id.std_list);
        // Replaced on every search; the new adapter is built on it and the click handler reads it
        // through that adapter.
        studentLists = new ArrayList<>();
        studentLists.clear();
        // POST whose form body comes from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, apiAdmSearch,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A missing "success" or "adms" key throws JSONException: a toast, and
                            // the previous rows stay shown.
                            JSONObject jsonObject = new JSONObject(response);
                            // success false leaves the current rows; the dismiss after the try
                            // still closes the dialog.
                            if (jsonObject.getBoolean("success")) {
                                String firstName, middleName, lastName, fullName = "", section_name;
                                String id, rollNo, classId, className, address, scholarshipId, billingFrequencyId;
                                JSONArray studentArray = jsonObject.getJSONArray("adms");
                                // An empty adms array removes the adapter, so the list shows
                                // nothing.
                                if (studentArray.length() > 0) {
                                    for (int i = 0; i < studentArray.length(); i++) {
                                        // Reset per row: with an empty first name the later parts
                                        // are appended, so the previous student's name would
                                        // otherwise carry over.
                                        fullName = "";
                                        JSONObject object = studentArray.getJSONObject(i);
                                        // Row keys behave the same way: one missing key in any row
                                        // sends the whole reply to the catch, and the rows parsed
                                        // so far are not shown.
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

                                        // Empty parts are skipped: Ann, empty, Lee gives Ann Lee;
                                        // empty, B, empty gives " B" with a leading space.
                                        if (!firstName.isEmpty())
                                            fullName = firstName;
                                        if (!middleName.isEmpty())
                                            fullName += " " + middleName;
                                        if (!lastName.isEmpty())
                                            fullName += " " + lastName;


                                        studentLists.add(new ModelStudentList(id, rollNo, fullName, classId, className, section_name, address, scholarshipId, billingFrequencyId));
                                    }


                                    // The adapter reads studentLists directly, so the rows shown
                                    // are the ones just parsed.
                                    StudentListPopupWindowAdapter adapter = new StudentListPopupWindowAdapter(v.getContext(), studentLists);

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
                            Toast.makeText(anchorView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                        }

                        // Closes the dialog after any reply, including a false success or a caught
                        // JSONException.
                        popupDialog.dismissDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast context comes from the anchor stored in showPopupWindow.
                Toast.makeText(anchorView.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
                popupDialog.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All keys are sent on every search; those with no filter here go empty, the
                // section text goes as section_id, and only page 1 with limit 100 is asked for.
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
     * Loads class names into the spinner through the shared queue from MySingleton, as the search
     * does.
     */
    private void getClassList(final View v) {
        StringRequest request = new StringRequest(Request.Method.POST, apiClassList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Passes for true as a boolean or as text in any case, since getString
                            // coerces the value to text.
                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                List<String> categories = new ArrayList<>();
                                JSONArray classArray = jsonObject.getJSONArray("class");

                                for (int i = 0; i < classArray.length(); i++) {
                                    JSONObject object = classArray.getJSONObject(i);
                                    String className = object.getString("class_name");
                                    categories.add(className);
                                }

                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, categories);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Spinner entries keep the order of the reply.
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
                // Errors only toast; the spinner keeps its current entries.
                Toast.makeText(v.getContext(), "Fail to get response..", Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(v.getContext()).addToRequestQueue(request);
    }
}
