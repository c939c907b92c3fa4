package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    /** The logged-in user's token, sent with every API request; null when nobody is logged in. */
    public static String bearerToken;
}
