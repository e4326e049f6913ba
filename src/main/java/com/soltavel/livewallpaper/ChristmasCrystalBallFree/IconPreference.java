/*
 * A preference row that shows a drawable in its widget frame. The drawable's resource id comes
 * from an "icon" attribute with no namespace. At bind time the frame's existing views are replaced
 * by an ImageView showing that drawable.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPreference extends Preference {
	View boundView;
	private float density = 0.0f;
	private int iconResId;

	public IconPreference(Context context) {
		super(context);
		loadAttributes(null);
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public IconPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	private void loadAttributes(AttributeSet attrs) {
		density = getContext().getResources().getDisplayMetrics().density;

		if (attrs != null) {
	            // Gives 0 when the attribute is missing, and onBindView treats 0 as no icon.
	            iconResId = attrs.getAttributeResourceValue(null, "icon", 0 );
	    }
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		boundView = view;

		if (iconResId > 0 && boundView != null) {
			ImageView imageView = new ImageView(getContext());

			// The cast requires the widget frame to be a LinearLayout.
			LinearLayout widgetFrameView = ((LinearLayout) boundView.findViewById(android.R.id.widget_frame));

			// Show the icon in the widget frame, replacing any existing children.
			if (widgetFrameView != null) {
				widgetFrameView.setVisibility(View.VISIBLE);
				// Top and bottom padding become 4 dp in pixels, for example 8 px at density 2,
				// while the sides keep their padding.
				widgetFrameView.setPadding(widgetFrameView.getPaddingLeft(),
						(int) (4 * density), widgetFrameView.getPaddingRight(),
						(int) (4 * density));
				int childCount = widgetFrameView.getChildCount();
				if(childCount>0)
					widgetFrameView.removeViews(0, childCount);
				widgetFrameView.addView(imageView);
				imageView
						.setImageDrawable(getContext().getResources().getDrawable(iconResId));				
			}
		}
	}
}
