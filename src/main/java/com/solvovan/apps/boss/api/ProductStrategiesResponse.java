/*
 * Receives the products' price strategies, or an int error code instead.
 */
package com.solvovan.apps.boss.api;

import java.util.List;

public interface ProductStrategiesResponse {
    void onSuccess(List<ProductStrategies> strategies);

    void onError(int errCode);
}
