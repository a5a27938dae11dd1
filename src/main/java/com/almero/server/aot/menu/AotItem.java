package com.almero.server.aot.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.almero.server.aot.drag.DragController;
import com.almero.server.aot.drag.DragSource;

/**
 * One app of the multi menu: its icon above its title. It is the source of the drag that moves it
 * to another place in the menu.
 */
public class AotItem extends android.widget.TextView implements DragSource {
    private DragController mDragController;

    public AotItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDrawableResource(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    /** The menu hides the item while it is dragged; it shows again where it was dropped. */
    public void onDropCompleted(View target, boolean success) {
        setVisibility(View.VISIBLE);
    }
}
