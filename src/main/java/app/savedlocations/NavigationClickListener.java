/*
 * Routes a click by its action code. Code 0 treats target as a PhotoAdapter and opens
 * GalleryViewDGPagerActivity at the clicked photo. Any other code treats target as a
 * CurrentWeatherFragment and handles its add-city action. A target of the wrong type for the code
 * throws ClassCastException.
 */
package app.savedlocations;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrorio.smart.gps.altimeter.altitude.app.AddDGWeatherCityDGActivity;
import com.alrorio.smart.gps.altimeter.altitude.app.AppDGController;

import room.GalleryViewDGPagerActivity;
import app.ui.CurrentWeatherFragment;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public NavigationClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override

    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PhotoAdapter photoAdapter = (PhotoAdapter) this.target;
                // The tag position is stored on the adapter first, then copied into the
                // clickedPosition extra alongside the full photoUrls list.
                photoAdapter.clickedPosition = (Integer) view.getTag();
                Context context = photoAdapter.context;
                Intent intent = new Intent(context, GalleryViewDGPagerActivity.class);
                intent.putExtra("imageUrlList", photoAdapter.photoUrls);
                intent.putExtra("clickedPosition", photoAdapter.clickedPosition);
                context.startActivity(intent);
                break;
            default:
                CurrentWeatherFragment fragment = (CurrentWeatherFragment) this.target;
                // The dialog is dismissed on both paths. With two saved cities and no purchase,
                // the pricing dialog and a toast are shown; with one city,
                // AddDGWeatherCityDGActivity starts for a result under request code 100.
                fragment.dialog.dismiss();
                // Free users are limited to two cities
                if (fragment.cities.size() >= 2 && !AppDGController.isInAppPurchased) {
                    fragment.callbacks.showPricingDialog();
                    fragment.showToast("Free user can add 2 city");
                    break;
                } else {
                    fragment.startActivityForResult(new Intent(fragment.activity, AddDGWeatherCityDGActivity.class), 100);
                    break;
                }
        }
    }
}
