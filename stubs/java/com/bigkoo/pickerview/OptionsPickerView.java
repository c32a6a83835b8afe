// Stand-in for Android-PickerView 3.x (not served): a bottom dialog with a wheel of options; submit reports the selected index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerDialog {

    private final NumberPicker wheel1;
    private final OnOptionsSelectListener optionsSelectListener;
    private int selectOption1;

    OptionsPickerView(Builder builder) {
        super(builder.context);
        this.optionsSelectListener = builder.optionsSelectListener;
        this.selectOption1 = builder.option1;
        wheel1 = new NumberPicker(context);
        wheel1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel1.setWrapSelectorWheel(false);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (builder.titleText != null) setTitleText(builder.titleText);
        if (builder.titleColor != 0) setTitleColor(builder.titleColor);
        if (builder.titleBgColor != 0) setTitleBgColor(builder.titleBgColor);
        if (builder.cancelColor != 0) setCancelColor(builder.cancelColor);
        if (builder.submitColor != 0) setSubmitColor(builder.submitColor);
        if (builder.bgColor != 0) setBgColor(builder.bgColor);
        setBackgroundColor(builder.backgroundId);
        if (builder.textColorCenter != 0 && android.os.Build.VERSION.SDK_INT >= 29) {
            wheel1.setTextColor(builder.textColorCenter);
        }
        if (builder.textSizeContent > 0 && android.os.Build.VERSION.SDK_INT >= 29) {
            wheel1.setTextSize(builder.textSizeContent * context.getResources().getDisplayMetrics().scaledDensity);
        }
    }

    /** Fills the wheel with the items' toString(); may be called before or after show(). */
    public void setPicker(List<T> optionsItems) {
        String[] values = new String[optionsItems.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(optionsItems.get(i));
        }
        wheel1.setDisplayedValues(null);
        if (values.length == 0) {
            wheel1.setMinValue(0);
            wheel1.setMaxValue(0);
            return;
        }
        wheel1.setMinValue(0);
        wheel1.setMaxValue(values.length - 1);
        wheel1.setDisplayedValues(values);
        wheel1.setValue(Math.min(Math.max(selectOption1, 0), values.length - 1));
    }

    @Override
    protected void returnData(View submitView) {
        if (optionsSelectListener != null && wheel1.getDisplayedValues() != null) {
            optionsSelectListener.onOptionsSelect(wheel1.getValue(), 0, 0, submitView);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String titleText;
        private int textSizeContent;
        private int dividerColor;
        private int option1;
        private int option2;
        private int bgColor;
        private int titleBgColor;
        private int titleColor;
        private int cancelColor;
        private int submitColor;
        private int textColorCenter;
        private boolean isCenterLabel = true;
        private int backgroundId = 0x66000000;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentTextSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
