/*
 * A frame holding one image that flips a checked flag on each click and repaints its background
 * and image tint for the checked, unchecked and night states. Every constructor routes through
 * init, which reads the checked flag, image and tint from XML attributes, paints once and installs
 * the click handler. Each setter and the click handler end in updateColors, so colors follow the
 * current checked and nightMode fields. After destroy the image view is null, so updateColors must
 * not run again.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.trafficcam.R;

public class ToggleImageButton extends FrameLayout implements DestroyUtil.Destroyable
{
	/**
	 * Fired only for clicks, not for setChecked or setState, with the new checked value.
	 */
	public interface OnCheckedChangeListener
	{
		void onCheckedChanged(View view, boolean isChecked);
	}

	public boolean checked;
	public boolean nightMode;
	public ImageView imageView;
	public OnCheckedChangeListener checkedChangeListener;

	public ToggleImageButton(Context context)
	{
		super(context);
		init(context, null);
	}

	public ToggleImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void setChecked(final boolean checked)
	{
		this.checked = checked;
		this.updateColors();
	}

	public void setNightMode(final boolean nightMode)
	{
		this.nightMode = nightMode;
		this.updateColors();
	}

	public void setOnCheckedChangeListener(@Nullable final OnCheckedChangeListener checkedChangeListener)
	{
		this.checkedChangeListener = checkedChangeListener;
	}

	public void init(Context context, AttributeSet attrs)
	{
		// With attachToRoot true, inflate returns this frame itself, so the lookup below searches
		// the inflated children.
		View v = LayoutInflater.from(context).inflate(R.layout.toggle_image_button, this, true);
		this.imageView = AppHelper.findById(v, R.id.image_view);

		TypedArray a = context.getTheme().obtainStyledAttributes(
			attrs,
			R.styleable.ToggleImageButton,
			0, 0
		);

		try
		{
			checked = a.getBoolean(R.styleable.ToggleImageButton_tib_checked, false);
			// -1 marks a missing attribute, which leaves the layout's own image in place.
			int drawable = a.getResourceId(R.styleable.ToggleImageButton_tib_image, -1);

			if (drawable != -1)
			{
				imageView.setImageResource(drawable);
			}

			int currentColor = CompatHelper.getColor(getContext(), R.color.dark_grey);
			int tint = a.getColor(R.styleable.ToggleImageButton_tib_tint, currentColor);
			// This tint goes on the drawable before updateColors runs its own tint step below.
			CompatHelper.setTint(imageView.getDrawable(), tint);
		}
		finally
		{
			// Recycled in finally so the TypedArray is released even if a lookup throws.
			a.recycle();
		}

		updateColors();
		// Toggles and repaints before notifying, so the listener sees colors that already match
		// the new state.
		setOnClickListener(view -> {
			this.checked = !this.checked;
			this.updateColors();

			if (this.checkedChangeListener != null)
			{
				this.checkedChangeListener.onCheckedChanged(this, checked);
			}
		});
	}

	/**
	 * Checked uses the activated background with off_white at night or off_black by day; unchecked
	 * uses the night or day icon background and tint. For example, checked false and nightMode
	 * true gives map_icon_bg_night with map_icon_tint_night.
	 */
	public final void updateColors()
	{
		int bgColor;
		int tintColor = this.nightMode ? R.color.off_white : R.color.off_black;

		if (checked)
		{
			bgColor = R.color.map_icon_activated_bg;
		}
		else
		{
			bgColor = this.nightMode ? R.color.map_icon_bg_night : R.color.map_icon_bg;
			tintColor = this.nightMode ? R.color.map_icon_tint_night : R.color.map_icon_tint;
		}

		setBackgroundColor(CompatHelper.getColor(getContext(), bgColor));
		CompatHelper.setTint2(imageView, tintColor);
	}

	/**
	 * Sets both flags before one repaint and does not notify the listener.
	 */
	public void setState(final boolean checked, final boolean nightMode)
	{
		this.checked = checked;
		this.nightMode = nightMode;
		this.updateColors();
	}

	@Override
	public void destroy()
	{
		// Clears references; imageView is null from here on.
		DestroyUtil.destroy(this.imageView);
		this.imageView = null;
		this.checkedChangeListener = null;
	}
}
