/*
 * Inflates a row layout into itself, caches its child views, and at construction fills the alias
 * and content text, an image background and the arrow's visibility from XML attributes. Taps on
 * the inner container go to one optional listener. The getters and setters read and write the two
 * text views directly. setShow toggles only the inner container.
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

public class InputItem extends RelativeLayout
{

    private RelativeLayout rl_input;

    private TextView tv_alias;
    private TextView tv_content;
    private TextView tv_img;
    private TextView tv_arrow;

    private OnInputItemListener listener;

    public void setOnInputItemClickListener(final InputItem.OnInputItemListener listener)
    {
        this.listener = listener;
    }

    public static interface OnInputItemListener
    {
        public void OnClick();
    }

    public String getAlias()
    {
        // TextView turns a null text into an empty one, so this returns "" when neither XML nor
        // setAlias supplied a value.
        return tv_alias.getText().toString();
    }

    public void setAlias(String alias)
    {
        tv_alias.setText(alias);
    }

    public String getContent()
    {
        return tv_content.getText().toString();
    }

    public void setContent(String content)
    {
        tv_content.setText(content);
    }

    public void setShow(boolean show)
    {
        // Only the inflated inner container is hidden. GONE also drops it from layout, unlike
        // INVISIBLE.
        rl_input.setVisibility(show ? InputItem.VISIBLE : InputItem.GONE);
    }

    public InputItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.input, this);

        // These lookups only succeed after the inflate call above has added the layout's children
        // to this view.
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        tv_alias = (TextView) findViewById(R.id.tv_alias);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_img = (TextView) findViewById(R.id.tv_img);
        tv_arrow = (TextView) findViewById(R.id.tv_arrow);

        // A tap goes to the listener, if one is set.
        rl_input.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                    listener.OnClick();
            }
        });

        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.InputItem);

        tv_alias.setText(typedArr.getString(R.styleable.InputItem_nameText));
        tv_content.setText(typedArr.getString(R.styleable.InputItem_contentText));

        // An absent attribute yields resource id 0, which makes setBackgroundResource clear the
        // background rather than fail.
        tv_img.setBackgroundResource(typedArr.getResourceId(R.styleable.InputItem_inputBackground, 0));

        // The arrow is shown unless the attribute is false. INVISIBLE keeps its space, so the text
        // views do not shift when it is hidden.
        tv_arrow.setVisibility(typedArr.getBoolean(R.styleable.InputItem_isShowArrow, true) == true ? VISIBLE : INVISIBLE);

        // The array must not be read after recycling, so every attribute lookup has to come before
        // this call.
        typedArr.recycle();
    }

}
