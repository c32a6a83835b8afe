/*
 * Runnable that finishes the given MainActivity when it is run.
 */
package cn.brisatix.upay;

class MainActivityFinisher implements Runnable {
    final MainActivity activity;
    
    MainActivityFinisher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
