// Stand-in for the OM SDK's weak view reference.
package ref

import android.view.View
import java.lang.ref.WeakReference

class ViewRef(view: View?) : WeakReference<View>(view)
