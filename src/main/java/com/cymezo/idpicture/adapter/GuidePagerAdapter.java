/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at the
 * position and returns that same view as the page key, and destroyItem removes it again. No state
 * is saved or restored, and a null list counts as zero pages.
 */
package com.cymezo.idpicture.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private List < View > pages;
	private Activity activity;

	public GuidePagerAdapter ( List < View > pages , Activity context ) {
		this.pages = pages;
		this.activity = context;
	}

	@Override
	public void destroyItem ( View container , int position , Object object ) {
		( ( ViewPager ) container ).removeView( pages.get( position ) );
	}

	@Override
	public void finishUpdate ( View container ) {
	}

	@Override
	public int getCount ( ) {
		if ( pages != null ) {
			return pages.size( );
		}
		return 0;
	}

	@Override
	public Object instantiateItem ( View container , int position ) {
		( ( ViewPager ) container ).addView( pages.get( position ) );
		// Because the view itself is the key, the identity check in isViewFromObject matches each
		// page to its view.
		return pages.get( position );
	}

	@Override
	public boolean isViewFromObject ( View view , Object object ) {
		return view == object;
	}

	@Override
	public void restoreState ( Parcelable state , ClassLoader loader ) {

	}

	@Override
	public Parcelable saveState ( ) {
		return null;
	}
}
