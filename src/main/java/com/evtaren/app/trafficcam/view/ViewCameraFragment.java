/*
 * Shows the selected camera's image above a two-page pager that holds a camera list and a full
 * camera list. Cameras arrive from the activity-scoped view model, from bus events while resumed,
 * and from the last viewed id in preferences on each resume, and all pass through loadCamera.
 * loadCamera shows a camera at once when the view and image exist, otherwise it waits for the view
 * lifecycle's ON_CREATE event. Showing a camera loads the image, stores its id as last viewed and
 * posts a request to scroll to it.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.event.RequestScrollToCameraEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.CamAppVariant;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ViewCameraViewModel;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewCameraFragment extends AbstractFragment<BaseTrafficCamActivity>
{
	public static final String TAG = "ViewCameraFragment";
	public CamImageView camImageView;
	public ViewPager viewPager;
	public ViewCameraViewModel viewModel;
	public ViewCameraPagerAdapter pagerAdapter;

	@Override
	public int getViewInt()
	{
		return R.layout.view_camera_frag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void doCreateView(
		Bundle savedInstanceState,
		ViewGroup rootView)
	{
		this.camImageView = AppHelper.findById(rootView, R.id.cam_image_view);
		this.viewPager = AppHelper.findById(rootView, R.id.pager);
		// The child fragment manager ties the pager pages to this fragment.
		this.pagerAdapter = new ViewCameraPagerAdapter(getChildFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(final int position)
			{
				if (camImageView != null)
				{
					// The image stays visible only while the image page is selected.
					camImageView.setVisible(position == ViewCameraPagerAdapter.WITH_IMAGE_POS);
				}
			}

			@Override
			public void onPageScrolled(
				final int position,
				final float positionOffset,
				final int positionOffsetPixels
			)
			{
			}

			@Override
			public void onPageScrollStateChanged(final int state)
			{
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		TrafficCamUtil.debugLog("ViewCameraFragment.onDestroyView");
		// Nulls view references, which loadCamera and the page listener check before use.
		this.camImageView = null;
		this.viewPager = null;

		if (this.pagerAdapter != null && this.pagerAdapter.fragments != null)
		{
			// Empties the page cache; instantiateItem refills it when pages are created again.
			this.pagerAdapter.fragments.clear();
		}

		super.onDestroyView();
	}

	@Override
	public void doSaveState(
		Bundle outState)
	{
	}

	@Override
	public void doRestoreState(
		Bundle savedInstanceState)
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with registration in onResume, so the bus handlers below run only while resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);

		if (this.camImageView != null)
		{
			// Refreshes the add-favorite button on each resume.
			this.camImageView.refreshAddFavButton();
		}

		// Reloads the last viewed camera on each resume; an id with no matching camera loads
		// nothing.
		String lastViewedCamId = TrafficCamPreferences.get().getLastViewedCamId();

		if (lastViewedCamId != null)
		{
			Camera camera = ((CamApplication) this.activity.getApplicationContext()).getCamera(lastViewedCamId);

			if (camera != null)
			{
				loadCamera(camera);
			}
		}
	}

	@Subscribe
	public void onShowCamera(final ShowCameraEvent event)
	{
		Camera camera = event.camera;

		// Events without a camera are ignored.
		if (camera == null)
		{
			return;
		}

		TrafficCamUtil.debugLog("onShowCamera, cam: " + camera);

		if (this.viewPager != null)
		{
			// Switches back to the image page so the loaded image is visible.
			this.viewPager.setCurrentItem(ViewCameraPagerAdapter.WITH_IMAGE_POS);
		}

		loadCamera(camera);
	}

	@Subscribe
	public void onShowExpressway(final ShowExpresswayEvent event)
	{
		String exp = event.expressway;

		// A long click opens a separate activity with the expressway name and every available
		// camera whose location starts with it; a short click instead puts the first such camera
		// in the view model, whose observer then loads it.
		if (event.longClick)
		{
			Intent intent = new Intent(this.activity, ShowExpresswayCamActivity.class);
			Bundle extras = new Bundle();
			extras.putString("i_exp", exp);
			extras.putParcelableArrayList(
				"i_cams",
				filterCameras(exp, TrafficCamUtil.getCamApp(getContext()).getAvailableCameras())
			);
			intent.putExtras(extras);
			this.activity.startActivity(intent);
		}
		else
		{
			// Only the first match is used; with no match nothing changes.
			for (Camera cam: ((CamApplication) getContext().getApplicationContext()).getAvailableCameras())
			{
				if (cam.location.startsWith(exp))
				{
					if (this.viewModel != null)
					{
						this.viewModel.setCurrentCamera(cam);
					}

					break;
				}
			}
		}
	}

	@Subscribe
	public void onShowNextCam(final ShowNextCameraEvent event)
	{
		// The view model is null until onViewCreated, so earlier events do nothing.
		if (this.viewModel != null)
		{
			this.viewModel.showNextCamera();
		}
	}

	@Subscribe
	public void onShowPreviousCam(final ShowPreviousCameraEvent event)
	{
		if (this.viewModel != null)
		{
			this.viewModel.showPreviousCamera();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Scoped to the activity, so fragments of the same activity share the current camera.
		this.viewModel = new ViewModelProvider(requireActivity()).get(ViewCameraViewModel.class);
		// Bound to the view lifecycle, so updates stop reaching this observer once the view is
		// destroyed.
		this.viewModel.getCurrentCamera().observe(getViewLifecycleOwner(), camera -> {

			if (camera != null)
			{
				loadCamera(camera);
			}
		});
	}

	/**
	 * Every camera source ends here.
	 */
	public void loadCamera(final Camera camera)
	{
		if (getView() != null && this.camImageView != null)
		{
			showCamera(camera);
		}
		else
		{
			showCameraWhenReady(camera);
		}
	}

	public final void showCameraWhenReady(final Camera camera)
	{
		// Acts only on ON_CREATE and checks the view and image again at that point; the observer
		// stays registered afterwards.
		getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
			if (event == Lifecycle.Event.ON_CREATE)
			{
				if (getView() != null && this.camImageView != null)
				{
					showCamera(camera);
				}
			}
		});
	}

	public final void showCamera(Camera camera)
	{
		this.camImageView.loadCamera(camera);
		// The image shows only over the image page, as the page listener keeps it.
		this.camImageView.setVisible(this.viewPager.getCurrentItem() == ViewCameraPagerAdapter.WITH_IMAGE_POS);
		// Stores the id as the last viewed camera.
		this.activity.getPref().setLastViewedCamId(camera.id);
		// Posted for subscribers that scroll their lists to this camera.
		EventBus.getDefault().post(new RequestScrollToCameraEvent(camera));
	}

	/**
	 * Given an expressway, filters the cameras related to that expressway
	 *
	 * @param exp Expressway
	 * @param camsList all available cameras
	 */
	public final ArrayList<Camera> filterCameras(
		final String exp,
		final ArrayList<Camera> camsList
	)
	{
		// Keeps list order; a case-sensitive prefix test on location decides each match, and no
		// matches give an empty list.
		ArrayList<Camera> cams = new ArrayList<>();

		for (Camera cam: camsList)
		{
			if (cam.location.startsWith(exp))
			{
				cams.add(cam);
			}
		}

		return cams;
	}

	/**
	 * Two fixed pages whose fragments are created once per adapter; fragments maps each position
	 * to the instance the manager actually attached.
	 */
	public class ViewCameraPagerAdapter extends FragmentPagerAdapter
	{
		protected final Fragment cameraListFragment = CamAppVariant.newCameraListFragment();
		public final CameraFullListFragment fullListFragment = new CameraFullListFragment();
		public final SparseArray<Fragment> fragments = new SparseArray<>();
		protected final static int WITH_IMAGE_POS = 0;
		protected final static int FULL_LIST_POS = 1;

		public ViewCameraPagerAdapter(final FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public Fragment getItem(final int position)
		{
			switch (position)
			{
				case WITH_IMAGE_POS:
					return this.cameraListFragment;

				case FULL_LIST_POS:
					return this.fullListFragment;
			}

			// Any position other than 0 or 1 gets null.
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The title is the position as text, so "0" or "1".
			return "" + position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Log.i(TAG, "instantiateItem: " + container + ", " + position);
			// The superclass may return a fragment the manager already holds instead of the one
			// from getItem, so the cache stores whichever comes back.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			this.fragments.put(position, fragment);
			return fragment;
		}

	}
}
