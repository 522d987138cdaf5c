/*
 * Records which request started setup, so setup completion picks the next step.
 */
package com.nordetix.photoold.purchase.callback;

public enum Status {
    INITSTART_SETUP,PURCHASE_SETUP,RESTORE_SETUP
}
