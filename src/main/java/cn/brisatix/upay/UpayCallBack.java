package cn.brisatix.upay;

/**
 * 支付、撤销、查询结果回调
 */
public interface UpayCallBack {

    void onExecuteResult(UpayResult result);
}
