package cn.solvafen.assistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves fragments to a pager in the order addItem received them; getCount is the number added,
 * and getItem returns null for any position past the list instead of throwing.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments =
            new ArrayList<Fragment>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= fragments.size()) return null;
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
