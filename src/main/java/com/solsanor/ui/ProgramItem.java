/*
 * Builds a list row with a checkbox, a serial number, content and tip text, and edit and delete
 * buttons by inflating a layout and caching its children. Initial texts come from XML attributes,
 * and setters update them later. Clicks on five areas become one of three listener callbacks, with
 * check state passed as an int (1 checked, 0 unchecked). Each handler calls the listener directly,
 * so setOnProgramItemClickListener must be called before the row can be tapped.
 */
package com.solsanor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsaro.ipanels.R;

public class ProgramItem extends RelativeLayout
{

    private RelativeLayout rl_check;
    private RelativeLayout rl_content;
    private RelativeLayout rl_edit;
    private RelativeLayout rl_delete;

    private TextView tv_serialNumber;
    private TextView tv_content;
    private TextView tv_tip;
    private TextView tv_editText;
    private TextView tv_deleteText;

    private CheckBox cb_check;

    private OnProgramItemListener listener;

    public void setOnProgramItemClickListener(final OnProgramItemListener listener)
    {
        this.listener = listener;
    }

    public static interface OnProgramItemListener
    {
        public void OnCheckClick(int checked);
        public void OnEditClick();
        public void OnDeleteClick();
    }

    public void setCheck(int checked)
    {
        // Any positive value checks the box. Zero or a negative value clears it.
        cb_check.setChecked(checked > 0);
    }

    public void setSerialNumber(int serialNumber)
    {
        // Takes a zero-based index and shows it one-based: 0 displays "1" and 9 displays "10".
        tv_serialNumber.setText(Integer.toString(serialNumber + 1));
    }

    public void setContent(String content)
    {
        tv_content.setText(content);
    }

    public void setTip(String tip)
    {
        tv_tip.setText(tip);
    }

    public void setEditText(String editText)
    {
        tv_editText.setText(editText);
    }

    public void setDeleteText(String deleteText)
    {
        tv_deleteText.setText(deleteText);
    }

    public ProgramItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.program, this);

        // These lookups depend on the inflate call above having already added the layout's
        // children.
        rl_check = (RelativeLayout) findViewById(R.id.rl_check);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);

        tv_serialNumber = (TextView) findViewById(R.id.tv_serialNumber);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_editText = (TextView) findViewById(R.id.tv_editText);
        tv_deleteText = (TextView) findViewById(R.id.tv_deleteText);

        cb_check = (CheckBox) findViewById(R.id.cb_check);

        // The checkbox has already toggled itself, so report its new state
        cb_check.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Example: the box was unchecked, the tap checks it, and the listener receives 1.
                listener.OnCheckClick(cb_check.isChecked() == true ? 1 : 0);
            }
        });

        // Row clicks don't toggle the checkbox, so report the opposite of its current state
        rl_check.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.OnCheckClick(cb_check.isChecked() == true ? 0 : 1);
            }
        });

        // Behaves the same as the check area. The checkbox itself is not changed here. If the box
        // is unchecked, a tap reports 1 but the box stays unchecked until setCheck(1) is called.
        rl_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.OnCheckClick(cb_check.isChecked() == true ? 0 : 1);
            }
        });

        rl_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.OnEditClick();
            }
        });

        rl_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.OnDeleteClick();
            }
        });

        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.ProgramItem);

        // The attribute text is shown as given, without the +1 that setSerialNumber adds.
        tv_serialNumber.setText(typedArr.getString(R.styleable.ProgramItem_serialNumber));
        tv_content.setText(typedArr.getString(R.styleable.ProgramItem_contentText));
        tv_tip.setText(typedArr.getString(R.styleable.ProgramItem_tipText));

        // All attribute reads must come before recycling, because the array is not usable
        // afterwards.
        typedArr.recycle();
    }

}
