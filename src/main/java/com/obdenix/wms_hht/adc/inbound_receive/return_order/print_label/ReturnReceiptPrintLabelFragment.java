/*
 * Screen for printing return-receipt item labels: the user picks a printer from a spinner, sets a
 * copy count with plus/minus buttons or a slide-up numeric pad, and sends the label to the printer
 * over a socket. The fragment is the passive view of a presenter that loads printers, builds the
 * label and decides which screen follows. Spinner positions are shifted by one because position 0
 * is a placeholder, so every printer index sent to the presenter is the position minus one. The
 * warehouse and owner ids are read from the return-flow shared preferences, which initView opens
 * into a static field.
 */
package com.obdenix.wms_hht.adc.inbound_receive.return_order.print_label;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.Menu;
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

import com.google.common.base.Preconditions;
import com.obdenix.Utility.Func;
import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.adc.BaseFragment2;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;
import com.obdenix.wms_hht.adc.entity.PrinterResult;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.piece_scan_item.ReturnReceiptPieceScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_item.ReturnReceiptScanItemActivity;
import com.obdenix.wms_hht.adc.inbound_receive.return_order.scan_open_return_order.ReturnReceiptScanOpenOrderActivity;
import com.obdenix.wms_hht.adc.utility.printer_history.PrinterHistoryHandler;
import com.obdenix.wms_hht.adc.utils.Captions;
import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.adc.utils.PrintLabelType;
import com.obdenix.wms_hht.adc.utils.PrintProcess;
import com.obdenix.wms_hht.adc.utils.SharedPreferencesMain;
import com.obdenix.wms_hht.util.SocketUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class ReturnReceiptPrintLabelFragment extends BaseFragment2
		implements ReturnReceiptPrintLabelContract.View {

	/**
	 * Static and assigned only in initView, so getList, showPrinterList and the print path all
	 * need initView to have run first.
	 */
	public static SharedPreferences sp_return;

	private ReturnReceiptPrintLabelContract.Presenter mPresenter;
	private LinearLayout numericpad;
	private EditText mQtyField;
	Animation slide_in;
	Animation slide_out;
	private ImageView iv_progressbar_receive;
	private Spinner spin_printer;
	private Button btn_printer_skip, btn_printer_print;
	private TextView tv_print_qty;
	private ImageView img_qty_add, img_qty_minus;
	/**
	 * Only read after a successful print, where it picks the all-received dialog over the
	 * presenter's next-screen choice.
	 */
	private boolean isAllRecieved = false;
	/**
	 * Holds only the most recent loading dialog, so a second "show" before a "hide" leaves the
	 * first one undismissed.
	 */
	private ProgressDialog progressDialog = null;

	public static ReturnReceiptPrintLabelFragment newInstance() {
		return new ReturnReceiptPrintLabelFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// setPresenter must have been called before the fragment resumes, or this throws a
		// NullPointerException.
		mPresenter.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.return_print_label_fragment;
	}

	@Override
	protected void getList() {
		mPresenter.getPrinters(
				sp_return.getString("whid", ""));
	}

	@Override
	public void setPresenter(@NonNull ReturnReceiptPrintLabelContract.Presenter presenter) {
		// checkNotNull rejects a null presenter at once, so later calls never need their own null
		// checks.
		mPresenter = Preconditions.checkNotNull(presenter);
	}

	@TargetApi(21)
	@Nullable
	@Override
	public void initView(View view, Bundle savedInstanceState) {
		sp_return = getActivity().getSharedPreferences(SharedPreferencesMain.RETURN.getCode(), Context.MODE_PRIVATE);
		iv_progressbar_receive = (ImageView) view.findViewById(R.id.receive);
		iv_progressbar_receive.setImageResource(R.drawable.progress_receive_step);

		//Numpad
		this.numericpad = (LinearLayout) view.findViewById(R.id.numpad);
		this.mQtyField = (EditText) view.findViewById(R.id.numpad_qty);

		// A single listener instance serves every pad key, so its pending operand and operator
		// carry over between presses until close or enter resets them.
		Numpad_OnClickListeners listener = new Numpad_OnClickListeners();

		view.findViewById(R.id.numpad_0).setOnClickListener(listener);
		view.findViewById(R.id.numpad_1).setOnClickListener(listener);
		view.findViewById(R.id.numpad_2).setOnClickListener(listener);
		view.findViewById(R.id.numpad_3).setOnClickListener(listener);
		view.findViewById(R.id.numpad_4).setOnClickListener(listener);
		view.findViewById(R.id.numpad_5).setOnClickListener(listener);
		view.findViewById(R.id.numpad_6).setOnClickListener(listener);
		view.findViewById(R.id.numpad_7).setOnClickListener(listener);
		view.findViewById(R.id.numpad_8).setOnClickListener(listener);
		view.findViewById(R.id.numpad_9).setOnClickListener(listener);
		view.findViewById(R.id.numpad_button_back).setOnClickListener(listener);
		view.findViewById(R.id.numpad_button_multiply).setOnClickListener(listener);
		view.findViewById(R.id.numpad_button_division).setOnClickListener(listener);
		view.findViewById(R.id.numpad_button_enter).setOnClickListener(listener);
		view.findViewById(R.id.numpad_button_close).setOnClickListener(listener);

		slide_in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
		slide_out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
		spin_printer = (Spinner) view.findViewById(R.id.spin_select_printer);
		spin_printer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Shifts out the placeholder entry: choosing spinner position 3 asks the presenter
				// for printer index 2, which loads the label and can re-enable the print button.
				if (spin_printer.getSelectedItemPosition() > 0) {
					mPresenter.getItemLabel(spin_printer.getSelectedItemPosition() - 1);
				}
				// Setting a new adapter reselects position 0, so loading the printer list also
				// dims and disables printing until a real printer is chosen.
				if (spin_printer.getSelectedItemPosition() == 0) {
					btn_printer_print.setAlpha(0.2f);
					btn_printer_print.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// Do nothing
			}
		});
		tv_print_qty = (TextView) view.findViewById(R.id.tv_print_qty);
		img_qty_add = (ImageView) view.findViewById(R.id.btn_qty_add);
		img_qty_minus = (ImageView) view.findViewById(R.id.btn_qty_minus);
		img_qty_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the count back from the label: "1" becomes 2. The label is always set from
				// integers or from pad input that passed the whole-number check.
				int qty = Integer.parseInt(tv_print_qty.getText().toString()) + 1;
				showPrintQty(Func.parseNull(qty));
			}
		});
		img_qty_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int qty = 0;
				// Keeps the count at 1 or more: from "1" the next value would be 0, so the press
				// is ignored.
				if (Integer.parseInt(tv_print_qty.getText().toString()) - 1 < 1) {
					return;
				} else {
					qty = Integer.parseInt(tv_print_qty.getText().toString()) - 1;
				}

				showPrintQty(Func.parseNull(qty));
			}
		});
		// Starting copy count; both the buttons and the pad read it back from this label.
		tv_print_qty.setText("1");
		tv_print_qty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the pad field so a new entry does not append to the last one.
				mQtyField.setText("");
				numericpad.setVisibility(View.VISIBLE);
				numericpad.startAnimation(slide_in);
			}
		});
		btn_printer_skip = (Button) view.findViewById(R.id.function_common_button_skip);
		btn_printer_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPresenter.showNextScreen();
			}
		});
		btn_printer_print = (Button) view.findViewById(R.id.function_common_button_ok);
		btn_printer_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Guard for the placeholder row, which stands for no printer.
				if (spin_printer.getSelectedItemPosition() == 0) {
					return;
				}
				mPresenter.sendSocketPrintLabel(tv_print_qty.getText().toString(),
						spin_printer.getSelectedItemPosition() - 1);
			}
		});

		setHasOptionsMenu(false);
	}

	public void showPrintQty(String qty) {
		tv_print_qty.setText(qty);
	}

	@Override
	public void sendSocketPrintLabel(String zplContent,
		String ip, int port, String printerId) {
		// Blocking, non-cancelable dialog that stays up until a send callback dismisses it.
		final ProgressDialog pd =
				ProgressDialog.show(getActivity(), "", Captions.getCaption("message.hht.loading.message"), false, false);
		pd.setCanceledOnTouchOutside(false);

		// Saved before the send, so the printer is remembered even when the connection then fails.
		PrinterHistoryHandler.saveLastUsedPrinter(
				sp_return.getString("whid", ""),
				sp_return.getString("ownid", ""),
				PrintProcess.RETURNRECEIPT.getCode(),
				PrintLabelType.ITEMLABEL.getCode(),
				MyApplication.getUsrid(), printerId,
				getContext());

		// The label content is sent as a one-element array; the callbacks switch to the UI thread
		// via runOnUiThread before touching dialogs or views.
		SocketUtils.sendSocket(getContext(), ip, port, new String[]{zplContent}, new SocketUtils.Callback() {
			@Override
			public void onSuccess() {
				Logger.i(ReturnReceiptPrintLabelFragment.class.getSimpleName(), "sendSocket: onSuccess");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null) pd.dismiss();
						// After a successful print the presenter picks the next screen (the order
						// list once all items are received); isAllRecieved is never set here.
						if (isAllRecieved) {
							final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
							dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.allitemreceived"));
							dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.allitemreceived:info"));
							dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									showScanReturnOrderScreen();
								}
							});
							dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									showScanReturnOrderScreen();
								}
							});
							dialog_box_warning.show();
						} else {
							mPresenter.showNextScreen();
						}
					}
				});
			}

			@Override
			public void onFailure(final String message) {
				Logger.i(ReturnReceiptPrintLabelFragment.class.getSimpleName(), "sendSocket: onFailure");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null) pd.dismiss();
						final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "INFO");
						// The "{?}" placeholder in the caption is replaced by the printer's
						// display name taken from the spinner's current item.
						dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.common.failtoconnectprinter").replace("{?}", spin_printer.getSelectedItem().toString()));
						dialog_box_warning.setContent(message);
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
					}
				});
			}
		});
	}

	@Override
	public void showWarningMessage(String caption) {
		final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "WARN");
		// The caption key is also passed as the second argument, and the detail text is looked up
		// under the key with ":INFO" appended.
		dialog_box_warning.setMessage(Captions.getCaption(caption, caption));
		dialog_box_warning.setContent(Captions.getCaption(caption + ":INFO"));
		dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog_box_warning.dismiss();
					}
				});
		dialog_box_warning.show();
	}

	@Override
	public void showScanItemScreen() {

		// finish only marks the activity to close, so startActivity on the next lines still has a
		// valid context and the new screen replaces this one.
		getActivity().finish();
		Intent intent = new Intent(getContext(), ReturnReceiptScanItemActivity.class);
		startActivity(intent);
	}

	@Override
	public void showPieceScanItemScreen() {
		getActivity().finish();
		Intent intent = new Intent(getContext(), ReturnReceiptPieceScanItemActivity.class);
		startActivity(intent);
	}

	@Override
	public void showPrintLabelButtonEnable() {
		btn_printer_print.setAlpha(1);
		btn_printer_print.setEnabled(true);
	}

	@Override
	public void showScanReturnOrderScreen() {

		// Shows the all-received notice first; both the OK button and cancelling it close this
		// activity and open the open-return-order scan screen.
		final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getActivity(), "INFO");
		dialog_box_warning.setMessage(Captions.getCaption("message.hht.info.inbound.allitemreceived"));
		dialog_box_warning.setContent(Captions.getCaption("message.hht.info.inbound.allitemreceived:info"));
		dialog_box_warning.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				getActivity().finish();
				Intent intent = new Intent(getContext(), ReturnReceiptScanOpenOrderActivity.class);
				startActivity(intent);
			}
		});
		dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getActivity().finish();
						Intent intent = new Intent(getContext(), ReturnReceiptScanOpenOrderActivity.class);
						startActivity(intent);
					}
				});
		dialog_box_warning.show();
	}

	@Override
	public void showPrinterList(List<PrinterResult> printerResultList) {
		List<String> list = new ArrayList<String>();
		// Placeholder row at position 0, which is why every printer position is offset by one.
		list.add(Captions.getCaption("function.hht.common.selectprinter", "Printer"));
		for (PrinterResult pt : printerResultList) {
			list.add(Func.parseNull(pt.getDcpn()));
		}

		final ArrayAdapter<String> printer_Adapter =
				new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list);
		printer_Adapter.setDropDownViewResource(
				android.support.design.R.layout.support_simple_spinner_dropdown_item);
		spin_printer.setAdapter(printer_Adapter);
		// Given the spinner and the printer list, so that it can restore the printer last used for
		// this warehouse, owner, process, label type and user.
		PrinterHistoryHandler.loadLastUsedPrinter(
				sp_return.getString("whid", ""),
				sp_return.getString("ownid", ""),
				PrintProcess.RETURNRECEIPT.getCode(),
				PrintLabelType.ITEMLABEL.getCode(),
				MyApplication.getUsrid(),
				spin_printer, printerResultList, getContext());
	}

	/**
	 * Small calculator behind the pad: multiply and divide store the first operand and operator,
	 * and enter either applies them or validates the field as the copy count.
	 */
	public class Numpad_OnClickListeners implements View.OnClickListener {

		/**
		 * NaN means no first operand is pending; enter and close both reset it to NaN.
		 */
		private double valueOne = Double.NaN;
		private double valueTwo;
		/**
		 * Starts as '\0'; after an operation is completed or the pad is closed it is set to '0'.
		 */
		private char CURRENT_ACTION;
		/**
		 * Fixed US symbols keep a '.' decimal separator, matching what Double.parseDouble accepts;
		 * one decimal place means 10 / 3 shows as "3.3".
		 */
		private DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

		private void computeCalculation() {
			// With an operand pending, applies the stored operator to it and the field value.
			// Example: 3, "*", 4, enter gives 12 and puts "12" in the field.
			if (!Double.isNaN(valueOne) && !mQtyField.getText().toString().isEmpty()) {
				valueTwo = Double.parseDouble(mQtyField.getText().toString());

				mQtyField.setText(null);

				if (CURRENT_ACTION == '+') valueOne = (valueOne + valueTwo);

				else if (CURRENT_ACTION == '-') valueOne = (valueOne - valueTwo);

				else if (CURRENT_ACTION == '*') valueOne = (valueOne * valueTwo);

				else if (CURRENT_ACTION == '/') valueOne = (valueOne / valueTwo);
			} else {
				// No operand pending yet, so the field becomes the first operand; an empty or
				// unparsable field leaves valueOne as NaN.
				try {
					valueOne = Double.parseDouble(mQtyField.getText().toString());
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Unparsable text counts as 0, so the enter check treats it as an invalid quantity.
		 */
		private double parseQty(String text) {
			try {
				return Double.parseDouble(text);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Digit keys are recognized by their view tag, and their button text is appended to
			// the field.
			if (v.getTag() != null && "number_button".equals(v.getTag())) {
				mQtyField.append(((TextView) v).getText());
				return;
			}

			switch (v.getId()) {
				case R.id.numpad_button_multiply:
					computeCalculation();
					CURRENT_ACTION = '*';
					mQtyField.setText(null);
					break;
				case R.id.numpad_button_division:
					computeCalculation();
					CURRENT_ACTION = '/';
					mQtyField.setText(null);
					break;
				// Drops any pending operand and operator before hiding the pad.
				case R.id.numpad_button_close:
					valueOne = Double.NaN;
					CURRENT_ACTION = '0';
					numericpad.setVisibility(View.GONE);
					numericpad.startAnimation(slide_out);
					// falls through to remove the last character
				case R.id.numpad_button_back:
					// Removes one character from the end; an empty field is left unchanged.
					Editable editable = mQtyField.getText();
					int charCount = editable.length();
					if (charCount > 0) {
						editable.delete(charCount - 1, charCount);
					}
					break;

				case R.id.numpad_button_enter:
					// Ignores enter while the pad is hidden.
					if (numericpad.getVisibility() == View.GONE) {
						return;
					}
					// With no operation pending, the field is checked as a copy count rather than
					// calculated.
					if (Double.isNaN(valueOne) || CURRENT_ACTION == '\0') {

						// Accepts only a non-empty, positive whole number: "5" passes, while "0",
						// "" and "2.5" (ceil 3 differs from floor 2) show the invalid-quantity
						// warning.
						if (!mQtyField.getText().toString().equalsIgnoreCase("")
								&& !(parseQty(mQtyField.getText().toString()) <= 0)
								&& Math.ceil(Func.toDouble(mQtyField.getText().toString())) == Math.floor(Func.toDouble(mQtyField.getText().toString()))) {
							numericpad.setVisibility(View.GONE);
							numericpad.startAnimation(slide_out);
							showPrintQty(mQtyField.getText().toString());
						} else {
							final Dialog_box_Warning dialog_box_warning = new Dialog_box_Warning(getContext(), "WARN");
							dialog_box_warning.setMessage(Captions.getCaption("message.hht.alert.invalidqty"));
							dialog_box_warning.setPositveButton(Captions.getCaption("function.common.button.ok"), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog_box_warning.dismiss();
								}
							});
							dialog_box_warning.setCancelable(false);
							dialog_box_warning.show();
						}
					} else {
						// Completes the pending calculation; the result stays in the field and a
						// second enter validates it as the count.
						computeCalculation();
						mQtyField.setText(decimalFormat.format(valueOne));
						valueOne = Double.NaN;
						CURRENT_ACTION = '0';
					}
					break;
			}
		}
	}

	@Override
	public void setLoadingIndicator(boolean active) {
		if (active) {
			// Each activation creates a new dialog and overwrites the stored reference.
			progressDialog =
					ProgressDialog.show(getContext(), "", getContext().getString(R.string.loading),
							false, false);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Shows the refresh item from the hosting activity's menu.
		menu.findItem(R.id.menu_refresh).setVisible(true);
	}
}
