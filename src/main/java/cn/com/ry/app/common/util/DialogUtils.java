/*
 * Shortcuts for showing untitled alert dialogs with string-resource buttons, a date picker preset
 * to a given date, and null-safe dismissal.
 */
package cn.com.ry.app.common.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.com.ry.app.common.R;

import java.util.Calendar;
import java.util.Date;

public class DialogUtils {
    public static void showDialog(Context context, int msgId, int positiveId, DialogInterface.OnClickListener listener) {
        // The negative button is Cancel with no listener, so it only closes the dialog.
        showDialogWithButtons(context, msgId, positiveId, listener, R.string.cancel, null);
    }

    public static void showDialogWithButtons(Context context, int msgId, int positiveId, DialogInterface.OnClickListener positiveListener
            , int negativeId, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle((CharSequence) null)
                .setMessage(msgId)
                .setPositiveButton(positiveId, positiveListener)
                .setNegativeButton(negativeId, negativeListener)
                .create()
                .show();
    }

    public static void showOkCancelDialog(Context context, int msgId, DialogInterface.OnClickListener listener) {
        showDialogWithButtons(context, msgId, R.string.ok, listener, R.string.cancel, null);
    }

    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // unchanged.
        DatePickerDialog dialog = new DatePickerDialog(context, listener, cal.get(Calendar.YEAR)
                , cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(null);
        dialog.show();
    }

    public static void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
