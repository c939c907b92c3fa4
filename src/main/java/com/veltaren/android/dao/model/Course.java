/*
 * Course as returned by the API and as stored by CourseModel; the package-private fields are
 * filled by Retrofit's JSON converter or by the full constructor that CourseModel.load uses.
 * isMyCourse and sortOrder are local state that CourseModel sets and keeps across saves.
 */
package com.veltaren.android.dao.model;

public class Course {

    Long id;
    String title;
    String localPriceCurrencyCode;
    /**
     * Price in millionths of the currency unit, e.g. 19990000 for 19.99; load keeps a NULL column
     * as null.
     */
    Long localPriceAmountMicros;
    boolean isMyCourse;
    int sortOrder;

    /**
     * No-argument constructor for the JSON converter.
     */
    public Course() {
    }

    public Course(Long id, String title, String localPriceCurrencyCode, Long localPriceAmountMicros, boolean isMyCourse, int sortOrder) {
        this.id = id;
        this.title = title;
        this.localPriceCurrencyCode = localPriceCurrencyCode;
        this.localPriceAmountMicros = localPriceAmountMicros;
        this.isMyCourse = isMyCourse;
        this.sortOrder = sortOrder;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
