package cn.brisatix.upay.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brisatix.upay.util.ResourceLookup;

/**
 * 设置页的两个标签页。布局按名称查找
 */
public abstract class BaseSettingFragment extends Fragment {

	protected ResourceLookup resourceHelper;

	/**
	 * 布局名称
	 */
	protected abstract String getLayoutName();

	protected abstract void initViews(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resourceHelper = new ResourceLookup(getActivity().getPackageName());
		View view = inflater.inflate(resourceHelper.getLayout(getLayoutName()), container, false);
		initViews(view);
		return view;
	}
}
