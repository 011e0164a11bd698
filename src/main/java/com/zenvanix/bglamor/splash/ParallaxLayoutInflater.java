/*
 * Creates every view of a splash page through its own Factory2, so each created view can be
 * checked for the Parallax styleable. A view that sets any of those attributes gets a
 * ParallaxViewTag under R.id.parallax_view_tag, holding its in and out factors for alpha, x and y.
 * The view is then appended to the owning ParallaxFragment's list, which WelcomeActivity walks
 * while the pager scrolls. Clones made for another context report to the same fragment.
 */
package com.zenvanix.bglamor.splash;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvanix.bglamor.R;

/**
 * Inflates a splash page and, for each view that carries parallax attributes, tags it with a
 * ParallaxViewTag and adds it to the fragment's parallax views.
 */
public class ParallaxLayoutInflater extends LayoutInflater
{
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final ParallaxFragment fragment;

    public ParallaxLayoutInflater(LayoutInflater original, Context context, ParallaxFragment fragment)
    {
        // The original's factories are not copied: this inflater installs its own.
        super(context);
        this.fragment = fragment;
        setFactory2(new ParallaxFactory());
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext)
    {
        return new ParallaxLayoutInflater(this, newContext, fragment);
    }

    private class ParallaxFactory implements LayoutInflater.Factory2
    {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
        {
            View view = createViewByName(name, attrs);
            if(view != null)
            {
                tagParallax(view, context, attrs);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs)
        {
            return onCreateView(null, name, context, attrs);
        }
    }

    private View createViewByName(String name, AttributeSet attrs)
    {
        // A dotted name is a full class name, such as a support or custom view, and is created as
        // given. If that class is missing, returning null lets the inflater fall back to its own
        // creation.
        if(name.indexOf('.') != -1)
        {
            try
            {
                return createView(name, null, attrs);
            }
            catch(ClassNotFoundException e)
            {
                return null;
            }
        }
        // A bare tag such as TextView or WebView is tried under each framework package in turn,
        // and the first class that loads wins.
        for(String prefix : PREFIXES)
        {
            try
            {
                return createView(name, prefix, attrs);
            }
            catch(ClassNotFoundException e)
            {
                // Tries the next package.
            }
        }
        return null;
    }

    private void tagParallax(View view, Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Parallax);
        // getIndexCount is above zero only when the XML sets at least one Parallax attribute, so
        // plain views stay untagged and out of the list. Factors the XML leaves out default to 0.
        if(a.getIndexCount() > 0)
        {
            ParallaxViewTag tag = new ParallaxViewTag();
            tag.alphaIn = a.getFloat(R.styleable.Parallax_a_in, 0f);
            tag.alphaOut = a.getFloat(R.styleable.Parallax_a_out, 0f);
            tag.xIn = a.getFloat(R.styleable.Parallax_x_in, 0f);
            tag.xOut = a.getFloat(R.styleable.Parallax_x_out, 0f);
            tag.yIn = a.getFloat(R.styleable.Parallax_y_in, 0f);
            tag.yOut = a.getFloat(R.styleable.Parallax_y_out, 0f);
            view.setTag(R.id.parallax_view_tag, tag);
            fragment.getParallaxViews().add(view);
        }
        a.recycle();
    }
}
