package com.valrovan.official.contract;

/**
 * Shared view side of every contract: error text, the loading dialog and leaving the screen.
 */
public interface IBaseView {

    void showError(String error);

    /**
     * Meant to be paired with hideProgressDialog around a request.
     */
    void showProgressDialog();

    void hideProgressDialog();

    void quit();
}
