/*
 * Receives the orders that were found, or an int error code instead.
 */
package com.solvovan.apps.boss.api;

import java.util.List;

public interface OrderStatusCallback {
    void onSuccess(List<Order> orders);

    void onError(int errCode);
}
