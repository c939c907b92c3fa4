/*
 * User as returned by the API; only the id is mapped, used for the fraud check.
 */
package com.veltaren.android.dao.model;

public class User {

    Long id;

    public Long getId() {
        return id;
    }
}
