/*
 * Plain value object that a caller fills through setters and reads through getters. Because it is
 * Serializable, it can travel as an Intent or Bundle extra.
 */
package com.netease.epay.brick.ocrkit.model;

import java.io.Serializable;

/**
 * Recognised ID card data. Only name, ID number, birthday and sex are kept;
 * the other setters ignore their value.
 */
public class OcrInfo implements Serializable {
    private String name;
    private String idNumber;
    private String birthday;
    private String sex;

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    /**
     * Issue date has no backing field, so it is dropped here; a caller that needs it must keep it
     * elsewhere.
     */
    public void setIssueDate(String issueDate) {

    }

    public void setValidDate(String validDate) {

    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {

    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Like issue date, validity, address and remark, the nation value is discarded, and no getter
     * exists for it.
     */
    public void setNation(String nation) {

    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setRemark(String remark) {

    }
}
