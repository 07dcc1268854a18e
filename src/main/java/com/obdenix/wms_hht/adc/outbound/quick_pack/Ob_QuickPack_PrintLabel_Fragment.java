package com.obdenix.wms_hht.adc.outbound.quick_pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.Injection;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.SingleClickListener;
import com.obdenix.wms_hht.adc.BaseActivity;
import com.obdenix.wms_hht.adc.DCCaller;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.RequestObject;
import com.obdenix.wms_hht.adc.ResponseObject;
import com.obdenix.wms_hht.adc.ResponseReturnedAdapter;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.ShipmentCartonLabelPrintRequest;
import com.obdenix.wms_hht.adc.usecase.GetCartonLabel;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.Pubvar;
import com.obdenix.wms_hht.util.ActivityUtils;
import com.obdenix.wms_hht.util.SocketUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ob_QuickPack_PrintLabel_Fragment extends QuickPackBaseFragment {

    private static String FRAG = Ob_QuickPack_PrintLabel_Fragment.class.getSimpleName();

    private Button btn_printer_skip, btn_printer_print;

    private Spinner spin_printer;

    private ImageView img_qty_add, img_qty_minus,iv_packing_packing;

    Animation slide_in, slide_out;

    private LinearLayout numericpad;

    private EditText mQtyField;

    private TextView tv_print_qty;

    private String zplContent, zplContent2,msg;

    public static Ob_QuickPack_PrintLabel_Fragment newInstance(final String message) {
        Ob_QuickPack_PrintLabel_Fragment f1 = new Ob_QuickPack_PrintLabel_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAG, message);
        f1.setArguments(args);
        return f1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msg = (String) getArguments().getSerializable(FRAG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_quickpack_printlabel_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        numericpad = view.findViewById(R.id.numpad);
        mQtyField = view.findViewById(R.id.numpad_qty);
        Outbound_Numpad_OnClickListeners numpad_onClickListeners = new Outbound_Numpad_OnClickListeners();
        view.findViewById(R.id.numpad_0).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_1).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_2).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_3).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_4).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_5).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_6).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_7).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_8).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_9).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_back).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_multiply).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_division).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_enter).setOnClickListener(numpad_onClickListeners);
        view.findViewById(R.id.numpad_button_close).setOnClickListener(numpad_onClickListeners);

        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);
        spin_printer = ((AppCompatSpinner) view.findViewById(R.id.spin_select_printer));
        tv_print_qty = (TextView) view.findViewById(R.id.tv_print_qty);
        img_qty_add = (ImageView) view.findViewById(R.id.btn_qty_add);
        img_qty_minus = (ImageView) view.findViewById(R.id.btn_qty_minus);
        iv_packing_packing = (ImageView)view.findViewById(R.id.iv_packing_packing);
        btn_printer_skip = (Button) view.findViewById(R.id.function_common_button_skip);
        iv_packing_packing.setAlpha(1.0f);

        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spin_printer.getSelectedItemPosition() > 0) {
                    btn_printer_print.setAlpha(0.2f);
                    btn_printer_print.setEnabled(false);
                    getPrintLabelTemplate();
                } else {
                    btn_printer_print.setAlpha(0.2f);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (Ob_QuickPack_Activity.ptList.isEmpty()) {
            getPrinterList();
        } else {
            List<String> list = new ArrayList<String>();
            list.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
            for (PrinterResult pt : Ob_QuickPack_Activity.ptList) {
                list.add(Func.parseNull(pt.getDcpn()));
            }

            ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
            printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);
            PrinterHistoryHandler.loadLastUsedPrinter(mActivity.sp_quickpack.getString("whid", ""), mActivity.sp_quickpack.getString("ownid", ""),
                    PrintProcess.QUICKPACK.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(), spin_printer, Ob_QuickPack_Activity.ptList, mActivity);
        }




        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(tv_print_qty.getText().toString())+1;
                tv_print_qty.setText(qty + "");
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int minusqty = Integer.parseInt(tv_print_qty.getText().toString())-1;
                if(minusqty<1) return;
                int qty = Integer.parseInt(tv_print_qty.getText().toString())-1;
                tv_print_qty.setText(qty + "");
            }
        });

        tv_print_qty.setText("1");

        tv_print_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });


        btn_printer_skip.setOnClickListener(new SingleClickListener(){

            @Override
            public void onSingleClick(View v) {
                btn_printer_skip.setEnabled(false);

                if (Boolean.valueOf(Func.parseNull(gson.fromJson(msg, Map.class).get("allpack")))){
                    /*allpack = true -> Pack All Completed
                    Back to ScanSO Activity*/

                    mActivity.finish();
                    Intent intent = new Intent(mActivity, Ob_QuickPack_ScanSO_Activity.class);
                    startActivity(intent);

                }else{
                    /*allpack = false -> Pack All Not Completed
                    Check carton and continue with the next one*/
                    removeFragment(Ob_QuickPack_Summary_Fragment.class.getSimpleName(), 0);
                    checkCarton();

                }

            }
        });

        btn_printer_print = (Button) view.findViewById(R.id.function_common_button_ok);

        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spin_printer.getSelectedItemPosition() == 0) {
                    return;
                }
                setLoadingIndicator(true);


                String ip = "";
                int port = 0;
                String printerId = "";
                for (PrinterResult pt : Ob_QuickPack_Activity.ptList) {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))) {
                        ip = pt.getIp();
                        port = Integer.parseInt(pt.getPort());
                        printerId = pt.getPrinterId();
                    }

                }

                zplContent2 = zplContent;
                zplContent2 = zplContent2.replace("<#print_qty#>",tv_print_qty.getText().toString() );

                PrinterHistoryHandler.saveLastUsedPrinter(mActivity.sp_quickpack.getString("whid", ""), mActivity.sp_quickpack.getString("ownid", ""),
                        PrintProcess.QUICKPACK.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(), printerId, mActivity);

                SocketUtils.sendSocket(mActivity, ip, port, new String[]{zplContent2}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG, "sendSocket onSuccess");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                addFragmentWithAnim(Ob_QuickPack_PrintSuccess_Fragment.newInstance(msg));
                            }
                        });

                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.i(FRAG, "sendSocket onFailure");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(mActivity, "INFO");
                                dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}",spin_printer.getSelectedItem().toString()));
                                dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_box_warning.dismiss();
                                    }
                                });
                                dialog_box_warning.show();
                            }
                        });
                    }
                });


            }
        });
    }


    public void getPrinterList () {

        if (isProcessing) return;

        isProcessing = true;

        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(mActivity.sp_quickpack.getString("whid", ""));

        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> returnPrinterResults) {

                Ob_QuickPack_Activity.ptList = returnPrinterResults;

                List<String> list = new ArrayList<String>();
                list.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
                for (PrinterResult pt : returnPrinterResults) {
                    list.add(Func.parseNull(pt.getDcpn()));
                }

                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
                printer_Adapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);


                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

                PrinterHistoryHandler.loadLastUsedPrinter(mActivity.sp_quickpack.getString("whid", ""), mActivity.sp_quickpack.getString("ownid", ""),
                        PrintProcess.QUICKPACK.getCode(), PrintLabelType.CARTONLABEL.getCode(), MyApplication.getUsrid(), spin_printer, returnPrinterResults, mActivity);
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
            }
        });
    }

    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {

        private char CURRENT_ACTION;
        private double valueOne = Double.NaN;
        private double valueTwo;
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        private void computeCalculation() {
            if (!Double.isNaN(valueOne)) {
                if (mQtyField.getText().toString().isEmpty()) return;
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);

                if (CURRENT_ACTION == '+') {
                    valueOne = valueOne + valueTwo;
                } else if (CURRENT_ACTION == '-') {
                    valueOne = valueOne - valueTwo;
                } else if (CURRENT_ACTION == '*') {
                    valueOne = valueOne * valueTwo;
                } else if (CURRENT_ACTION == '/') {
                    valueOne = valueOne / valueTwo;
                }
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception ne) {
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && "number_button".equals(v.getTag())) {
                mQtyField.append(((TextView) v).getText());
                return;
            }

            switch (v.getId()) {
                case R.id.numpad_button_close:
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);
                case R.id.numpad_button_back:
                    Editable editable = mQtyField.getText();
                    int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    break;
                case R.id.numpad_button_division:
                    computeCalculation();
                    CURRENT_ACTION = '/';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                case R.id.numpad_button_enter:
                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }
                    if (Double.isNaN(valueOne) == false && !(CURRENT_ACTION == '\u0000')) {
                        computeCalculation();
                        mQtyField.setText(Double.isNaN(valueOne) || Double.isInfinite(valueOne) ? "" : decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';

                    } else if (!mQtyField.getText().toString().equalsIgnoreCase("") && !(Double.parseDouble(mQtyField.getText().toString()) <= 0) && Double.parseDouble(mQtyField.getText().toString()) < Integer.MAX_VALUE && Math.ceil(Func.toDouble(mQtyField.getText().toString())) == Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
                        numericpad.setVisibility(View.GONE);
                        numericpad.startAnimation(slide_out);
                        tv_print_qty.setText(mQtyField.getText().toString());
                    } else {
                        new AlertDialog.Builder(mActivity)
                                .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                .setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).create().show();
                    }
                    break;
            }
        }
    }

    public void getPrintLabelTemplate () {

        if (isProcessing || Ob_QuickPack_Activity.ptList.isEmpty()) return;

        isProcessing = true;

        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        setLoadingIndicator(true);
        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);

        ShipmentCartonLabelPrintRequest shipmentCartonLabelPrintRequest = new ShipmentCartonLabelPrintRequest();
        shipmentCartonLabelPrintRequest.setShipmentId(mActivity.sp_quickpack.getString("spid", ""));
        shipmentCartonLabelPrintRequest.setOwnerId(mActivity.sp_quickpack.getString("ownid", ""));
        shipmentCartonLabelPrintRequest.setWarehouseId(mActivity.sp_quickpack.getString("whid",""));
        shipmentCartonLabelPrintRequest.setLabelSize(Func.parseNull(Ob_QuickPack_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getLbsz()));
        shipmentCartonLabelPrintRequest.setDesiredDpi(Ob_QuickPack_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getDpi());
        shipmentCartonLabelPrintRequest.setHandingUnitId(Func.parseNull(gson.fromJson(msg, Map.class).get("cartonid")));
        shipmentCartonLabelPrintRequest.setDeviceId(Ob_QuickPack_Activity.ptList.get(spin_printer.getSelectedItemPosition() - 1).getPrinterId());

        GetCartonLabel.RequestValues requestValues = new GetCartonLabel.RequestValues(shipmentCartonLabelPrintRequest);

        printingRepository.getCartonLabel(requestValues, new PrintingDataSource.PrintCartonLabelCallback() {
            @Override
            public void onSuccess(LabelContent labelContent) {
                zplContent = labelContent.getTemplate();
                Logger.i(FRAG, "zpl: " + zplContent);

                isProcessing = false;
                btn_printer_print.setAlpha(1f);
                btn_printer_print.setEnabled(true);
                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                btn_printer_print.setAlpha(0.2f);
                btn_printer_print.setEnabled(false);
                setLoadingIndicator(false);

                final Dialog_box_Warning dialog_box_Warning = new Dialog_box_Warning(getActivity(), "WARN");
                dialog_box_Warning.setMessage(Captions.getCaption(errormsg,errormsg));
                dialog_box_Warning.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog_box_Warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_box_Warning.dismiss();
                    }
                });
                dialog_box_Warning.show();
            }
        });
    }

    public void checkCarton() {
        if (isProcessing) return;

        isProcessing = true;

        DCCaller caller = new DCCaller();
        RequestObject req = ActivityUtils.setRequestObjectGeneral(mActivity);
        req.setWhid(mActivity.sp_quickpack.getString("whid", ""));
        req.setOwnid(mActivity.sp_quickpack.getString("ownid", ""));
        req.setSoid(mActivity.sp_quickpack.getString("soid", ""));
        req.setTotctn(mActivity.sp_quickpack.getString("totctn", "0"));
        req.setSpid(mActivity.sp_quickpack.getString("spid", ""));
        req.setReqip(mActivity.sp_profile.getString("url", "") + Pubvar.ApiLink.PACKINGB2B);
        req.setType(Pubvar.ApiType.CHECKCARTON);

        caller.DC_Call(mActivity, req, new ResponseReturnedAdapter() {
            @Override
            public void onConnectionFailure(Context context, ResponseObject output) {
                super.onConnectionFailure(context, output);
                isProcessing = false;
            }

            @Override
            public void onProcessFailure(Context context, ResponseObject output) {
                super.onProcessFailure(context, output);
                isProcessing = false;
            }

            @Override
            public void onProcessSuccess(Context context, ResponseObject output) {

                String message = gson.toJson(output.getData());

                addFragmentWithAnim(Ob_QuickPack_Input_Carton_Detail_Fragment.newInstance(message));
                isProcessing = false;
            }
        });
    }
}
