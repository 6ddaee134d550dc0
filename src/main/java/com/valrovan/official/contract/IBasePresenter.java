package com.valrovan.official.contract;

/**
 * Marker for the presenter side of every contract.
 */
public interface IBasePresenter {
}
