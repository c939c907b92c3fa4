/*
 * Decides by payment gateway name whether a completed purchase is consumed.
 */
package com.veltaren.android.controller;

import com.android.vending.billing.PlayBilling;

public class PaymentController {

    public static final String GATEWAY_GOOGLE_PLAY = "google-play";

    /**
     * Consumes a Google Play purchase, so that it can be bought again; other gateways have nothing
     * to consume. True when a purchase was consumed.
     */
    public boolean consume(String paymentGateway, String purchaseToken) {
        // Calling equals on the constant gives false for a null gateway, and the && means
        // consumePurchase is called only for the google-play gateway.
        return GATEWAY_GOOGLE_PLAY.equals(paymentGateway) && PlayBilling.consumePurchase(purchaseToken) == PlayBilling.RESULT_OK;
    }
}
