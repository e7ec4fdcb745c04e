package com.cymezo.idpicture.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of views. A page object is its own view, so isViewFromObject compares
 * identities.
 */
public class GuidePagerAdapter extends PagerAdapter {

	private List < View > pages;
	private Activity activity;

	public GuidePagerAdapter ( List < View > pages , Activity context ) {
		this.pages = pages;
		this.activity = context;
	}

	@Override
	public void destroyItem ( View arg0 , int arg1 , Object arg2 ) {
		( ( ViewPager ) arg0 ).removeView( pages.get( arg1 ) );
	}

	@Override
	public void finishUpdate ( View arg0 ) {
	}

	@Override
	public int getCount ( ) {
		if ( pages != null ) {
			return pages.size( );
		}
		// A null page list is treated as empty.
		return 0;
	}

	@Override
	public Object instantiateItem ( View arg0 , int arg1 ) {
		( ( ViewPager ) arg0 ).addView( pages.get( arg1 ) );
		return pages.get( arg1 );
	}

	@Override
	public boolean isViewFromObject ( View arg0 , Object arg1 ) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState ( Parcelable arg0 , ClassLoader arg1 ) {

	}

	@Override
	public Parcelable saveState ( ) {
		// No state is saved; pages are rebuilt from the list.
		return null;
	}
}
