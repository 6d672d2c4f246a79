/* Stand-in for the Play billing helper's inventory: the purchases owned and not yet consumed. */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
