package cn.brisatix.upay;

public class UpayException extends Exception {

    public UpayException(String msg) {
        super(msg);
    }
}
