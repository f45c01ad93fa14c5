package com.miui.videoplayer.main;

import android.app.Fragment;

/**
 * Base of the player fragments (platform fragments, hosted through getFragmentManager()).
 */
public class BaseFragment extends Fragment {
}
