/*
 * Shown after a print succeeds, and offers two exits. Reprint calls the base removeFragment with
 * no arguments to leave this screen. Back to list starts a new scan SO activity and finishes the
 * host. It keeps the SO string it was created with, read from its arguments under its own class
 * name, the same key its newInstance uses.
 */
package com.obdenix.wms_hht.adc.outbound.waybill_labelling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obdenix.wms_hht.R;

public class Ob_WaybillLabelling_PrintSuccess_Fragment extends WaybillLabellingBaseFragment {
    private static String FRAG = Ob_WaybillLabelling_PrintSuccess_Fragment.class.getSimpleName();
    private String msg;
    private ImageView iv_reprint;
    private Button btn_next;

    /**
     * Stores param1 under this class's simple name so onCreate can read it back, and a null value
     * is allowed.
     */
    public static Ob_WaybillLabelling_PrintSuccess_Fragment newInstance(String param1) {
        Ob_WaybillLabelling_PrintSuccess_Fragment fragment = new Ob_WaybillLabelling_PrintSuccess_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments msg stays null, and nothing on this screen needs it to be set.
            msg= (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.waybill_labelling_printsuccess_fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        iv_reprint = (ImageView) v.findViewById(R.id.iv_reprint);
        iv_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base fragment's removeFragment is called with no arguments, unlike the host
                // activity, which passes the print label tag.
                removeFragment();
            }
        });
        btn_next = (Button) v.findViewById(R.id.function_hht_button_waybilllabelling_backtolist);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host after starting scan SO means back does not return to this
                // order's screens.
                Intent intent = new Intent(mActivity, Ob_WaybillLabelling_ScanSO_Activity.class);
                startActivity(intent);
                mActivity.finish();
            }
        });

    }
}
