/*
 * A compound row view: an icon, a name and a description are inflated into this LinearLayout, set
 * from optional XML attributes, and the row becomes checked when tapped. The checked flag is
 * copied to the icon's selected state, so a state-based drawable can show it. A click only ever
 * sets checked to true; clearing it needs an outside call to setChecked(false).
 */
package com.mivaro.scanhalal.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.scanhalal.R;

public class OptionItem extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView optIcon;
    private TextView optName;
    private TextView optDescription;
    private boolean checked = false;
    public OptionItem(Context context) {
        super(context);
        init(context, null);
    }

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children to this view, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.optionitem, this);

        optIcon = (ImageView)findViewById(R.id.optionitem_ibtn_icon);
        optName = (TextView)findViewById(R.id.optionitem_tv_name);
        optDescription = (TextView)findViewById(R.id.optionitem_tv_description);

        if( attrs != null ) {
            // Load attributes
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionItem);
            if (a != null) {

                // Each attribute is applied only when it is present, so the layout's own defaults
                // stay otherwise.
                String strOptionName = a.getString(R.styleable.OptionItem_name);
                if( strOptionName != null) {
                    setOptName (strOptionName);
                }
                String strOptionDescription = a.getString(R.styleable.OptionItem_description);
                if( strOptionDescription != null) {
                    setOptDescription (strOptionDescription);
                }
                Drawable drawable = a.getDrawable(R.styleable.OptionItem_icon);
                if( drawable != null) {
                    optIcon.setImageDrawable(drawable);
                }

            }
            // Frees the styled attribute array after all values have been read.
            a.recycle();
        }
        else
        {
            // A view built in code without attributes starts with empty name and description text.
            setOptName("");
            setOptDescription ("");
        }

        // Makes the whole row respond to taps, not just the icon.
        setClickable(true);
        setOnClickListener(this);

    }

    public void setOptName(String strOptionName) {
        if( optName != null ) {
            optName.setText(strOptionName);
        }
    }

    public void setOptDescription(String strOptionDescription) {
        if( optDescription != null ) {
            optDescription.setText(strOptionDescription);
        }
    }

    public void setChecked(boolean bChecked) {
        this.checked= bChecked;
        // The null check covers calls made before init has found the icon.
        if( optIcon != null ) {
            optIcon.setSelected(bChecked);
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onClick(View view) {
        setChecked(true);
    }
}
