/*
 * Scans codes from the camera preview. The SurfaceView's callbacks open the camera once the
 * surface exists and close it when the surface goes away, and every preview frame is handed to
 * decode. Frames without a code are skipped. The first frame that yields a result closes the
 * camera, opens the decoded text as a URL with a userid query parameter in WebViewActivity, and
 * finishes the screen.
 */
package com.solnelor.huishouuser.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solnelor.huishouuser.R;
import com.solnelor.huishouuser.activity.WebViewActivity;

import java.io.IOException;

/**
 * 扫码：解码相机预览的画面，扫到的地址加上 userid 在 WebViewActivity 里打开
 */
public class CaptureActivity extends Activity {
    /**
     * Null whenever no camera is held; closeCamera resets it, so a second close does nothing.
     */
    private Camera camera;
    private String userid;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        userid = getIntent().getStringExtra("userid");
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                closeCamera();
            }
        });
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open throws RuntimeException when the camera is unavailable. Either failure
            // releases whatever was opened and leaves the screen.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            Log.e("CaptureActivity", "camera", e);
            closeCamera();
            finish();
            return;
        }
        // This callback runs for every frame until closeCamera clears it.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                decode(data, frameCamera.getParameters().getPreviewSize());
            }
        });
        camera.startPreview();
    }

    private void decode(byte[] data, Camera.Size size) {
        // Uses the whole frame as the crop and reads its first width*height bytes as luminance.
        // For a 640x480 preview, that is the first 307200 bytes of a 460800-byte frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // Returning here leaves the camera running, so the next frame is tried.
            return; // 这一帧里没有码
        } finally {
            // reset clears the reader's state from this attempt, whether or not a code was found.
            multiFormatReader.reset();
        }
        Log.i("CaptureActivity", "decoded " + result.getText());
        // Closing before leaving stops later frames from decoding again and starting a second
        // WebViewActivity.
        closeCamera();
        Intent intent = new Intent(this, WebViewActivity.class);
        // appendQueryParameter adds to any existing query. A scanned address ending in "?id=5",
        // with userid 42, becomes "?id=5&userid=42".
        intent.putExtra("url", Uri.parse(result.getText()).buildUpon()
                .appendQueryParameter("userid", userid).build().toString());
        startActivity(intent);
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
