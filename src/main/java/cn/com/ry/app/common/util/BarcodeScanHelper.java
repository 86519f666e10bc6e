package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.i;

import cn.com.ry.app.common.ui.barcode.BarcodeScannerActivity;

import com.google.a.e.a.a_2;
import com.google.a.e.a.b_2;

public class BarcodeScanHelper {
    /**
     * Returns null when a_2.a yields no result or the result has no content.
     */
    public static String getScanResult(int requestCode, int resultCode, Intent data) {
        b_2 result = a_2.a(requestCode, resultCode, data);
        if (result != null && result.a() != null) {
            return result.a();
        }

        return null;
    }

    public static void startScan(Activity activity) {
        launchScanner(new a_2(activity), BarcodeScannerActivity.class);
    }

    public static void startScanFromFragment(i fragment) {
        launchScanner(a_2.a(fragment), BarcodeScannerActivity.class);
    }

    /**
     * Activity and fragment scans share these chained settings and the same scanner activity, so a
     * change here affects both.
     */
    private static void launchScanner(a_2 integrator, Class<?> scannerClass) {
        integrator.c(false).b(false).a(scannerClass).a(true).c();
    }
}
