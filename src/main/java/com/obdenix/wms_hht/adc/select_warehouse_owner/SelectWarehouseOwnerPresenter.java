/*
 * Keeps the menu type, the next activity class and the layout id handed over by the activity,
 * together with the warehouse and owner use cases and a use case handler. The constructor
 * registers the presenter on the view. start forwards the type's code, the class and the layout id
 * to the view's showUIScreen.
 */
package com.obdenix.wms_hht.adc.select_warehouse_owner;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.obdenix.wms_hht.UseCaseHandler;
import com.obdenix.wms_hht.adc.usecase.GetOwners;
import com.obdenix.wms_hht.adc.usecase.GetWarehouses;
import com.obdenix.wms_hht.adc.utils.MenuType;

public class SelectWarehouseOwnerPresenter implements SelectWarehouseOwnerContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final SelectWarehouseOwnerContract.View mView;
    private final MenuType actionType;
    private final Class mTargetActivity;
    private final int mLayoutId;
    private final GetWarehouses mGetWarehouses;
    private final GetOwners mGetOwners;

    public SelectWarehouseOwnerPresenter(@NonNull UseCaseHandler useCaseHandler,
                                         @NonNull SelectWarehouseOwnerContract.View selectWarehouseOwnerView, @NonNull MenuType actionType,
                                         @NonNull Class targetActivity, @NonNull int layoutId,
                                         @NonNull GetWarehouses getWarehouses, @NonNull GetOwners getOwners) {
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mView = Preconditions.checkNotNull(selectWarehouseOwnerView, "View cannot be null!");
        // Unlike the handler, the view and the use cases, actionType, targetActivity and layoutId
        // are stored without a null check.
        this.actionType = actionType;
        mTargetActivity = targetActivity;
        mLayoutId = layoutId;

        mGetWarehouses = Preconditions.checkNotNull(getWarehouses, "use case cannot be null!");
        mGetOwners = Preconditions.checkNotNull(getOwners, "use case cannot be null");
        // Comes last, so the view only receives a fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The menu type's code doubles as the preferences name. For Receipt, the fragment opens
        // the preferences named by Receipt's code.
        mView.showUIScreen(actionType.getCode(), mTargetActivity, mLayoutId);
    }
}
