/*
 * Default onKey consumes nothing; subclasses override it to claim keys.
 */
package app.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
