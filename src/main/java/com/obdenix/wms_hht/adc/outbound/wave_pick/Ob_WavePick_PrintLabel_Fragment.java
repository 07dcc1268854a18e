package com.obdenix.wms_hht.adc.outbound.wave_pick;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.data.source.PrintingDataSource;
import com.obdenix.wms_hht.adc.data.source.PrintingRepository;
import com.obdenix.wms_hht.adc.entity.LabelContent;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.entity.WaveLabelPrintRequest;
import com.obdenix.wms_hht.adc.usecase.GetPrinters;
import com.obdenix.wms_hht.adc.usecase.GetWaveShipmentSlip;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.util.SocketUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class Ob_WavePick_PrintLabel_Fragment extends WavePickBaseFragment{

    private static String FRAG = Ob_WavePick_PrintLabel_Fragment.class.getSimpleName();
    private Spinner spin_printer;
    private TextView tv_print_qty, tv_onHand;
    private ImageView img_qty_add, img_qty_minus, iv_drop;
    private Button btn_printer_print, btn_printer_skip;

    private String zplContent = "", zplContent2, msg;

    Animation slide_in, slide_out;
    private LinearLayout numericpad;
    private EditText mQtyField;

    public static Ob_WavePick_PrintLabel_Fragment newInstance(String msg) {
        Ob_WavePick_PrintLabel_Fragment fragment = new Ob_WavePick_PrintLabel_Fragment();
        Bundle b = new Bundle();
        b.putSerializable(FRAG, msg);
        fragment.setArguments(b);
        return fragment;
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
        return R.layout.ob_wavepick_printlabel_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // inital the business component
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

        // numpad slide in / slide out animations
        slide_in = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
        slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_bottom);

        spin_printer = view.findViewById(R.id.spin_select_printer);
        tv_print_qty = view.findViewById(R.id.tv_print_qty);
        img_qty_add = view.findViewById(R.id.btn_qty_add);
        img_qty_minus = view.findViewById(R.id.btn_qty_minus);
        iv_drop = view.findViewById(R.id.iv_picking_drop);
        btn_printer_skip = view.findViewById(R.id.function_common_button_skip);
        tv_onHand = view.findViewById(R.id.tv_onhand);
        tv_onHand.setText(String.valueOf(Ob_WavePick_Activity.ON_HAND));

        spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (spin_printer.getSelectedItemPosition() > 0) {
                    getPrintLabelTemplate();
                }

                if (spin_printer.getSelectedItemPosition() == 0) {
                    btn_printer_print.setAlpha((float) 0.2);
                    btn_printer_print.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if(Ob_WavePick_Activity.ptList.isEmpty()){
            getPrinterList();
        }else{
            List<String> list = new ArrayList<String>();
            list.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));

            for (PrinterResult pt : Ob_WavePick_Activity.ptList) {
                list.add(Func.parseNull(pt.getDcpn()));
            }

            ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
            printer_Adapter
                    .setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
            spin_printer.setAdapter(printer_Adapter);
            PrinterHistoryHandler.loadLastUsedPrinter(
                    mActivity.sp_pickingb2c.getString("whid", ""),
                    mActivity.sp_pickingb2c.getString("ownid", ""),
                    PrintProcess.WAVEPICK.getCode(),
                    PrintLabelType.SHIPMENTSLIP.getCode(),
                    MyApplication.getUsrid(),
                    spin_printer,
                    Ob_WavePick_Activity.ptList,
                    mActivity
            );
        }

        img_qty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A quantity at the top of the int range or beyond is left as it is.
                if (Func.toDouble(tv_print_qty.getText().toString()) >= Integer.MAX_VALUE) {
                    return;
                }
                int qty = Integer.parseInt(tv_print_qty.getText().toString()) + 1;
                tv_print_qty.setText("" + qty);
            }
        });

        img_qty_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Func.toDouble(tv_print_qty.getText().toString()) > Integer.MAX_VALUE
                        || Integer.parseInt(tv_print_qty.getText().toString()) - 1 < 1) {
                    return;
                }
                int qty = Integer.parseInt(tv_print_qty.getText().toString()) - 1;
                tv_print_qty.setText("" + qty);
            }
        });

        tv_print_qty.setText("1");
        tv_print_qty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mQtyField.setText("");
                numericpad.setVisibility(View.VISIBLE);
                numericpad.startAnimation(slide_in);
            }
        });

        iv_drop.setAlpha((float) 1);

        btn_printer_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                removeFragment();
                addFragmentWithAnim(Ob_WavePick_ItemSort_Fragment.newInstance(""));

            }
        });

        btn_printer_print = view.findViewById(R.id.function_common_button_ok);
        btn_printer_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spin_printer.getSelectedItemPosition() == 0) {
                    return;
                }

                setLoadingIndicator(true);
                String ip = "";
                int port = 0;
                String printerId = "";

                for (PrinterResult pt : Ob_WavePick_Activity.ptList) {
                    if (spin_printer.getSelectedItem().toString().equalsIgnoreCase(Func.parseNull(pt.getDcpn()))) {
                        ip = pt.getIp();
                        port = (Integer.parseInt(pt.getPort()));
                        printerId = pt.getPrinterId();
                    }
                }

                zplContent2 = zplContent;
                zplContent2 = zplContent2.replace("<#print_qty#>", tv_print_qty.getText().toString());
                PrinterHistoryHandler.saveLastUsedPrinter(
                        mActivity.sp_pickingb2c.getString("whid", ""),
                        mActivity.sp_pickingb2c.getString("ownid", ""),
                        PrintProcess.WAVEPICK.getCode(),
                        PrintLabelType.SHIPMENTSLIP.getCode(),
                        MyApplication.getUsrid(),
                        printerId,
                        mActivity
                );
                SocketUtils.sendSocket(mActivity, ip, port, new String[]{zplContent2}, new SocketUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.i(FRAG, "sendSocket onSuccess");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingIndicator(false);
                                addFragmentWithAnim(Ob_WavePick_PrintSuccess_Fragment.newInstance(msg));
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
                                final Dialog_box_Warning diaLog = new Dialog_box_Warning(mActivity, "INFO");
                                diaLog.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", spin_printer.getSelectedItem().toString()));
                                diaLog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        diaLog.dismiss();
                                    }
                                });
                                diaLog.show();
                            }
                        });
                    }
                });
            }
        });
    }

    public void getPrinterList(){
        if(isProcessing){
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getPrinterList() start");
        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        String whid = mActivity.sp_pickingb2c.getString("whid", "");
        GetPrinters.RequestValues requestValues = new GetPrinters.RequestValues(whid);
        printingRepository.getPrinters(requestValues, new PrintingDataSource.PrintingCallback() {
            @Override
            public void onSuccess(List<PrinterResult> printerResultList) {
                Ob_WavePick_Activity.ptList = printerResultList;
                List<String> list = new ArrayList<String>();
                list.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));

                for (PrinterResult pt : printerResultList) {
                    list.add(Func.parseNull(pt.getDcpn()));
                }
                ArrayAdapter<String> printer_Adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
                printer_Adapter
                        .setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
                spin_printer.setAdapter(printer_Adapter);

                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");

                PrinterHistoryHandler.loadLastUsedPrinter(
                        mActivity.sp_pickingb2c.getString("whid", ""),
                        mActivity.sp_pickingb2c.getString("ownid", ""),
                        PrintProcess.WAVEPICK.getCode(),
                        PrintLabelType.SHIPMENTSLIP.getCode(),
                        MyApplication.getUsrid(),
                        spin_printer,
                        printerResultList,
                        mActivity
                );
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                Logger.i(FRAG, "getPrinterList() finish...");
                final Dialog_box_Warning dialog = new Dialog_box_Warning(getActivity(),"WARN");
                dialog.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    public void getPrintLabelTemplate(){
        if(isProcessing || Ob_WavePick_Activity.ptList.isEmpty()){
            return;
        }
        isProcessing = true;
        Logger.i(FRAG, "getPrintLabelTemplate Start:");
        setLoadingIndicator(true);

        PrintingRepository printingRepository = Injection.providePrintingRepository(mActivity);
        WaveLabelPrintRequest waveLabelPrintRequest = new WaveLabelPrintRequest();
        waveLabelPrintRequest.setWaveId(mActivity.sp_pickingb2c.getString("wvid", ""));
        waveLabelPrintRequest.setOwnerId(mActivity.sp_pickingb2c.getString("ownid", ""));
        waveLabelPrintRequest.setLabelSize(Func.parseNull(Ob_WavePick_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getLbsz()));
        waveLabelPrintRequest.setDesiredDpi(Ob_WavePick_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getDpi());
        waveLabelPrintRequest.setWarehouseId(mActivity.sp_pickingb2c.getString("whid", ""));
        waveLabelPrintRequest.setDeviceId(Ob_WavePick_Activity.ptList.get(spin_printer.getSelectedItemPosition()-1).getPrinterId());
        GetWaveShipmentSlip.RequestValues requestValues = new GetWaveShipmentSlip.RequestValues(waveLabelPrintRequest);
        printingRepository.getWaveShipmentSlip(requestValues, new PrintingDataSource.PrintWaveShipmentSlipCallback() {
            @Override
            public void onSuccess(List<LabelContent> labelContent) {
                zplContent = "";
                for (LabelContent zpl : labelContent) {
                    zplContent = zplContent + zpl.getTemplate();
                }
                Logger.i(FRAG, "zpl: " + zplContent);
                isProcessing = false;
                btn_printer_print.setAlpha((float) 1);
                btn_printer_print.setEnabled(true);
                setLoadingIndicator(false);
            }

            @Override
            public void onFailure(String errormsg) {
                isProcessing = false;
                setLoadingIndicator(false);
                // No template for the selected printer: the one of an earlier printer is not sent.
                btn_printer_print.setAlpha((float) 0.2);
                btn_printer_print.setEnabled(false);
                final Dialog_box_Warning dialog = new Dialog_box_Warning(getActivity(),"WARN");
                dialog.setMessage(Captions.getCaption(errormsg, errormsg));
                dialog.setContent(Captions.getCaption(errormsg + ":INFO"));
                dialog.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public class Outbound_Numpad_OnClickListeners implements View.OnClickListener {

        private char CURRENT_ACTION;
        private double valueOne = Double.NaN;
        private double valueTwo;
        private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

        private double parseOrZero(String s) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private void computeCalculation() {
            if (!Double.isNaN(valueOne)) {
                if (mQtyField.getText().length() == 0) return;
                valueTwo = Double.parseDouble(mQtyField.getText().toString());
                mQtyField.setText(null);
                if (CURRENT_ACTION == '+')
                    valueOne += valueTwo;
                else if (CURRENT_ACTION == '-')
                    valueOne -= valueTwo;
                else if (CURRENT_ACTION == '*')
                    valueOne *= valueTwo;
                else if (CURRENT_ACTION == '/')
                    valueOne /= valueTwo;
            } else {
                try {
                    valueOne = Double.parseDouble(mQtyField.getText().toString());
                } catch (Exception e) {
                }
            }
        }

        @Override
        @SuppressLint("NewApi")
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
                    // falls through: closing also removes the last typed character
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
                case R.id.numpad_button_enter:

                    if (numericpad.getVisibility() == View.GONE) {
                        return;
                    }

                    if (!Double.isNaN(valueOne) && CURRENT_ACTION != '\u0000') {
                        computeCalculation();
                        mQtyField.setText(decimalFormat.format(valueOne));
                        valueOne = Double.NaN;
                        CURRENT_ACTION = '0';
                        return;
                    }

                    if (mQtyField.getText().toString().equalsIgnoreCase("") || parseOrZero(mQtyField.getText().toString()) <= 0
                            || Math.ceil(Func.toDouble(mQtyField.getText().toString())) != Math.floor(Func.toDouble(mQtyField.getText().toString()))
                            ) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage(Captions.getCaption("message.hht.alert.invalidqty"))
                                .setNeutralButton(Captions.getCaption("function.common.button.ok", "OK"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create()
                                .show();

                        return;
                    }

                    numericpad.setVisibility(View.GONE);
                    numericpad.startAnimation(slide_out);

                    tv_print_qty.setText(mQtyField.getText().toString());
                    break;
                case R.id.numpad_button_multiply:
                    computeCalculation();
                    CURRENT_ACTION = '*';
                    mQtyField.setText(null);
                    break;
                default:
                    break;
            }
        }

    }


}
