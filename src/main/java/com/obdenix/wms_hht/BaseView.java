/*
 * Contract for views that receive their presenter, bounded by BasePresenter.
 */
package com.obdenix.wms_hht;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

}
