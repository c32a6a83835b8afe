package com.dalveRex.view.model;

/**
 * 赚才通支付下单返回：{"flag":..., "info":..., "data":{"data":{"transtr":"支付页地址"}}}
 */
public class YlianZctPay {

    private String flag;
    private String info;
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private String transtr;

            public String getTranstr() {
                return transtr;
            }

            public void setTranstr(String transtr) {
                this.transtr = transtr;
            }
        }
    }
}
