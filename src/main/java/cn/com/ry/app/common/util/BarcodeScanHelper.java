/*
 * Wraps the ZXing IntentIntegrator so that an activity or a support fragment can start the app's
 * BarcodeScannerActivity with shared settings. The caller later passes its onActivityResult
 * arguments to getScanResult to read the decoded text.
 */
package cn.com.ry.app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.ry.app.common.ui.barcode.BarcodeScannerActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class BarcodeScanHelper {
    /**
     * Returns null when IntentIntegrator.parseActivityResult yields no result or the result has no content.
     */
    public static String getScanResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            return result.getContents();
        }

        return null;
    }

    public static void startScan(Activity activity) {
        launchScanner(new IntentIntegrator(activity), BarcodeScannerActivity.class);
    }

    public static void startScanFromFragment(Fragment fragment) {
        // forSupportFragment makes the result arrive in the fragment's onActivityResult rather
        // than its activity's.
        launchScanner(IntentIntegrator.forSupportFragment(fragment), BarcodeScannerActivity.class);
    }

    private static void launchScanner(IntentIntegrator integrator, Class<?> scannerClass) {
        // Turns off saving the barcode image and the beep, uses the app's own capture activity,
        // and locks orientation before starting the scan.
        integrator.setBarcodeImageEnabled(false).setBeepEnabled(false).setCaptureActivity(scannerClass).setOrientationLocked(true).initiateScan();
    }
}
