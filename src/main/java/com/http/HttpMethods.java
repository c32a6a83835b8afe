/*
 * Wraps the app's server calls behind one singleton that is created when the class loads. The
 * private constructor builds an OkHttp client with logging, timeouts and cookie interceptors,
 * gives it to Retrofit with Gson and RxJava2 adapters, and keeps the resulting ApiInterface proxy
 * in mApiInterface. Each public method turns its arguments into the shape the proxy expects (plain
 * values, a string map, or multipart parts plus a file map), calls the proxy and subscribes the
 * caller's Observer, with the request on the IO scheduler and results on the Android main thread.
 * Methods that hand over a bare payload pass the response through HttpResultFunc, which turns a
 * failed or empty BaseResponse into onError; the others pass the raw BaseResponse on for the
 * caller to check. isBindedToRecharge and pufaAuthState chain requests with flatMap so that later
 * requests are sent only after earlier ones pass.
 */
package com.http;

import android.util.Log;

import com.bean.AreaCode;
import com.bean.BankAccountAndPayChannel;
import com.bean.BankBranchData;
import com.bean.BankCodeData;
import com.bean.Banner;
import com.bean.BaseResponse;
import com.bean.CarReturnBean;
import com.bean.CountyAreaCode;
import com.bean.HuiKaAreaCodeResponse;
import com.bean.HuiKaBankBranchCodeData;
import com.bean.HuiKaBankCodeData;
import com.bean.IndustryCategories;
import com.bean.MsAreaCode;
import com.bean.MsContactType;
import com.bean.UserInfo;
import com.bean.UserWallet;
import com.bean.VipLevel;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.beltetra.data.BankCard;
import com.beltetra.data.BusinessCategory;
import com.beltetra.data.Category;
import com.beltetra.data.ExchangeType;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.data.UserPromoteCode;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;

public class HttpMethods {

    // 请求域名
    public static final String BASEURL = "https://app.example:8384/index.php?";

    /**
     * Root address that Retrofit resolves every ApiInterface path against; Retrofit's baseUrl
     * rejects an address that does not end in a slash, so the trailing slash must stay.
     */
    private static final String BASE_URL = "https://app.example:8384/";

    /**
     * A complete request address, including the query route, unlike BASE_URL, which is only the
     * root that the Retrofit paths are joined to.
     */
    public static final String ZCT_URL = "https://app.example:8384/index.php?s=/Api/Zcto/pullAndPush";


    /**
     * Built eagerly when the class is first initialised, so the client and proxy are created once,
     * and class initialisation ensures every thread sees the fully built instance without locking.
     */
    private static final HttpMethods INSTANCE = new HttpMethods();
    /**
     * Assigned once in whichever constructor runs and never reassigned; createService reads it, so
     * it must be set before that call.
     */
    private Retrofit mRetrofit;
    /**
     * The proxy behind every wrapper method below; it exists as soon as construction finishes.
     */
    private ApiInterface mApiInterface;

    /**
     * Exposes the same proxy for calls that have no wrapper here; requests made through it skip
     * HttpResultFunc and the scheduler setup, so the caller must choose threads itself.
     */
    public ApiInterface getApiInterface() {
        return mApiInterface;
    }

    private HttpMethods() {

        // Sends OkHttp's log lines to logcat under tag TAG, each prefixed with http:::.
        HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("TAG","http:::"+message);
            }
        });
        // 只记录请求行，避免把密码等请求内容写入日志
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder mClient = new OkHttpClient.Builder();
        mClient.addInterceptor(mInterceptor);
        // A 60-second connect limit and a 100-second read limit replace OkHttp's 10-second
        // defaults, so slow responses and photo uploads from isAuth and picSec get far more time.
        mClient.connectTimeout(60, TimeUnit.SECONDS);
        mClient.readTimeout(100, TimeUnit.SECONDS);

        // Application interceptors run in the order they are added, so the logger sits outermost
        // and the two cookie interceptors run inside it, nearer the network call.
        mClient.addInterceptor(new CookiesAddInterceptor());
        mClient.addInterceptor(new CookiesReceivedInterceptor());

        // Gson decodes response bodies into the bean types. The RxJava2 adapter lets ApiInterface
        // methods return Observables; because it is made with create(), each request runs on
        // whichever thread subscribes, which is why every wrapper below adds
        // subscribeOn(Schedulers.io()).
        mRetrofit = new Retrofit.Builder().client(mClient.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        // createService reads mRetrofit, so it can only be called after the assignment above.
        mApiInterface = createService(ApiInterface.class);
    }


    /**
     * Base address used only by the one-argument constructor below.
     */
    public static final String test = "http://test.example/";

    /**
     * Alternative client pointed at the test address: 4-second connect and read limits, no logging
     * interceptor, and the same cookie interceptors and converters.
     */
    private HttpMethods(String url) {
        OkHttpClient.Builder mClient = new OkHttpClient.Builder();
        mClient.connectTimeout(4, TimeUnit.SECONDS);
        mClient.readTimeout(4, TimeUnit.SECONDS);

        mClient.addInterceptor(new CookiesAddInterceptor());
        mClient.addInterceptor(new CookiesReceivedInterceptor());

        mRetrofit = new Retrofit.Builder().client(mClient.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(test)
                .build();
        mApiInterface = createService(ApiInterface.class);
    }

    /**
     * The only way to get a client from outside, since both constructors are private.
     */
    public static HttpMethods getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a Retrofit proxy for any annotated interface over the shared client; each call
     * creates a new proxy, whereas ApiInterface is already built and cached by the constructor.
     */
    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }


    // 以下是接口

    /**
     * 身份证照片上传
     * @param user_id
     * @param files
     * @return
     */
    public Call<String> upIdcad(String user_id, File files){
        // The user id travels as an ordinary form part; the photo goes into the map below.
        List<MultipartBody.Part> params = new ArrayList<>();
        params.add(MultipartBody.Part.createFormData("user_id", user_id));
        Map<String, RequestBody> filsBodyMap = new HashMap<>();
        // The single file is wrapped in a one-element array, so the loop runs once and the key
        // always uses index 1.
        for (File file : new File[]{ files }) {
            filsBodyMap.put("file" + (1) + "\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // Returns the Call without running it; the caller chooses whether to execute or enqueue
        // it, and nothing here unwraps the String body.
        return mApiInterface.upIdCard(params, filsBodyMap);
    }

    /**
     * @method  登陆
     * @param phone 用户名
     * @param password 密码
     */
    public void login(Observer<UserInfo> observer, String phone, String password, String registerid){
        // Fields go out under the server's names: phone is sent as username, and registerid is
        // passed through as given.
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("registerid", registerid);
        // HttpResultFunc unwraps the UserInfo payload, so a rejected login reaches
        // observer.onError carrying the server's info text instead of arriving through onNext.
        mApiInterface.login(params)
                .map(new HttpResultFunc<UserInfo>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 身份证、银行卡、手持身份证上传
     * @param observer
     */
    public void isAuth(Observer<BaseResponse> observer, String user_id, String nicename, String userno, List<File> files){
        // The three text values become form parts in the order added.
        List<MultipartBody.Part> params = new ArrayList<>();
        params.add(MultipartBody.Part.createFormData("user_id", user_id));
        params.add(MultipartBody.Part.createFormData("nicename",nicename));
        params.add(MultipartBody.Part.createFormData("userno", userno));
        Map<String, RequestBody> filsBodyMap = new HashMap<>();
        // Files are numbered from 1 in list order, so a list of front, back and handheld photos
        // yields keys file1, file2 and file3; an empty list sends only the text parts, and the
        // index keeps keys distinct even when file names repeat.
        for (int i = 0; i < files.size(); i++){
            File file = files.get(i);
            filsBodyMap.put("file" + (i + 1) + "\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // No HttpResultFunc here: the observer receives the raw BaseResponse and must check
        // resultSuccess itself.
        mApiInterface.idAuth(params, filsBodyMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }



    /**
     * 用户钱包
     * @param observer
     * @param userLogin
     */
    public void userWallet(Observer<UserWallet> observer, String userLogin){
        // userLogin is forwarded unchanged; since the wallet payload is unwrapped, a missing data
        // block becomes onError.
        mApiInterface.userWallet(userLogin)
                .map(new HttpResultFunc<UserWallet>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // 暂未实现
    public void getSystemKg(int type,int oem_id, Observer<String> observer){
    }

    /**
     * 轮播图
     * @param observer
     */
    public void getBannerList(Observer<List<Banner>> observer, int oem_id){
        // The diamond lets the compiler infer HttpResultFunc<List<Banner>> from the observer type,
        // the same as writing the type argument explicitly as login does.
        mApiInterface.getBannerList(oem_id)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 知否有银行卡绑定
     * @param userid
     */
    public void getBankCardList(Observer<List<BankCard>> observer, int userid){
        // Two-argument overload: only the user id is sent, whereas the three-argument version
        // below also sends kind.
        mApiInterface.getBankCardList(userid)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     *  获取银行卡
     * @param observer
     * @param userid 用户id
     * @param kind  1.快捷支付和无卡支付 2.无卡支付
     */
    public void getBankCardList(Observer<List<BankCard>> observer, int userid, int kind){
        // An empty card list still arrives through onNext; only a failed response or an absent
        // data block goes to onError.
        mApiInterface.getBankCardList(userid,kind)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     *
     * @param observer
     * @param type 8 代表获取直推邀请码，9 代表获取批发兑换码
     */
    public void exchangeOrgList(Observer<List<UserPromoteCode>> observer, int type){
        // type is the only request value; the result is unwrapped into a list of UserPromoteCode.
        mApiInterface.exchangeOrgList(type)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 立即垫资
     * way = 0 表示卡片非绑定支付，1 表示卡片绑定支付
     *
     * @param observer
     * @param user_id 用户id
     * @param amount 金额
     * @param name
     * @param card_no
     * @param way
     */
    public void cashAdvance(Observer<BaseResponse> observer, int user_id, float amount, String name, String card_no, int way){
        // All five values are sent as given, and the unparsed BaseResponse goes to the observer,
        // which must read its result flag.
        mApiInterface.cashAdvance(user_id, amount, name, card_no, way)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 1、【主界面】升级下时显示：限升级（关闭）和强制升级（开启），不修改则显示限升级（关闭）
     * @param type
     */
    public void mainKaiguan(Observer<BaseResponse> observer, int type, int oem_id){
        // type and oem_id are forwarded unchanged; the switch state comes back inside the raw
        // BaseResponse.
        mApiInterface.mainKaiguan(type, oem_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 是否绑定过提现卡
     * way = 0 表示卡片非绑定支付，1 表示卡片绑定支付
     * @param observer
     * @param user_id  用户id
     * @param way
     * @param card_no
     */
    public void isBindedBankAccount(Observer<BaseResponse> observer, int user_id, int way, String card_no){
        // The same request isBindedToRecharge starts with; called alone, it leaves the observer to
        // decide what an unbound card means.
        mApiInterface.isBindedBankAccount(user_id, way, card_no)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 绑定银行卡，可以绑定影子卡
     * way = 0 表示卡片非绑定支付，1 表示卡片绑定支付
     */
    public void bindingBankAccount(Observer<BaseResponse<String>> observer, int user_id, int way, String card_no){
        // The observer's BaseResponse<String> type gives typed access to the response's data.
        mApiInterface.bindingBankAccount(user_id, way, card_no)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 充值前先判断信用卡是否已绑定，已绑定才发起充值
     * @param observer
     * @param user_id
     * @param way
     * @param card_no
     */
    public void isBindedToRecharge(Observer<BaseResponse> observer, int user_id, float amount, int way, String card_no){
        // Checks the binding first; recharge is started only inside flatMap, so it is never sent
        // unless this check succeeds.
        mApiInterface.isBindedBankAccount(user_id, way, card_no)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse BaseResponse) throws Exception {
                        // Stops with a clear error before any method is called on an absent
                        // response.
                        if (BaseResponse == null) {
                            throw new Exception("response is null");
                        }
                        // On failure the server's info text goes to logcat under isBinded, and the
                        // observer's onError gets the fixed message unbind, not the server text.
                        if (!BaseResponse.resultSuccess()) {
                            Log.e("isBinded", BaseResponse.getInfo());
                            throw new Exception("unbind");
                        } else {
                            // Recharge receives the original user, amount, way and card number,
                            // with -1 as the fourth argument; its response, not the binding
                            // check's, is what reaches onNext.
                            return mApiInterface.recharge(user_id,amount,way,-1,card_no);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 充值页面银行卡和可支持银行列表接口
     * @param observer
     * @param userid
     */
    public void getBankAccountAndUnionPayChannel(Observer<BankAccountAndPayChannel> observer,int userid,int type,int kind){
        // The combined card and channel data is unwrapped into BankAccountAndPayChannel; no
        // unsubscribeOn is set here, so disposal runs on whichever thread disposes.
        mApiInterface.getBankAccountAndUnionPayChannel(userid,type,kind)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取提现规则
     */
    public void getTixianTip(Observer<BaseResponse> observable) {
        // Takes no arguments; the rule text comes back in the raw BaseResponse.
        mApiInterface.getTixianTip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * Same shape as getTixianTip, for its own endpoint; the observer reads the tip from the raw
     * response.
     */
    public void getJingdongTip(Observer<BaseResponse> observable) {
        mApiInterface.getJingdongTip()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * 获取支付通道列表
     * @param observer
     * @param userid
     * @param type
     * @param kind
     */
    public void getPayChanel(Observer<List<UnionPayChannel>> observer,int userid,int type,int kind){
        // userid, type and kind are forwarded in that order, and the channel list is unwrapped.
        mApiInterface.getPayChannel(userid,type,kind)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 激活商家
     * @param observer
     * @param userId
     * @param serialNumber
     */
    public void activateSeriesNo(Observer<String> observer, int userId, String serialNumber){
        // The serial number is sent as entered; the payload is unwrapped to a String, so an absent
        // data block becomes onError.
        mApiInterface.activateSeriesNo(userId,serialNumber)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 判断是否有该权限
     * @param observer
     * @param userId
     */
    public void getMerchantApi(Observer<Integer> observer, int userId){
        // The answer arrives as an Integer payload, and the observer receives the unwrapped value
        // rather than the response.
        mApiInterface.getMerchantApi(userId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * //响通商户
     * @param observer
     * @param userId
     */
    public void getPayway(Observer<List<BusinessCategory>> observer, int userId){
        // The category list for this user is unwrapped before delivery.
        mApiInterface.getPayway(userId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // 行业大类
    public void getBusinessCategory(Observer<List<Category>> observer, int payWay){
        // payWay is the only request value and decides which categories come back.
        mApiInterface.getBusinessCategory(payWay)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 金运通 商户入驻
     * @param observer 观察者
     * @param userId 用户id
     * @param payWay 支付方式 101-点烟器(个人), 102-点烟器(企业) 103-金刚钻(个人) 104-金刚钻(个人非绑定)
     */
    public void merchantInfo(Observer<BaseResponse> observer , int userId, int payWay, String merchantName,
                             String shortName, String merchantAddress, String servicePhone, String contactName,
                             String contactMobile, String category, String idCard, String accNo, String accName,
                             String bankName, String remark){
        // All values go into one string map: userId and payWay are converted with String.valueOf,
        // so 42 becomes "42", and the twelve string arguments are stored as given, including any
        // null, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));        //          用户ID
        map.put("payWay", String.valueOf(payWay));        //          申请支付方式  101-点烟器(个人), 102-点烟器(企业), 103-金刚钻(个人), 104-金刚钻(个人非绑定)
        map.put("merchantName", merchantName);            //          商户名称
        map.put("shortName", shortName);                  //          商户简称
        map.put("merchantAddress", merchantAddress);      //          商户地址
        map.put("servicePhone", servicePhone);            //          商户服务电话
        map.put("contactName", contactName);              //          联系人名称
        map.put("contactMobile", contactMobile);          //          联系人手机号
        map.put("category", category);                    //          经营类别
        map.put("idCard", idCard);                        //          身份证号
        map.put("accNo", accNo);                          //          结算卡号
        map.put("accName", accName);                      //          户名
        map.put("bankName", bankName);                    //          开户行
        map.put("remark", remark);                        //          备注
        // The map is local to this call and is handed over whole; the raw BaseResponse goes to the
        // observer.
        mApiInterface.merchantInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**设备激活
     *
     * @param observer
     * @param userId 全局用户id
     * @param serialNumber 设备二维码的数字
     * @param gallery 通道代码
     */
    public void openChannelAndActivateSerierNo(Observer<BaseResponse> observer, int userId, String serialNumber, String gallery){
        // User, scanned serial and channel code are sent together in one request, and the observer
        // checks the raw result.
        mApiInterface.openChannelAndActivateSerierNo(userId,serialNumber,gallery)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取金运通开通价格
     */
    public void getMerchatCollectionChannel(Observer<List<UnionPayChannel>> observer, int userId, String serialNumber){
        // The list for the given serial is unwrapped into UnionPayChannel entries.
        mApiInterface.getMerchatCollectionChannel(userId,serialNumber)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * way类型
     */
    public void newEnterGall(Observer<String> observer, int userId){
        // The way value comes back as an unwrapped String payload.
        mApiInterface.newEnterGall(userId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }


    /**
     * 获取省代码
     *
     */
    public void getHuiKaProvinceAreaCode(Observer<HuiKaAreaCodeResponse> observer) {
        // No arguments; the province list arrives in one HuiKaAreaCodeResponse, whereas the call
        // below takes a page number.
        mApiInterface.getHuiKaProvinceAreaCode()
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取市代码或县代码
     *
     * @param page 分页：页数
     */
    public void getHuiKaCityAreaCode(Observer<HuiKaAreaCodeResponse> observer, String p_code, int page) {
        // p_code is the parent code from the level above; each call fetches one page, so more
        // results need another call with the next page number.
        mApiInterface.getHuiKaCityAreaCode(p_code, page)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取汇卡银行列表
     *
     * @param page 页数
     */
    public void getHuiKaBankList(Observer<HuiKaBankCodeData> observer, int page, String bankName) {
        // bankName is sent together with the page number.
        mApiInterface.getHuiKaBankList(page, bankName)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取汇卡银行支行列表
     *
     * @param bankPid 银行列表返回模型的 BankPid 属性
     * @param page    分页页数
     */
    public void getHuiKaBranchBankList(Observer<HuiKaBankBranchCodeData> observer, int bankPid, int page, String bankName) {
        // bankPid ties the branch list to a bank returned by getHuiKaBankList; page and bankName
        // are sent as in that call.
        mApiInterface.getHuiKaBranchBankList(bankPid, page, bankName)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 汇卡商户入驻
     * @param observer     userId 用户id
     * @param map          merchantName  商户名称
     *                     url  商户网址
     *                     type 类型 0-直连 1-接入
     *                     merchantAddress 商户地址
     *                     categoryId  所属行业
     *                     servicePhone  客服电话
     *                     idCard  结算人身份证
     *                     nibName   结算人银行名称
     *                     remark  备注
     */
    public void huiKaiMerchantsEnter(Observer<BaseResponse> observer , Map<String, String> map){
        // The map is forwarded unchanged, so its keys must already use the names listed above;
        // nothing here checks them.
        mApiInterface.huiKaiMerchantsEnter(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取用户商家入驻状态请求接口
     *
     * @param userId 用户id
     * @param way
     */
    public void isSettled(Observer<BaseResponse> observer, @Field("userId") int userId, @Field("way") int way){
        // userId and way are forwarded, and the settlement state is read from the raw
        // BaseResponse.
        mApiInterface.isSettled(userId,way)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取设备适用行业
     * @param observer
     * @param userId 用户id
     */
    public void businessSeriesNo(Observer<String> observer,int userId){
        // The applicable industry comes back as an unwrapped String.
        mApiInterface.businessSeriesNo(userId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 非绑定激活设备
     * @param observer  observer
     * @param userid
     */
    public void oldBusinessSeriesNo(Observer<String> observer,int userid){
        // Same shape as businessSeriesNo; only the endpoint differs.
        mApiInterface.oldBusinessSeriesNo(userid)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 賺才通 跳转页面的vip等级值
     * @param observer
     * @param userid
     */
    public void fetchDirectUrl(Observer<String> observer,int userid){
        // The level value is unwrapped to a String payload.
        mApiInterface.fetchDirectUrl(userid)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 渠道
     *
     */
    public void getExchangeType(Observer<List<ExchangeType>> observer) {
        // Takes no arguments; the channel list is unwrapped, and unsubscribeOn keeps disposal on
        // the IO scheduler.
        mApiInterface.getExchangeType()
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Loads the whole industry category list without parameters and unwraps it.
     */
    public void getIndustryCategories(Observer<List<IndustryCategories>> observer) {
        mApiInterface.getIndustryCategories()
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }


    /**
     * 获取省代码
     *
     */
    public void getProvinceAreaCode(Observer<List<AreaCode>> observer) {
        // Province list for this address picker; the city and county calls below each take the
        // code chosen one level up.
        mApiInterface.getProvinceAreaCode()
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }



    /**
     * 获取市代码
     *
     */
    public void getCityAreaCode(Observer<List<AreaCode>> observer, String areaCode) {
        // areaCode is the code of the parent province.
        mApiInterface.getCityAreaCode(areaCode)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取县/区代码
     *
     */
    public void getCountyCode(Observer<List<CountyAreaCode>> observer, String city_no) {
        // city_no names the parent city; county entries use their own CountyAreaCode type.
        mApiInterface.getCountyCode(city_no)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取银行列表
     *
     */
    public void getBankList(Observer<BankCodeData> observer, int page, String bankName) {
        // One page of the bank list, with bankName sent alongside, unwrapped into BankCodeData.
        mApiInterface.getBankList(page, bankName)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取银行支行和联行号
     *
     */
    public void getBranchAndLinenum(Observer<BankBranchData> observer, String bankId, int page, String bankName) {
        // bankId is a String here, unlike the int bankPid of the HuiKa branch call.
        mApiInterface.getBranchAndLinenum(bankId, page, bankName)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 浦发商户入驻
     * @param observer     userId 用户id
     * @param map          merchantName  商户名称
     *                     url  商户网址
     *                     type 类型 0-直连 1-接入
     *                     merchantAddress 商户地址
     *                     categoryId  所属行业
     *                     servicePhone  客服电话
     *                     idCard  结算人身份证
     *                     nibName   结算人银行名称
     *                     remark  备注
     * way 1：对公 2：对私
     */
    public void puFaMerchantsEnter(Observer<BaseResponse> observer , Map<String, String> map){
        // The map is passed through untouched, so its key names and the way value must already
        // match what the server expects.
        mApiInterface.puFaMerchantsEnter(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取金运通、汇卡、浦发状态
     * @param observer
     * @param userId
     */
    public void gallery_list(Observer<List<UnionPayChannel>> observer, int userId){
        // One request returns the state of all three channels as a list of UnionPayChannel.
        mApiInterface.gallery_list(userId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }


    /**
     * 浦发信息提交完成
     * @param observer
     * @param userId
     * @param galleryWay 1：金运通 2：汇卡 3：浦发
     */
    public void merchantSettledApi(Observer<BaseResponse> observer, int userId, int galleryWay){
        // galleryWay tells the server which channel's submission is complete; the response is
        // delivered raw.
        mApiInterface.merchantSettledApi(userId,galleryWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 是否绑定过影子，并且判断身份证照片是否上传审核 and 照片是否上传审核
     * @param observer
     * @param userId
     */
    public void idCardPhotoAuthState(Observer<BaseResponse> observer, int userId){
        // Also the second step of pufaAuthState; called alone, it leaves the observer to read the
        // raw response.
        mApiInterface.idCardPhotoAuthState(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传银行卡，身份证照片资料
     * @param observer
     * @param userid
     * @param frontFile
     * @param reverseFile
     */
    public void picSec(Observer<BaseResponse> observer, int userid, File frontFile, File reverseFile){
        List<MultipartBody.Part> params = new ArrayList<>();
        // The id is converted with String.valueOf because multipart form values are strings.
        params.add(MultipartBody.Part.createFormData("userId", String.valueOf(userid)));
        Map<String, RequestBody> filsBodyMap = new HashMap<>();

        // Fixed part names keep the two photos apart: photo1 carries the front image and photo2
        // the reverse, each with its filename appended as in upIdcad; getName is called on both,
        // so neither file may be null.
        filsBodyMap.put("photo1" + "\";filename=\"" + frontFile.getName(), RequestBody.create(MediaType.parse("image/*"), frontFile));
        filsBodyMap.put("photo2" + "\";filename=\"" + reverseFile.getName(), RequestBody.create(MediaType.parse("image/*"), reverseFile));

        // The upload runs on the IO scheduler, so large images do not block the main thread; the
        // raw BaseResponse is delivered.
        mApiInterface.picSec(params, filsBodyMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户已经输入的商家信息
     * @param observer
     * @param userId
     */
    public void ifEnter(Observer<BaseResponse> observer, int userId){
        // Third step of pufaAuthState; called alone, it returns the stored merchant data in a raw
        // response.
        mApiInterface.ifEnter(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    
    /**
     * pufaAuthState calls this last, only after its three checks pass.
     */
    public void openChoosePayType(Observer<BaseResponse> observer,int userId,int way){
        mApiInterface.openChoosePayType(userId,way)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 浦发是否已经审核通过：依次检查审核时间、身份证照片、商家信息，再开通支付方式
     * @param observer
     * @param userId
     * @param way
     */
    public void pufaAuthState(Observer<BaseResponse> observer, final int userId, final int way){

        // Four requests run strictly in sequence, each flatMap starting the next only when the
        // previous one passes; any thrown exception skips the remaining steps and reaches
        // observer.onError with its message.
        mApiInterface.ifEnoughTime(userId, way)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        // Guards against an absent response before its flag is read.
                        if (baseResponse == null) {
                            throw new Exception("response is null");
                        }
                        if (!baseResponse.resultSuccess()){
                            // A failed time check stops the chain only when its flag is 60001,
                            // with the error in_the_review; any other failure, like success, moves
                            // on to the photo check, so a failure flagged 50000 still proceeds.
                            if ("60001".equals(baseResponse.getFlag())){
                                throw new Exception("in_the_review");
                            } else {
                                return mApiInterface.idCardPhotoAuthState(userId);
                            }
                        } else {
                            return mApiInterface.idCardPhotoAuthState(userId);
                        }
                    }
                })
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse == null) {
                            throw new Exception("response is null");
                        }
                        // Any failure of the photo check ends the chain with idcardUnAuth; this
                        // step has no flag test.
                        if (!baseResponse.resultSuccess()){
                            throw new Exception("idcardUnAuth");
                        } else {
                            return mApiInterface.ifEnter(userId);
                        }
                    }
                })
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse == null) {
                            throw new Exception("response is null");
                        }
                        // A failed merchant-info check ends the chain with enterInfoUnAuth;
                        // otherwise the response to the final request is the only onNext the
                        // observer receives.
                        if (!baseResponse.resultSuccess()){
                            throw new Exception("enterInfoUnAuth");
                        }
                        return mApiInterface.openChoosePayType(userId, way);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
   
    }




    /**
     * Returns the user's VIP level list, unwrapped.
     */
    public void getVipLevel(Observer<List<VipLevel>> observer, int userId){
        mApiInterface.getVipLevel(userId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Asks the server to move the user to viplevel; the outcome is in the raw BaseResponse.
     */
    public void memberUpApi(Observer<BaseResponse> observer, int userId, int viplevel){
        mApiInterface.memberUpApi(userId, viplevel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 益客商家入驻
     *  @param observer
     * @param map
     *                      userId  用户id
     *                      way 3 5
     *                      merchantOldName 营业执照名称
                            shortName 商户简称
                            merchantName  商户名称
                            merchantAddress 商户地址
                            categoryId  所属行业
                            servicePhone  客服电话
                            idCard  结算人身份证
                            wechatService
                            alipayService
                            accountPermitUrl
                            accName
                            accNo
                            nibCode
                            nibName
                            merchantProvince
                            merchantCity
                            merchantCounty
                            licenseUrl
                            idCardAFile
                            idCardBFile
     */
    public void newSettled(Observer<BaseResponse> observer, Map<String, String> map) {
        // The map holds only strings, so the licence and ID card entries travel as text values,
        // not as uploaded files, and are forwarded unchanged.
        mApiInterface.newSettled(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 编码列表
     * @param observer
     * @param parentId 父级id 获取所有省市区县
     */
    public void getAreaCode(Observer<List<MsAreaCode>> observer, String parentId){
        // parentId picks the level whose children are returned, so walking from province to city
        // to county takes one call per level.
        mApiInterface.getAreaCode(parentId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 联系人关系
     * @param observer
     */
    public void getContactType(Observer<List<MsContactType>> observer){
        // Takes no arguments; the relation types are unwrapped into a list.
        mApiInterface.getContactType()
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询退货单
     * @param observable
     * @param map
     */
    public void getCarReturn(Observer<List<CarReturnBean>> observable, Map<String, String> map){
        // The query map is forwarded as the caller built it, and the matching records are
        // unwrapped into a list.
        mApiInterface.getCarReturn(map)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * Shared unwrapping step for the calls above, turning a BaseResponse into its payload or into
     * an error; as an inner class, each instance keeps a reference to the enclosing HttpMethods.
     */
    public class HttpResultFunc<T> implements Function<BaseResponse<T>, T> {
        @Override
        public T apply(BaseResponse<T> httpResult) throws Exception{

            // An absent response becomes an error with the message response is null.
            if (httpResult == null) {
                throw new Exception("response is null");
            }
            // A false result flag and an absent data block both become an exception carrying the
            // server's info text, which is the message the observer's onError sees.
            if (!httpResult.resultSuccess() ||  null == httpResult.getData()){
                throw new Exception(httpResult.getInfo());
            } else {
                // Returns the payload nested one level down, the getData() of the data block; if
                // that inner value is null, RxJava 2's map rejects it and the observer gets a
                // NullPointerException through onError.
                return httpResult.getData().getData();
            }
        }
    }


}
