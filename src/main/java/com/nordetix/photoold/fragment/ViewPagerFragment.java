/*
 * Shows five image pages in a JazzyViewPager, each tied by position to one transition effect. The
 * fragment inflates its layout, then once the activity exists it sets up the pager and an empty
 * page-change listener. MainAdapter builds a square ImageView for each page and registers it with
 * the pager by position, so the pager can find it again when the page is torn down. Tapping a page
 * switches the pager to that page's effect and installs a fresh adapter, so the pages are rebuilt
 * under the new transition.
 */
package com.nordetix.photoold.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.photoold.R;
import com.nordetix.photoold.jazzyviewpager.JazzyViewPager;
import com.nordetix.photoold.jazzyviewpager.OutlineContainer;
import com.nordetix.photoold.utils.DensityUtil;

public class ViewPagerFragment extends Fragment {
	private JazzyViewPager mJazzy;
	private MainAdapter mainAdapter;
	/**
	 * Holds one effect per page; it is filled in initView and read by the page click handlers.
	 */
	private JazzyViewPager.TransitionEffect[] effects;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated with attachToRoot false; the fragment machinery attaches the
		// returned view to the container.
		View v = inflater.inflate(R.layout.fragment_years, container, false);
		return v;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null only after onCreateView has returned, and initView must run before
        // setListener because the listener is set on the pager that initView looks up.
        initView(getView());
        setListener();
    }
    
    private void initView(View v) {
		mJazzy = (JazzyViewPager) v.findViewById(R.id.jazzy_pager);
		v.findViewById(R.id.rl_root);
		mJazzy.setBackgroundColor(Color.WHITE);
		// The order must match page positions, because a tap on page N applies effects[N].
		effects=new JazzyViewPager.TransitionEffect[]{JazzyViewPager.TransitionEffect.Accordion, JazzyViewPager.TransitionEffect.Tablet,JazzyViewPager.TransitionEffect.RotateUp,JazzyViewPager.TransitionEffect.ZoomIn, JazzyViewPager.TransitionEffect.CubeOut};
		// Accordion is also effects[0], so the first page's effect is active before any tap.
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);

		mainAdapter = new MainAdapter();
		mJazzy.setAdapter(mainAdapter);
		// Leaves a 30-pixel gap between neighbouring pages.
		mJazzy.setPageMargin(30);
	}
    private void setListener() {
    	mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				

			}
		});
		
	}
    private class MainAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView v = new ImageView(getActivity());
			setImage(v,position);
			// Each page is a square whose side is the window width.
			container.addView(v, DensityUtil.getWindowWidth(getActivity()), DensityUtil.getWindowWidth(getActivity()));
			// Registering the view under its position is what lets destroyItem find it again with
			// findViewFromObject(position).
			mJazzy.setObjectForPosition(v, position);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is 0..4 because getCount returns 5, so it always indexes effects,
					// which has five entries.
					mJazzy.setTransitionEffect(effects[position]);//设置模式
					// A new adapter makes the pager discard its current pages and build them
					// again, so they reappear under the effect just chosen.
					mainAdapter = new MainAdapter();//初始化
					mJazzy.setAdapter(mainAdapter);
					mJazzy.setPageMargin(30);
				}
			});
			return v;
		}

		@Override
		public int getCount() {
			// Must stay equal to effects.length; a larger count would overflow effects on tap.
			return 5;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view registered for this position, not the object argument, so it relies
			// on the registration made in instantiateItem.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pager may wrap a page in an OutlineContainer, so the wrapper's first child is
			// compared with the adapter's object; otherwise the view itself must be that object.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public float getPageWidth(int position) {
			// 1f makes each page take the full pager width.
			return 1f;
		}
	}
    private void setImage(final ImageView v,final int position) {
    	
    }
}
