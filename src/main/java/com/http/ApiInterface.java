/*
 * Declares the server endpoints as a Retrofit service, from which Retrofit builds the
 * implementation at runtime. Most paths call one script and choose the module and action with the
 * g, m and a query parameters; a few use the index.php/Api/... path form instead. Replies are
 * decoded into BaseResponse, often with a typed payload, and come back as RxJava Observables;
 * upIdCard alone returns a Call<String>. Form-encoded POSTs send their values as @Field entries or
 * a @FieldMap, and the multipart ones send file parts together with a @PartMap of text bodies.
 */
package com.http;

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
import com.beltetra.data.BankCard;
import com.beltetra.data.BusinessCategory;
import com.beltetra.data.Category;
import com.beltetra.data.ExchangeType;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.data.UserPromoteCode;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Relative paths resolve against the base URL given to the Retrofit builder. The leading slash on
 * mainKaiguan's path makes it resolve from the host root, dropping any path in that base URL.
 * Several methods share one endpoint: getTixianTip and getJingdongTip; getProvinceAreaCode (GET)
 * and getCityAreaCode (POST); the two Icloudful getPosAreaCode calls; and getHuiKaBankList and
 * getHuiKaBranchBankList, which differ only in the fields sent. The two getBankCardList overloads
 * hit different actions, and their id fields are named userid and user_id.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("index.php?g=api&m=user&a=login")
    Observable<BaseResponse<UserInfo>> login(@FieldMap Map<String,String> parms);

    @FormUrlEncoded
    @POST("index.php?g=api&m=user&a=wallet")
    Observable<BaseResponse<UserWallet>> userWallet(@Field("username") String username);

    /**
     * 首页广告
     *
     * @param oem_id
     * @return
     */
    @GET("index.php?g=api&m=Ads&a=adsList")
    Observable<BaseResponse<List<Banner>>> getBannerList(@Query("oem_id") int oem_id);

    /**
     * 身份认证
     *
     * @param listMap
     * @param partMap
     * @return
     */
    @Multipart
    @POST("index.php?g=api&m=ump&a=idAuth")
    Observable<BaseResponse> idAuth(@Part List<MultipartBody.Part> listMap, @PartMap Map<String, RequestBody> partMap);

    /**
     * 获得提现友好提示
     *
     * @return
     */
    @GET("index.php/Api/Batchpay/friendlyTips")
    Observable<BaseResponse> getTixianTip();

    /**
     * 提现打款提交
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=batchpay&a=push")
    Observable<BaseResponse> cashAdvance(@Field("user_id") int user_id, @Field("amount") float amount,
                                         @Field("name") String name, @Field("card_no") String card_no, @Field("way") int way);

    /**
     * 京东友好提示
     *
     * @return
     */
    @GET("index.php/Api/Batchpay/friendlyTips")
    Observable<BaseResponse> getJingdongTip();

    /**
     * 开关接口
     *
     * @param type
     * @param oem_id
     * @return
     */
    @FormUrlEncoded
    @POST("/index.php/Api/Public/openClose")
    Observable<BaseResponse> mainKaiguan(@Field("type") int type, @Field("oem_id") int oem_id);

    /**
     * 获取商户类型
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Merchant&a=getPayway")
    Observable<BaseResponse<List<BusinessCategory>>> getPayway(@Field("userId") int userId);

    /**
     * 商户开通
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Merchant&a=merchantInfo")
    Observable<BaseResponse> merchantInfo(@FieldMap Map<String, String> parms);

    /**
     * 扫码绑定卡
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Merchant&a=getMerchantApi")
    Observable<BaseResponse<Integer>> getMerchantApi(@Field("userId") int userId);

    /**
     * 开通自动提现（任意充值）
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Nvpay&a=binding")
    Observable<BaseResponse<String>> bindingBankAccount(@Field("user_id") int user_id, @Field("way") int way,
                                                        @Field("card_no") String cardNo);

    /**
     * 判断是否绑定自动提现（任意充值）
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Nvpay&a=isBinded")
    Observable<BaseResponse> isBindedBankAccount(@Field("user_id") int user_id, @Field("way") int way,
                                                 @Field("card_no") String cardNo);

    /**
     * 开启自动提现（任意充值）
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Nvpay&a=pull")
    Observable<BaseResponse> recharge(@Field("user_id") int user_id, @Field("amount") float amount,
                                      @Field("way") int way, @Field("vipLevel") int vipLevel, @Field("card_no") String cardNo);

    /**
     * 是否已入驻商户后台
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Merchant&a=merchantSettledApi")
    Observable<BaseResponse> merchantSettledApi(@Field("userId") int userId, @Field("galleryWay") int galleryWay);

    /**
     * 获取会员类型列表
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=User&a=getVipLevel")
    Observable<BaseResponse<List<VipLevel>>> getVipLevel(@Field("userId") int userId);

    /**
     * 是否符合升级标准
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=User&a=memberUpApi")
    Observable<BaseResponse> memberUpApi(@Field("userId") int userId, @Field("viplevel") int viplevel);

    /**
     * 身份证图片上传
     */
    @Multipart
    @POST("index.php?g=Api&m=Turui&a=upload_idCard")
    Call<String> upIdCard(@Part List<MultipartBody.Part> a,
                          @PartMap Map<String, RequestBody> key);

    /**
     * 图片上传(普发)
     *
     * @param union
     * @param card
     * @return
     */
    @Multipart
    @POST("index.php?g=Api&m=GPu&a=picSec")
    Observable<BaseResponse> picSec(@Part("") List<MultipartBody.Part> union,
                                    @PartMap Map<String, RequestBody> card);

    /**
     * 图片上传状态(普发)
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=picFir")
    Observable<BaseResponse> idCardPhotoAuthState(@Field("userId") int userId);

    /**
     * 是否输入天数已经进入普发后台(普发)
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=ifEnoughTime")
    Observable<BaseResponse> ifEnoughTime(@Field("userId") int userId, @Field("way") int way);

    /**
     * 是否已经进入普发后台(普发)
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=ifEnter")
    Observable<BaseResponse> ifEnter(@Field("userId") int userId);

    /**
     * 开启结算配置(普发)
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=choosePayType")
    Observable<BaseResponse> openChoosePayType(@Field("userId") int userId, @Field("way") int way);

    /**
     * 普发商户入驻(普发)
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=enter")
    Observable<BaseResponse> puFaMerchantsEnter(@FieldMap Map<String, String> parms);

    /**
     * 开通结算通道
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=Merchant&a=enableGallery")
    Observable<BaseResponse<String>> openChannelAndActivateSerierNo(@Field("userId") int userId, @Field("serialNumber") String serialNumber, @Field("gallery") String gallery);

    /**
     * 是否已入驻
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Icloudful&a=isSettled")
    Observable<BaseResponse> isSettled(@Field("userId") int userId, @Field("way") int way);

    /**
     * 获取第三方收款通道
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Gallery&a=getGallery")
    Observable<BaseResponse<List<UnionPayChannel>>> getPayChannel(@Field("userid") int userid, @Field("type") int type, @Field("kind") int kind);

    /**
     * 获取商户收款通道
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Gallery&a=getGatGall")
    Observable<BaseResponse<List<UnionPayChannel>>> getMerchatCollectionChannel(@Field("userId") int userId, @Field("serialNumber") String serialNumber);

    /**
     * 验证支付卡号，获取开关和结算卡信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Gallery&a=getMergeGallBank")
    Observable<BaseResponse<BankAccountAndPayChannel>> getBankAccountAndUnionPayChannel(@Field("userid") int userid, @Field("type") int type, @Field("kind") int kind);

    /**
     * 获取绑卡列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=BankList&a=getBankList")
    Observable<BaseResponse<List<BankCard>>> getBankCardList(@Field("userid") int userid);

    /**
     * 按卡类型获取绑卡列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=BankList&a=listKindCard")
    Observable<BaseResponse<List<BankCard>>> getBankCardList(@Field("user_id") int userId, @Field("kind") int kind);

    /**
     * 获取扫码的通道状态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Merchant&a=gallery_list")
    Observable<BaseResponse<List<UnionPayChannel>>> gallery_list(@Field("userId") int userId);

    /**
     * 商户绑定通道
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Gallery&a=newEnterGall")
    Observable<BaseResponse<String>> newEnterGall(@Field("userId") int userId);

    /**
     * 获取商户二维码
     *
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Gallery&a=getPayCodePath")
    Observable<BaseResponse<String>> businessSeriesNo(@Field("userId") int userId);

    /**
     * 法大大（自动）
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=ZhongAn&a=fetchDirectUrl")
    Observable<BaseResponse<String>> fetchDirectUrl(@Field("userId") int userId);

    //-------------- 民生---------------
    // 独立入驻
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Cmbc&a=newSettled")
    Observable<BaseResponse> newSettled(@FieldMap Map<String, String> parms);

    /**
     * 获取银行列表
     *
     * @param bankName
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=getBankList")
    Observable<BaseResponse<BankCodeData>> getBankList(@Field("page") int page, @Field("bankName") String bankName);

    /**
     * 根据银行id获取支行信息
     *
     * @param bankId
     * @param branch
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=getBranchAndLinenum")
    Observable<BaseResponse<BankBranchData>> getBranchAndLinenum(@Field("bankId") String bankId, @Field("page") int page, @Field("branch") String branch);

    /**
     * 获取省份code
     *
     * @return
     */
    @GET("index.php?g=Api&m=GPu&a=getPosAreaCode")
    Observable<BaseResponse<List<AreaCode>>> getProvinceAreaCode();

    /**
     * 获取市区code
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=getPosAreaCode")
    Observable<BaseResponse<List<AreaCode>>> getCityAreaCode(@Field("province_no") String provinceNo);

    /**
     * 获取县区code
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=GPu&a=getCountyCode")
    Observable<BaseResponse<List<CountyAreaCode>>> getCountyCode(@Field("city_no") String cityNo);

    /**
     * 获取行业category
     *
     * @return
     */
    @GET("index.php?g=Api&m=GPu&a=getIndustr")
    Observable<BaseResponse<List<IndustryCategories>>> getIndustryCategories();

    /**
     * 提交入驻(汇卡)
     *
     * @param parms
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Icloudful&a=merchantSettled")
    Observable<BaseResponse> huiKaiMerchantsEnter(@FieldMap Map<String, String> parms);

    /**
     * 获取省份code
     *
     * @return
     */
    @GET("index.php?g=Api&m=Icloudful&a=getPosAreaCode")
    Observable<BaseResponse<HuiKaAreaCodeResponse>> getHuiKaProvinceAreaCode();

    /**
     * 获取市区code
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Icloudful&a=getPosAreaCode")
    Observable<BaseResponse<HuiKaAreaCodeResponse>> getHuiKaCityAreaCode(@Field("code") String code, @Field("page") int page);

    /**
     * 获取银行列表 （汇卡）
     *
     * @param bankName
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Icloudful&a=getTotalIdOrBankNo")
    Observable<BaseResponse<HuiKaBankCodeData>> getHuiKaBankList(@Field("page") int page, @Field("name") String bankName);

    /**
     * 根据银行id获取支行信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Icloudful&a=getTotalIdOrBankNo")
    Observable<BaseResponse<HuiKaBankBranchCodeData>> getHuiKaBranchBankList(@Field("bankPid") int bankPid, @Field("page") int page, @Field("bankname") String bankName);

    /**
     * 获取兑换类型
     *
     * @return
     */
    @GET("index.php?g=Api&m=Org&a=getType")
    Observable<BaseResponse<List<ExchangeType>>> getExchangeType();

    /**
     * 获取机构列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=api&m=org&a=orgList")
    Observable<BaseResponse<List<UserPromoteCode>>> exchangeOrgList(@Field("type") int type);

    /**
     * Uses the index.php/Api/... path form rather than g/m/a query parameters, and takes all its
     * fields from the map. The reply is decoded as a list of CarReturnBean.
     */
    @FormUrlEncoded
    @POST("index.php/Api/ZhongAn/rebateArea")
    Observable<BaseResponse<List<CarReturnBean>>> getCarReturn(@FieldMap Map<String, String> map);

    /**
     * 绑定收款码序列号
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Gallery&a=bindGatheringCode")
    Observable<BaseResponse<String>> activateSeriesNo(@Field("userId") int userId, @Field("serialNumber") String gallery);

    /**
     * 获取城市code
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Cmbc&a=get_area_code")
    Observable<BaseResponse<List<MsAreaCode>>> getAreaCode(@Field("parentId") String parentId);

    /**
     * 获取联系人类型
     */
    @GET("index.php?g=Api&m=Cmbc&a=get_contact_type")
    Observable<BaseResponse<List<MsContactType>>> getContactType();

    // 通用

    /**
     * 获取卖方行业类型
     *
     * @return
     */
    @GET("index.php?g=api&m=Scancode&a=getCategory")
    Observable<BaseResponse<List<Category>>> getBusinessCategory(@Query("payWay") int payWay);

    /**
     * 获取扫码支付中间页二维码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=Scancode&a=paymentCode")
    Observable<BaseResponse<String>> oldBusinessSeriesNo(@Field("userid") int userid);

}
