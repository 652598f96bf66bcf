/*
 * Records analytics events and sends them either to a batching collector or one by one over HTTP.
 * init stores the shared settings (batch mode, wrapper class, debug flag, app key) and builds the
 * HTTP client. trackEvent and its helpers build a DataPoint from event id, category, label and
 * attribute map and may log it. Each point is then either appended to DataCollect, or queued as a
 * DAUploadRunnable on a fixed thread pool with the DataCollect listener notified. Each runnable
 * sends one event as a Base64, URL-encoded query parameter, and the nested classes hold the
 * constant strings callers pass in.
 */
package com.netease.epay.sdk.datac;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.datacoll.BaseDataPointWrapper;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPoint;
import com.netease.epay.brick.shareid.crypto.Base64Codec;

import com.netease.epay.brick.rcollect.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DATrackUtil {


    /**
     * Raw app key set by init; each upload sends its hashed form in a header, so init must run
     * before any non-batched event is uploaded.
     */
    private static String HUBBLE_KEY;
    private static final int NUM_CPU_BOUND_THREADS = Runtime.getRuntime().availableProcessors();

    /**
     * Pool size is twice the core count, so 4 cores give 8 threads; further tasks wait in the
     * unbounded queue that Executors.newFixedThreadPool uses.
     */
    static final ExecutorService sBoundExecutor = Executors.newFixedThreadPool(NUM_CPU_BOUND_THREADS * 2);

    /**
     * Wrapper subclass created per event by reflection; when null, the base wrapper is used.
     */
    private static Class<? extends BaseDataPointWrapper> dpWrapperClass;
    private static boolean debug;
    /**
     * Upload endpoint, which can be overridden through the epay.track_url system property; the
     * property is read once, when the class loads.
     */
    private static final String HOST = System.getProperty("epay.track_url", "https://tracking.example/track/s/");
    private static OkHttpClient sOkHttpClient;
    /**
     * Set by init: true routes events to DataCollect.append, false uploads each event as soon as
     * it is tracked.
     */
    private static boolean enableBatchHubble;

    /**
     * Must run before trackEvent. It passes the application context, not the given one, and the
     * flush size on to DataCollect. Calling it again replaces every setting and builds a new
     * client.
     */
    public static void init(Context context, DataCollectInit mInit) {
        int flushSize = mInit.flushSize;
        enableBatchHubble = mInit.enableBatchHubble;
        dpWrapperClass = mInit.dpWrapperClass;
        DataCollect.init(context.getApplicationContext(), mInit.hub_key, flushSize);
        HUBBLE_KEY = mInit.hub_key;
        debug = mInit.debug;
        // Write and connect timeouts come out as 20 and 15 seconds; the read timeout stays at the
        // OkHttp default.
        sOkHttpClient = new OkHttpClient.Builder().writeTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
    }

    /**
     * Only when debug is on, logs an event as indented text: category, label and eventId first,
     * then each remaining top-level key with one tab, then the nested attributes entries with two
     * tabs. For example, {category:pay,label:payInfo,eventId:enter,attributes:{bizType:x}} prints
     * category:pay, label:payInfo, eventId:enter, attributes:, then a tabbed attributes: and a
     * twice-tabbed bizType:x.
     */
    private static void print(DataPoint dataPoint) {

        if (!debug) {
            return;
        }

        JSONObject dataJson = dataPoint.toJson();
        StringBuilder builder = new StringBuilder();
        builder.append("category:" + dataJson.optString("category"));
        builder.append("\nlabel:" + dataJson.optString("label"));
        builder.append("\neventId:" + dataJson.optString("eventId"));
        builder.append("\nattributes:");
        // The three header keys are removed so the loop below does not print them a second time.
        dataJson.remove("category");
        dataJson.remove("label");
        dataJson.remove("eventId");
        Iterator<String> iterator = dataJson.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if (TextUtils.equals(key, "attributes")) {
                builder.append(String.format("\n\tattributes:"));
                JSONObject attributes = dataJson.optJSONObject("attributes");
                Iterator<String> atrrsKeys = attributes.keys();
                while (atrrsKeys.hasNext()) {
                    String atrrKey = atrrsKeys.next();
                    builder.append(String.format("\n\t\t%s:%s", atrrKey, attributes.optString(atrrKey)));
                }

            } else {
                builder.append(String.format("\n\t%s:%s", key, dataJson.optString(key)));
            }
        }
        LogUtil.i(builder.toString());
    }

    /**
     * Builds and dispatches one event on the caller's thread; only the non-batched upload moves to
     * the pool.
     */
    public static void trackEvent(String eventId, String category, String label, Map<String, String> attrs) {

        BaseDataPointWrapper wrapper = null;
        // Falls back to the base wrapper when no class is set or when newInstance throws
        // IllegalAccessException or InstantiationException, so those failures still produce an
        // event.
        if (dpWrapperClass != null) {
            try {
                wrapper = dpWrapperClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        if (wrapper == null) {
            wrapper = new BaseDataPointWrapper();
        }
        wrapper.category(category).label(label).eventId(eventId).attrs(attrs);
        DataPoint dataPoint = wrapper.build();
        print(dataPoint);
        // In batch mode only DataCollect receives the point and the listener is not called here.
        // Otherwise the upload is queued and the listener is told at once, before the upload has
        // run.
        if (enableBatchHubble) {
            DataCollect.append(dataPoint);
        } else {
            sBoundExecutor.submit(new DAUploadRunnable(dataPoint));
            DCListener listener = DataCollect.getDcListener();
            if (listener != null) {
                listener.dc(dataPoint);
            }
        }
    }

    /**
     * A null bizType still tracks the event, just with an empty attribute map.
     */
    public static void trackEventWithBizType(String eventId, String category, String label, String bizType) {
        Map<String, String> attrs = new HashMap<>();
        if (bizType != null) {
            attrs.put(Attribute.BIZ_TYPE, bizType);
        }
        trackEvent(eventId, category, label, attrs);
    }

    /**
     * Each null argument is left out of the map. errordesc is stored under both ERRORDESC and
     * RESULT_DESC, so errordesc "timeout" gives errordesc=timeout and resultdesc=timeout.
     */
    public static void trackOperationEvent(String eventId, String category, String label, String result, String errordesc) {
        Map<String, String> attrs = new HashMap<>();
        if (result != null) {
            attrs.put(Attribute.RESULT, result);
        }
        if (errordesc != null) {
            attrs.put(Attribute.ERRORDESC, errordesc);
            attrs.put(Attribute.RESULT_DESC, errordesc);
        }
        trackEvent(eventId, category, label, attrs);
    }

    /**
     * The category is fixed to SUGGESTION_ACTION, and errordesc is stored even when null, since
     * HashMap accepts null values.
     */
    public static void trackSuggestActionOccur(String eventId, String label, String errordesc) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put(Attribute.ERRORDESC, errordesc);
        trackEvent(eventId, Category.SUGGESTION_ACTION, label, attrs);
    }

    /**
     * Category values passed to trackEvent; QUHUA_ASSOSIATE_CONFIRM holds the same string as
     * Label.QUHUA_ASSOSIATE_CONFIRM.
     */
    public static class Category {
        public static final String ADD_CARD = "addCard";
        public static final String CHARGE = "charge";
        public static final String GET_MONEY = "getMoney";
        public static final String PAY = "pay";
        public static final String BANK_BIND = "bankBind";
        public static final String VALIDATE_BINDED_CARD = "validateBindedCard";
        public static final String OPEN_AUTOPAY = "OpenAutoPay";
        public static final String VERTIFY = "vertify";
        public static final String CA_MANAGE = "certificateManage";
        public static final String THREE_FACTOR = "threeFactor";
        public static final String FACE_DETECT = "faceDetect";
        public static final String SET_SHORT_PASSWORD = "setShortPassword";
        public static final String VALIDATE_SHORT_PASSWORD = "validateShortPassword";
        public static final String MY_CBG_WALLET = "my_cbg_wallet";
        public static final String SUGGESTION_ACTION = "suggestAction";
        public static final String EPAY_PREPAIDCARD = "epayPrepaidCard";
        public static final String CREDIT_PAY = "creditPay";
        public static final String BANK_CARD_OCR = "bankCardOCR";
        public static final String QUHUA_ASSOSIATE_CONFIRM = "assosiateConfirm";

    }

    /**
     * Event id strings. Some pairs share one value, so events sent under either name are
     * identical: CAN_NOT_RECEIVE_VERIFICATION_CODE_BUTTON_CLICKED and
     * canNotReceiveVerificationCodeButtonClicked, GET_VERIFICATION_CODE_BUTTON_CLICKED and
     * getVerificationCodeButtonClicked, NEXT_BUTTON_CLICKED and nextButtonClicked.
     */
    public static class EventID {
        public static final String ADD_NEW_CARD = "addNewCard";
        public static final String ALTER_PAY_CHOOSER = "alterPayChooser";
        public static final String HOW_CONSUME_CLICKED = "howConsumeClicked";
        public static final String USE_CARD_CLICKED = "useCardClicked";
        public static final String NOT_USE_CARD_CLICKED = "notUseCardClicked";
        /**
         * Holds the same string as Attribute.BIZ_TYPE, the key that trackEventWithBizType uses.
         */
        public static final String BIZ_TYPE = "bizType";
        public static final String CONFIRM_BUTTON_CLICKED = "confirmButtonClicked";
        public static final String CANCEL = "cancel";
        public static final String CONFIRM = "confirm";

        public static final String ALTER_CARD_DETAIL = "alterCardDetail";
        public static final String ENTER = "enter";
        public static final String CLOSE = "close";
        public static final String CLOSE_BUTTON_CLICKED = "closeButtonClicked";
        public static final String BIND_CARD_RESULT = "bindCardResult";
        public static final String INPUT_FINISHED = "inputFinished";
        public static final String CAN_NOT_RECEIVE_VERIFICATION_CODE_BUTTON_CLICKED
                = "canNotReceiveVerificationCodeButtonClicked";
        public static final String GET_VERIFICATION_CODE_BUTTON_CLICKED
                = "getVerificationCodeButtonClicked";
        public static final String FIND_PASSWORD_BUTTON_CLICKED = "findPasswordButtonClicked";

        public static final String CLICK_BANNER = "click_banner";
        public static final String CLICK_CONFIRM = "click_confirm";
        public static final String CHECK_MARKETING_INFO = "checkMarketingInfo";
        public static final String CLICK_UPDATE_VERIFY = "click_updateVertify";
        public static final String CHECK_PREFERENTIAL_DETAIL = "checkPreferentialDetail";

        public static final String BANNER_CLICKED = "bannerClicked";
        public static final String CLICK_DETAIL = "click_detail";
        public static final String CLICK_END = "click_end";
        public static final String CLICK_PASSCORD = "click_passcord";
        public static final String ADD_CARD_CLICKED = "addCardClicked";
        public static final String CLICK_HELP = "click_help";
        public static final String CHOOSE_BANK = "chooseBank";
        public static final String CARD_CONFIRM = "cardConfirm";
        public static final String BIND_CARD_CLICKED = "bindCardClicked";
        public static final String ADD_BANK_CARD = "addBankCard";
        public static final String CLICK_BANKCARD = "click_bankCard";
        public static final String ADD_CARD_CLICK = "addCardClick";
        public static final String RE_UPLOAD = "reupload";
        public static final String RETRY_DETECT = "retryDetect";
        public static final String ENTRY_DETECT_RESULT = "entryDetectResult";
        public static final String BEGIN_DETECT = "beginDetect";
        public static final String FACE_DETECT_CLICKED = "faceDetectClicked";
        public static final String FINAL = "final";
        public static final String PAY_METHOD_CLICK = "payMethodClick";
        public static final String TRANSFER_PAY_METHOD_CLICK = "transferPayMethodClick";
        public static final String TRANSFER_PAY_TYPE_CLICK = "transferPaytypeClick";
        public static final String CLICK_GETMONEY = "click_getMoney";
        public static final String CLICK_SERVICE = "click_service";
        public static final String SWITCH_PREFERENTIAL = "switchPreferential";
        public static final String SWITCH_PAY_METHOD = "switchPayMethod";
        public static final String OPEN_AUTOPAY_RESULT = "openAutoPayResult";
        public static final String PAY_RESULT = "payResult";
        public static final String SCAN_RESULT = "scanResult";
        public static final String OPEN_AUTOPAY_CLICK = "openAutoPayClick";
        public static final String REFETCH_AUTH_CODE = "reFetchAuthCode";
        public static final String CLICK_SAVESET = "click_saveset";
        public static final String BALANCE_RESOLVE_CLICK = "balanceResolveClick";
        public static final String CLICK_WALLET_REST = "clickWalletRest";
        public static final String CARD_RESOLVE_CLICK = "cardResolveClick";
        public static final String CANCEL_RE_UPLOAD = "cancelReupload";
        public static final String CANCEL_RETRY_DETECT = "cancelRetryDetect";
        public static final String CANCEL_GO = "cancelGo";
        public static final String CONFIRM_GO = "confirmGo";
        public static final String CONFIRM_FINISHED = "confirmFinshed";
        public static final String CLICK_GO_BIND = "click_goBind";
        public static final String THREE_FACTOR_RESULT = "threeFactorResult";
        public static final String FACE_DETECT_RESULT = "faceDetectResult";
        public static final String LIVING_DETECT_RESULT = "livingDetectResult";
        public static final String ALTER_CARD_NUM = "alterCardNum";
        public static final String CANCEL_GO_BACK = "cancelGoBack";
        public static final String CONFIRM_GO_BACK = "confirmGoBack";
        public static final String PAY_PASSWORKD_CANCAL_GOBACK = "payPasswordCancelGoBack";
        public static final String PAY_PASSWORKD_CONFIRM_GOBACK = "payPasswordConfirmGoBack";
        public static final String REAL_NAME_CANCEL_GOBACK = "realNameCancelGoBack";
        public static final String REAL_NAME_CONFIRM_GOBACK = "realNameConfirmGoBack";
        public static final String INIT_FACE_DETECT_RESULT = "initFaceDetectResult";
        public static final String GET_BIND_STATUS = "getBindstaus";
        public static final String GET_CARDTYPE = "getCardtype";
        public static final String ADD_CARD = "addCard";
        public static final String ADD_CARD_RESULT = "addCardResult";
        public static final String NEXT_BUTTON_CLICKED = "nextButtonClicked";
        public static final String OFF_CLICKED = "offClicked";
        public static final String BACK_BUTTON_CLICKED = "backButtonClicked";
        public static final String BANK_CLICK = "bankClick";
        public static final String PAY = "pay";
        public static final String FLASH_LIGHT_BUTTON_CLICKED = "flashlightButtonClicked";
        public static final String SCAN_RESULT_WRONG = "scanResultWrong";
        public static final String OPEN_XY_PAY_CLICK = "openxyPayClick";

        // 证书安装
        public static final String getCertificateInstallStatus = "getCertificateInstallStatus";
        public static final String getCertificateStatus = "getCertificateStatus";
        public static final String idenClick = "idenClick";
        public static final String identityAgainClick = "identityAgainClick";

        public static final String identityClick = "identityClick";
        public static final String GET_INFO = "getInfo";
        public static final String confirmDel = "confirmDel";
        public static final String faceClick = "faceClick";
        public static final String confirmClick = "confirmClick";
        public static final String canNotReceiveVerificationCodeButtonClicked = "canNotReceiveVerificationCodeButtonClicked";
        public static final String cancelDel = "cancelDel";
        public static final String getVerificationCodeButtonClicked = "getVerificationCodeButtonClicked";
        public static final String GET_LAST_PHONE = "getLastPhone";
        public static final String GET_BANKCARD = "getBankCard";
        public static final String delClick = "delClick";
        public static final String nextButtonClicked = "nextButtonClicked";
        public static final String GET_CAMERA = "getCamera";
        public static final String CLICK_START = "click_start";
        public static final String LICENSE_DOWNLOAD_FAIL = "licenseDownloadFail";
        public static final String INITIALIZE_ERROR = "initializeError";
        public static final String USE_LAST_PHONE = "useLastPhone";
        public static final String TRIGGER_SUGGESTIONACTION = "triggerSuggestAction";
        public static final String otherClick = "otherClick";
        public static final String NO_RECEIVE_VERITY_CODE = "NoReciveVerityCode";
        public static final String TRY_AGAIN = "tryAgain";
        public static final String WHAT_IS_EPAYCARD_CLICKED = "whatIsEpayCardClicked";
        public static final String EPAYCARD_CLICKED = "epayCardClicked";

    }

    /**
     * Values stored under Attribute keys; QUICK_PAY and PAYMETHOD_QUICKPAY are the same string,
     * and the XYPAY_STATUS_* codes run from "1" to "4".
     */
    public static class AttrValue {
        public static final String FAIL = "fail";
        public static final String SUCC = "success";

        /**
         * Shares the string "1" with XYPAY_STATUS_USEABLE, so only the attribute key it is stored
         * under tells the two apart.
         */
        public static final String EXT_LABEL_ADD_CARD_ORIGIN = "1";

        public static final String QUICK_PAY = "quickPay";
        public static final String LONG_PSD = "longpsd";
        public static final String SHORT_PSD = "shortpsd";
        public static final String FINGER_PRINT = "fingerprint";
        public static final String SMS_CODE = "smscode";
        public static final String XYPAY_STATUS_USEABLE = "1";
        public static final String XYPAY_STATUS_UNUSEABLE = "2";
        public static final String XYPAY_STATUS_SIGNABLE = "3";
        public static final String XYPAY_STATUS_INVISIBLE = "4";
        public static final String PAYMETHOD_QUICKPAY = "quickPay";
        public static final String PAYMETHOD_RESTPAY = "restPay";
        public static final String PAYMETHOD_COMBINEDPAY = "combinedPay";
        public static final String XY_PAY = "xyPay";
        public static final String BALANCE_PAY = "balancePay";

    }


    /**
     * Keys of the attrs map; the helpers above fill BIZ_TYPE, RESULT, ERRORDESC and RESULT_DESC.
     */
    public static class Attribute {
        public static final String ERROR = "error";
        public static final String RESULT = "result";
        public static final String RESULT_DESC = "resultdesc";

        public static final String IS_NEW_USER = "isNewUser";
        public static final String OPERATION_RESULT = "operationResult";
        public static final String ERRORDESC = "errordesc";
        public static final String EXT_LABEL = "ext_label";
        public static final String ERROR_TYPE = "errorType";

        public static final String BANK_ID = "bankid";
        public static final String CONDITION = "condition";
        public static final String DETECT_ENTRIES = "detectEntries";
        public static final String ENTRY_TYPE = "entryType";
        public static final String BUSINESS_SEQUENCE = "businessSequence";
        public static final String LEVEL = "level";
        public static final String BIZ_TYPE = "bizType";
        public static final String PAGE_TITLE = "pagetitle";
        public static final String QUICKPAY_ID = "quickpayid";
        public static final String CARD_TYPE = "cardType";
        public static final String CARD_STATUS = "cardStatus";
        public static final String STATE = "state";
        public static final String PREFERENTIAL_TYPE = "preferentialType";
    }

    /**
     * Label values for trackEvent; FACE_DETECT, VALIDATE_SHORT_PASSWORD and CREDIT_PAY repeat the
     * strings of the Category constants of the same name.
     */
    public static class Label {

        public static final String BANK_LIST = "bankList";
        public static final String WALLET_PAGE = "wallet_page";
        public static final String PAY_INFO = "payInfo";
        public static final String PAY_EPAYCARD = "payEpayCard";
        public static final String CHARGE_PAGE = "chargePage";
        public static final String TIXIAN_PAGE = "tixianPage";
        public static final String PREFERENTIAL_DETAIL = "preferentialDetail";
        public static final String THREE_FACTOR_CE = "threeFactorCertificate";
        public static final String VERIFY_PAGE = "vertify_page";

        public static final String PAY_METHOD = "payMethod";
        public static final String OPEN_AUTOPAY = "openAutoPay";

        public static final String QUHUA_ASSOSIATE_CONFIRM = "assosiateConfirm";
        public static final String CREDIT_PAY = "creditPay";
        public static final String SET_NEW_SHORT_PASSWORD = "setNewShortPassword";
        public static final String CONFIRM_NEW_SHORT_PASSWORD = "confirmNewShortPassword";
        public static final String VALIDATE_SHORT_PASSWORD = "validateShortPassword";
        public static final String INPUT_VERIFICATION_CODE = "inputVerificationCode";
        public static final String START_FIGUREPAY = "start_figurePay";
        // 证书管理
        public static final String PcertificateManage = "PcertificateManage";
        public static final String PEPAY_CARD = "Pepay_card";
        public static final String PINVALID_CARD = "Pinvalid_card";
        public static final String PFACE_BANK = "Pface_bank";
        public static final String PchooseVerifyType = "PchooseVerifyType";
        public static final String PcodeVerify = "PcodeVerify";
        public static final String PidenVerify = "PidenVerify";
        public static final String PCertificateResult = "PCertificateResult";
        public static final String SELECT_CARD = "selectCard";
        public static final String INPUT_CARD_NUM = "inputCardNum";
        public static final String INPUT_CARD_INFO = "inputCardInfo";
        public static final String FACE_DETECT = "faceDetect";
        public static final String FACE_IDENVERIFY = "idenVerify";
        public static final String BANK_CARD_SCAN = "bankCardScan";
        public static final String BANK_CARD_SCAN_RESULT = "bankCardScanResult";
        public static final String FACE_FAIL_POP = "failPop";

    }

    /**
     * Uploads one DataPoint per run as a GET request whose query string carries the whole event. A
     * new instance is created for each event, so its fields are not shared between uploads.
     */
    static class DAUploadRunnable implements Runnable {

        /**
         * Holds the payload as it goes from Base64 to URL-encoded form; it stays null when
         * dataPoint is null, which makes run return early.
         */
        private String data;
        private DataPoint dataPoint;

        public DAUploadRunnable(DataPoint dataPoint) {
            this.dataPoint = dataPoint;
        }

        @Override
        public void run() {
            if (dataPoint != null) {
                // getBytes uses the platform default charset before the Base64 step.
                String wrapData = dataPoint.toJson().toString();
                LogUtil.i("DATrackUtil_wrapData:" + wrapData);
                data = Base64Codec.encode(wrapData.getBytes());
            }


            if (TextUtils.isEmpty(data)) {
                return;
            }
            // The app key is sent only as the output of AppKeyHasher.hash, and X-CLIENT-IP is set
            // to the loopback address.
            Request.Builder builder = new Request.Builder().addHeader("X-SHA1-APPKEY",
                    AppKeyHasher.hash(HUBBLE_KEY));
            builder.addHeader("X-CLIENT-IP", "127.0.0.1");
            try {
                // Base64 text may contain +, / and =, which have meaning in a query string, so for
                // example ab+c/d== becomes ab%2Bc%2Fd%3D%3D.
                data = URLEncoder.encode(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // Won't happen
                e.printStackTrace();
                // If encoding did fail, data would keep its Base64 form and be sent without
                // escaping.
                LogUtil.e("DATrackUtil : url encode error", e);
            }
            // No method is set, so OkHttp sends a GET, with the full payload in the URL.
            builder.url(HOST + "?data=" + data);
            Request request = builder.build();
            Response response = null;
            try {
                try {
                    // execute blocks this pool thread until the server answers or a timeout fires.
                    // An IOException is only printed and the event is dropped without a retry.
                    response = sOkHttpClient.newCall(request).execute();
                    LogUtil.i("DATrackUtil_wrapData:" + "code" + response.code()+"msg" + response.message());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                // Closing the response releases its connection; the null check covers the case
                // where execute threw.
                if (response != null) {
                    response.close();
                }
            }
        }
    }
}
