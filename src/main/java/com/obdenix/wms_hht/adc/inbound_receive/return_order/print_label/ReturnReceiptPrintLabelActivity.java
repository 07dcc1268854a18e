/*
 * Shows the return-receipt print-label screen, which hosts a ReturnReceiptPrintLabelFragment in
 * contentFrame and builds a ReturnReceiptPrintLabelPresenter over it with printer-list and
 * item-label use cases from Injection. The launching intent supplies the receipt (RECEIPTDETAIL)
 * and two flags, IS_ALLRECEIVED and IS_PIECEINPUTMODE, which are read again each time the activity
 * is created. The system back key is ignored. The toolbar home button returns to the piece-scan or
 * item-scan screen depending on the piece-input flag, and the home icon asks for confirmation
 * before closing.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.Dialog_box_Selection;
import com.obdenix.wms_hht.adc.entity.ReceiptPostRequest;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item.ReturnReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.ActivityUtils;

public class ReturnReceiptPrintLabelActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares these two preference handles, and each onCreate reassigns
     * them.
     */
    public static SharedPreferences sp_profile;
    public static SharedPreferences sp_return;

 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_printlabel);
        sp_profile = getSharedPreferences(SharedPreferencesMain.PROFILE.getCode(), Context.MODE_PRIVATE);
        sp_return = getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);

        // The footer joins the user name, the warehouse and owner ids from the return preferences,
        // the company id from the profile preferences and a fixed string, all separated by " | ".
        // A missing key yields an empty segment, so with no whid the footer reads "user |  | own1
        // | ...".
        String bottomStr = MyApplication.getUserName()
                + " | "
                + sp_return.getString("whid", "")
                + " | "
                + sp_return.getString("ownid", "")
                + " | "
                + sp_profile.getString("compid", "")
                + " | "
                + "3.0.27.0";

        TextView tv_bottom_bar = findViewById(R.id.tv_bottom_bar);
        tv_bottom_bar.setText(bottomStr);

     ImageView iv_back_to_home = findViewById(R.id.iv_back_to_home);
     iv_back_to_home.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             final Dialog_box_Selection dialog_box_selection = new Dialog_box_Selection(ReturnReceiptPrintLabelActivity.this);
             dialog_box_selection.setTitle(Captions.getCaption("message.hht.select.title"));
             dialog_box_selection.setMessage(Captions.getCaption("message.hht.select.backtohome"));
             dialog_box_selection.setContent(Captions.getCaption("message.hht.select.backtohome:info"));

             dialog_box_selection.setPositveButton(Captions.getCaption("function.common.button.ok", "Yes"), new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     dialog_box_selection.dismiss();
                     // Only this activity is finished; the "No" button just closes the dialog and
                     // keeps the screen.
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
         }
     });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The up affordance is drawn with a menu icon, but its click goes to onOptionsItemSelected
        // below.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        ab.setTitle(Captions.getCaption("function.hht.menu.inbound.returnreceipt"));

        ReturnReceiptPrintLabelFragment returnReceiptPrintLabelFragment =
                (ReturnReceiptPrintLabelFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.contentFrame);
        // Both flags default to false, and rc is null when the intent has no RECEIPTDETAIL extra.
        boolean isAllreceived = getIntent().getBooleanExtra("IS_ALLRECEIVED", false);
        boolean isPieceInputMode = getIntent().getBooleanExtra("IS_PIECEINPUTMODE", false);
        ReceiptPostRequest rc = (ReceiptPostRequest) getIntent().getSerializableExtra("RECEIPTDETAIL");
        // The fragment is null only on first creation. The intent extras are read on every creation,
        // so on recreation the presenter gets the same flags and receipt.
        if (returnReceiptPrintLabelFragment == null) {
            // Create the fragment
            returnReceiptPrintLabelFragment = ReturnReceiptPrintLabelFragment.newInstance();
            isAllreceived = getIntent().getBooleanExtra("IS_ALLRECEIVED", false);
            isPieceInputMode = getIntent().getBooleanExtra("IS_PIECEINPUTMODE", false);
            rc = (ReceiptPostRequest) getIntent().getSerializableExtra("RECEIPTDETAIL");
            // The fragment arguments carry only the two flags; the receipt itself reaches only the
            // presenter.
            Bundle args = new Bundle();
            args.putSerializable("IS_ALLRECEIVED", isAllreceived);
            args.putSerializable("IS_PIECEINPUTMODE", isPieceInputMode);
            returnReceiptPrintLabelFragment.setArguments(args);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    returnReceiptPrintLabelFragment, R.id.contentFrame);
        }

        // Create the presenter
        new ReturnReceiptPrintLabelPresenter(
                Injection.provideUseCaseHandler(),
                returnReceiptPrintLabelFragment,
                Injection.providePrintingGetPrinters(getApplicationContext()),
                Injection.providePrintingGetItemLabel(getApplicationContext()),
                rc,
                isAllreceived,
                isPieceInputMode);
    }



    @Override
    public boolean onSupportNavigateUp() {
        // System back is a no-op, so this returns true without leaving the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mode is read from the launching intent on every selection, so it matches the flag
        // the presenter received.
        boolean isPieceInputMode = getIntent().getBooleanExtra("IS_PIECEINPUTMODE", false);

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = null;
                // In piece-input mode the home button goes to the piece-scan screen, otherwise to
                // the normal item-scan screen. The chosen activity is started first, and then this
                // one finishes so it is not left underneath.
                if(isPieceInputMode){
                    intent = new Intent(this, ReturnReceiptPieceScanItemActivity.class);
                }else{
                    intent = new Intent(this, ReturnReceiptScanItemActivity.class);
                }

                this.startActivity(intent);
                this.finish();
                // Returning true consumes android.R.id.home, so AppCompat does not go on to call
                // onSupportNavigateUp for it.
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
