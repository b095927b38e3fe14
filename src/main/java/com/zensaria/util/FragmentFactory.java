package com.zensaria.util;

import android.app.Fragment;

import com.zensaria.fragment.AnalysisFragment;
import com.zensaria.fragment.MeFragment;
import com.zensaria.fragment.MessageFragment;
import com.zensaria.fragment.SportFragment;
import com.zensaria.fragment.ZensariaFragment2;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the main screen's tab fragments, one per ConstantUtil position, and keeps each one so
 * later calls for the same position return the same fragment.
 */
public class FragmentFactory {

    private static Map<Integer, Fragment> sFragments = new HashMap<Integer, Fragment>();

    /**
     * The fragment for position, made on first use; null for an unknown position.
     */
    public static Fragment createFragment(int position) {
        Fragment fragment = sFragments.get(position);
        if (fragment == null) {
            switch (position) {
                case ConstantUtil.ZENSARIA_POSITION:
                    fragment = new ZensariaFragment2();
                    break;
                case ConstantUtil.DISCOVER_POSITION:
                    fragment = new AnalysisFragment();
                    break;
                case ConstantUtil.SPORT_POSITION:
                    fragment = new SportFragment();
                    break;
                case ConstantUtil.MESSAGE_POSITION:
                    fragment = new MessageFragment();
                    break;
                case ConstantUtil.ME_POSITION:
                    fragment = new MeFragment();
                    break;
                default:
                    return null;
            }
            sFragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Same as createFragment: the kept fragment for position, made if it does not exist yet.
     */
    public static Fragment getFragment(int position) {
        return createFragment(position);
    }
}
