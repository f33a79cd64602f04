/*
 * Live-data observer for the home screen that pushes each new value into the fragment's view
 * binding; one class serves two streams, chosen by the index given at construction.
 */
package app.home.listeners;

import androidx.lifecycle.Observer;

import com.fenlavik.android.manager.ui.HomeFragment;

import com.totalcleanerlite.android.databinding.FragmentHome2Binding;
import kotlin.jvm.internal.Intrinsics;

public final class HomeObserver implements Observer {
    /**
     * 0 selects the text stream; every other value selects the boolean stream.
     */
    public final int index;
    public final HomeFragment fragment;

    public HomeObserver(HomeFragment homeFragment, int i) {
        this.index = i;
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Values are cast without checks, so a wrong type throws ClassCastException, and a null
        // Boolean fails when it is unboxed.
        switch (index) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                String str = (String) obj;
                FragmentHome2Binding binding = homeFragment.binding;
                if (binding != null) {
                    binding.tvGeneralInfo.setText(str);
                    return;
                } else {
                    // Reached when the fragment's binding is still null; the call throws
                    // UninitializedPropertyAccessException, so the following throw is never
                    // executed.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            default:
                HomeFragment homeFragment2 = this.fragment;
                Boolean bool = (Boolean) obj;
                FragmentHome2Binding binding2 = homeFragment2.binding;
                if (binding2 != null) {
                    binding2.cbAdsAllowed.setChecked(bool.booleanValue());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
        }
    }
}
