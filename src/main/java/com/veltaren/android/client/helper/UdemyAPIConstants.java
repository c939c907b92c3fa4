/*
 * Holds the bearer token that UdemyAPIRequestInterceptor adds to every request; null sends none.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    public static String bearerToken;
}
