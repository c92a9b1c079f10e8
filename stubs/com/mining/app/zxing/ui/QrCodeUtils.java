// Stand-in for the mining zxing QR utilities, on zxing core: QR images are really encoded to PNG files under
// <external storage>/qrcode/; scanning stands in for the camera by decoding the image file named by
// QrCodeUtils.scanImagePath (else the system property "llc.scan.image"), and cancels when none is set.
package com.mining.app.zxing.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.ui.scan.ScanCallback;
import com.mining.app.zxing.ui.scan.model.ScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {

	/** Stand-in setting: the image the next scans read, in place of the camera (null: the scan is cancelled). */
	public static volatile String scanImagePath;

	private static final int SIZE = 400;

	/** Encodes the text as a QR code into its PNG file (rewritten) and returns the file's path, or null on failure. */
	public static String createQrCodeImage(String text) {
		if (text == null || text.isEmpty())
			return null;
		File file = fileFor(text);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++)
					pixels[y * SIZE + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				return null;
			return file.getAbsolutePath();
		} catch (IOException | WriterException e) {
			file.delete();
			return null;
		}
	}

	/** The path of the text's QR image, encoding it first when the file is missing. */
	public static String getQrCodePath(String text) {
		if (text != null && !text.isEmpty() && fileFor(text).isFile())
			return fileFor(text).getAbsolutePath();
		return createQrCodeImage(text);
	}

	/** "Scans" a QR code: decodes the set image and reports on the main looper (title is the scan screen's title). */
	public static void startGetQRCode(Activity activity, String title, final ScanCallback callback) {
		String path = scanImagePath != null ? scanImagePath : System.getProperty("llc.scan.image");
		final String text = path == null || path.isEmpty() ? null : decode(path);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (text != null)
					callback.onScanSuccess(new ScanResult(text));
				else if (path == null || path.isEmpty())
					callback.onCancel();
				else
					callback.onError();
			}
		});
	}

	/** The text of the QR code in the image file, or null when there is none. */
	static String decode(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		for (int pass = 0; pass < 2; pass++) {
			try {
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels))), hints).getText();
			} catch (ReaderException e) {
				// some clean generated codes mislead the finder-pattern search; the second pass reads the image as one whole code
				hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
			}
		}
		return null;
	}

	private static File fileFor(String text) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				name.append(String.format("%02x", b));
			return new File(new File(Environment.getExternalStorageDirectory(), "qrcode"), name + ".png");
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
