// Stand-in for Google Play billing: nothing is bought here, so it owns only the purchases that a test adds.
package com.android.vending.billing;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> owned = ConcurrentHashMap.newKeySet();

    public static void addPurchase(String purchaseToken) {
        owned.add(purchaseToken);
    }

    public static int consumePurchase(String purchaseToken) {
        return owned.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
