/*
 * Robolectric tests for the pay screen and the scanner. The pay test flips PayService's test
 * switch to walk both branches of the pay button. The scan test draws a QR code into a fake
 * preview frame and feeds it to the preview callback CaptureActivity registered. Each test checks
 * the URL handed to WebViewActivity and that the screen finishes.
 */
package com.solnelor.huishouuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solnelor.huishouuser.net.HttpRequest.HOST_URL;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnelor.huishouuser.activity.GoodsPayActivity;
import com.solnelor.huishouuser.pay.PayService;
import com.solnelor.huishouuser.zxing.android.CaptureActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAndScanTest {
    /**
     * Resets the paid switch after every test, so one test's paid state can't leak into another.
     */
    @After
    public void unpaid() {
        PayService.setPaidForTest(false);
    }

    @Test
    public void payPageStaysUntilPaidThenOpensTheSuccessPage() {
        GoodsPayActivity activity = Robolectric.buildActivity(GoodsPayActivity.class,
                new Intent().putExtra("orderSn", "SN2026")).setup().get();
        assertEquals("订单号：SN2026", ((TextView) activity.findViewById(R.id.tv_order_sn)).getText().toString());
        // Unpaid: a toast appears and the screen stays open.
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        PayService.setPaidForTest(true);
        activity.findViewById(R.id.btn_pay).performClick();
        // Once paid, the success URL carries the order number as snid and the screen finishes.
        assertEquals(HOST_URL + "wap/pay/success?snid=SN2026",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedAddressOpensWithTheUserId() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("userid", "42")).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // Firing surfaceCreated by hand makes CaptureActivity open the camera and register its
        // preview callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // camera is private, so reflection is used to reach the Camera whose preview callback the
        // test invokes.
        Field cameraField = CaptureActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // An NV21 frame is width*height luminance bytes followed by half as many chroma bytes; a
        // 640x480 preview gives 460800. The value 128 is neutral chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The 300x300 code is drawn in the top-left corner of the luminance plane. Dark modules
        // are 0 and everything else is 255, including pixels outside the code.
        BitMatrix code = new QRCodeWriter().encode("http://shop.example/wap/recycle?id=5", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The result keeps the scanned query and appends userid=42 after it.
        assertEquals("http://shop.example/wap/recycle?id=5&userid=42",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
