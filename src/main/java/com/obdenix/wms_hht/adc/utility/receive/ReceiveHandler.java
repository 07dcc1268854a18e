/*
 * Compares a scanned receiving location and its class with the suggested location and the classes
 * allowed there, and turns any mismatch into a confirmation prompt. getReceiveCheckCase returns a
 * code from 0 to 3. setSubmitReceiveMessage maps that code to a message built from string
 * resources, or to an empty string when nothing needs confirming.
 */
package com.obdenix.wms_hht.adc.utility.receive;

import android.content.Context;

import com.obdenix.wms_hht.R;

import java.util.ArrayList;

public class ReceiveHandler {
    /**
     * Codes: 0 means no problem or no suggestion; 1 means the location differs; 2 means the item
     * class is not among the suggested location's classes; 3 means the location differs and the
     * item class also differs from the scanned location's class. All comparisons ignore case.
     */
    public static int getReceiveCheckCase(String suggestedLocation,
                                          ArrayList<String> suggestedLocationClass,
                                          String currentitemClass,
                                          String inputLocation,
                                          String inputLocationClass) {

        // An empty suggestion leaves nothing to check against, so any input passes with code 0.
        if (suggestedLocation.isEmpty()) {
            return 0;
        }

        boolean isMatchLocation = suggestedLocation.equalsIgnoreCase(inputLocation);
        boolean isMatchItemSuggestedLocationClass = false;

        // A null class list counts as no match, which leads to code 2 unless code 3 applies first.
        if (suggestedLocationClass != null) {
            for (String c : suggestedLocationClass) {
                if (currentitemClass.equalsIgnoreCase(c)) {
                    isMatchItemSuggestedLocationClass = true;
                    break;
                }
            }
        }

        boolean isMatchItemNewLocationClass = currentitemClass.equalsIgnoreCase(inputLocationClass);

        // The checks run in priority order. Example: suggested A-01 with classes [DRY], item class
        // dry, input B-02 of class DRY gives only a location mismatch, so code 1. The same input
        // with input class COLD gives code 3.
        if (!isMatchLocation && !isMatchItemNewLocationClass)
            return 3;
        else if (!isMatchItemSuggestedLocationClass)
            return 2;
        else if (!isMatchLocation)
            return 1;

        return 0;
    }

    public static String setSubmitReceiveMessage(String suggestedLocation,
                                                 ArrayList<String> suggestedLocationClass,
                                                 String currentitemClass,
                                                 String inputLocation,
                                                 String inputLocationClass,
                                                 Context context) {
        // Case 3 joins the case-1 heading with the case-2 class lines. In every non-zero case, {?}
        // is replaced with the relevant location or class, and the submit-anyway question ends the
        // text.
        String message = "";
        switch (getReceiveCheckCase(suggestedLocation, suggestedLocationClass, currentitemClass,
                inputLocation, inputLocationClass)) {
            case 0:
                break;

            case 1:
                message = context.getResources().getString(R.string.dialog_prompt_receive_error_3);

                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_1).replace("{?}", suggestedLocation);
                message += "\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_2).replace("{?}", inputLocation);
                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_submit_anyway);
                break;

            case 2:
                message = context.getResources().getString(R.string.dialog_prompt_receive_error_4);
                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_5).replace("{?}", currentitemClass);
                message += "\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_6).replace("{?}", inputLocationClass);
                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_submit_anyway);
                break;

            case 3:
                message = context.getResources().getString(R.string.dialog_prompt_receive_error_3);

                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_4);
                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_5).replace("{?}", currentitemClass);
                message += "\n" + context.getResources().getString(R.string.dialog_prompt_receive_error_6).replace("{?}", inputLocationClass);
                message += "\n\n" + context.getResources().getString(R.string.dialog_prompt_submit_anyway);
                break;

            default:
                break;
        }

        return message;
    }
}
