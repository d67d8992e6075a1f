/*
 * Fragment base class whose back and save hooks do nothing by default, with onSaveClicked
 * returning true.
 */
package com.zennetor.thermeeno.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public void onBackPressClicked() {
    }

    public boolean onSaveClicked() {
        return true;
    }
}
