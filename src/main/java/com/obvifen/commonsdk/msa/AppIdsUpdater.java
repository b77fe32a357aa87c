/*
 * Callback interface receiving three identifier strings: oaid, vaid and aaid.
 */
package com.obvifen.commonsdk.msa;

@SuppressWarnings("ALL")
public interface AppIdsUpdater {
    void OnIdsAvalid(String oaid, String vaid, String aaid);
}
