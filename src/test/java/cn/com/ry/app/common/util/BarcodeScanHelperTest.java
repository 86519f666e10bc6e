/*
 * Checks the scan round trip. BarcodeScanHelper starts BarcodeScannerActivity for a result with
 * ZXing's scan action, and getScanResult reads the decoded text from the result intent. The
 * scanner screen is built only to check that its scanner view inflates. The result intent is made
 * with CaptureManager.resultIntent, the way the scanner makes one after decoding.
 */
package cn.com.ry.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.com.ry.app.common.ui.barcode.BarcodeScannerActivity;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanHelperTest {

    @Test
    public void scanHandsTheScannedTextBackToItsCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BarcodeScanHelper.startScan(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Intents.Scan.ACTION, started.intent.getAction());

        // The scanner opens; the camera is a device, so the decoded code is handed in here.
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent)
                .setup().get();
        assertNotNull(scanner.findViewById(R.id.zxing_barcode_scanner));
        String text = "https://app.example/webview?url=x";
        Intent result = CaptureManager.resultIntent(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null), null);
        // getScanResult gets the request code of the started intent and RESULT_OK, and returns the
        // scanned text unchanged.
        assertEquals(text, BarcodeScanHelper.getScanResult(started.requestCode, Activity.RESULT_OK, result));
    }
}
