/*
 * Part of the stand-in server (see StandInServer): the wallet SDK's API (com.netease.epay.sdk) under
 * /epay/sdk_api/v1/ and its collectors under /epay/: each API call is a form "sign=&msg=" whose msg is
 * base64(JSON) signed with md5(msg + secret), where secret is the shared code, or md5(sessionId + code)
 * once the request carries a session; replies are {"msg": base64(JSON), "sign"} signed the same way.
 * Devices register, get a session and an account; config, account info and common notes are answered
 * from that state. Orders (opened by the merchant, see openOrder) are paid from the account's balance,
 * prepaid cards or a bound card after the short password is checked: the client sends md5(password)
 * with the three ranges of the registration's factor reversed, the account keeps md5(password).
 * Orders of RISK_AMOUNT or more also need a risk challenge (fingerprint, or the short password where
 * the device has none). Online banks pay through a bank page (/epay/ebank/pay), the Construction
 * Bank's app with a token from its gateway (/epay/ebank/gateway). SMS and voice codes
 * are kept per account (tests read them as the phone would); a code, or the short or login password,
 * verifies the session, which may then replace a short password that is set. Wallet web pages
 * (/epay/h5/<name>) send the SDK's page commands through its bridge; outer URLs are legal when they
 * name this server. Bank cards are looked up by BIN after a Luhn check and signed with a code sent for
 * them (for an order the signing opens a charge that the code then pays); a bound card is verified by
 * its full number. The face check config names the account's channel; liveness frames and ID card
 * sides must be pictures; a real name is activated once a code sent to the typed-in phone verified
 * the session, its name and ID number AES encrypted with the session's key. Tracking events
 * (/epay/track/s/) and monitor envelopes (/epay/sentry/passive) are kept in memory for tests to read.
 * Not a copy of any real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.GZIPInputStream;

public final class EpayHandler implements HttpHandler {
    /** The shared signing code (the client's BaseConstants.SECRET_CODE). */
    private static final String SECRET_CODE = "epaysdk-sign-secret";

    /** sessionId -> accountId */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** accountId -> account (mobile, realName, hasShortPwd, balance) */
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** deviceId -> the accountId last registered from it */
    private static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** orderId -> order (amount, status, accountId, riskInfo) */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** deviceId -> accounts registered from it, and those whose phone was checked on it */
    private static final Map<String, List<String>> deviceAccounts = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> phoneChecked = new ConcurrentHashMap<>();
    /** quickPayId -> full card number (the bank's record) */
    private static final Map<String, String> cardNumbers = new ConcurrentHashMap<>();
    /** BIN -> bank (bankId, bankName, cardType, upgrade: may upgrade the real name, sign: may still be signed) */
    private static final Map<String, JSONObject> bins = new LinkedHashMap<>();
    /** livenessId or face order -> accountId */
    private static final Map<String, String> liveness = new ConcurrentHashMap<>();
    /** orders of this amount or more need a risk challenge */
    public static final BigDecimal RISK_AMOUNT = new BigDecimal("500.00");
    private static final int PWD_TRIES = 3;
    /** the short password factor every registration hands out (three ranges of the md5 reversed) */
    private static final JSONObject FACTOR = factor();
    private static final KeyPair riskKeys = rsaKeys();
    /** this server's address, for the pages it names */
    private volatile String baseUrl;
    /** server-side config values by key */
    private static final Map<String, String> configs = new ConcurrentHashMap<>();
    /** marketing text (title, desc) per cashier position */
    private static final Map<String, JSONObject> market = new ConcurrentHashMap<>();
    /** notes shown per business type */
    private static final Map<String, List<String>> notes = new ConcurrentHashMap<>();
    /** API calls by name, in arrival order */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** tracking events received (each a data point JSON) */
    public static final List<JSONObject> trackEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** monitor envelopes received */
    public static final List<String> sentryEnvelopes = Collections.synchronizedList(new ArrayList<String>());

    static {
        configs.put("epaysdk_aos_risk_info_switch", "ON");
        configs.put("NEP_YiDun_Config", "{\"yidun_Android\":{\"com.netease.plus\":\"YIDUN_PLUS\"}}");
        configs.put("NEPCrashMangerWhiteListKey", "{\"enableJavaCrash\":true,\"whiteList\":[\"com.netease.plus\"]}");
        notes.put("order", Collections.singletonList("Payments are protected by the wallet."));
        try {
            market.put("1", new JSONObject().put("title", "Card payments this month: random discounts")
                    .put("desc", "Pay with any bound card for a random discount of up to ¥5."));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        notes.put("quickPaySign", Collections.singletonList("Only cards in your own name can be added."));
        try {
            bins.put("622588", new JSONObject().put("bankId", "0404").put("bankName", "Merchants Bank").put("cardType", "debit").put("upgrade", true));
            bins.put("621700", new JSONObject().put("bankId", "0105").put("bankName", "Construction Bank").put("cardType", "debit").put("upgrade", true));
            bins.put("438088", new JSONObject().put("bankId", "0102").put("bankName", "Industrial Bank").put("cardType", "credit")
                    .put("upgrade", false).put("sign", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/epay/sdk_api/")) {
                api(ex, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.startsWith("/epay/track/s")) {
                track(ex);
            } else if (path.startsWith("/epay/sentry/passive")) {
                sentryEnvelopes.add(new String(body(ex), StandardCharsets.UTF_8));
                Http.json(ex, 200, "{\"code\":0}");
            } else if (path.startsWith("/epay/ebank/pay")) {
                ebankPage(ex);
            } else if (path.startsWith("/epay/ebank/gateway")) {
                ebankGateway(ex);
            } else if (path.matches("/epay/h5/[\\w-]+")) {
                h5Page(ex, path.substring("/epay/h5/".length()));
            } else if (path.startsWith("/epay/info.js")) {
                Http.reply(ex, 200, "application/javascript", "var ipInfo = {\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"};");
            } else {
                Http.json(ex, 404, "{}");
            }
        } catch (JSONException e) {
            Http.json(ex, 400, "{}");
        }
    }

    // ---- signed API ----

    private void api(HttpExchange ex, String name) throws IOException, JSONException {
        baseUrl = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> form = Http.form(new String(body(ex), StandardCharsets.UTF_8));
        String msg = form.get("msg");
        String sign = form.get("sign");
        if (msg == null || sign == null) {
            Http.json(ex, 200, "{}");
            return;
        }
        JSONObject req = new JSONObject(new String(Base64.getDecoder().decode(msg), StandardCharsets.UTF_8));
        String sessionId = req.optString("sessionId");
        calls.add(name);
        JSONObject resp;
        if (!sign.equals(md5(msg + secret(sessionId)))) {
            resp = fail("010002", "请求签名错误");
        } else {
            resp = answer(name, req);
        }
        // the reply is signed with the secret of the request's session
        String replyMsg = Base64.getEncoder().encodeToString(resp.toString().getBytes(StandardCharsets.UTF_8));
        Http.json(ex, 200, new JSONObject().put("msg", replyMsg).put("sign", md5(replyMsg + secret(sessionId))).toString());
    }

    private JSONObject answer(String name, JSONObject req) throws JSONException {
        if ("device_regist.htm".equals(name)) {
            return register(req);
        }
        if ("query_config.data".equals(name)) {
            return queryConfig(req);
        }
        if ("valid_outer_url.htm".equals(name)) {
            // only pages of this server may be opened; they open as asked
            String url = req.optString("requestUrl");
            boolean legal = url.startsWith(baseUrl + "/");
            return ok().put("legal", legal).put("redirectUrl", legal ? url : "");
        }
        String accountId = sessions.get(req.optString("sessionId"));
        if (accountId == null) {
            return fail("016004", "会话已失效，请重新进入");
        }
        JSONObject account = accounts.get(accountId);
        switch (name) {
            case "get_account_info.htm":
                return ok().put("accountInfo", new JSONObject().put("accountId", accountId)
                        .put("mobile", account.optString("mobile")).put("realName", account.optString("realName"))
                        .put("hasShortPwd", account.optBoolean("hasShortPwd")));
            case "get_common_note.htm": {
                List<String> list = notes.get(req.optString("bizType", "order"));
                return ok().put("notes", new JSONArray(list == null ? Collections.<String>emptyList() : list));
            }
            case "get_ewallet_public_key.htm":
                return ok().put("publicKey", Base64.getEncoder().encodeToString(riskKeys.getPublic().getEncoded()));
            case "can_change_account.htm": {
                JSONArray history = new JSONArray();
                for (String other : accountsOf(deviceAccounts, req.optString("deviceId"))) {
                    if (!other.equals(accountId)) {
                        history.put(new JSONObject().put("accountId", other).put("useable", true));
                    }
                }
                return ok().put("switchable", history.length() > 0).put("smsUseable", true)
                        .put("nonce", UUID.randomUUID().toString()).put("historyAccountList", history);
            }
            case "pre_check_risk.data":
                // a device's phone is checked once per account
                return ok().put("needCheckPhoneNo", !accountsOf(phoneChecked, req.optString("deviceId")).contains(accountId))
                        .put("phoneNo", account.optString("mobile"));
            case "check_device_phone_no.data":
                if (req.optString("accessToken").isEmpty() || req.optString("simToken").isEmpty()) {
                    return fail("018001", "本机号码校验失败");
                }
                accountsOf(phoneChecked, req.optString("deviceId")).add(accountId);
                return ok();
            case "query_valid_methods.htm":
            case "send_auth_code.htm":
            case "send_validate_quickPay_authcode.htm":
            case "security_validate.htm":
            case "set_short_pay_pwd.htm":
                return pwdApi(name, req, account);
            case "query_card_info.htm":
            case "get_payGate_info_by_bank.htm":
            case "judge_bank_allow_Upgrade.htm":
            case "query_support_add_banks.htm":
            case "query_bank_form.htm":
            case "sign_card.htm":
            case "sign_card_confirm.htm":
                return cardApi(name, req, account);
            case "upload_risk_info.htm":
                if (!orders.containsKey(req.optString("orderId"))) {
                    account.put("riskInfo", req.optJSONObject("riskInfo"));
                    return ok();
                }
                return orderApi(name, req, accountId, account);
            case "faceDetect_main_config.data":
            case "get_identity_info.htm":
            case "validate_liveness_info_v2.data":
            case "liveness_img_upload.data":
            case "upload_webank_identity.htm":
            case "fetch_webank_face_result.htm":
            case "upload_and_valid_idCard_info.htm":
            case "ocr_bill.htm":
            case "account_identity_main.htm":
            case "send_phone_auth_code.htm":
            case "real_name_activate.htm":
                return identityApi(name, req, accountId, account);
            default:
                return orderApi(name, req, accountId, account);
        }
    }

    // ---- orders and payment ----

    /** The merchant opens a wallet order (amount in yuan, e.g. "12.00"). */
    public static void openOrder(String orderId, String amount) {
        try {
            orders.putIfAbsent(orderId, new JSONObject().put("amount", amount).put("status", "WAIT_PAY"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "SUCCESS" once paid, "WAIT_PAY" before, null for an unknown order. */
    public static String orderStatus(String orderId) {
        JSONObject order = orders.get(orderId);
        return order == null ? null : order.optString("status");
    }

    /** The account a login id registers to, made on first use (seed for tests). */
    private static JSONObject account(String loginId) throws JSONException {
        String accountId = "acc_" + md5(loginId).substring(0, 12);
        JSONObject account = accounts.get(accountId);
        if (account == null) {
            account = new JSONObject().put("mobile", "138" + String.format("%08d", Math.abs(loginId.hashCode()) % 100000000))
                    .put("realName", "").put("hasShortPwd", false).put("balance", "0.00");
            accounts.put(accountId, account);
        }
        return account;
    }

    /** Sets an account's balance (seed for tests). */
    public static void fund(String loginId, String balance) throws JSONException {
        account(loginId).put("balance", balance);
    }

    /** An account's balance. */
    public static String balance(String loginId) throws JSONException {
        return account(loginId).optString("balance");
    }

    /** Sets an account's short pay password; only its md5 is kept. */
    public static void setShortPwd(String loginId, String pwd) throws JSONException {
        account(loginId).put("pwdDigest", md5(pwd)).put("hasShortPwd", true).put("pwdFails", 0);
    }

    /** Sets an account's login (long) password; only its md5 is kept. */
    public static void setLoginPwd(String loginId, String pwd) throws JSONException {
        account(loginId).put("loginPwdDigest", md5(pwd)).put("loginPwdFails", 0);
    }

    /** Gives an account a real name (which allows face verification). */
    public static void setRealName(String loginId, String realName) throws JSONException {
        account(loginId).put("realName", realName);
    }

    /** The SMS or voice code last sent to an account's phone, null when none is pending. */
    public static String smsCode(String loginId) throws JSONException {
        return account(loginId).optString("smsCode", null);
    }

    /** Binds a card to an account and returns its quick pay id. */
    public static String bindCard(String loginId, String bankId, String bankName, String cardNo) throws JSONException {
        JSONObject account = account(loginId);
        JSONArray cards = account.optJSONArray("cards");
        if (cards == null) {
            account.put("cards", cards = new JSONArray());
        }
        String quickPayId = "qp" + md5(loginId + cardNo).substring(0, 10);
        cardNumbers.put(quickPayId, cardNo);
        cards.put(new JSONObject().put("bankQuickPayId", quickPayId).put("bankId", bankId).put("bankName", bankName)
                .put("cardType", "debit").put("cardNoTail", cardNo.substring(cardNo.length() - 4))
                .put("mobilePhone", account.optString("mobile")).put("useable", "USEABLE"));
        return quickPayId;
    }

    /** Adds a bound prepaid card with the given balance. */
    public static void addPrepaidCard(String loginId, String balance) throws JSONException {
        JSONObject account = account(loginId);
        JSONArray precards = account.optJSONArray("precards");
        if (precards == null) {
            account.put("precards", precards = new JSONArray());
        }
        precards.put(new JSONObject().put("denominationDesc", "¥" + balance + " card").put("balance", balance)
                .put("expireTime", "2099-12-31").put("status", "BIND").put("precardDesc", "Usable for any order"));
    }

    private static List<String> accountsOf(Map<String, List<String>> map, String deviceId) {
        List<String> list = map.get(deviceId);
        if (list == null) {
            map.putIfAbsent(deviceId, Collections.synchronizedList(new ArrayList<String>()));
            list = map.get(deviceId);
        }
        return list;
    }

    private static BigDecimal money(String value) {
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static BigDecimal prepaidTotal(JSONObject account) {
        BigDecimal total = BigDecimal.ZERO;
        JSONArray precards = account.optJSONArray("precards");
        for (int i = 0; precards != null && i < precards.length(); i++) {
            total = total.add(money(precards.optJSONObject(i).optString("balance")));
        }
        return total;
    }

    private JSONObject orderApi(String name, JSONObject req, String accountId, JSONObject account) throws JSONException {
        JSONObject order = orders.get(req.optString("orderId"));
        if (order == null) {
            return fail("017002", "订单不存在");
        }
        BigDecimal amount = money(order.optString("amount"));
        JSONObject precardInfo = new JSONObject().put("totalBalance", prepaidTotal(account).toString())
                .put("isShowPrecard", account.optJSONArray("precards") != null)
                .put("isUseable", prepaidTotal(account).signum() > 0)
                .put("precardList", account.optJSONArray("precards") != null ? account.optJSONArray("precards") : new JSONArray());
        switch (name) {
            case "query_order_info.htm":
                return ok().put("orderStatus", order.optString("status"));
            case "upload_risk_info.htm":
                order.put("riskInfo", req.optJSONObject("riskInfo"));
                return ok();
            case "get_pay_amount.htm":
                if ("quickpay".equals(req.optString("paymethod")) && !req.optString("cardId").isEmpty()
                        && card(account, req.optString("cardId")) == null) {
                    return fail("016010", "银行卡不存在");
                }
                return ok().put("orderAmount", amount.toString()).put("payOrderAmount", amount.toString()).put("precardInfo", precardInfo);
            case "get_market_position.htm": {
                JSONObject text = market.get(req.optString("position"));
                return text == null ? fail("019002", "暂无活动") : ok().put("title", text.optString("title")).put("desc", text.optString("desc"));
            }
            case "add_merchantWallet_sub_order.htm": {
                // a sub order of the same amount on the merchant's wallet; paying it pays the order
                String subId = req.optString("orderId") + "-sub";
                orders.putIfAbsent(subId, new JSONObject().put("amount", amount.toString()).put("status", "WAIT_PAY")
                        .put("mainOrderId", req.optString("orderId")));
                return ok().put("merchantWalletSubOrderId", subId);
            }
            case "query_ebank_schema_info.htm":
                if ("0105".equals(req.optString("bankId"))) {
                    // the Construction Bank's app pays with a token that its gateway hands out for the order
                    return ok().put("schema", new JSONObject().put("bankUrl", baseUrl + "/epay/ebank/gateway")
                            .put("epccGwMsg", req.optString("orderId")).toString());
                }
                return ok().put("schema", "ebank" + req.optString("bankId") + "://pay?orderId=" + req.optString("orderId"));
            case "query_H5_ebank_url.htm":
                return ok().put("h5EbankUrl", baseUrl + "/epay/ebank/pay?bankId=" + req.optString("bankId") + "&orderId=" + req.optString("orderId"));
        }
        if ("SUCCESS".equals(order.optString("status"))) {
            return fail("017003", "订单已支付");
        }
        if ("get_pay_method.htm".equals(name)) {
            BigDecimal balance = money(account.optString("balance"));
            boolean enough = balance.add(prepaidTotal(account)).compareTo(amount) >= 0;
            JSONArray ebanks = new JSONArray()
                    .put(new JSONObject().put("bankId", "0102").put("bankName", "Industrial Bank").put("useable", "USEABLE"))
                    .put(new JSONObject().put("bankId", "0404").put("bankName", "Merchants Bank").put("useable", "USEABLE"));
            return ok().put("orderAmount", amount.toString()).put("payOrderAmount", amount.toString())
                    .put("accountState", "ACTIVE").put("hasShortPwd", account.optBoolean("hasShortPwd")).put("mainAccountId", accountId)
                    .put("balanceInfo", new JSONObject().put("display", true).put("availableBalance", balance.toString())
                            .put("useable", enough ? "USEABLE" : "NOT_ENOUGH").put("msg", enough ? "" : "余额不足"))
                    .put("cardInfos", account.optJSONArray("cards") != null ? account.optJSONArray("cards") : new JSONArray())
                    .put("ebankInfo", new JSONObject().put("isDisplay", true).put("ebanks", ebanks)
                            .put("ebankListUrl", baseUrl + "/epay/ebank/pay?orderId=" + req.optString("orderId")))
                    .put("newBindCardInfo", new JSONObject().put("useable", "USEABLE"))
                    .put("precardInfo", precardInfo);
        }
        if ("pay.htm".equals(name)) {
            return pay(req, order, amount, account);
        }
        return fail("019999", "暂不支持该功能：" + name);
    }

    private static JSONObject card(JSONObject account, String quickPayId) {
        JSONArray cards = account.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            if (quickPayId.equals(cards.optJSONObject(i).optString("bankQuickPayId"))) {
                return cards.optJSONObject(i);
            }
        }
        return null;
    }

    /** The short password the client sent, checked against the kept md5 (wrong tries are counted). */
    private static JSONObject checkPwd(String sent, JSONObject factor, JSONObject account) throws JSONException {
        if (!account.has("pwdDigest")) {
            return fail("060009", "请先设置支付密码");
        }
        int fails = account.optInt("pwdFails");
        if (fails >= PWD_TRIES) {
            return fail("060006", "支付密码错误次数过多，请找回密码");
        }
        if (factor != null && encode(account.optString("pwdDigest"), factor).equals(sent)) {
            account.put("pwdFails", 0);
            return null;
        }
        account.put("pwdFails", ++fails);
        return fails >= PWD_TRIES ? fail("060006", "支付密码错误次数过多，请找回密码")
                : fail("060001", "支付密码错误，还可以输入" + (PWD_TRIES - fails) + "次");
    }

    /** md5 with the factor's three ranges reversed (the client's DigestUtil.encode). */
    static String encode(String md5, JSONObject f) {
        char[] c = md5.toCharArray();
        String[][] ranges = {{"wordStart", "wordEnd"}, {"mStart", "mEnd"}, {"nStart", "nEnd"}};
        for (String[] r : ranges) {
            for (int i = Math.max(f.optInt(r[0]), 0), j = Math.min(f.optInt(r[1]), c.length) - 1; i < j; i++, j--) {
                char t = c[i];
                c[i] = c[j];
                c[j] = t;
            }
        }
        return new String(c);
    }

    // ---- bank cards ----

    private static boolean luhn(String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, odd = 0; i >= 0; i--, odd ^= 1) {
            int d = (cardNo.charAt(i) - '0') * (odd == 1 ? 2 : 1);
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }

    private static JSONObject bankOf(String cardNo) {
        return cardNo.length() < 6 ? null : bins.get(cardNo.substring(0, 6));
    }

    private static JSONObject bankById(String bankId) {
        for (JSONObject bank : bins.values()) {
            if (bank.optString("bankId").equals(bankId)) {
                return bank;
            }
        }
        return null;
    }

    /** A number the client masked (the server holds the whole one) is read from the named card. */
    private static String cardNo(JSONObject req, String quickPayKey) {
        String cardNo = req.optString("cardNo");
        return cardNo.contains("*") && cardNumbers.containsKey(req.optString(quickPayKey)) ? cardNumbers.get(req.optString(quickPayKey)) : cardNo;
    }

    private JSONObject cardApi(String name, JSONObject req, JSONObject account) throws JSONException {
        switch (name) {
            case "query_card_info.htm": {
                // the card scan page sends the number AES encrypted with the session's key
                String cardNo = req.optBoolean("encrypted") ? String.valueOf(aesDecrypt(req.optString("cardNo"), req.optString("sessionId")))
                        : cardNo(req, "prefillQuickPayId");
                if (!luhn(cardNo)) {
                    return fail("016072", "银行卡号有误，请核对后重新输入");
                }
                JSONObject bank = bankOf(cardNo);
                return bank == null ? fail("016003", "暂不支持该银行的卡，请换一张")
                        : ok().put("bankId", bank.optString("bankId")).put("bankName", bank.optString("bankName")).put("cardType", bank.optString("cardType"));
            }
            case "get_payGate_info_by_bank.htm": {
                JSONObject gate = req.optJSONObject("payGateInfo");
                JSONObject bank = bankById(gate != null ? gate.optString("bankId") : "");
                if (bank == null) {
                    return fail("016003", "暂不支持该银行的卡，请换一张");
                }
                boolean credit = "credit".equals(bank.optString("cardType"));
                return ok().put("payGateInfo", new JSONObject().put("isNeedCvv2", credit).put("showPeriod", credit))
                        .put("signAgreementInfos", new JSONArray().put(agreement(bank)));
            }
            case "judge_bank_allow_Upgrade.htm": {
                JSONObject bank = bankById(req.optString("bankId"));
                boolean upgrade = bank != null && bank.optBoolean("upgrade");
                return ok().put("isAllowUpgrade", upgrade).put("isAllowSign", bank != null && bank.optBoolean("sign"))
                        .put("unSupportDesc", upgrade ? "" : (bank == null ? "该银行" : bank.optString("bankName")) + "的卡暂不能用于升级实名");
            }
            case "query_support_add_banks.htm": {
                JSONArray banks = new JSONArray();
                JSONArray agreements = new JSONArray();
                for (JSONObject bank : bins.values()) {
                    banks.put(new JSONObject().put("bankStyleId", bank.optString("bankId")).put("bankName", bank.optString("bankName"))
                            .put("bankCardList", new JSONArray().put(new JSONObject().put("bankId", bank.optString("bankId"))
                                    .put("bankName", bank.optString("bankName")).put("cardType", bank.optString("cardType")))));
                    agreements.put(agreement(bank));
                }
                return ok().put("supportBanks", banks).put("signAgreementInfos", agreements).put("helpAddress", baseUrl + "/epay/help");
            }
            case "query_bank_form.htm": {
                JSONObject bank = bankById(req.optString("bankId"));
                return bank == null ? fail("016003", "暂不支持该银行的卡，请换一张") : ok().put("bankForm", "<form method=\"post\" action=\"" + baseUrl
                        + "/epay/bank/sign\"><input type=\"hidden\" name=\"bankId\" value=\"" + bank.optString("bankId")
                        + "\"/><input type=\"hidden\" name=\"accountId\" value=\"" + req.optString("accountId") + "\"/></form>");
            }
            case "sign_card.htm":
                return sign(req, account);
            default: {
                JSONObject error = signed(account, req, null);
                return error != null ? error : ok().put("quickPayId", req.optString("quickPayId"))
                        .put("bankName", card(account, req.optString("quickPayId")).optString("bankName"));
            }
        }
    }

    private static JSONObject agreement(JSONObject bank) throws JSONException {
        return new JSONObject().put("agreementTitle", bank.optString("bankName") + " quick pay agreement")
                .put("agreementAddress", "https://payments.example/agreement/" + bank.optString("bankId"));
    }

    /** Checks the card's details and sends a code to its phone; the card waits for it (and, for an order, a charge). */
    private JSONObject sign(JSONObject req, JSONObject account) throws JSONException {
        String cardNo = cardNo(req, "quickPayId");
        JSONObject bank = bankOf(cardNo);
        if (!luhn(cardNo) || bank == null || !bank.optString("bankId").equals(req.optString("bankId"))) {
            return fail("016072", "银行卡号有误，请核对后重新输入");
        }
        String holder = req.optString("holderName");
        if (account.optString("realName").isEmpty() && (holder.isEmpty() || !req.optString("certNo").matches("\\d{17}[\\dXx]"))) {
            return fail("016081", "请填写持卡人姓名与身份证号");
        }
        if (!account.optString("realName").isEmpty() && !holder.isEmpty() && !holder.equals(account.optString("realName"))) {
            return fail("016082", "只能添加本人的银行卡");
        }
        if (!req.optString("mobilePhone").matches("1\\d{10}")) {
            return fail("016080", "请输入正确的手机号");
        }
        if ("credit".equals(bank.optString("cardType")) && (!req.optString("cvv2").matches("\\d{3}") || !req.optString("validDate").matches("\\d{4}"))) {
            return fail("016083", "请填写信用卡安全码与有效期");
        }
        String quickPayId = req.optString("quickPayId");
        if (quickPayId.isEmpty()) {
            JSONArray cards = account.optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                if (cardNo.equals(cardNumbers.get(cards.optJSONObject(i).optString("bankQuickPayId")))) {
                    return fail("017004", "该银行卡已绑定");
                }
            }
            quickPayId = "qp" + md5(account.toString() + cardNo + System.nanoTime()).substring(0, 10);
        }
        JSONObject pending = new JSONObject().put("quickPayId", quickPayId).put("cardNo", cardNo).put("bankId", bank.optString("bankId"))
                .put("bankName", bank.optString("bankName")).put("cardType", bank.optString("cardType"))
                .put("mobilePhone", req.optString("mobilePhone")).put("holderName", holder);
        JSONObject resp = ok().put("quickPayId", quickPayId);
        JSONObject order = orders.get(req.optString("orderId"));
        if ("order".equals(req.optString("bizType")) && order != null && !"SUCCESS".equals(order.optString("status"))) {
            String chargeId = "ch" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            pending.put("chargeId", chargeId).put("orderId", req.optString("orderId"));
            resp.put("chargeId", chargeId).put("amount", new JSONObject().put("orderAmount", order.optString("amount"))
                    .put("payOrderAmount", order.optString("amount")));
        }
        account.put("pendingCard", pending).put("smsCode", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        return resp;
    }

    /** The code sent for the waiting card (and its charge, when paying) binds the card; a card signed again is replaced. */
    private static JSONObject signed(JSONObject account, JSONObject req, JSONObject order) throws JSONException {
        JSONObject pending = account.optJSONObject("pendingCard");
        if (pending == null || !pending.optString("quickPayId").equals(req.optString("quickPayId"))
                || (order != null && !pending.optString("chargeId").equals(req.optString("chargeId")))) {
            return fail("016010", "银行卡不存在");
        }
        if (!req.optString("authCode").equals(account.optString("smsCode"))) {
            return fail("060101", "验证码错误，请重新输入");
        }
        JSONArray cards = account.optJSONArray("cards");
        if (cards == null) {
            account.put("cards", cards = new JSONArray());
        }
        for (int i = 0; i < cards.length(); i++) {
            if (pending.optString("quickPayId").equals(cards.optJSONObject(i).optString("bankQuickPayId"))) {
                cards.remove(i);
            }
        }
        String cardNo = pending.optString("cardNo");
        cardNumbers.put(pending.optString("quickPayId"), cardNo);
        cards.put(new JSONObject().put("bankQuickPayId", pending.optString("quickPayId")).put("bankId", pending.optString("bankId"))
                .put("bankName", pending.optString("bankName")).put("cardType", pending.optString("cardType"))
                .put("cardNoTail", cardNo.substring(cardNo.length() - 4)).put("mobilePhone", pending.optString("mobilePhone"))
                .put("useable", "USEABLE").put("isCardNoComplete", true));
        if (account.optString("realName").isEmpty()) {
            account.put("realName", pending.optString("holderName"));
        }
        account.remove("pendingCard");
        account.remove("smsCode");
        return null;
    }

    // ---- face check, ID card and real name ----

    /** Sets the face check channel the config suggests for an account: "ST" (the default) or "WEBANK_SDK". */
    public static void setFaceChannel(String loginId, String channel) throws JSONException {
        account(loginId).put("faceChannel", channel);
    }

    /** An account's ID number once its real name is activated, null before. */
    public static String identityNo(String loginId) throws JSONException {
        return account(loginId).optString("identityNo", null);
    }

    /** The ID card sides an account uploaded and had validated, null before. */
    public static JSONObject idCard(String loginId) throws JSONException {
        return account(loginId).optJSONObject("idCard");
    }

    /** Bank card recognitions billed to an account. */
    public static int ocrBills(String loginId) throws JSONException {
        return account(loginId).optInt("ocrBills");
    }

    private JSONObject identityApi(String name, JSONObject req, String accountId, JSONObject account) throws JSONException {
        String realName = account.optString("realName");
        switch (name) {
            case "faceDetect_main_config.data":
                return ok().put("isNeedSetShortPwd", !account.optBoolean("hasShortPwd"))
                        .put("suggestChannel", account.optString("faceChannel", "ST")).put("livenessSeq", "blink,nod")
                        .put("livenessLevel", "NORMAL").put("hackThreshold", "0.95").put("detectTimeout", "10").put("checkType", "");
            case "get_identity_info.htm":
                return realName.isEmpty() ? ok() : ok().put("identityInfo", new JSONObject().put("trueName", realName));
            case "validate_liveness_info_v2.data": {
                // the best frame must be a picture, and the face is checked only against a real name
                JSONObject info = req.optJSONObject("livenessInfo");
                if (!isImage(info == null ? "" : info.optString("livenessEncodeFile"))) {
                    return fail("090083", "未检测到人脸，请正对屏幕重试");
                }
                if (realName.isEmpty()) {
                    return fail("090084", "请先完成实名认证");
                }
                String livenessId = UUID.randomUUID().toString();
                liveness.put(livenessId, accountId);
                account.put("verifiedSession", req.optString("sessionId"));
                return ok().put("livenessId", livenessId);
            }
            case "liveness_img_upload.data":
                return accountId.equals(liveness.remove(req.optString("livenessId"))) ? ok() : fail("090085", "活体记录不存在");
            case "upload_webank_identity.htm": {
                if (realName.isEmpty()) {
                    return fail("090142", "请先完成实名认证");
                }
                String orderNo = "wb" + UUID.randomUUID().toString().replace("-", "");
                String nonce = md5(orderNo + System.nanoTime());
                liveness.put(orderNo, accountId);
                return ok().put("orderNo", orderNo).put("faceId", md5(orderNo + accountId)).put("appId", "plus-wallet")
                        .put("nonce", nonce).put("userId", accountId).put("sign", md5(orderNo + accountId + nonce));
            }
            case "fetch_webank_face_result.htm":
                // the verdict is the face vendor's, which reports to nobody here
                return accountId.equals(liveness.get(req.optString("orderNo"))) ? fail("090143", "未查询到刷脸结果，请重试")
                        : fail("090141", "刷脸订单不存在");
            case "upload_and_valid_idCard_info.htm": {
                JSONObject info = req.optJSONObject("idcardInfo");
                JSONObject images = info == null ? null : info.optJSONObject("idcardImgs");
                String front = images == null ? "" : images.optString("frontImg");
                String back = images == null ? "" : images.optString("backImg");
                if (!isImage(front) || !isImage(back)) {
                    return fail("090201", "请上传身份证正反两面的照片");
                }
                if (front.equals(back)) {
                    return fail("090202", "正反面是同一张照片，请重新拍摄");
                }
                account.put("idCard", new JSONObject().put("front", md5(front)).put("back", md5(back)));
                return ok();
            }
            case "ocr_bill.htm":
                account.put("ocrBills", account.optInt("ocrBills") + 1);
                return ok();
            case "account_identity_main.htm":
                return ok().put("protocolAdd", baseUrl + "/epay/h5/agreement")
                        .put("hasValidRiskSms", req.optString("sessionId").equals(account.optString("verifiedSession")))
                        .put("userInfo", new JSONObject().put("bindMobile", account.optString("mobile"))
                                .put("isBindMobile", !account.optString("mobile").isEmpty()));
            case "send_phone_auth_code.htm":
                if (!req.optString("phoneNo").matches("1\\d{10}")) {
                    return fail("060201", "手机号码格式有误");
                }
                account.put("smsCode", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000))).put("smsPhone", req.optString("phoneNo"));
                return ok();
            default: {
                // real_name_activate.htm: name and ID number come AES encrypted with the session's key
                if (!req.optString("sessionId").equals(account.optString("verifiedSession"))) {
                    return fail("062001", "请先验证身份");
                }
                JSONObject info = req.optJSONObject("activateInfo");
                String name2 = info == null ? null : aesDecrypt(info.optString("realNameEncrypt"), req.optString("sessionId"));
                String idNo = info == null ? null : aesDecrypt(info.optString("identityNoEncrypt"), req.optString("sessionId"));
                if (name2 == null || name2.trim().isEmpty() || !validIdNo(idNo)) {
                    return fail("060301", "姓名或身份证号码有误");
                }
                account.put("realName", name2.trim()).put("identityNo", idNo.toUpperCase());
                return ok();
            }
        }
    }

    private static boolean isImage(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            return b.length > 4 && (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 || b[0] == (byte) 0x89 && b[1] == 'P');
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** An 18-character ID number with its check character (GB 11643). */
    private static boolean validIdNo(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    /** The client's DigestUtil.aesEncode undone: AES/CBC, zero IV, key the first 16 of the session secret. */
    private static String aesDecrypt(String base64, String sessionId) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret(sessionId).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- password and SMS ----

    private static JSONObject pwdApi(String name, JSONObject req, JSONObject account) throws JSONException {
        String sessionId = req.optString("sessionId");
        JSONObject factor = req.has("shortPwdEncodeFactor") ? req.optJSONObject("shortPwdEncodeFactor") : FACTOR;
        switch (name) {
            case "query_valid_methods.htm": {
                // SMS to the secure phone (then the card), face where the account has a real name
                JSONArray methods = new JSONArray();
                if (!account.optString("mobile").isEmpty()) {
                    methods.put("SMS");
                }
                if (!account.optString("realName").isEmpty()) {
                    methods.put("FACE_DETECT");
                }
                return ok().put("resultList", methods).put("userState", account.has("cards") ? "0" : "1");
            }
            case "send_auth_code.htm":
            case "send_validate_quickPay_authcode.htm":
                if (!req.optString("quickPayId").isEmpty() && card(account, req.optString("quickPayId")) == null) {
                    return fail("016010", "银行卡不存在");
                }
                if (!req.optString("cardNo").isEmpty() && !req.optString("cardNo").equals(cardNumbers.get(req.optString("quickPayId")))) {
                    return fail("016075", "卡号与所选的银行卡不符");
                }
                account.put("smsCode", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
                return ok();
            case "security_validate.htm": {
                JSONObject error;
                JSONObject item;
                if ((item = req.optJSONObject("shortPwdValidItem")) != null) {
                    error = checkPwd(item.optString("validContent"), factor, account);
                } else if ((item = req.optJSONObject("pwdValidItem")) != null) {
                    error = checkLoginPwd(item.optString("validContent"), account);
                } else {
                    item = req.has("protectSmsValidItem") ? req.optJSONObject("protectSmsValidItem")
                            : req.has("phoneMsgValidItem") ? req.optJSONObject("phoneMsgValidItem") : req.optJSONObject("phoneVVCValidItem");
                    String code = account.optString("smsCode");
                    // a code sent to a typed-in phone is good for that phone only
                    error = item == null || code.isEmpty() || !code.equals(item.optString("validContent"))
                            || item.has("phoneNo") && !item.optString("phoneNo").equals(account.optString("smsPhone"))
                            ? fail("060101", "验证码错误，请重新输入") : null;
                    if (error == null) {
                        account.remove("smsCode");
                    }
                }
                if (error != null) {
                    return error;
                }
                account.put("verifiedSession", sessionId);
                return ok();
            }
            default: {
                // a password that is set is replaced only once the session verified the user
                if (account.has("pwdDigest") && !sessionId.equals(account.optString("verifiedSession"))) {
                    return fail("062001", "请先验证身份");
                }
                // the factor's ranges do not overlap, so encoding the sent value again gives back the md5
                account.put("pwdDigest", encode(req.optString("shortPayPwd"), factor)).put("hasShortPwd", true)
                        .put("pwdFails", 0).remove("verifiedSession");
                return ok();
            }
        }
    }

    /** The md5 of the login password the client sent (wrong tries are counted). */
    private static JSONObject checkLoginPwd(String sent, JSONObject account) throws JSONException {
        int fails = account.optInt("loginPwdFails");
        if (fails < PWD_TRIES && account.has("loginPwdDigest") && account.optString("loginPwdDigest").equals(sent)) {
            account.put("loginPwdFails", 0);
            return null;
        }
        account.put("loginPwdFails", ++fails);
        return fails >= PWD_TRIES ? fail("060007", "密码错误次数过多，请稍后再试")
                : fail("060002", "密码错误，还可以输入" + (PWD_TRIES - fails) + "次");
    }

    private JSONObject pay(JSONObject req, JSONObject order, BigDecimal amount, JSONObject account) throws JSONException {
        JSONObject factor = req.optJSONObject("shortPwdEncodeFactor");
        // a charge opened by signing a new card is paid with the card's SMS code instead of the password
        boolean charge = !req.optString("chargeId").isEmpty();
        JSONObject error = charge ? signed(account, req, order) : checkPwd(req.optString("payPwd"), factor, account);
        if (error != null) {
            return error;
        }
        if (!charge && amount.compareTo(RISK_AMOUNT) >= 0) {
            JSONObject challenge = req.optJSONObject("challengeInfo");
            if (challenge == null) {
                return fail("070001", "为了您的资金安全，请验证身份").put("newRiskChallengeType",
                        new JSONObject().put("challengeType", "FINGERPRINT").put("challengeDesc", "验证指纹"));
            }
            if (challenge.has("payShortPassword")) {
                error = checkPwd(challenge.optString("payShortPassword"), factor, account);
                if (error != null) {
                    return error;
                }
            } else if (!fingerprintOf(challenge.optString("payFingerPrint")).endsWith(req.optString("sessionId"))) {
                return fail("070002", "指纹验证失败");
            }
        }
        BigDecimal rest = amount;
        BigDecimal precard = money(req.optString("precardDeductionAmount")).min(prepaidTotal(account));
        if ("quickpay".equals(req.optString("payMethod"))) {
            if (card(account, req.optString("quickPayId")) == null) {
                return fail("016010", "银行卡不存在");
            }
            rest = BigDecimal.ZERO;
        } else if (money(account.optString("balance")).add(precard).compareTo(amount) < 0) {
            return fail("017001", "余额不足");
        }
        // prepaid cards first, then the balance (a card pays the rest)
        JSONArray precards = account.optJSONArray("precards");
        for (int i = 0; precards != null && i < precards.length() && precard.signum() > 0; i++) {
            JSONObject p = precards.getJSONObject(i);
            BigDecimal used = precard.min(money(p.optString("balance")));
            p.put("balance", money(p.optString("balance")).subtract(used).toString());
            precard = precard.subtract(used);
            rest = rest.subtract(used);
        }
        if (rest.signum() > 0) {
            account.put("balance", money(account.optString("balance")).subtract(rest).toString());
        }
        paid(order, req.optString("payMethod"));
        return ok().put("orderId", req.optString("orderId")).put("payAmount", amount.toString());
    }

    private static void paid(JSONObject order, String payMethod) throws JSONException {
        order.put("status", "SUCCESS").put("payMethod", payMethod);
        JSONObject main = orders.get(order.optString("mainOrderId"));
        if (main != null) {
            main.put("status", "SUCCESS").put("payMethod", payMethod);
        }
    }

    private static String fingerprintOf(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, riskKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The online bank's page: GET shows the order, POST (the bank's confirm) pays it. */
    private void ebankPage(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> query = Http.form(ex.getRequestURI().getRawQuery());
        JSONObject order = orders.get(query.get("orderId"));
        if (order == null) {
            Http.reply(ex, 404, "text/html", "<html><body>Order not found</body></html>");
            return;
        }
        if ("POST".equals(ex.getRequestMethod()) && query.get("bankId") != null) {
            paid(order, "ebank" + query.get("bankId"));
        }
        Http.reply(ex, 200, "text/html", "<html><head><title>Online bank</title></head><body>Order " + query.get("orderId")
                + ": ¥" + order.optString("amount") + ", " + order.optString("status") + "</body></html>");
    }

    /** A bank's pay gateway: an open order's message is redirected to the bank's app with a pay token. */
    private void ebankGateway(HttpExchange ex) throws IOException {
        String orderId = Http.params(ex).get("epccGwMsg");
        if (orderId == null || !orders.containsKey(orderId)) {
            Http.reply(ex, 404, "text/html", "<html><body>Order not found</body></html>");
            return;
        }
        ex.getResponseHeaders().set("Location", "ccbpay://pay?TOKEN=" + md5("token" + orderId));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** A wallet web page: each button sends its command through the SDK's bridge, the answer is shown. */
    private static void h5Page(HttpExchange ex, String name) throws IOException {
        StringBuilder buttons = new StringBuilder();
        for (String command : new String[]{"getDeviceInfo", "setWebviewOption", "setPageClosePrompt", "showToast",
                "setClipboard", "getScreenshot", "openWebView", "openOuterAPP", "sdkAddCard", "sdkLivenessScan",
                "bankCardOcr", "tackIdPhoto", "closeWebView"}) {
            buttons.append("<button onclick=\"send('").append(command).append("')\">").append(command).append("</button>");
        }
        Http.reply(ex, 200, "text/html", "<html><head><title>" + name + "</title><script>"
                + "function send(c){epaySdk.send(JSON.stringify({command:c,msg:{title:document.title,url:location.href}}))}"
                + "function epaySdkCallback(r){document.getElementById('out').textContent=JSON.stringify(r)}"
                + "</script></head><body><h1>" + name + "</h1>" + buttons + "<pre id=\"out\"></pre></body></html>");
    }

    /** A token login registers the device: the login id names the account, each registration opens a session. */
    private JSONObject register(JSONObject req) throws JSONException {
        JSONObject cred = req.optJSONObject("credentials");
        String loginId = cred != null ? cred.optString("loginId") : "";
        String token = cred != null ? cred.optString("loginToken") : "";
        if (loginId.isEmpty() || token.isEmpty()) {
            return fail("016001", "登录信息无效");
        }
        String accountId = "acc_" + md5(loginId).substring(0, 12);
        account(loginId);
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, accountId);
        devices.put(req.optString("deviceId"), accountId);
        if (!accountsOf(deviceAccounts, req.optString("deviceId")).contains(accountId)) {
            accountsOf(deviceAccounts, req.optString("deviceId")).add(accountId);
        }
        return ok().put("accountId", accountId).put("displayAccountId", loginId).put("sessionId", sessionId)
                .put("epayCookie", md5(sessionId)).put("epayCookieTimeout", System.currentTimeMillis() + 30 * 60 * 1000L)
                .put("shortPwdEncodeFactor", FACTOR);
    }

    private static JSONObject factor() {
        try {
            return new JSONObject().put("wordStart", 0).put("wordEnd", 4).put("mStart", 4).put("mEnd", 8).put("nStart", 8).put("nEnd", 12);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Only the entries whose value differs from the hash the client holds are sent. */
    private JSONObject queryConfig(JSONObject req) throws JSONException {
        Map<String, String> held = new LinkedHashMap<>();
        JSONArray query = req.optJSONArray("configQuery");
        for (int i = 0; query != null && i < query.length(); i++) {
            JSONObject item = query.getJSONObject(i);
            held.put(item.optString("configKey"), item.optString("configValueHash"));
        }
        JSONArray changed = new JSONArray();
        for (Map.Entry<String, String> e : configs.entrySet()) {
            String hash = md5(e.getValue());
            if (held.containsKey(e.getKey()) && !hash.equals(held.get(e.getKey()))) {
                changed.put(new JSONObject().put("configKey", e.getKey()).put("configValue", e.getValue()).put("configValueHash", hash));
            }
        }
        return ok().put("configs", changed);
    }

    // ---- collectors ----

    /** GET ?data=base64(one point) from the tracker, POST base64(array of points) from the batch sender. */
    private void track(HttpExchange ex) throws IOException, JSONException {
        String data = Http.form(ex.getRequestURI().getRawQuery()).get("data");
        if (data != null) {
            trackEvents.add(new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)));
        } else {
            JSONArray points = new JSONArray(new String(Base64.getDecoder().decode(new String(body(ex), StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8));
            for (int i = 0; i < points.length(); i++) {
                trackEvents.add(points.getJSONObject(i));
            }
        }
        Http.json(ex, 200, "{\"code\":0}");
    }

    // ---- helpers ----

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String secret(String sessionId) {
        return sessionId == null || sessionId.isEmpty() ? SECRET_CODE : md5(sessionId + SECRET_CODE);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("operationResp", "000000").put("detailMsg", "");
    }

    private static JSONObject fail(String code, String desc) throws JSONException {
        return new JSONObject().put("operationResp", code).put("detailMsg", desc);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
