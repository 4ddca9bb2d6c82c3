/*
 * Holds one student's record, all as strings: admission id, roll number, name, class id and name,
 * section, address, scholarship id and billing frequency id. The constructor sets all nine at
 * once, and every field also has a plain getter and setter, so an instance stays mutable after
 * creation.
 */
package com.example.adminschool.billing.receipt_bill;

import androidx.annotation.NonNull;

public class ModelStudentList {
    /**
     * Ids are kept as text, so they are stored and compared as strings, not numbers.
     */
    private String admId;
    private String rollNo;
    private String stdName;
    private String class_id;
    private String class_name;
    private String section;
    private String address;
    private String scholarship_id;
    private String billing_frequency_id;

    /**
     * Every parameter is a String, so passing arguments in the wrong order still compiles and
     * stores values in the wrong fields; the order is admission id, roll number, name, class id,
     * class name, section, address, scholarship id, billing frequency id.
     */
    public ModelStudentList(String admId, String rollNo, String stdName, String class_id, String class_name, String section, String address, String scholarship_id, String billing_frequency_id) {
        this.admId = admId;
        this.rollNo=rollNo;
        this.stdName = stdName;
        this.class_id = class_id;
        this.class_name = class_name;
        this.section=section;
        this.address=address;
        this.scholarship_id=scholarship_id;
        this.billing_frequency_id=billing_frequency_id;

    }

    /**
     * Calls Object's default toString, which gives the class name and hash code rather than any
     * student field.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    public String getAddress() {
        return address;
    }

    public String getAdmId() {
        return admId;
    }

    public String getBilling_frequency_id() {
        return billing_frequency_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getScholarship_id() {
        return scholarship_id;
    }

    public String getSection() {
        return section;
    }

    public String getStdName() {
        return stdName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public void setBilling_frequency_id(String billing_frequency_id) {
        this.billing_frequency_id = billing_frequency_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setScholarship_id(String scholarship_id) {
        this.scholarship_id = scholarship_id;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }
}
