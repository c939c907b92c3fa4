/*
 * Response of the visits call: the visit hash plus nested visitor hash and country id; the nested
 * classes are static, so the JSON converter builds them without an outer instance.
 */
package com.veltaren.android.dao.model;

public class Visit {

    String hash;
    Visitor visitor;
    Country country;

    public String getHash() {
        return hash;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public Country getCountry() {
        return country;
    }

    public static class Visitor {
        String hash;

        public String getHash() {
            return hash;
        }
    }

    public static class Country {
        String id;

        public String getId() {
            return id;
        }
    }
}
