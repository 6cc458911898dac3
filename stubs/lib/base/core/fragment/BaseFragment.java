// Stand-in for the app's helper library (not served by any registry): a support Fragment that takes task results.
package lib.base.core.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void onSuccess(int taskType, Object result, String message) {
    }

    public void onError(int taskType, String message) {
    }
}
