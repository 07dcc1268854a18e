/*
 * Offers a reprint action, which only removes this screen, and a Next button whose action depends
 * on the static outStandingItem flag of Ob_SortToPack_Activity. When items remain, Next fetches
 * the next item suggestion and opens Ob_SortToPack_ScanItem_Fragment, or shows an end-of-picks
 * dialog when none comes back. Otherwise it lists cartons through DCCaller and opens
 * Ob_SortToPack_BoxToDrop_Fragment with the result. Both requests read warehouse, owner and
 * sort-point ids from the sort-to-pack preferences and share the inherited isProcessing flag, so
 * only one runs at a time.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.outbound.scan_pack.PackingBaseFragment;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_SortToPack_PrintSuccess_Fragment extends PackingBaseFragment {

    private static String FRAG = Ob_SortToPack_PrintSuccess_Fragment.class.getSimpleName();

    private TextView tv_onHand;
    private Button btn_next;
    private ImageView iv_drop, iv_reprint;
    private String msg;

    /**
     * Stores msg in the arguments Bundle under the key FRAG, as a Serializable, so onCreate can
     * read it back after the fragment is created.
     */
    public static Ob_SortToPack_PrintSuccess_Fragment newInstance(String msg) {

        Ob_SortToPack_PrintSuccess_Fragment fragment = new Ob_SortToPack_PrintSuccess_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected void initView(View view, Bundle instanceState) {

        tv_onHand = (TextView) view.findViewById(R.id.tv_onhand);
        // The on-hand count is read from a static field of the activity, not from msg.
        tv_onHand.setText(String.valueOf(Ob_SortToPack_Activity.ON_HAND));

        iv_drop = view.findViewById(R.id.iv_packing_drop);
        iv_drop.setAlpha(1f);

        iv_reprint = view.findViewById(R.id.iv_reprint);
        iv_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reprint only removes this fragment; no print request is made from here.
                removeFragment();
            }
        });

        btn_next = view.findViewById(R.id.function_common_button_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each successful getNextItemSuggestion call refreshes this flag, so once a
                // response reports no outstanding items, the next tap goes to listCarton.
                if (Ob_SortToPack_Activity.outStandingItem) {
                    getNextItemSuggestion();
                } else {
                    listCarton();
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_ob_sorttopack_b2b_printsuccess_fragment;
    }

    public void listCarton() {

        // Ignores the tap while a request is in flight; each of the three callbacks below resets
        // the flag.
        if (isProcessing) return;
        else isProcessing = true;

        Logger.i(FRAG, "listCarton() start...");

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);

        // The endpoint is the profile's base URL plus the packing path, and the request type
        // selects the carton listing on that endpoint.
        req.setReqip(BaseActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.LISTCARTON);
        req.setWhid(BaseActivity.sp_sorttopack.getString("whid", ""));
        req.setOwnid(BaseActivity.sp_sorttopack.getString("ownid",""));
        req.setSpid(BaseActivity.sp_sorttopack.getString("spid",""));

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {

            @Override
            public void onConnectionFailure(Context context, ResponseObject res) {
                // Calling super first runs the adapter's default failure handling before the flag
                // is released.
                super.onConnectionFailure(context, res);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject res) {
                super.onProcessFailure(context, res);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject res) {

                // The response data is cast to a map from keys to lists of row maps. It is turned
                // back into JSON because the next fragment takes a string argument.
                Map<String, List<Map<String, Object>>> datas = (Map<String, List<Map<String, Object>>>) res.getData();

                String cartonData = gson.toJson(datas);

                // Removal is keyed by the print-label fragment's simple name, and it happens
                // before the drop screen is added.
                removeFragment(Ob_SortToPack_PrintLabel_Fragment.class.getSimpleName(), 0);

                addFragmentWithAnim(Ob_SortToPack_BoxToDrop_Fragment.newInstance(cartonData));

                isProcessing = false;
            }
        });

    }

    public void getNextItemSuggestion(){

        if (isProcessing) return;
        isProcessing = true;

        Logger.i(FRAG, "getNextItemSuggestion() start");
        setLoadingIndicator(true);

        final Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        String whid = BaseActivity.sp_sorttopack.getString("whid","");
        String ownid = BaseActivity.sp_sorttopack.getString("ownid","");
        String spid = BaseActivity.sp_sorttopack.getString("spid","");
        List<String> skiplist = Ob_SortToPack_Activity.skiplist;

        final OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues = new OutboundSortToPackGetItemSuggestionForSorting.RequestValues(
                whid,ownid,spid,skiplist);

        outbound_sortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse) {

                // The outstanding flag is updated before the null check, so the Next button's
                // branch follows the latest server answer even when no item is suggested.
                Ob_SortToPack_Activity.outStandingItem = sortToPackItemSuggestionResponse.getHasOutstandingItems();

                // A null suggestion means there is nothing to show; the two dialogs below differ
                // only in whether dismissing them retries.
                if (sortToPackItemSuggestionResponse.getItemSuggestion() == null) {
                    // With an empty skip list there is nothing left to retry, so both cancel and
                    // OK just close the dialog.
                    if (Ob_SortToPack_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                    } else {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.sorttopack.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                // Clearing the skip list and asking again lets previously skipped
                                // items be suggested. For example, with two skipped items and no
                                // suggestion, cancel or OK empties the list and resends; if that
                                // request also returns null, the empty-list dialog ends the loop.
                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                getNextItemSuggestion();
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_box_warning.dismiss();
                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                getNextItemSuggestion();
                            }
                        });
                        dialog_box_warning.show();
                    }
                } else {

                    // This screen is replaced by the scan-item screen, which receives the whole
                    // response as JSON.
                    removeFragment();

                    addFragmentWithAnim(Ob_SortToPack_ScanItem_Fragment.newInstance(
                            gson.toJson(sortToPackItemSuggestionResponse)));
                }

                // The flag is released right after the dialog is shown, before the user acts on
                // it, so the retry started from the dialog is not blocked by the isProcessing
                // guard.
                isProcessing = false;
                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                Logger.i(FRAG, "getNextItemSuggestion process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"WARN");
                // An error code with no caption falls back to showing the raw message, and the
                // ':INFO' key gives the second line.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg+":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok","OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });

                dialog_box_warning.show();
            }
        });
    }
}
