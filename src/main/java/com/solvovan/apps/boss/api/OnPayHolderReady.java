/*
 * Receives the signed order once it is ready to be paid.
 */
package com.solvovan.apps.boss.api;

public interface OnPayHolderReady {
    void onReady(SolvoVanBossPaymentHolder payHolder);
}
