/*
 * Contract for presenters: a single start entry point with no arguments.
 */
package com.obdenix.wms_hht;

public interface BasePresenter {

    void start();

}
