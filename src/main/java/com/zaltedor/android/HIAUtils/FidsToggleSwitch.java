/*
 * Custom two-state switch that keeps its on/off state through SessionUtils and draws it as a knob
 * view sliding over two oval labels. The constructor inflates the custom_switch layout, sizes
 * every part from the measured width of the on oval, builds two 250 ms animators for the knob's x
 * position and then shows the stored state. A tap reads the stored state, animates the knob the
 * other way, recolours the two oval labels and writes back the negated value. setState and
 * setStateMannually instead jump the knob with no animation. Only setFidsSwitchState mirrors the
 * knob direction, and only when HIAUtility.getLanguage() is "ar".
 */
package com.zaltedor.android.HIAUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltedor.android.R;

/**
 * This is the customClass to modify the switch widget based on some conditions
 * add the widget as a view in the .xml class (indicate it by starting with the package name like com.zaltedor)
 */
public class FidsToggleSwitch extends RelativeLayout implements View.OnClickListener {
    TextView background_oval_on, background_oval_off;
    View toggleCircle, background;
    TextView textView;
    public FrameLayout layout;
    /**
     * Total track width, twice the measured on-oval width, set by setSwitchSize; the knob rests at
     * x 0 or at dimen / 2.
     */
    int dimen;
    public String _prefName;
    public RelativeLayout LytSwitch;
    /**
     * Set to true when a tap turns the switch on and to false when a tap turns it off; setState
     * and setStateMannually leave it unchanged.
     */
    public boolean saveUserid = false;


    /**
     * Part of the tap guard in setFidsSwitchState; _crossfadeViews resets it to false.
     */
    private Boolean _crossfadeRunning = false;


    public FidsToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        //add the xml layout to use it in our custom class
        LayoutInflater.from(context).inflate(R.layout.custom_switch, this, true);
        // Indexes 0, 1, 3 and 4 below are positions in the SettingsToggle styleable; index 2 is
        // not read. The array must be recycled once the values are copied out.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsToggle);


        final String onText = attributes.getString(0);
        String offText = attributes.getString(1);

        _prefName = "TOGGLE";
        final String text = attributes.getString(3);
        String textColor = attributes.getString(4);
        attributes.recycle();

        //get all views
        background_oval_off = (TextView) findViewById(R.id.background_oval_off);
        background_oval_on = (TextView) findViewById(R.id.background_oval_on);
        background = findViewById(R.id.background);
        toggleCircle = findViewById(R.id.toggleCircle);


        textView = (TextView) findViewById(R.id.text);


        layout = (FrameLayout) findViewById(R.id.layout);
        LytSwitch = (RelativeLayout) findViewById(R.id.LytSwitch);

        // Sizing must run before the animators are built, because their end points come from
        // dimen.
        setSwitchSize();

        // When both onText and offText are given, the offText branch runs last, so the knob ends
        // up with the custom_switch_bg background.
        if (onText != null) {
            int color = getResources().getIdentifier(onText, "drawable", context.getPackageName());
            color = getResources().getIdentifier("settings_unselected", "drawable", context.getPackageName());
            toggleCircle.setBackground(getResources().getDrawable(color));
        }
        if (offText != null) {
            int color = getResources().getIdentifier(offText, "drawable", context.getPackageName());
            color = getResources().getIdentifier("custom_switch_bg", "drawable", context.getPackageName());
            toggleCircle.setBackground(getResources().getDrawable(color));
        }

        textView.setText(text);
        if (textColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            textView.setTextColor(Color.parseColor(textColor));
        }


        layout.setOnClickListener(this);

        // Both animators move the knob's x by half of dimen, which equals the oval width. With a
        // 40 px oval, dimen is 80 and the knob moves between 0 and 40 in 250 ms.
        _oaLeft = ObjectAnimator.ofFloat(toggleCircle, "x", new float[]{dimen / 2, 0}).setDuration(250);
        _oaRight = ObjectAnimator.ofFloat(toggleCircle, "x", new float[]{0, dimen / 2}).setDuration(250);


        setState();

    }

    private ObjectAnimator _oaLeft, _oaRight;

    /**
     * Measures the on oval with unspecified specs (0, 0) so its natural size is known before
     * layout. It then gives the off oval and the knob the same width, gives the knob the same
     * height, and makes the background and LytSwitch twice as wide.
     */
    private void setSwitchSize() {
        background_oval_on.measure(0, 0);
        int height = background_oval_on.getMeasuredHeight();
        int width = background_oval_on.getMeasuredWidth();

        background_oval_off.getLayoutParams().width = background_oval_on.getMeasuredWidth();
        toggleCircle.getLayoutParams().width = background_oval_on.getMeasuredWidth();
        toggleCircle.getLayoutParams().height = background_oval_on.getMeasuredHeight();

        background.getLayoutParams().width = background_oval_on.getMeasuredWidth() * 2;
        LytSwitch.getLayoutParams().width = background_oval_on.getMeasuredWidth() * 2;
        background.getLayoutParams().height = background_oval_on.getMeasuredHeight();

        dimen = background_oval_on.getMeasuredWidth() * 2;
    }

    public void setState() {
        // Skipped in the layout editor preview, so SessionUtils is never read there.
        if (isInEditMode()) {
            return;
        }


        // A stored true puts the knob on the right and passes the on oval as fadeOut, so the on
        // label gets white text.
        if (SessionUtils.getFidsState(getContext())) {

            toggleCircle.setX(dimen / 2);
            _crossfadeViews(background_oval_off, background_oval_on, 0);

        } else {
            toggleCircle.setX(0);
            _crossfadeViews(background_oval_on, background_oval_off, 0);


        }

    }

    /**
     * Only recolours the labels: the view passed as fadeOut gets white text and the other oval
     * gets colorPrimary. fromManualType does not change the result.
     */
    private void _crossfadeViews(View fadeIn, View fadeOut, int fromManualType) {

        _crossfadeRunning = false;

        if (fadeOut == background_oval_off) {
            background_oval_off.setTextColor(getResources().getColor(R.color.white));
            background_oval_on.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else {
            background_oval_off.setTextColor(getResources().getColor(R.color.colorPrimary));
            background_oval_on.setTextColor(getResources().getColor(R.color.white));
        }


    }

    public void setType(String newTag) {
        setTag(newTag);
    }

    @Override
    public void onClick(View v) {

        // Passes the current stored state, which setFidsSwitchState then inverts.
        boolean type = SessionUtils.getFidsState(getContext());
        setFidsSwitchState(type);
    }

    /**
     * type is the current state, not the target. True slides the knob toward x 0 (toward dimen / 2
     * when the language is "ar"), makes the off label white and stores false. Taps are ignored
     * while either animator is running, so a double tap within 250 ms cannot toggle twice.
     */
    public void setFidsSwitchState(boolean type) {
        if (!_oaLeft.isRunning() && !_oaRight.isRunning() && _crossfadeRunning == false) {
            if (type) {
                saveUserid = false;
                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    _oaRight.start();
                } else {
                    _oaLeft.start();
                }
                _crossfadeViews(background_oval_on, background_oval_off, 0);


            } else {
                saveUserid = true;

                if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                    _oaLeft.start();

                } else {
                    _oaRight.start();
                }
                _crossfadeViews(background_oval_off, background_oval_on, 0);

            }
            SessionUtils.setFidsState(getContext(), !type);

        }
    }

    /**
     * Unlike setFidsSwitchState, type here is the target state. The knob jumps with no animation,
     * the label colours follow, and type itself is stored.
     */
    public void setStateMannually(boolean type) {

        if (isInEditMode())
            return;


        if (type) {
            toggleCircle.setX(dimen / 2);
            _crossfadeViews(background_oval_off, background_oval_on, 1);
        } else {
            toggleCircle.setX(0);
            _crossfadeViews(background_oval_on, background_oval_off, 1);
        }

        SessionUtils.setFidsState(getContext(), type);

    }


}
