/*
 * Fragment with links to the developer's other apps, the ad consent form, the privacy statement
 * and the software licences. The host is captured in onAttach and cast to BaseTrafficCamActivity,
 * so attaching to any other activity type throws ClassCastException. Every click handler uses that
 * stored activity or the fragment's context.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.map.GoogleLicenseFromAssetsProvider;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

public class MoreAppsFragment<A extends BaseTrafficCamActivity> extends Fragment {

public BaseTrafficCamActivity activity;
public View consentButton;

@Override
public void onAttach(Context context) {
	super.onAttach(context);
	this.activity = (BaseTrafficCamActivity) context;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Without a container no view is inflated and the fragment shows nothing.
	if (container == null) return null;
	ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.more_apps_fragment, container, false);
	rootView.findViewById(R.id.more_apps).setOnClickListener(v -> AppHelper.gotoMyApps(activity));

	this.consentButton = AppHelper.findById(rootView, R.id.change_privacy_consent);
	consentButton.setOnClickListener(
		v -> ConsentHelperUmp.getInstance(activity.getApplicationContext()).changeConsent(activity));

	AppHelper.findById(rootView, R.id.privacy_statement)
		.setOnClickListener(v -> AppHelper.showPrivacyStatement(getContext()));

	AppHelper.findById(rootView, R.id.software_license).setOnClickListener(v -> {
		// A new licence provider is created and subscribed on every click.
		new GoogleLicenseFromAssetsProvider(activity, TrafficCamUtil.DEFAULT_THEME).subscribe();
	});
	return rootView;
}

@Override
public void onResume() {
	super.onResume();
}
}
