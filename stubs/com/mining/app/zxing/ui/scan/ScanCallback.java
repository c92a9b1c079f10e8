// Stand-in for the mining zxing scanner: how a scan ends (called on the main thread).
package com.mining.app.zxing.ui.scan;

import com.mining.app.zxing.ui.scan.model.ScanResult;

public interface ScanCallback {

	void onScanSuccess(ScanResult result);

	void onError();

	void onCancel();
}
