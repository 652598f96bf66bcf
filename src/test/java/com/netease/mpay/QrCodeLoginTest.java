/*
 * Tests the QR login screen against MpayHandler. The screen's code is read back from its ImageView
 * with ZXing, the server is made to expire that code, and the test checks the expired view and
 * asks for a new code. Another device then confirms the new code through a plain HTTP post. The
 * static helpers idleUntil, shownCode and post are also used by QrCodePayTest.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;

/** Job M13: the QR login screen shows a code from the server and logs in the account that confirms it elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginTest {

    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /**
     * A condition for idleUntil, so callers can pass a lambda or a method reference.
     */
    interface Check {
        boolean done();
    }

    /**
     * Runs up to 1500 rounds of a 20 ms sleep plus 200 ms of main-looper time, about 30 seconds of
     * wall time. It returns quietly on timeout, so callers must assert afterwards.
     */
    static void idleUntil(Check check) throws InterruptedException {
        for (int i = 0; i < 1500 && !check.done(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    // the text of the QR code an image view shows, read as a camera would
    static String shownCode(ImageView view) throws Exception {
        // The cast assumes the view holds a BitmapDrawable. Any other drawable throws a
        // ClassCastException.
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One ARGB int per pixel, row by row. The array length is width times height.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // PURE_BARCODE tells the reader that the image holds only the code, with no finding step.
        // The reader throws NotFoundException if the image cannot be read.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // the uuid of the login code the screen shows
    static String shownUuid(final MpayLoginActivity screen) throws Exception {
        // The QR view may not be in the layout until the server has answered, so the test waits
        // for it to exist first.
        idleUntil(() -> screen.findViewById(R.id.netease_mpay__img_qr_code) != null);
        // The code's text is a URI. Its uuid parameter names the login code that the server
        // expires or confirms.
        return Uri.parse(shownCode((ImageView) screen.findViewById(R.id.netease_mpay__img_qr_code))).getQueryParameter("uuid");
    }

    // a call to the login and pay server made by another device
    static JSONObject post(String path, String form) throws Exception {
        // The URL is built from ServerUrls.getMpayUrl, so the post reaches the same server the
        // screen uses.
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrls.getMpayUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send the request as a POST with the form as its
        // body.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 status fails here, before any attempt to parse a body as JSON.
        assertEquals(200, conn.getResponseCode());
        // readAllBytes on InputStream needs Java 9 or later.
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void confirmedCodeLogsInAndExpiredCodeShowsItsMessage() throws Exception {
        String name = "qr" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "pw");
        String token = MpayHandler.signIn(name, "pw");
        FragmentActivity game = WebPagesTest.game();
        // Launch goes through ActivityLauncher with request code 4. The started Intent is then
        // taken from the game's shadow.
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.QrCodeLoginActivity,
                new AuthIntent(new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()), null, null, false), null, 4);
        Intent started = shadowOf(game).getNextStartedActivity();
        final MpayLoginActivity screen = Robolectric.buildActivity(MpayLoginActivity.class, started).setup().get();

        // the first code expires before anyone confirms it: the page says so and offers a new one
        MpayHandler.expireQrcode(shownUuid(screen));
        // The test waits until the expired view both exists and is shown, because it may be
        // inflated before it becomes visible.
        idleUntil(() -> screen.findViewById(R.id.netease_mpay__qrcode_expired) != null
                && screen.findViewById(R.id.netease_mpay__qrcode_expired).isShown());
        TextView message = screen.findViewById(R.id.netease_mpay__qrcode_expired).findViewById(R.id.netease_mpay__result_text);
        assertEquals(screen.getString(R.string.netease_mpay__scan_qrcode_expired), message.getText().toString());
        WebPagesTest.resetClickThrottle();
        // OK on the expired view asks the server for a new code, so the next shownUuid returns a
        // different uuid.
        screen.findViewById(R.id.netease_mpay__qrcode_expired).findViewById(R.id.netease_mpay__ok).performClick();

        // another device, logged in with the token, confirms the new code
        post("/api/qrcode/confirm_login", "uuid=" + shownUuid(screen) + "&device_id=other-device&token=" + token);
        // The screen polls the server and finishes once the confirmation arrives.
        idleUntil(screen::isFinishing);
        // The screen's result code is checked first. ActivityResult.create then turns that code
        // and the result Intent into ResultLoginData.
        assertEquals(1002, shadowOf(screen).getResultCode());
        ResultLoginData data = (ResultLoginData) ActivityResult.create(1002, shadowOf(screen).getResultIntent());
        assertEquals(uid, data.uid);
        // Besides returning the uid, the login stores the account for game g1.
        assertNotNull(new com.netease.mpay.data.AccountManager(screen, "g1").getAccounts().findByUid(uid));
    }
}
