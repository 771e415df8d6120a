/*
 * Stand-in for the QR scanner activity com.example.qrcode.ScannerActivity (an outside scanner
 * library that no registry serves; ScanUtil starts it for result 888). There is no camera preview
 * here: the stand-in decodes a QR code from a picture with ZXing core and returns its text as the
 * extra "result_content" (RESULT_OK), or RESULT_CANCELED with a toast when none is found.
 *
 * Where the picture comes from: the Intent extra "image_path" (a file path) or the Intent's data
 * (a file:// or content:// Uri); with neither, and "is_enable_scan_from_pic" true (as ScanUtil
 * sets it), it opens the picture picker (ACTION_GET_CONTENT, image/*) and decodes the chosen one.
 * The scan-frame extras ScanUtil passes are only for the camera view and are not read.
 */
package com.example.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class ScannerActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("image_path");
        if (path != null) {
            finishWith(decode(Uri.fromFile(new java.io.File(path))));
        } else if (intent.getData() != null) {
            finishWith(decode(intent.getData()));
        } else if (intent.getBooleanExtra("is_enable_scan_from_pic", false)) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        } else {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            finishWith(resultCode == RESULT_OK && data != null && data.getData() != null ? decode(data.getData()) : null);
        }
    }

    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null; // unreadable picture or no QR code in it
        }
    }

    private void finishWith(String text) {
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result_content", text));
        } else {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
