/*
 * Inflates the same row layout as SettingBar00 and caches references to its children by id,
 * including a top and a bottom view. The styled attribute array is obtained and recycled without
 * reading any value, so XML attributes do not change the row's content. A listener can be stored
 * through its setter.
 */
package com.solsanor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsaro.ipanels.R;

public class SettingBar01 extends RelativeLayout
{

    private RelativeLayout rl_title;

    private TextView tv_leftImage;
    private TextView tv_leftText;
    private TextView tv_rightImage;
    private TextView tv_rightText;

    private View v_top;
    private View v_bottom;

    private OnSettingBar01ClickListener listener;

    public void setOnSettingBar01ClickListener(final OnSettingBar01ClickListener listener)
    {
        this.listener = listener;
    }

    public static interface OnSettingBar01ClickListener
    {
        public void OnClick();
    }

    public SettingBar01(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // This is the same layout resource that SettingBar00 inflates.
        LayoutInflater.from(context).inflate(R.layout.setting00, this);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_leftImage = (TextView) findViewById(R.id.tv_leftImage);
        tv_leftText = (TextView) findViewById(R.id.tv_leftText);
        tv_rightImage = (TextView) findViewById(R.id.tv_rightImage);
        tv_rightText = (TextView) findViewById(R.id.tv_rightText);
        v_top = findViewById(R.id.v_top);
        v_bottom = findViewById(R.id.v_bottom);

        // Looks up the attribute set declared for SettingBar00, not one of its own.
        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.SettingBar00);

        typedArr.recycle();
    }

}
