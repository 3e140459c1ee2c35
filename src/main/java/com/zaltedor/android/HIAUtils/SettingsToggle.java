/*
 * A custom switch view that crossfades between an off and an on background and slides a circle
 * knob, keeping its on/off value in SessionUtils under the "TOGGLE" key. The constructor inflates
 * the layout, applies styled attributes and builds the two slide animators, then setState draws
 * the stored value instantly. A tap on the inner layout is ignored while any animation runs;
 * otherwise it animates to the other state and saves the flipped value.
 */
package com.zaltedor.android.HIAUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

public class SettingsToggle extends RelativeLayout implements View.OnClickListener{
    public FrameLayout layout;
    /**
     * Set true when a tap turns the switch on and false when a tap turns it off; setState and
     * setStateMannually leave it unchanged.
     */
    public boolean saveUserid=false;

    View background_oval_off;
    View background_oval_on;
    View toggleCircle;
    TextView textView;
    private ObjectAnimator _oaLeft, _oaRight;
    int dimen;
    /**
     * True from the start of a crossfade until the fading-out view finishes, so onClick can drop
     * taps in between.
     */
    private Boolean _crossfadeRunning = false;
    /**
     * Set to "TOGGLE" in the constructor; the state itself is read and written through
     * SessionUtils.
     */
    public String _prefName;

    public SettingsToggle(final Context context, AttributeSet aSet) {
        super(context, aSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_toggle, this, true);

        // Attributes are read by index: 0 is the off drawable name, 1 the on drawable name, 3 the
        // label text and 4 the text colour.
        TypedArray a = getContext().obtainStyledAttributes(aSet, R.styleable.SettingsToggle);
        String backgroundOff = a.getString(0);
        String backgroundOn = a.getString(1);
        _prefName="TOGGLE";
        String textString = a.getString(3);
        String colorString = a.getString(4);

        a.recycle();

        background_oval_off = (View)findViewById(R.id.background_oval_off);
        background_oval_on = (View)findViewById(R.id.background_oval_on);
        toggleCircle = (View)findViewById(R.id.toggleCircle);
        textView=(TextView)findViewById(R.id.text);
        layout=(FrameLayout)findViewById(R.id.layout);

        if(backgroundOff!= null)
        {
            // Drawable names come from XML as strings and are resolved to resource ids at run
            // time.
            int off = getResources().getIdentifier(backgroundOff, "drawable", context.getPackageName());
            background_oval_off.setBackground(getResources().getDrawable(off));

            int id = getResources().getIdentifier("settings_unselected", "drawable", context.getPackageName());
            toggleCircle.setBackground(getResources().getDrawable(id));
        }

        // When both backgrounds are given, this block runs last, so the knob starts with
        // settings_circle rather than settings_unselected.
        if(backgroundOn !=null)
        {
            int on = getResources().getIdentifier(backgroundOn, "drawable", context.getPackageName());
            background_oval_on.setBackground(getResources().getDrawable(on));

            int id = getResources().getIdentifier("settings_circle", "drawable", context.getPackageName());
            toggleCircle.setBackground(getResources().getDrawable(id));
        }

        textView.setText(textString);

        if (colorString!=null)
        {
            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // for text it cannot parse.
            textView.setTextColor(Color.parseColor(colorString));
        }

        layout.setOnClickListener(this);

        // The knob travels half this distance, using integer division, so a 61 px dimension gives
        // a 30 px slide.
        dimen=getResources().getDimensionPixelSize(R.dimen.settings_toggle_dis);

        // Left slides the knob from the on position to 0 and right does the reverse, each over 250
        // ms; these end points match the positions setState uses.
        _oaLeft = ObjectAnimator.ofFloat(toggleCircle, "x", dimen/2, 0).setDuration(250);
        _oaRight = ObjectAnimator.ofFloat(toggleCircle, "x", 0, dimen/2).setDuration(250);


        setState();
    }

    /**
     * Draws the stored state with a 1 ms crossfade so it appears at once; skipped in the layout
     * editor preview.
     */
    public void setState() {
        if (isInEditMode()) {
            return;
        }

        if(SessionUtils.getTravelatorState(getContext()))
        {
            toggleCircle.setX(dimen/2);
            _crossfadeViews(background_oval_off, background_oval_on, 1);
        }
        else
        {
            toggleCircle.setX(0);
            _crossfadeViews(background_oval_on, background_oval_off, 1);
        }
    }


    /**
     * Fades v2 in and v1 out over speed milliseconds, then hides v1 with GONE so only one
     * background remains; v2 is reset to alpha 0 first so it always fades in from invisible.
     */
    private void _crossfadeViews(final View v1, final View v2, int speed) {
        _crossfadeRunning = true;
        v2.setAlpha(0);
        v2.setVisibility(View.VISIBLE);
        v2.animate().alpha(1).setDuration(speed).setListener(null);
        v1.animate().alpha(0).setDuration(speed).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v1.setVisibility(View.GONE);
                _crossfadeRunning = false;

                // Both branches set the same knob drawable, settings_circle.
                if(v2 == background_oval_off)
                {
                    //OFF
                    int id = getResources().getIdentifier("settings_circle", "drawable", getContext().getPackageName());
                    toggleCircle.setBackground(getResources().getDrawable(id));
                }
                else
                {
                    //ON
                    int id = getResources().getIdentifier("settings_circle", "drawable", getContext().getPackageName());
                    toggleCircle.setBackground(getResources().getDrawable(id));
                }
            }
        });
    }


    /**
     * Stores the type as this view's tag.
     */
    public void setType(String type)
    {
        setTag(type);
    }

    @Override
    public void onClick(View view)
    {
        String type = (String)view.getTag();

        if(type != null && type.equalsIgnoreCase("FLIGHT_INFO"))
        {

        }

        // Ignores taps while either slide or a crossfade runs, so the drawing and the saved value
        // stay in step.
        if (_oaLeft.isRunning() || _oaRight.isRunning() || _crossfadeRunning) {
            return;
        }

        // When on, the knob slides left to off with a 110 ms crossfade; when off, it slides right
        // to on with a 400 ms crossfade. The flipped value is then saved.
        boolean b=SessionUtils.getTravelatorState(this.getContext());

        if(b)
        {
            saveUserid=false;

            _oaLeft.start();
            _crossfadeViews(background_oval_on, background_oval_off, 110);
        }
        else
        {
            saveUserid=true;
            _oaRight.start();
            _crossfadeViews(background_oval_off, background_oval_on,400);
        }

        SessionUtils.setTravelatorState(getContext(),!b);
    }

    /**
     * Like setState, but it draws the given value instead of the stored one and does not save it.
     */
    public void setStateMannually(boolean lStatus)
    {
        if (isInEditMode()) {
            return;
        }

        if(lStatus)
        {
            toggleCircle.setX(dimen/2);
            _crossfadeViews(background_oval_off, background_oval_on, 1);
        }
        else
        {
            toggleCircle.setX(0);
            _crossfadeViews(background_oval_on, background_oval_off, 1);
        }
    }

}
