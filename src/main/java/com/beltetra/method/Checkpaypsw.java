/*
 * Returns true when no pay password is set, meaning there is no login data or pay_pwd is null or
 * empty. Otherwise it returns false.
 */
package com.beltetra.method;

public class Checkpaypsw {
    public boolean check(MyApp mAp) {
        if(mAp.getDatas_load() == null || mAp.getDatas_load().pay_pwd==null || mAp.getDatas_load().pay_pwd.equals("") ){
            return true;
        }else{
            return false;
        }
    }
}
