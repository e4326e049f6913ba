/*
 * Shows a color picker in a dialog, with a panel holding the starting color, a picker view, and a
 * panel showing the current choice. The picker reports each change through onColorChanged, which
 * repaints the new panel. Tapping the new panel hands its color to the registered
 * OnColorSelectedListener. Tapping the old panel closes the dialog without reporting anything. The
 * row holding the panels gets left and right padding equal to the picker's rounded drawing offset,
 * so its edges line up with the drawn area.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public final class ColorPickerDialog extends android.app.Dialog implements View.OnClickListener, OnColorChangedListener {
    private ColorPickerView colorPickerView;
    private ColorPickerPanelView oldColorPanel;
    private ColorPickerPanelView newColorPanel;
    private OnColorSelectedListener colorListener;

    public ColorPickerDialog(Context context, int color, boolean alpha) {
        super(context);

        // Requests a window surface with 8 bits for each of red, green, blue and alpha.
        super.getWindow().setFormat(PixelFormat.RGBA_8888);

        View layout = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_color_picker, null);
        this.setContentView(layout);
        this.setTitle(R.string.dialog_color_picker);
        this.colorPickerView = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
        this.oldColorPanel = (ColorPickerPanelView) layout.findViewById(R.id.old_color_panel);
        this.newColorPanel = (ColorPickerPanelView) layout.findViewById(R.id.new_color_panel);
        ((LinearLayout) this.oldColorPanel.getParent()).setPadding(Math.round(this.colorPickerView.getDrawingOffset()), 0, Math.round(this.colorPickerView.getDrawingOffset()), 0);
        this.oldColorPanel.setOnClickListener(this);
        this.newColorPanel.setOnClickListener(this);
        this.colorPickerView.setOnColorChangedListener(this);
        // The old panel keeps the starting color so it can be compared with the new one.
        this.oldColorPanel.setColor(color);
        // The picker starts at the same color; the alpha flag is passed through unchanged.
        this.colorPickerView.setColor(color, alpha);
    }

    public final void refresh(){
        this.colorPickerView.refresh();
    }

    @Override
    public final void onColorChanged(int color) {
        this.newColorPanel.setColor(color);
    }

    /**
     * May stay null, in which case picking a color only closes the dialog.
     */
    public final void setColorListener(OnColorSelectedListener listener) {
        this.colorListener = listener;
    }

    @Override
    public final void onClick(View v) {
        // A color is reported only for a click on the new panel and only if a listener is set.
        if(v.getId() == R.id.new_color_panel && this.colorListener != null) {
            this.colorListener.onColorSelected(this.newColorPanel.getColor());
        }

        // Both panels close the dialog, so a click on the old panel acts as a cancel.
        this.dismiss();
    }
}
