package helper;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment the app's layouts declare.
 */
public class CustomMapDGFragment extends SupportMapFragment {
}
