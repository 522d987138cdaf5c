/*
 * Common parent for the app's fragments; onAttach just calls the superclass.
 */
package com.nordetix.photoold.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

}
