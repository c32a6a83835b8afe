/*
 * Runnable with the same behaviour: running it finishes the given MainActivity.
 */
package cn.brisatix.upay;

class MainActivityFinisherAlt implements Runnable {
    final MainActivity activity;

    MainActivityFinisherAlt(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
