/*
 * Builds and sends the terminal's requests to the payment server. Each static method collects form
 * fields from the global AppState (user, param and param.trade) and the fixed operator number,
 * then posts them with HttpUtil to the URL that is paired with its request code. Every request
 * carries the same core fields: request code, user, terminal serial, merchant, location and
 * device. Each one then adds the card, amount, bill, batch or authorization fields that its
 * operation needs. Most methods return the JSONObject from HttpUtil.postRequest, while the sign
 * upload, password check, reversal and sign confirmation reduce it to a non-null check. Callers
 * must fill AppState first, and the declared network, JSON and business exceptions pass through
 * uncaught.
 */
package com.fenvetix.mpos.sdk.connect;

import android.text.TextUtils;

import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.util.AppState;
import com.fenvetix.mpos.sdk.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state. All data for a request is read from AppState at call time, so two calls
 * with unchanged AppState send the same fields. The exception is signInteract, which also advances
 * a global counter on each call.
 */
public class MposTradeRequests {
    /**
     * Sent as operatorno by the balance, revocation, consume, IC card notify, sign upload, trade
     * inquiry and reversal requests, and by all four pre-authorization requests. The AID update,
     * key update, password check and sign confirmation requests leave it out.
     */
    public static final String OPERATORNO = "010000";
    //交易码

    public static final String BALANCE_INQUIRY_URL = "https://mpos.pay.example:9901/mpos/trade/balanceQuery.json";
    /**
     * Each *_TID is used together with the *_URL declared just before it. The method that posts to
     * that URL sends the TID as requestcode, and the postRequest callers also pass it as the third
     * argument. Changing one half of a pair without the other sends one endpoint's code to
     * another.
     */
    public static final String BALANCE_INQUIRY_TID = "T00001";

    public static final String AID_UPDATE_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/updateParams.json";
    public static final String AID_UPDATE_TID = "T00014";

    public static final String CONSUME_REVOCATION_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/cancelConsume.json";
    public static final String CONSUME_REVOCATION_TID = "T00005";

    /**
     * The balance inquiry and consume endpoints sit under the /mpos/trade path, while every other
     * endpoint here uses /mposfrontsys/trade.
     */
    public static final String CONSUME_URL = "https://mpos.pay.example:9901/mpos/trade/consume.json";
    public static final String CONSUME_TID = "T00002";

    public static final String SIGN_CONFIRM_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/signmakesure.json";
    public static final String SIGN_CONFIRM_TID = "T00007";

    public static final String KEY_UPDATE_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/updatePublicKey";
    public static final String KEY_UPDATE_TID = "T00013";

    public static final String ICCARD_NOTIFY_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/uploadNotifyService.json";
    public static final String ICCARD_NOTIFY_TID = "T00015";

    public static final String PRE_AUTH_CANCEL_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/cancelPreAuthorization.json";
    public static final String PRE_AUTH_CANCEL_TID = "T00010";

    public static final String PRE_AUTH_DONE_CANCEL_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/cancelCompPreAuthorization.json";
    public static final String PRE_AUTH_DONE_CANCEL_TID = "T00012";

    public static final String PRE_AUTH_DONE_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/completePreAuthorization.json";
    public static final String PRE_AUTH_DONE_TID = "T00011";

    public static final String PRE_AUTH_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/preAuthorization.json";
    public static final String PRE_AUTH_TID = "T00009";

    public static final String PWD_CONFIRM_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/checkAdminpwd.json";
    public static final String PWD_CONFIRM_TID = "T00008";

    public static final String REVERSE_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/tradeReverse.json";
    public static final String REVERSE_TID = "T00004";

    public static final String TRADE_INQUIRY_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/tradeQuery.json";
    public static final String TRADE_INQUIRY_TID = "T00006";

    public static final String SIGN_URL = "https://mpos.pay.example:9901/mposfrontsys/trade/uploadsign.json";
    public static final String SIGN_TID = "T00003";




    /**
     * 余额查询
     */
    public static JSONObject balanceInquiryInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Sends card fields (track, pin, req_icdata, stdcardseq) with currency and entry mode, but
        // no amount, bill or batch number. AppState.user, AppState.param and AppState.param.trade
        // must all be non-null, or reading the fields throws NullPointerException before any
        // request is made.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", BALANCE_INQUIRY_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        // termsn is read from param.trade even for this inquiry, so the trade object must exist
        // although no trade is being made.
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("stdposentc", AppState.param.stdposentc));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("track",AppState.param.track));
        params.add(new BasicNameValuePair("pin",AppState.param.pin));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("req_icdata",AppState.param.req_icdata));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));

        // The last argument is true here, as in every postRequest call in this class except the
        // administrator password check, which passes false.
        return HttpUtil.postRequest(BALANCE_INQUIRY_URL, params, BALANCE_INQUIRY_TID,true);
    }

    /**
     * AID更新
     */
    public static JSONObject aidUpdateInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Reads only identity, location and device fields, with no card, amount or bill data.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", AID_UPDATE_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        // paramversion is always the literal "00" here, whereas the IC card notify request sends
        // the stored AppState.param.paramversion.
        params.add(new BasicNameValuePair("paramversion","00"));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        return HttpUtil.postRequest(AID_UPDATE_URL, params, AID_UPDATE_TID,true);
    }

    /**
     * 密钥更新
     */
    public static JSONObject keyUpdateInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Has the same field layout as aidUpdateInteract, but sends keyversion in place of
        // paramversion, to a different URL and with a different request code.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", KEY_UPDATE_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        // keyversion is fixed at "00", so no stored key version is ever sent by this request.
        params.add(new BasicNameValuePair("keyversion","00"));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        return HttpUtil.postRequest(KEY_UPDATE_URL, params, KEY_UPDATE_TID,true);
    }

    /**
     * IC卡通知
     */
    public static JSONObject iccardNotifyInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Combines the device fields of the update requests with the operator number, bill number,
        // batch number and chip data of the current trade. AppState.param.trade must therefore
        // already hold the bill and batch of the transaction being reported.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", ICCARD_NOTIFY_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("paramversion",AppState.param.paramversion));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("operatorno",OPERATORNO));
        params.add(new BasicNameValuePair("billno",AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno",AppState.param.trade.batchno));
        // The chip data comes from AppState.param.req_icdata, the same field the consume and
        // pre-authorization requests send.
        params.add(new BasicNameValuePair("req_icdata",AppState.param.req_icdata));
        return HttpUtil.postRequest(ICCARD_NOTIFY_URL, params, ICCARD_NOTIFY_TID,true);
    }

    /**
     * 消费撤销
     */
    public static JSONObject revocationInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Sends the current amount, track and PIN together with the bill number, batch number and
        // stdauthid held in AppState.param.trade.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", CONSUME_REVOCATION_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("stdposentc", AppState.param.stdposentc));
        params.add(new BasicNameValuePair("stdtrnsamt", AppState.param.stdtrnsamt));
        params.add(new BasicNameValuePair("billno", AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno", AppState.param.trade.batchno));
        // The manager password is read from AppState.param and sent only as its Md5Util.MD5
        // digest. checkAdminPwdInteract differs: it takes the password as an argument.
        params.add(new BasicNameValuePair("managerpwd", Md5Util.MD5(AppState.param.managerpwd)));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("track", AppState.param.track));
        params.add(new BasicNameValuePair("pin", AppState.param.pin));
        params.add(new BasicNameValuePair("stdauthid", AppState.param.trade.stdauthid));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("req_icdata",AppState.param.req_icdata));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        return HttpUtil.postRequest(CONSUME_REVOCATION_URL, params, CONSUME_REVOCATION_TID,true);
    }

    /**
     * 消费
     */
    public static JSONObject consumeInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // ArrayList keeps insertion order, so HttpUtil receives the fields in the order added
        // here, with userid placed before requestcode.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("requestcode", CONSUME_TID));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("stdposentc",AppState.param.stdposentc));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("req_icdata", AppState.param.req_icdata));
        params.add(new BasicNameValuePair("pin",AppState.param.pin));
        params.add(new BasicNameValuePair("track",AppState.param.track));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        // The amount is taken from AppState.param, not from param.trade, as in every other request
        // here that sends stdtrnsamt.
        params.add(new BasicNameValuePair("stdtrnsamt", AppState.param.stdtrnsamt));
        // TextUtils.isEmpty is true for null and for a zero-length string, so in either case the
        // orderid field is left out of the request entirely.
        if (!TextUtils.isEmpty(AppState.param.orderid)) {
            params.add(new BasicNameValuePair("orderid",
                    AppState.param.orderid));
        }
        // Added after the optional orderid, so stdcardseq is the last field whether or not orderid
        // was sent.
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        return HttpUtil.postRequest(CONSUME_URL, params, CONSUME_TID,true);
    }

    /**
     * 签名上传
     */
    public static boolean signInteract(File file,String holdermobile,String fileName) throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Unlike the other requests, the fields go into a HashMap for a multipart upload. Their
        // order is not kept, and putting the same key twice keeps only the later value. This
        // request also adds source, sessionid, version, temcurrent, imei and apptype, which none
        // of the form posts in this class send.
        Map<String, String> params = new HashMap<String, String>();
        params.put("requestcode", SIGN_TID);
        params.put("userid", AppState.user.userid);
        params.put("termsn", AppState.param.trade.termSn);
        params.put("merchantid", AppState.user.merchantid);
        params.put("operatorno", OPERATORNO);
        params.put("batchno", AppState.param.trade.batchno);
        params.put("billno", AppState.param.trade.billno);
        params.put("trade_eigenvalue",AppState.param.trade_eigenvalue);
        params.put("picturename", fileName);
        // Concatenating with "" gives a String, so a null holdermobile is sent as the
        // four-character text "null" rather than being left out.
        params.put("holdermobile", holdermobile + "");
        params.put("latitude", AppState.param.latitude);
        params.put("longitude", AppState.param.longitude);
        // A null stdstldate is replaced by an empty string so the map always holds that key.
        // serchno is handled the same way just below.
        if(AppState.param.stdstldate==null){
            params.put("stdstldate","");
        }else{
            params.put("stdstldate",AppState.param.stdstldate);
        }
        if(AppState.param.trade.serchno==null){
            params.put("serchno","");
        }else{
            params.put("serchno",AppState.param.trade.serchno);
        }
        params.put("factory_code",AppState.param.factory_code);
        params.put("model_name",AppState.param.model_name);
        params.put("software_version",AppState.param.software_version);
        params.put("source", AppState.source);
        params.put("sessionid", AppState.user.sessid);
        params.put("version", AppState.version);
        // The global counter is incremented before the upload is tried, so it advances even when
        // HttpUtil.upload throws, and each call uses up one value.
        AppState.transTermCurrent++;
        // Left-pads the counter to eight digits by prefixing eight zeros and keeping the last
        // eight characters. For example, 42 becomes "0000000042" and is cut to "00000042".
        // 123456789 becomes "00000000123456789" and is cut to "23456789", so the leading digit is
        // dropped.
        String transTermCurrent = "00000000" + AppState.transTermCurrent;
        transTermCurrent = transTermCurrent.substring(transTermCurrent.length() - 8,transTermCurrent.length());
        params.put("temcurrent", transTermCurrent);
        params.put("imei", AppState.imei);
        // appType + "" turns the value into a String for the map.
        params.put("apptype", AppState.appType + "");

        Map<String,FileBody> binaries = new HashMap<String,FileBody>();
        // The file part is keyed by fileName, the same value sent as picturename, so the part name
        // and that field always match.
        binaries.put(fileName, new FileBody(file));
        // upload receives no request code argument, so SIGN_TID reaches the server only inside the
        // requestcode field of the map.
        JSONObject obj = HttpUtil.upload(SIGN_URL, params, binaries);
        // Returns true for any non-null result and false only for null. Failures raised as
        // exceptions propagate instead of turning into false.
        return obj != null ? true : false;
    }

    /**
     * 交易查询
     */
    public static JSONObject tradeseachInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // The query criteria (querytype, fromdate, todate, page, pagecount, oprcode) are read from
        // AppState.param rather than passed as arguments, so the caller must set them there first.
        // The card account, bill number and batch number are sent alongside them from param.trade.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", TRADE_INQUIRY_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("querytype", AppState.param.querytype));
        params.add(new BasicNameValuePair("fromdate", AppState.param.fromdate));
        params.add(new BasicNameValuePair("todate", AppState.param.todate));
        params.add(new BasicNameValuePair("page", AppState.param.page));
        params.add(new BasicNameValuePair("pagecount", AppState.param.pagecount));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdpriacc", AppState.param.trade.stdpriacc));
        params.add(new BasicNameValuePair("billno", AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno", AppState.param.trade.batchno));
        params.add(new BasicNameValuePair("latitude",AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude",AppState.param.longitude));
        params.add(new BasicNameValuePair("oprcode",AppState.param.oprcode));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        return HttpUtil.postRequest(TRADE_INQUIRY_URL, params, TRADE_INQUIRY_TID,true);
    }

    /**
     * 密码确认
     */
    public static boolean checkAdminPwdInteract(String managerpwd) throws ClientProtocolException, IOException, JSONException, BusinessException {
        // The password comes in as an argument and only its MD5 digest is sent. Nothing is stored
        // in AppState by this method.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", PWD_CONFIRM_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("managerpwd", Md5Util.MD5(managerpwd)));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        // This is the only call in the class that passes false as the last postRequest argument.
        // The boolean result is true for any non-null response.
        JSONObject obj = HttpUtil.postRequest(PWD_CONFIRM_URL, params, PWD_CONFIRM_TID,false);
        return obj != null ? true : false;
    }

    /**
     * 冲正
     */
    public static boolean reverseInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Sends the bill, batch and stdauthid of the current trade, plus track, PIN and
        // carddateout. No stdtrnsamt field is sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", REVERSE_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("stdposentc", AppState.param.stdposentc));
        params.add(new BasicNameValuePair("billno", AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno", AppState.param.trade.batchno));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("track",AppState.param.track));
        params.add(new BasicNameValuePair("pin",AppState.param.pin));
        params.add(new BasicNameValuePair("stdauthid",AppState.param.trade.stdauthid));
        params.add(new BasicNameValuePair("carddateout",AppState.param.carddateout));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        // req_icdata is filled from AppState.param.arpc here. Every other request that sends
        // req_icdata uses AppState.param.req_icdata.
        params.add(new BasicNameValuePair("req_icdata", AppState.param.arpc));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        JSONObject obj = HttpUtil.postRequest(REVERSE_URL, params, REVERSE_TID,true);
        return obj != null ? true : false;
    }

    /**
     * 预授权撤销
     */
    public static JSONObject preAuthCancleInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Sends the same fields as revocationInteract, but places managerpwd after pin instead of
        // after batchno. The two lists are built separately, so a field added to one does not
        // reach the other.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", PRE_AUTH_CANCEL_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("stdposentc", AppState.param.stdposentc));
        params.add(new BasicNameValuePair("stdtrnsamt", AppState.param.stdtrnsamt));
        params.add(new BasicNameValuePair("billno",AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno",AppState.param.trade.batchno));
        params.add(new BasicNameValuePair("latitude",AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude",AppState.param.longitude));
        params.add(new BasicNameValuePair("track",AppState.param.track));
        params.add(new BasicNameValuePair("pin",AppState.param.pin));
        // The manager password is hashed from AppState.param, as in the consume revocation.
        params.add(new BasicNameValuePair("managerpwd",Md5Util.MD5(AppState.param.managerpwd)));
        params.add(new BasicNameValuePair("stdauthid",AppState.param.trade.stdauthid));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("req_icdata", AppState.param.req_icdata));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        return HttpUtil.postRequest(PRE_AUTH_CANCEL_URL, params, PRE_AUTH_CANCEL_TID,true);
    }


    /**
     * 预授权完成撤销
     */
    public static JSONObject preAuthDoneCancleInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Builds exactly the same fields, in the same order, as preAuthCancleInteract. Only the
        // URL and request code differ.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", PRE_AUTH_DONE_CANCEL_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("stdposentc",AppState.param.stdposentc));
        params.add(new BasicNameValuePair("stdtrnsamt", AppState.param.stdtrnsamt));
        params.add(new BasicNameValuePair("billno", AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno", AppState.param.trade.batchno));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("track",AppState.param.track));
        params.add(new BasicNameValuePair("pin",AppState.param.pin));
        params.add(new BasicNameValuePair("managerpwd",Md5Util.MD5(AppState.param.managerpwd)));
        params.add(new BasicNameValuePair("stdauthid",AppState.param.trade.stdauthid));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("req_icdata", AppState.param.req_icdata));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        return HttpUtil.postRequest(PRE_AUTH_DONE_CANCEL_URL, params, PRE_AUTH_DONE_CANCEL_TID,true);
    }


    /**
     * 预授权完成
     */
    public static JSONObject preAuthDoneInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Follows the field order of consumeInteract, including the optional orderid, but inserts
        // stdauthid from AppState.param.trade after merchantid.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("requestcode", PRE_AUTH_DONE_TID));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("stdposentc", AppState.param.stdposentc));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("stdauthid", AppState.param.trade.stdauthid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("req_icdata", AppState.param.req_icdata));
        params.add(new BasicNameValuePair("pin",AppState.param.pin));
        params.add(new BasicNameValuePair("track",AppState.param.track));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdtrnsamt", AppState.param.stdtrnsamt));
        // As in consume, orderid is left out when it is null or empty.
        if (!TextUtils.isEmpty(AppState.param.orderid)) {
            params.add(new BasicNameValuePair("orderid",
                    AppState.param.orderid));
        }
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        return HttpUtil.postRequest(PRE_AUTH_DONE_URL, params, PRE_AUTH_DONE_TID,true);
    }

    /**
     * 预授权
     */
    public static JSONObject preAuthInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // The field list matches consumeInteract's field for field and in the same order. Only the
        // URL and request code differ.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("requestcode", PRE_AUTH_TID));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("stdposentc", AppState.param.stdposentc));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("operatorno", OPERATORNO));
        params.add(new BasicNameValuePair("stdtrnscur", AppState.param.trade.stdtrnscur));
        params.add(new BasicNameValuePair("req_icdata", AppState.param.req_icdata));
        params.add(new BasicNameValuePair("pin", AppState.param.pin));
        params.add(new BasicNameValuePair("track", AppState.param.track));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        params.add(new BasicNameValuePair("stdtrnsamt", AppState.param.stdtrnsamt));
        if (!TextUtils.isEmpty(AppState.param.orderid)) {
            params.add(new BasicNameValuePair("orderid",
                    AppState.param.orderid));
        }
        params.add(new BasicNameValuePair("stdcardseq",AppState.param.stdcardseq));
        return HttpUtil.postRequest(PRE_AUTH_URL, params, PRE_AUTH_TID,true);
    }

    /**
     * 交易签名再次确定
     */
    public static boolean exchangeInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
        // Sends only the bill and batch number of the current trade together with the common
        // identity, location and device fields. No card, amount, operator or file data is sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestcode", SIGN_CONFIRM_TID));
        params.add(new BasicNameValuePair("userid", AppState.user.userid));
        params.add(new BasicNameValuePair("termsn", AppState.param.trade.termSn));
        params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
        params.add(new BasicNameValuePair("billno", AppState.param.trade.billno));
        params.add(new BasicNameValuePair("batchno", AppState.param.trade.batchno));
        params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
        params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
        params.add(new BasicNameValuePair("factory_code",AppState.param.factory_code));
        params.add(new BasicNameValuePair("model_name",AppState.param.model_name));
        params.add(new BasicNameValuePair("software_version",AppState.param.software_version));
        // Uses the same true flag as the other trade calls. The result is true for any non-null
        // response, and exceptions from postRequest propagate.
        JSONObject obj = HttpUtil.postRequest(SIGN_CONFIRM_URL, params, SIGN_CONFIRM_TID,true);
        return obj != null ? true : false;
    }

}
