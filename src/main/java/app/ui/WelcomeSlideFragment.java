/*
 * A welcome slide page that inflates a fixed layout and requires its host context to implement the
 * empty OnFragmentInteractionListener interface, failing at attach time otherwise.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrorio.smart.gps.altimeter.altitude.app.R;

public class WelcomeSlideFragment extends BaseFragment {

    public OnFragmentInteractionListener slideListener;

    public interface OnFragmentInteractionListener {
    }
    public WelcomeSlideFragment() {}
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context without the interface gets a RuntimeException, even though the interface
        // declares no methods.
        if (context instanceof OnFragmentInteractionListener) {
            slideListener = (OnFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set here, before onCreateView runs.
        activity = getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dg_welcome_slide, container, false);
        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
