/*
 * Pixel helpers for placing views: dp-to-px conversion, and a view's offset summed up its parent
 * chain.
 */
package cn.cyrivo.carservice.widget;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class FloatButtonUtils {

    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        // The cast truncates, so 10.5 px becomes 10.
        return (int) px;
    }
    /**
     * Adds each view's top to its parents' tops, up to and including the view with id
     * android.R.id.content; the view must sit under that content view.
     */
    public static int getRelativeTop(View myView) {

        if (myView.getId() == android.R.id.content)
        	return myView.getTop();
        else
        	return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
        	return myView.getLeft();
        else
        	return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

}
