package com.netease.epay.sdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.epay.brick.ocrkit.OcrScanActivity;
import com.netease.epay.brick.picpick.IDCropActivity;
import com.netease.epay.brick.picpick.IDPreviewActivity;
import com.netease.epay.brick.picpick.IDTakePhotoActivity;
import com.netease.epay.brick.picpick.ImageFolder;
import com.netease.epay.brick.picpick.ImagePickerActivity;
import com.netease.epay.brick.picpick.ImageScanCallbacks;
import com.netease.epay.sdk.WalletFlow;
import com.netease.epay.sdk.acid.ui.ConfirmIDActivity;
import com.netease.epay.sdk.acid.ui.SmsCodeFragment;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.view.BaseWebView;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.BankCardResultActivity;
import com.netease.epay.sdk.face.ui.FaceBeginStActivity;
import com.netease.epay.sdk.face.ui.FaceBeginWebankActivity;
import com.netease.epay.sdk.face.ui.FaceTransparentActivity;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.EpayHandler;
import standin.StandInServer;
import wbcf.res.exports.IdExports;

/**
 * Wallet face check, bank card scan, ID card, ID photo and real-name jobs, routed from the cashier
 * the way the pay flow routes them, against the stand-in wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAndIdentityTest extends WalletFlow {
    private Application app;

    /** The device's back camera: it focuses at once and takes the picture a test gives it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static byte[] picture;
        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback focused) {
            focused.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EpayHandler.fund(buyer, "100.00");
        EpayHandler.setShortPwd(buyer, "246810");
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    @Test
    public void stLivenessGetsConfigAndIdentityThenStopsAtTheMissingLicence() throws Exception {
        EpayHandler.setRealName(buyer, "Li Lei");
        ControllerRouter.route("face", openCashier(), ControllerJsonBuilder.getFaceJson("verify", null), callback);

        FaceBeginStActivity begin = screen(FaceBeginStActivity.class);
        assertEquals("Verify that you are *i Lei by a face check",
                ((TextView) begin.findViewById(R.id.tvConfirmHint)).getText().toString());
        // the engine's licence is not bundled: the check stays in force and its message shows
        OnlyMessageFragment message = shown(FaceBeginStActivity.class, OnlyMessageFragment.class);
        assertFalse(begin.findViewById(R.id.btnNext).isEnabled());
        assertEquals(begin.getString(R.string.epaystface_mapping_error), text(message, R.id.tv_msg));
        click(message, R.id.btn_done);
        assertEquals("2003", result().code);
        assertTrue(begin.isFinishing());
    }

    @Test
    public void faceCheckWithoutRealNameShowsTheIdentityMessage() throws Exception {
        ControllerRouter.route("face", openCashier(), ControllerJsonBuilder.getFaceJson("verify", null), callback);
        OnlyMessageFragment message = shown(FaceTransparentActivity.class, OnlyMessageFragment.class);
        assertEquals("系统未检测到您的实名信息，请先实名", text(message, R.id.tv_msg));
        click(message, R.id.btn_done);
        assertEquals("-101", result().code);
    }

    @Test
    public void webankChannelStartsTheVendorCheckWithTheServersOrderAndShowsItsError() throws Exception {
        EpayHandler.setRealName(buyer, "Li Lei");
        EpayHandler.setFaceChannel(buyer, "WEBANK_SDK");
        ControllerRouter.route("face", openCashier(), ControllerJsonBuilder.getFaceJson("verify", null), callback);
        screen(FaceBeginWebankActivity.class).findViewById(R.id.btnNext).performClick();

        // the vendor screen opens with the order the server handed out; it has no camera here
        FaceVerifyActivity vendor = screen(FaceVerifyActivity.class);
        assertTrue(WbCloudFaceVerifySdk.getInstance().getOrderNo().startsWith("wb"));
        ShadowLooper.idleMainLooper();
        vendor.findViewById(IdExports.exit_button).performClick();
        OnlyMessageFragment message = shown(FaceBeginWebankActivity.class, OnlyMessageFragment.class);
        assertEquals("相机运行中出错，请稍后重试", text(message, R.id.tv_msg));
        assertNull(result.get());
        // the user leaves with the device's back key, as with the title bar's back
        click(message, R.id.btn_done);
        screen(FaceBeginWebankActivity.class).onBackPressed();
        assertEquals("-100", result().code);
    }

    @Test
    public void scannedCardNumberGoesToTheResultScreenAndTheCardQuery() throws Exception {
        ControllerRouter.route("bankcardScan", openCashier(), new JSONObject().put("name", "Li Lei"), callback);
        BankCardResultActivity page = screen(BankCardResultActivity.class);
        OcrScanActivity scan = screen(OcrScanActivity.class);
        ((EditText) scan.findViewById(OcrScanActivity.INPUT_ID)).setText("6225 8812 3456 7898");
        scan.findViewById(OcrScanActivity.SCAN_ID).performClick();
        shadowOf(page).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        EditText number = page.findViewById(R.id.et_card_num);
        assertEquals("6225 8812 3456 7898", number.getText().toString());
        // the user types the number again, as the keyboard hands it over
        number.setText("");
        for (char c : "6225881234567807".toCharArray()) {
            number.append(String.valueOf(c));
        }
        assertEquals("6225 8812 3456 7807", number.getText().toString());
        page.findViewById(R.id.btnNext).performClick();
        ControllerResult r = result();
        assertTrue(r.isSuccess);
        assertEquals("6225881234567807", r.msg);
        assertEquals("Merchants Bank", ((AddCardNumber) r.obj).bankName);
        assertEquals(1, EpayHandler.ocrBills(buyer));
    }

    /** Puts a picture in the device's media store, where the picker finds it. */
    private void putInMediaStore(int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "card" + color + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture(color, 856, 540).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap picture(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The picker's grid, once it lists the device's pictures beside the camera tile. */
    private GridView pictures(ImagePickerActivity picker) throws Exception {
        final GridView grid = picker.findViewById(R.id.image_grid);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 1 ? true : null;
            }
        });
        return grid;
    }

    /** Picks the picture at position in the picker that is open, crops it and confirms. */
    private void pickAndCrop(int position) throws Exception {
        screens.remove(ImagePickerActivity.class);
        final ImagePickerActivity picker = screen(ImagePickerActivity.class);
        pictures(picker).performItemClick(null, position, position);
        screens.remove(IDCropActivity.class);
        final IDCropActivity crop = screen(IDCropActivity.class);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.findViewById(R.id.id_crop_image).getVisibility() == View.VISIBLE ? true : null;
            }
        });
        crop.findViewById(R.id.id_crop_confirm).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing() ? true : null;
            }
        });
    }

    /** The answer the page's callback gets for the command it sent after the answer before. */
    private JSONObject answer(final BaseWebView web, final String before) throws Exception {
        String js = until(new Callable<String>() {
            @Override
            public String call() {
                String last = shadowOf(web).getLastEvaluatedJavascript();
                return last != null && !last.equals(before) ? last : null;
            }
        });
        return new JSONObject(js.substring(js.indexOf("({") + 1, js.lastIndexOf(')')));
    }

    private static Bitmap sent(JSONObject answer) throws Exception {
        assertEquals("0", answer.getString("retCode"));
        byte[] jpeg = Base64.decode(answer.getJSONObject("result").getString("idCardPhoto"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void idPhotoIsTakenOrPickedAndReturnsToThePage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture(Color.BLUE, 1280, 960).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        DeviceCamera.picture = jpeg.toByteArray();
        putInMediaStore(Color.RED);
        WebViewActivity.launch(host, StandInServer.start().url() + "/epay/h5/help");
        BaseWebView web = screen(WebViewActivity.class).findViewById(R.id.webview);
        BaseWebView bridge = (BaseWebView) shadowOf(web).getJavascriptInterface(BaseWebView.JS_BRIDGE_NAME);

        // the camera tile: take, preview, use
        bridge.send(new JSONObject().put("command", "tackIdPhoto").put("msg", new JSONObject().put("photoType", "idCard")).toString());
        pictures(screen(ImagePickerActivity.class)).performItemClick(null, 0, 0);
        screen(IDTakePhotoActivity.class).findViewById(R.id.id_take_photo_action).performClick();
        screen(IDPreviewActivity.class).findViewById(R.id.id_preview_use_photo).performClick();
        JSONObject taken = answer(web, null);
        // the picture turned upright (960 wide) and cut to the card frame, 90% of the width
        Bitmap shot = sent(taken);
        assertEquals(864, shot.getWidth());
        assertTrue(shot.getHeight() < shot.getWidth());

        // a picture of the media store, cropped
        bridge.send(new JSONObject().put("command", "tackIdPhoto").put("msg", new JSONObject().put("photoType", "face")).toString());
        pickAndCrop(1);
        Bitmap picked = sent(answer(web, shadowOf(web).getLastEvaluatedJavascript()));
        int centre = picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
    }

    private final List<List<ImageFolder>> scanned = new ArrayList<>();

    /** The picker's image scan, posting to its screen's handler; the folder lists posted go to scanned. */
    private ImageScanCallbacks imageScan() {
        return new ImageScanCallbacks(host, new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (msg.what == 100) scanned.add((List<ImageFolder>) msg.obj);
            }
        });
    }

    /** The loader hands the scan a cursor of the media store; returns the folders the screen then gets. */
    private List<ImageFolder> delivered(ImageScanCallbacks scan, Cursor cursor) throws Exception {
        final int before = scanned.size();
        scan.onLoadFinished(null, cursor);
        return until(new Callable<List<ImageFolder>>() {
            @Override
            public List<ImageFolder> call() {
                return scanned.size() > before ? scanned.get(before) : null;
            }
        });
    }

    private static Cursor mediaRow(String path, String folder, int id) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID});
        cursor.addRow(new Object[]{path, folder, id});
        return cursor;
    }

    @Test
    public void pickerListsThePicturesAgainWhenTheLoaderHandsItsCursorAgain() throws Exception {
        Cursor cursor = mediaRow("/sdcard/DCIM/Camera/1.jpg", "Camera", 1);
        delivered(imageScan(), cursor);
        // after a rotation the loader hands the cursor it holds to the new screen's scan
        List<ImageFolder> again = delivered(imageScan(), cursor);
        assertEquals("Camera", again.get(1).getName());
        assertEquals("/sdcard/DCIM/Camera/1.jpg", again.get(0).getImages().get(0).getPath());
    }

    @Test
    public void foldersShownStayWhenThePickerScansAgain() throws Exception {
        ImageScanCallbacks scan = imageScan();
        List<ImageFolder> shown = delivered(scan, mediaRow("/sdcard/DCIM/Camera/1.jpg", "Camera", 1));
        delivered(scan, mediaRow("/sdcard/Pictures/Screenshots/2.png", "Screenshots", 2));
        assertEquals("Camera", shown.get(1).getName());
        assertEquals("/sdcard/DCIM/Camera/1.jpg", shown.get(0).getImages().get(0).getPath());
    }

    @Test
    public void idCardFrontAndBackAreUploadedAndValidated() throws Exception {
        putInMediaStore(Color.RED);
        putInMediaStore(Color.GREEN);
        ControllerRouter.route("idCardRecognize", openCashier(), null, callback);
        pickAndCrop(1);
        pickAndCrop(2);
        assertTrue(result().isSuccess);
        JSONObject card = EpayHandler.idCard(buyer);
        assertFalse(card.optString("front").equals(card.optString("back")));
    }

    @Test
    public void realNameIsActivatedAfterTheSmsCodeAndAWrongCodeShowsItsMessage() throws Exception {
        // left first with the device's back key, as with the title bar's back
        confirmIdForm().onBackPressed();
        assertEquals("-100", result().code);
        result.set(null);

        ConfirmIDActivity form = confirmIdForm();
        ((EditText) form.findViewById(R.id.etName)).setText("Han Meimei");
        ((EditText) form.findViewById(R.id.etIdentity)).setText("11010519491231002X");
        ((CheckBox) form.findViewById(R.id.cb_addcard_agree_pact)).setChecked(true);
        form.findViewById(R.id.btnNext).performClick();

        SmsCodeFragment sms = shown(ConfirmIDActivity.class, SmsCodeFragment.class);
        String code = sentCode(null);
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText(code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.btn_done);
        toast("验证码错误，请重新输入");
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText(EpayHandler.smsCode(buyer));
        click(sms, R.id.btn_done);
        assertTrue(result().isSuccess);
        assertEquals("11010519491231002X", EpayHandler.identityNo(buyer));
    }

    /** The real-name form, once the password it asks for first is set. */
    private ConfirmIDActivity confirmIdForm() throws Exception {
        screens.clear();
        ControllerRouter.route("confirmID", openCashier(), new JSONObject().put("uuid", "acid-1"), callback);
        View set = screen(SetPwdActivity.class).getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            enterPassword(set, "135791");
        }
        return screen(ConfirmIDActivity.class);
    }
}
