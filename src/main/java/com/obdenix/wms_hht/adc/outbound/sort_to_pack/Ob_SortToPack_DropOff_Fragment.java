/*
 * Runs the sort-to-pack drop-off screen: the operator scans or types a drop location, which is
 * checked against a suggested location when one was passed in, and the fragment then posts a
 * drop-off built from the warehouse, owner and shipment ids in the activity's shared preferences.
 * After a successful drop, the activity's static on-hand count is reset. The fragment then either
 * fetches the next item suggestion, when items are still outstanding, or revalidates the wave or
 * order to choose the next activity. All three server calls share the inherited isProcessing flag
 * and loading indicator, so a new call returns at once while another is in flight. Every failure
 * shows a warning dialog whose caption is looked up from the error message.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.SortToPackDropOffRequest;
import com.obdenix.wms_hht.adc.entity.SortToPackItemSuggestionResponse;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackGetItemSuggestionForSorting;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackPostDropOff;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class Ob_SortToPack_DropOff_Fragment extends SortToPackBaseFragment {


    /**
     * Serves as both the log tag and the bundle key under which newInstance stores the message and
     * onCreate reads it back.
     */
    private static String FRAG = Ob_SortToPack_DropOff_Fragment.class.getSimpleName();
    private TextView tv_onHand,tv_suggestion_ost;
    private ConstraintLayout consolost,drop_ost;
    /**
     * Suggested drop location; when it is empty or contains Pubvar.FORK, any scanned location is
     * accepted, otherwise the scan must equal it.
     */
    private String msg;
    private ImageView iv_drop,iv_keyboard;
    private EditText et_input;
    /**
     * Assigned in initView only after the keyboard click listener is attached; this works because
     * the listener reads it only when the icon is tapped.
     */
    InputMethodManager imm;


    /**
     * The message is stored as a Serializable under the FRAG key, so onCreate must read it with
     * getSerializable and the same key.
     */
    public static Ob_SortToPack_DropOff_Fragment newInstance(String msg) {
        Ob_SortToPack_DropOff_Fragment fragment = new Ob_SortToPack_DropOff_Fragment();
        Bundle b = new Bundle();
        b.putSerializable(FRAG, msg);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.sort_to_pack_dropoff_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, msg stays null.
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Required because setShowSoftInputOnFocus exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_onHand = view.findViewById(R.id.tv_onhand);
        iv_drop = view.findViewById(R.id.iv_packing_drop);
        et_input = view.findViewById(R.id.et_input);
        iv_keyboard = view.findViewById(R.id.iv_keyboard);
        tv_suggestion_ost = view.findViewById(R.id.tv_suggest_ost);
        consolost = view.findViewById(R.id.consolost);
        drop_ost = view.findViewById(R.id.drop_ost);
        // Shows the activity-wide static on-hand count, which postDropOff resets to 0 after a
        // successful drop.
        tv_onHand.setText(Ob_SortToPack_Activity.ON_HAND+"");
        // The soft keyboard is kept hidden so scanner input lands in the field without covering
        // the screen; the keyboard icon toggles it on demand.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        iv_drop.setAlpha(1.0f);
        et_input.setShowSoftInputOnFocus(false);
        et_input.setHint(Captions.getCaption("function.hht.inputhints.packing.scanost"));
        iv_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        //if have input OST from full ost
        if(Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK)) {
            // Free drop: show the plain drop panel with no suggestion.
            drop_ost.setVisibility(View.VISIBLE);
        }else{
            consolost.setVisibility(View.VISIBLE);
            // Otherwise show the suggested location upper-cased and coloured blue across its full
            // length.
            Spannable spannable = new SpannableString((msg).toUpperCase());
            spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_suggestion_ost.setText(spannable);
        }
        // Focus goes to the input so the first scan is typed straight into it.
        et_input.requestFocus();


        // Acts only on Enter with non-empty text; every path returns false, so the key event is
        // never consumed here.
        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Upper-casing here does not affect the match, which is case-insensitive, but the
                // same upper-cased text is what postDropOff sends.
                String ost = et_input.getText().toString().toUpperCase();
                if (ActivityUtils.isEnterClick(keyEvent, i) && !Func.isEmptyStr(ost)) {
                    if(Func.isEmptyStr(msg) || msg.contains(Pubvar.FORK)) {
                        postDropOff();
                    }else {
                        // the scanned location must match the suggested OST
                        if(!(ost).equalsIgnoreCase(msg)){
                            // On a mismatch, for example a scan of "B02" against a suggested
                            // "A01", the warning is shown and no drop-off is posted.
                            Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"WARN");
                            dialog_box_warning.setMessage(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION"));
                            dialog_box_warning.setContent(Captions.getCaption("MESSAGE.HHT.ALERT.INVALIDLOCATION:info"));
                            dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog_box_warning.dismiss();
                                }
                            });
                            dialog_box_warning.show();
                            return false;

                        }
                        postDropOff();
                    }

                }
                return false;
            }
        });
    }


    /**
     * Reads the location from et_input again at call time rather than taking it as a parameter, so
     * the field must still hold the scanned value.
     */
    public void postDropOff() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "postDropOff() start");
        setLoadingIndicator(true);

        SortToPackDropOffRequest request = new SortToPackDropOffRequest();
        // Each id falls back to an empty string when its preference key is absent, and the request
        // is still sent.
        request.setWarehouseId(mActivity.sp_sorttopack.getString("whid",""));
        request.setOwnerId(mActivity.sp_sorttopack.getString("ownid",""));
        request.setShipmentId(mActivity.sp_sorttopack.getString("spid",""));
        request.setDropLocationId(et_input.getText().toString().toUpperCase());

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        OutboundSortToPackPostDropOff.RequestValues requestValues = new OutboundSortToPackPostDropOff.RequestValues(request);
        outbound_sortToPackRepository.postSortToPackDropOff(requestValues, new Outbound_SortToPackDataSource.PostSortToPackDropOffCallback() {
            @Override
            public void onSuccess() {
                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                // The {?} placeholder in the success caption is replaced with the upper-cased
                // location, so an input of "ab01" appears as "AB01".
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.droptoostsuccess").replace("{?}", et_input.getText().toString().toUpperCase()));
                // Cancel and OK run the same follow-up, so dismissing the dialog with Back still
                // moves the flow on.
                dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog_box_warning.dismiss();
                        // With items still outstanding, on-hand and the summary fragment's carton
                        // data are cleared and the next item is requested; otherwise the wave
                        // under "wvid" is revalidated.
                        if (Ob_SortToPack_Activity.outStandingItem) {
                            Ob_SortToPack_Activity.ON_HAND = 0;
                            Ob_SortToPack_Summary_Fragment.cartonData = "";
                            getNextItemSuggestion();
                        } else {
                            Ob_SortToPack_Activity.ON_HAND = 0;
                            Ob_SortToPack_Activity.outStandingItem = false;
                            validateWaveOrOrder(mActivity.sp_sorttopack.getString("wvid",""));
                        }
                    }
                });
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                        // Same branch as the cancel listener above; the two must be kept in step
                        // when either is changed.
                        if (Ob_SortToPack_Activity.outStandingItem) {
                            Ob_SortToPack_Activity.ON_HAND = 0;
                            Ob_SortToPack_Summary_Fragment.cartonData = "";
                            getNextItemSuggestion();
                        } else {
                            Ob_SortToPack_Activity.ON_HAND = 0;
                            Ob_SortToPack_Activity.outStandingItem = false;
                            validateWaveOrOrder(mActivity.sp_sorttopack.getString("wvid",""));
                        }
                    }
                });
                dialog_box_warning.show();
            }

            @Override
            public void onFailure(String errormsg) {
                // isProcessing is cleared before the dialog so the operator can rescan and retry
                // right away.
                Logger.i(FRAG, "postDropOff process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");
                // The error text is used as the caption key, with itself as the fallback message;
                // the detail text uses the key with ":INFO" appended.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

    }

    /**
     * Requests the next item suggestion for the current warehouse, owner and shipment, sending the
     * activity's static skip list with the request.
     */
    public void getNextItemSuggestion() {
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG, "getNextItemSuggestion() start");
        setLoadingIndicator(true);

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        OutboundSortToPackGetItemSuggestionForSorting.RequestValues requestValues = new OutboundSortToPackGetItemSuggestionForSorting.RequestValues(mActivity.sp_sorttopack.getString("whid",""), mActivity.sp_sorttopack.getString("ownid",""), mActivity.sp_sorttopack.getString("spid",""),Ob_SortToPack_Activity.skiplist);
        outbound_sortToPackRepository.getItemSuggestionForSorting(requestValues, new Outbound_SortToPackDataSource.GetItemSuggestionForSortingCallback() {
            @Override
            public void onSuccess(SortToPackItemSuggestionResponse sortToPackItemSuggestionResponse) {
                if (sortToPackItemSuggestionResponse.getItemSuggestion() == null) {
                    // A null suggestion with an empty skip list means the last pick was reached;
                    // the dialog only dismisses and this fragment stays on screen.
                    if (Ob_SortToPack_Activity.skiplist.isEmpty()) {
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                Logger.i(FRAG, "4");
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger.i(FRAG, "4");
                                dialog_box_warning.dismiss();
                            }
                        });
                        dialog_box_warning.show();
                    } else {
                        // skipped items remain: clear the skip list and ask again
                        final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                        dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.picking.reachedlastpick"));
                        dialog_box_warning.setContent(Captions.getCaption("message.hht.info.picking.reachedlastpick:info"));
                        dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialog_box_warning.dismiss();
                                // A fresh list replaces the static reference rather than clearing
                                // it, and the request is retried with no skipped items.
                                Ob_SortToPack_Activity.skiplist = new ArrayList<>();
                                // This retry is not blocked by the guard, because isProcessing is
                                // reset below right after the dialog is shown, well before the
                                // operator taps.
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
                    // A suggestion was returned, so this fragment is swapped for the scan-item
                    // fragment, which receives the whole response as JSON.
                    removeFragment();
                    addFragmentWithAnim(Ob_SortToPack_ScanItem_Fragment.newInstance(gson.toJson(sortToPackItemSuggestionResponse)));
                }
                // Reached on both branches, so the flag and indicator are reset whether a dialog
                // was shown or the fragment was replaced.
                isProcessing = false;
                setLoadingIndicator(false);

            }

            @Override
            public void onFailure(String errormsg) {
                Logger.i(FRAG, "getNextItemSuggestion process fail\n" + errormsg);
                isProcessing = false;
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "WARN");

                // Uses the same caption-key convention as the drop-off failure: the error text is
                // the key and also its fallback.
                dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog_box_warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.show();
            }
        });

    }

    /**
     * Checks the wave or order id against the server and opens the next activity based on the
     * shipment statuses it returns.
     */
    public void validateWaveOrOrder(String transID){
        if (isProcessing) return;
        isProcessing = true;
        Logger.i(FRAG,"validateWaveOrOrder() start");
        setLoadingIndicator(true);

        Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(mActivity);
        OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues = new OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues(mActivity.sp_sorttopack.getString("whid",""),mActivity.sp_sorttopack.getString("ownid",""),transID);
        outbound_sortToPackRepository.validateWaveOrOrderForSorting(requestValues, new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback() {
            @Override
            public void onSuccess(List<PackingOrderSummary> packingOrderSummaryList) {
                setLoadingIndicator(false);
                isProcessing = false;
                boolean outstandingOrder = false;
                // Any one shipment that is OPEN, PICKING, PICKED, PACKING or PACKED marks the
                // result as outstanding; an empty list leaves it false.
                for (PackingOrderSummary p:packingOrderSummaryList){
                    if(p.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.OPEN) || p.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PICKING) || p.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PICKED) || p.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PACKING) || p.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PACKED)){
                        outstandingOrder = true;
                    }
                }
                Intent intent;
                if (outstandingOrder) {
                    // Outstanding orders go to the scan-order activity, which receives the full
                    // summary list as JSON under "DATA".
                    intent = new Intent(mActivity, Ob_SortToPack_ScanOrder_Activity.class);
                    intent.putExtra("DATA", gson.toJson(packingOrderSummaryList));
                } else {
                    // With nothing outstanding, the flow restarts at the wave or order scan screen
                    // with no extras.
                    intent = new Intent(mActivity, Ob_SortToPack_ScanWaveOrder_Activity.class);
                }
                // The current activity is finished before the next one starts, so Back cannot
                // return to this drop-off screen.
                mActivity.finish();
                startActivity(intent);
            }

            @Override
            public void onFailure(String errormsg) {
                // The flag is cleared first so that a later call is not blocked after a failed
                // validation.
                isProcessing = false;
                Logger.i(FRAG,"validateWaveOrOrder process fail\n"+errormsg);
                setLoadingIndicator(false);
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity,"WARN");
                dialog_box_warning.setMessage(Captions.getCaption(errormsg,errormsg));
                // The detail caption is looked up with no fallback, unlike the main message, which
                // falls back to the raw error text.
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
