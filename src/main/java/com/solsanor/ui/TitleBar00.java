/*
 * Builds a title bar by inflating a layout with a centred title and clickable left and right
 * areas, each holding an image and text. At construction, XML attributes set the background
 * colour, title text, size and colour, and each side's image, text and text size, with fallbacks
 * for missing values. Left and right taps map to separate listener callbacks, and setters replace
 * the three texts later.
 */
package com.solsanor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsaro.ipanels.R;

public class TitleBar00 extends RelativeLayout
{

    private RelativeLayout rl_title;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;

    private TextView tv_title;
    private TextView tv_leftImage;
    private TextView tv_leftText;
    private TextView tv_rightImage;
    private TextView tv_rightText;

    private OnTitleBar00ClickListener listener;

    public void setOnTitleBar00ClickListener(final OnTitleBar00ClickListener listener)
    {
        this.listener = listener;
    }

    public static interface OnTitleBar00ClickListener
    {
        public void OnLeftClick();

        public void OnRightClick();
    }

    public void setTitle(String title)
    {
        tv_title.setText(title);
    }

    public void setLeftText(String leftText)
    {
        tv_leftText.setText(leftText);
    }

    public void setRightText(String rightText)
    {
        tv_rightText.setText(rightText);
    }

    public TitleBar00(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title00, this);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_leftImage = (TextView) findViewById(R.id.tv_leftImage);
        tv_leftText = (TextView) findViewById(R.id.tv_leftText);
        tv_rightImage = (TextView) findViewById(R.id.tv_rightImage);
        tv_rightText = (TextView) findViewById(R.id.tv_rightText);

        // The listener is called without a null check, so it must be set before either side can be
        // tapped. The same applies to the right side below.
        rl_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.OnLeftClick();
            }
        });

        rl_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.OnRightClick();
            }
        });

        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar00);

        // When the attribute is absent, the bar falls back to rgb(207, 91, 91) and the title to
        // white.
        rl_title.setBackgroundColor(typedArr.getColor(R.styleable.TitleBar00_titleBackground, Color.rgb(207, 91, 91)));
        tv_title.setText(typedArr.getString(R.styleable.TitleBar00_titleText));
        // getDimension already returns pixels, so the size is applied in PX to avoid scaling it
        // twice. The 24f fallback is raw pixels, unscaled for screen density, and smaller than the
        // 36f used for the side texts.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArr.getDimension(R.styleable.TitleBar00_titleSize, 24f));
        tv_title.setTextColor(typedArr.getColor(R.styleable.TitleBar00_titleColor, Color.rgb(255, 255, 255)));

        // A missing image attribute gives id 0, which clears the background. The same applies to
        // the right image.
        tv_leftImage.setBackgroundResource(typedArr.getResourceId(R.styleable.TitleBar00_leftImageBackground, 0));
        tv_leftText.setText(typedArr.getString(R.styleable.TitleBar00_leftText));
        tv_leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArr.getDimension(R.styleable.TitleBar00_leftTextSize, 36f));

        tv_rightImage.setBackgroundResource(typedArr.getResourceId(R.styleable.TitleBar00_rightImageBackground, 0));
        tv_rightText.setText(typedArr.getString(R.styleable.TitleBar00_rightText));
        tv_rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArr.getDimension(R.styleable.TitleBar00_rightTextSize, 36f));

        // Recycled only after the last attribute read above.
        typedArr.recycle();
    }

}
