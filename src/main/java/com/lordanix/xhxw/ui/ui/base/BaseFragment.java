package com.lordanix.xhxw.ui.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * 新版 Fragment 的基类: the activity it is attached to, and whether its views are gone.
 */
public class BaseFragment extends Fragment {

	/** The activity while attached, else null. */
	protected Activity mAct;
	/** True from onDestroyView until the views are made again. */
	protected boolean isDestroyView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isDestroyView = false;
	}

	@Override
	public void onDestroyView() {
		isDestroyView = true;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		mAct = null;
		super.onDetach();
	}

	public void showToast(int resId) {
		if (mAct != null) {
			Toast.makeText(mAct, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
