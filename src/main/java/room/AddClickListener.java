/*
 * Click handler that takes no action when its view is tapped.
 */
package room;

import android.view.View;

public final class AddClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
    }
}
