package com.bean;

/**
 * 接口统一返回格式：{"flag":"success","info":"...","data":{"data":...}}
 * flag 为 "success" 表示成功，其它值（如 "60001"、"60002"）由调用方判断；
 * 真正的业务数据在 data.data 里。
 */
public class BaseResponse<T> {

    private String flag;
    private String info;
    private DataBean<T> data;

    public boolean resultSuccess() {
        return "success".equals(flag);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean<T> getData() {
        return data;
    }

    public void setData(DataBean<T> data) {
        this.data = data;
    }

    public static class DataBean<T> {

        private T data;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "data=" + data +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "flag='" + flag + '\'' +
                ", info='" + info + '\'' +
                ", data=" + data +
                '}';
    }
}
