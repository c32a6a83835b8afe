/*
 * Base screen for the payment activities: on creation it keeps the display on and builds a
 * resource lookup for the app package. It then applies a pad or phone theme and offers a helper
 * that spins a loading image.
 */
package cn.brisatix.upay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import cn.brisatix.upay.util.CommonUtils2;
import cn.brisatix.upay.util.ResourceLookup;

public abstract class BaseActivity2 extends FragmentActivity {

	protected boolean padDevice = true;
	public ResourceLookup resourceHelper;

	/**
	 * Depends on onCreate having run first, because resourceHelper is only created there.
	 */
	protected void startLoadingAnimation(ImageView resource) {
		Animation loadingAnimation = AnimationUtils.loadAnimation(this,
				resourceHelper.getAnim("brisatix_progress_loading"));
		loadingAnimation.setInterpolator(new DecelerateInterpolator());
		resource.startAnimation(loadingAnimation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		resourceHelper = new ResourceLookup(getPackageName());
		padDevice = CommonUtils2.isPad(this);

		// 设置activity样式
		String sytle = "AppTheme";
		if (padDevice) {
			sytle = "style_main_pad";
		} else {
			sytle = "AppTheme";
		}
		// Pad devices get style_main_pad and all others AppTheme, resolved to a resource id
		// through the lookup.
		setTheme(resourceHelper.getStyle(sytle));
	}

}
