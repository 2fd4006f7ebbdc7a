/*
 * Pager adapter over a fixed fragment list and a parallel titles array. The page count comes from
 * the list, so titles needs at least as many entries as fragments, or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package cc.zendelor.bang.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter{
	
	private List<Fragment> fragments;
	private String[] titles;
	
	protected FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
