/*
 * Measures views as screen rectangles. It also walks a view group's direct children, handing each
 * to a ViewTreeScanner visitor in child-index order or sorted by elevation. The visitor receives
 * this walker back with the shared state and flag, so any deeper walk is driven from there.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public final class ViewTreeWalker
    implements ViewNodeProcessor
{
    /**
     * Reused by every describe call, so each call overwrites the previous coordinates.
     */
    public final int[] location = new int[2];

    @Override
    public final JSONObject describe(View view)
    {
        // A null view measures as an empty rectangle at the origin.
        if (view == null)
        {
            return JsonUtils.createRect(0, 0, 0, 0);
        }
        else
        {
            int width = view.getWidth();
            int height = view.getHeight();
            view.getLocationOnScreen(location);
            return JsonUtils.createRect(location[0], location[1], width, height);
        }
    }

    @Override
    public final void visitChildren(View view, JSONObject state, ViewNodeProcessor.ViewVisitCallback visitor, boolean orderByZ, boolean flag)
    {
        // Leaf views have no children to visit.
        if (!(view instanceof ViewGroup))
        {
            return;
        }

        ViewGroup viewgroup = (ViewGroup)view;
        // The visitor must be a ViewTreeScanner, or the casts below throw ClassCastException.
        if (orderByZ){
            //traverse view Tree in proper z location
            HashMap<Float,ArrayList<View>> zValueToChildViews = new HashMap<>();

            // Children sharing the same Z go into one list, kept in child-index order.
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View childView = viewgroup.getChildAt(i);
                Float zIndex = childView.getZ();
                ArrayList<View> viewList = zValueToChildViews.get(zIndex);
                if (viewList == null) {
                    viewList = new ArrayList<>();
                    zValueToChildViews.put(zIndex, viewList);
                }

                viewList.add(childView);
            }
            ArrayList<Float> sortedZIndex = new ArrayList<>(zValueToChildViews.keySet());
            // The ascending sort visits the lowest Z first; children with Z 2, 0, 0 at indexes 0,
            // 1, 2 are visited as 1, 2, 0.
            Collections.sort(sortedZIndex);
            for (Float zIndex : sortedZIndex) {
                ArrayList<View> list = zValueToChildViews.get(zIndex);
                for (View childView : list) {
                    ((ViewTreeScanner) visitor).visit(childView, this, state, flag);
                }
            }

        } else {
            for (int i = 0; i < viewgroup.getChildCount(); i++)
            {
                View childView = viewgroup.getChildAt(i);
                ((ViewTreeScanner) visitor).visit(childView, this, state, flag);
           }
        }
    }
}
