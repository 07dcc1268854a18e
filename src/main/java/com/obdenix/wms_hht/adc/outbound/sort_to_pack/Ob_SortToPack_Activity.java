/*
 * Hosts the sort-to-pack screens, passing the JSON from the SO intent extra to the summary
 * fragment that opens first. Static fields hold state the fragments share while the flow runs: the
 * on-hand carton count, printer results, a skip list, an outstanding-item flag and a current
 * location. onDestroy resets all of them. Leaving through the toolbar or the home icon is blocked
 * while cartons are on hand. From the summary screen, validateWaveOrOrder asks the repository
 * about the current wave and finishes this activity in favour of an order-scan or wave-scan
 * activity.
 */
package com.obdenix.wms_hht.adc.outbound.sort_to_pack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.BaseFragment;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackDataSource;
import com.obdenix.wms_hht.adc.data.source.Outbound_SortToPackRepository;
import com.obdenix.wms_hht.adc.entity.PackingOrderSummary;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.outbound.usecase.OutboundSortToPackValidateWaveOrOrderForSorting;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;

import java.util.ArrayList;
import java.util.List;

public class Ob_SortToPack_Activity extends BaseActivity {
	private String type = "";
	private String json;
	/**
	 * Any non-zero value blocks both the home icon and leaving from the summary screen, and shows
	 * a drop-off warning instead.
	 */
	public static int ON_HAND=0;  //暫存Carton數量
    /**
     * These are static, so they outlive fragment swaps and are shared by every fragment in the
     * flow until onDestroy clears them.
     */
    public static List<PrinterResult> ptList=new ArrayList<>();
	public static String EXTRA_SO= "SO";
    public static boolean outStandingItem=false;//Packing時,物件有剩餘
    public static List<String> skiplist = new ArrayList<String>();
    public static String curloc = "";
    
    @Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		type=intent.getType();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	// The summary fragment receives this value through getFirstFragment; it stays null if
        	// the intent carries no extras.
        	json = extras.getString(EXTRA_SO);
        }
	}
	@Override
	protected void onDestroy() {
		// The statics would otherwise carry counts and lists into the next sort-to-pack session,
		// so they are cleared before the base class tears down.
		ON_HAND=0;
        ptList=new ArrayList<>();
        skiplist = new ArrayList<String>();
        outStandingItem = false;
        curloc = "";
		super.onDestroy();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		toolbarHomeIcon = R.drawable.toolbar_home_icon;
		toolbarTitle = Captions.getCaption("function.hht.menu.outbound.title.sorttopack");
		// These preferences are stored on the base class, and the fragments read whid and ownid
		// from there for their requests.
		sp_sorttopack = getSharedPreferences(SharedPreferencesMain.SORTTOPACK.getCode());
		sp_basic = getSharedPreferences(SharedPreferencesMain.BASICLIST.getCode());

		String bottomStr = MyApplication.getUserName() + " | " + sp_sorttopack.getString("whid", "") + " | " + sp_sorttopack.getString("ownid", "") + " | " + sp_profile.getString("compid", "") + " | 3.0.27.0";
		TextView tv_bottom_bar = (TextView) findViewById(R.id.tv_bottom_bar);
		tv_bottom_bar.setText(bottomStr);

		ImageView iv_back_to_home = (ImageView) findViewById(R.id.iv_back_to_home);
		iv_back_to_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cartons on hand, the user must confirm before the activity finishes.
				// Otherwise only a warning appears, and because it cannot be cancelled it must be
				// acknowledged with OK.
				if(Ob_SortToPack_Activity.ON_HAND==0){
                    final Dialog_box_Selection dialog_box_selection= new Dialog_box_Selection(Ob_SortToPack_Activity.this);
                    dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
                    dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
                    dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));

                    dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"),new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_selection.dismiss();
                            finish();
                        }
                    });

                    dialog_box_selection.setNegativeButton(Captions.getCaption("function.common.button.no", "No"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_selection.dismiss();
                        }
                    });
                    dialog_box_selection.show();
                }else {
                    final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_SortToPack_Activity.this,"WARN");
                    dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.dropoffsimple"));
                    dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.dropoffsimple:info"));

                    dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_box_warning.dismiss();
                        }
                    });
                    dialog_box_warning.setCancelable(false);
                    dialog_box_warning.show();
                }
			}
		});
	}

	@Override
	protected BaseFragment getFirstFragment() {
        return Ob_SortToPack_Summary_Fragment.newInstance(json);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.sort_to_pack_activity;
	}

	@Override
	public int getFragmentContentId() {
		return R.id.contentFrame;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button is fully handled here, so it never reaches the default up
			// navigation.
			case android.R.id.home:
				fragmentRedirect();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

    public void fragmentRedirect() {
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // On the summary screen, leaving first validates the wave, which can move the user to
        // another activity. On any of the listed working screens, the stack is popped back to the
        // summary fragment by its tag. On print-success, only the top fragment is removed. Any
        // other fragment is left as it is, although the menu event is still reported as handled.
        if(currentFrag instanceof Ob_SortToPack_Summary_Fragment){
            if(ON_HAND==0){
            	validateWaveOrOrder();
            }else {
                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(this,"WARN");
                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.packing.dropoffsimple"));
                dialog_box_warning.setContent(Captions.getCaption("message.hht.info.packing.dropoffsimple:info"));

                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_warning.dismiss();
                    }
                });
                dialog_box_warning.setCancelable(false);
                dialog_box_warning.show();
            }
        }else if(currentFrag instanceof Ob_SortToPack_ScanItem_Fragment
                || currentFrag instanceof Ob_SortToPack_CartonSummary_Fragment
                || currentFrag instanceof Ob_SortToPack_Input_Carton_Detail_Fragment
                || currentFrag instanceof Ob_SortToPack_PrintLabel_Fragment
                || currentFrag instanceof Ob_SortToPack_BoxToDrop_Fragment
                || currentFrag instanceof Ob_SortToPack_OrderInfo_Fragment
                || currentFrag instanceof Ob_SortToPack_DropOff_Fragment
        ){
            removeFragment(Ob_SortToPack_Summary_Fragment.class.getSimpleName(),0);
        }else if(currentFrag instanceof Ob_SortToPack_PrintSuccess_Fragment){
            removeFragment();
        }
    }
    
    public void validateWaveOrOrder() {
		Logger.i("Ob_SortToPack_Activity", "validateWaveOrOrder() start");
		// The progress dialog cannot be cancelled and ignores touches outside it, so the screen
		// stays locked until a callback dismisses it.
		final ProgressDialog pd = ProgressDialog.show(Ob_SortToPack_Activity.this, "", this.getString(R.string.loading), false, false); // (context, title, message, indeterminate, cancelable)
		pd.setCanceledOnTouchOutside(false);
		Outbound_SortToPackRepository outbound_sortToPackRepository = Injection.provideOutboundSortToPackRepository(this);
		// The request is built from the warehouse, owner and wave ids saved in the sort-to-pack
		// preferences, with empty strings used when a key is missing.
		OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues requestValues = new OutboundSortToPackValidateWaveOrOrderForSorting.RequestValues(sp_sorttopack.getString("whid", ""),sp_sorttopack.getString("ownid", ""),sp_sorttopack.getString("wvid", ""));
		outbound_sortToPackRepository.validateWaveOrOrderForSorting(requestValues, new Outbound_SortToPackDataSource.ValidateWaveOrOrderForSortingCallback() {
			@Override
			public void onSuccess(List<PackingOrderSummary> packingOrderSummaryList) {
				if (pd != null) {
					pd.dismiss();
				}
				boolean outstandingOrder=false;
				// One summary in OPEN, PICKING, PICKED, PACKING or PACKED status is enough to set
				// the flag. For example, a single PICKED order among the others sends the user to
				// order scanning. An empty list leaves the flag false and leads to wave scanning.
				for (PackingOrderSummary summary :packingOrderSummaryList){
					if(summary.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.OPEN)
							|| summary.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PICKING)
							|| summary.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PICKED)
							|| summary.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PACKING)
							|| summary.getShipmentStatus().equals(PackingOrderSummary.ShipmentStatusEnum.PACKED)){
						outstandingOrder=true;
					}
				}
				Intent intent;
				if (outstandingOrder){
					intent= new Intent(Ob_SortToPack_Activity.this, Ob_SortToPack_ScanOrder_Activity.class);
					//需要將orderSummaryList傳到Ob_SortToPack_ScanOrder_Activity
					intent.putExtra("DATA",gson.toJson(packingOrderSummaryList));
				}else{
					intent= new Intent(Ob_SortToPack_Activity.this, Ob_SortToPack_ScanWaveOrder_Activity.class);
				}
				// Finishing this activity leads to onDestroy, which clears the shared static state
				// before the next screen relies on it.
				finish();
				startActivity(intent);
			}

			@Override
			public void onFailure(String errormsg) {
				Logger.i("Ob_SortToPack_Activity", "validateWaveOrOrder process fail" + "\n" + errormsg);
				if (pd != null) {
					pd.dismiss();
				}
				final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(Ob_SortToPack_Activity.this, "WARN");
				// The error text is used as a caption key, with the text itself as the fallback.
				// The detail line looks up the same key with the suffix :INFO.
				dialog_box_warning.setMessage(Captions.getCaption(errormsg, errormsg));
				dialog_box_warning.setContent(Captions.getCaption(errormsg + ":" + "INFO"));

				dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok", "OK"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_box_warning.dismiss();
					}
				});

				dialog_box_warning.show();
			}
		});
	}

}
