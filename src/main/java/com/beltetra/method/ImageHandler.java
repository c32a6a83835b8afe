/*
 * Drives an auto-advancing ViewPager carousel by posting delayed messages to itself. Once
 * setViewPage binds a pager, the handler listens to it. A drag sends MSG_KEEP_SILENT, which only
 * clears the pending advance. Returning to idle schedules the next advance after MSG_DELAY, and
 * each page selection syncs mCurrentItem. handleMessage does nothing after the weakly held context
 * is gone or while paused. Any message that gets through first removes a queued advance before
 * acting.
 */
package com.beltetra.method;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 这个handler 先添加到控件层 Handler m = new ImageHandler<>(xxx)
 * 这里的泛型并没有用
 */
public class ImageHandler<T> extends Handler implements ViewPager.OnPageChangeListener {
    //轮播下一张的标志
    public static final int MSG_UPDATE_IMAGER = 1;
    /**
     * Delay in milliseconds between automatic page turns.
     */
    public static final int MSG_DELAY = 3000;
    //暂停轮播的标志
    protected static final int MSG_KEEP_SILENT = 2;
    //恢复轮播的标志  发来就继续
    protected static final int MSG_BREAK_SILENT = 3;
    //标识当前的页面变化了（矫正使用）
    protected static final int MSG_PAGE_CHANGE = 4;
    //用来控制handler 手工控制翻页
    private boolean mIsPause = false;

    private ViewPager mViewPager;
    /**
     * Used only as a liveness check: handleMessage ignores every message once the referent has
     * been collected.
     */
    protected WeakReference<T> mWeakReference;
    private Context mContext;
    /**
     * Index of the page shown. MSG_PAGE_CHANGE keeps it in step, and MSG_UPDATE_IMAGER advances
     * it.
     */
    private int mCurrentItem = 0;

    public ImageHandler(Context context) {
        mContext = context;
        mWeakReference = new WeakReference<T>((T) context);
    }

    public void setViewPage(ViewPager viewpage, int initPosition) {
        setViewPage(viewpage);
        setCurrentItem(initPosition);

    }

    /**
     * Binding a different pager moves the listener off the old one and resets the index to 0.
     * Binding the same pager again does nothing. The new pager must already have an adapter.
     */
    public void setViewPage(ViewPager viewpage) {
        if (mViewPager != viewpage) {
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(this);
            }
            if (viewpage.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not hava adapger instance.");
            }

            mViewPager = viewpage;
            mViewPager.addOnPageChangeListener(this);
            mCurrentItem = 0;

        }

    }

    /**
     * Requires a bound pager. The index is stored as given, without checking it against the
     * adapter's count.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentItem = item;

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.e("ImageHandler", "receive  messager " + msg.what);
        T t = mWeakReference.get();
        if (t != null) {
            // While paused, every message is dropped, including advances, so nothing reschedules
            // itself. After resuming, the loop starts again only when a new message arrives, such
            // as MSG_BREAK_SILENT or the advance queued when a scroll reaches idle.
            if (mIsPause) {
                Log.e("ImageHandler", "isPause==true");
            } else {

                if (mViewPager != null && mViewPager.getAdapter() != null) {
                    //轮询广告处理
                    if (hasMessages(MSG_UPDATE_IMAGER)) {
                        removeMessages(MSG_UPDATE_IMAGER);
                    }
                    switch (msg.what) {

                        case MSG_UPDATE_IMAGER:
                            mCurrentItem++;
                            // Wraps past the last page. With 3 pages, index 2 advances to 3, which
                            // is reset to 0.
                            if (mCurrentItem >= mViewPager.getAdapter().getCount()) {
                                mCurrentItem = 0;
                            }
                            mViewPager.setCurrentItem(mCurrentItem);
                            Log.e("ImageHandler", "mCurrentItem==" + mCurrentItem);
                            sendEmptyMessageDelayed(MSG_UPDATE_IMAGER, MSG_DELAY);
                            break;
                        case MSG_KEEP_SILENT:
                            //只要不发送消息就暂停了
                            break;
                        case MSG_BREAK_SILENT:
                            sendEmptyMessageDelayed(MSG_UPDATE_IMAGER, MSG_DELAY);
                            break;
                        case MSG_PAGE_CHANGE:
                            mCurrentItem = msg.arg1;
                            break;
                    }
                }

            }
        }
    }

    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //改变页面位置
    @Override
    public void onPageSelected(int position) {
        // Reports the new position through the message queue, so mCurrentItem is updated on the
        // handler's thread in order with the other messages.
        Message msg = Message.obtain();
        msg.what = MSG_PAGE_CHANGE;
        msg.arg1 = position;
        //  position 变化之后 手动兼容
        sendMessage(msg);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: // 滚动结束
                //开始滚动下一张
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGER, MSG_DELAY);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:// 正在滚动  手动滑动
                sendEmptyMessage(MSG_KEEP_SILENT);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 惯性滑动中，不做处理
                break;
        }
    }
}
