/*
 * Array adapter for spinners that draws items with lv_custom_spinner_dg_selected and hands each
 * drop-down row to a SpinnerRowTask after the row is built.
 */
package app.ads2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.applovin.impl.SpinnerRowTask
import com.alrorio.smart.gps.altimeter.altitude.app.R

class CustomSpinnerAdapter(context: Context?, resource: Array<String?>) : ArrayAdapter<String?>(
    context!!,
    R.layout.lv_custom_spinner_dg_selected, resource
) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getDropDownView(position, convertView, parent)
        // post queues the task on the view's thread, so it runs after this row has been returned.
        // A null context fails earlier, at the constructor's context!!.
        v.post(SpinnerRowTask(v, 2))
        return v
    }
}
