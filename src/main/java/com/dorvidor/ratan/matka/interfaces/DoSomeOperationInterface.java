/*
 * Callback that AdapterBetDisplayListItems calls after a delete with "", the removed index and
 * true.
 */
package com.dorvidor.ratan.matka.interfaces;

public interface DoSomeOperationInterface {
    void doSomeOperation(String sExtraData, int iExtraData, boolean isExtraData);
}
