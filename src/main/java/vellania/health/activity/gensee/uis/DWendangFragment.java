/*
 * Shows the live room's shared document. On first view creation it inflates the layout, sets the
 * GSDocViewGx to fill scaling on a white background and hands it to the RtSdk so the SDK renders
 * into it. Later calls reuse the cached view.
 */
package vellania.health.activity.gensee.uis;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gensee.room.RtSdk;
import com.gensee.view.GSDocViewGx;
import com.vellania.doctor.R;

/**
 * 直播文档
 */
@SuppressLint("ValidFragment")
public class DWendangFragment extends Fragment {
	private View rootView;
	private RtSdk myRtSdk;


	public DWendangFragment(RtSdk myRtSdk) {
		this.myRtSdk = myRtSdk;
	}

	/** 系统重建页面时用，SDK 用直播页当前的 */
	public DWendangFragment() {
	}

	private GSDocViewGx docView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		if (rootView == null) {
			rootView = inflater.inflate(R.layout.d_wendang_fragment, null);
			docView = (GSDocViewGx) rootView.findViewById(R.id.my_docview);
			docView.showFillView(); // 填充缩放
			docView.setBackgroundColor(Color.WHITE);// 设置背景颜色

			// After system recreation the no-argument constructor leaves this null, so the live
			// page's static SDK is used.
			if (myRtSdk == null) {
				myRtSdk = DazhongActivity.myRtSdk;
			}
			myRtSdk.setGSDocViewGx(docView);
		}
		// The cached view is detached from any previous container, since a View can have only one
		// parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
}
