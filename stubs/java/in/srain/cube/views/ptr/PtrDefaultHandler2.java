// Stand-in for the load-more handler of the ultra-ptr fork (not served): a refresh handler with a load-more callback; the served ultra-ptr 1.0.11 frame has no load-more footer, so only refresh is ever started.
package in.srain.cube.views.ptr;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
