package cn.com.ry.app.common.ui.barcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码界面，由BarcodeScanHelper通过zxing的IntentIntegrator启动，扫描结果按zxing的格式返回
 */
public class BarcodeScannerActivity extends CaptureActivity {
}
