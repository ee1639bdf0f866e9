/*
 * Builds a tappable settings row by inflating a layout into itself and caching its images, texts
 * and bottom divider. At construction, XML attributes supply both image backgrounds, both texts,
 * and whether the divider is hidden. A tap on the tool container is forwarded to the listener only
 * when one has been set. After construction, only the left text can be changed.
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

public class SettingBar00 extends RelativeLayout
{

    private RelativeLayout rl_tool;

    private TextView tv_leftImage;
    private TextView tv_leftText;
    private TextView tv_rightImage;
    private TextView tv_rightText;

    private View v_bottom;

    private OnSettingBar00ClickListener listener;

    public void setOnSettingBar00ClickListener(final OnSettingBar00ClickListener listener)
    {
        this.listener = listener;
    }

    public static interface OnSettingBar00ClickListener
    {
        public void OnClick();
    }

    public void setLeftText(String leftText)
    {
        tv_leftText.setText(leftText);
    }

    public SettingBar00(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting00, this);

        rl_tool = (RelativeLayout) findViewById(R.id.rl_tool);
        tv_leftImage = (TextView) findViewById(R.id.tv_leftImage);
        tv_leftText = (TextView) findViewById(R.id.tv_leftText);
        tv_rightImage = (TextView) findViewById(R.id.tv_rightImage);
        tv_rightText = (TextView) findViewById(R.id.tv_rightText);
        v_bottom = findViewById(R.id.v_bottom);

        rl_tool.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a listener, taps are ignored instead of throwing.
                if (null != listener)
                {
                    listener.OnClick();
                }
            }
        });

        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.SettingBar00);

        // A missing image attribute gives id 0, which clears the background. The same applies to
        // the right image below.
        tv_leftImage.setBackgroundResource(typedArr.getResourceId(R.styleable.SettingBar00_leftImageBackground, 0));
        tv_leftText.setText(typedArr.getString(R.styleable.SettingBar00_leftText));
        tv_rightImage.setBackgroundResource(typedArr.getResourceId(R.styleable.SettingBar00_rightImageBackground, 0));
        tv_rightText.setText(typedArr.getString(R.styleable.SettingBar00_rightText));

        // The default is false, so the divider stays visible unless XML sets the attribute to
        // true. Nothing here shows it again once hidden.
        boolean bottomBorderIsHide = typedArr.getBoolean(R.styleable.SettingBar00_bottomBorderIsHide, false);
        if(bottomBorderIsHide)
        {
            v_bottom.setVisibility(GONE);
        }

        // Recycled only after the last attribute read above.
        typedArr.recycle();
    }

}
