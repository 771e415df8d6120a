/*
 * Encodes a known text as a QR image, saves it as a PNG in the cache of a host activity, and
 * checks that ScanUtil.startScan opens ScannerActivity for request 888. The scanner then asks for
 * a picture through ACTION_GET_CONTENT. The test answers that request with the saved file and
 * expects the decoded text back, unchanged, as the result_content extra.
 */
package com.quarador.immodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.example.qrcode.ScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** ScanUtil starts the scanner for 888; a QR picture chosen there comes back as result_content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanUtilTest
{
	@Test
	public void chosenQrPictureComesBackAsResultContent() throws Exception
	{
		// The text mixes ASCII with Chinese characters, so the CHARACTER_SET hint on the next line
		// is needed for the decoded string to compare equal.
		String text = "https://oa.example.cn/sign?meeting=1001&name=会议签到";
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Copies the 300 by 300 module matrix into the bitmap pixel by pixel: black where a module
		// is set, white elsewhere.
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		File picture = new File(host.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			// PNG is lossless, so the scanner decodes exactly the pixels written above.
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ScanUtil.startScan(host);
		ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(888, scan.requestCode);
		// The scanner is built from the very intent ScanUtil started, so any extras ScanUtil puts
		// there reach it.
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup().get();
		Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Stands in for the user picking the saved file in a gallery: the pick request is answered
		// with RESULT_OK and the file's URI.
		shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("result_content"));
	}
}
