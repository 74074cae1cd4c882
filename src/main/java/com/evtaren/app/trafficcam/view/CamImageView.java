/*
 * Shows one camera's image in an inflated layout, with optional video playback, a last-updated
 * time, location text, a floating favourite/locate menu and a tap-to-expand/collapse header. A
 * caller passes a camera to loadCamera, which resets the controls and calls refresh. refresh
 * starts the image load through the application, and its completion callback, updateVideoUi, shows
 * the time and decides whether the play button appears. Swipes anywhere on the view go through a
 * SwipeHelper into the four swipe callbacks, which collapse, refresh or post previous/next camera
 * events. The videoPlaying flag is shared by toggleVideo, collapse, refresh and the video
 * callbacks to track whether the button means play or stop.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DestroyUtil;
import com.evtaren.app.commons.gesture.SwipeHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.text.DateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * View that displays an individual camera
 *
 */
public class CamImageView extends FrameLayout implements Refreshable, SwipeListener, DestroyUtil.Destroyable {
  public TextView lastUpdatedText;
  public ImageView camImage;
  public FitWidthVideoView videoView;
  public TextView descriptionText;
  public SwipeHelper swipeHelper;
  /**
   * Set in each constructor from fabSupported, which subclasses override; when it is false,
   * fabMenu and addFavButton stay null and the methods that use them check for null first.
   */
  public final boolean fabEnabled;
  public FloatingActionMenu fabMenu;
  public FloatingActionButton addFavButton;
  public ImageButton playButton;
  public ProgressBar videoProgress;
  public View lastUpdatedSection;
  /**
   * Read from the application once in initViews; this flag gates every visibility change of
   * lastUpdatedSection except the unconditional hide in refresh.
   */
  public boolean showLastUpdated;
  public boolean expandShrinkEnabled;
  /**
   * True between starting a video in toggleVideo and its reset by a stop in toggleVideo, the
   * second playback callback, collapse, refresh or updateVideoUi; volatile so a write by one
   * thread is seen by others.
   */
  public volatile boolean videoPlaying;
  public ProgressWheel progressWheel;
  public TextView expandShrinkText;

  // Reuse thread-specific formatter
  public static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
    @Override
    public DateFormat initialValue() {
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }
  };

  public Camera camera;

  public CamImageView(Context context) {
    super(context);
    // fabEnabled must be assigned before initViews, which reads it to decide whether to look up
    // the floating menu buttons.
    fabEnabled = fabSupported();
    initViews(context);
  }

  public CamImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    fabEnabled = fabSupported();
    initViews(context);
  }

  public CamImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    fabEnabled = fabSupported();
    initViews(context);
  }

  public CamImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    fabEnabled = fabSupported();
    initViews(context);
  }

  public boolean fabSupported() {
    return true;
  }

  private void setRefreshing(boolean flag) {
    if (flag)
      progressWheel.setVisibility(View.VISIBLE);
    else
      progressWheel.setVisibility(View.GONE);
  }

  /**
   * Releases view references and the swipe helper; afterwards dispatchTouchEvent returns false
   * because swipeHelper is null.
   */
  @Override
  public void destroy() {
    descriptionText = null;
    DestroyUtil.destroy(camImage);
    camImage = null;
    videoView = null;
    lastUpdatedText = null;
    lastUpdatedSection = null;
    progressWheel = null;
    fabMenu = null;
    expandShrinkText = null;
    addFavButton = null;
    playButton = null;
    videoProgress = null;
    camera = null;
    if (swipeHelper != null) {
      DestroyUtil.destroy(swipeHelper);
      swipeHelper = null;
    }
  }

  /**
   * Children still receive each event through super first, so taps on the description and buttons
   * work, but the returned value comes only from the swipe helper.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    super.dispatchTouchEvent(event);
    if (swipeHelper == null)
      return false;
    return swipeHelper.onMotionEvent(event);
  }

  public boolean expandShrinkSupported() {
    return expandShrinkEnabled;
  }

  /**
   * The visibility of camImage is the expanded/collapsed state; no separate flag is kept.
   */
  public final void toggleExpandShrink() {
    if (camImage.getVisibility() == View.VISIBLE) {
      collapse();
    } else {
      expand();
    }
  }

  /**
   * Requires a loaded camera because it reads its video URL; the play button returns only for a
   * non-empty URL, and the up-arrow glyph marks the expanded state.
   */
  public final void expand() {
    camImage.setVisibility(View.VISIBLE);
    if (camera.videoUrl != null && camera.videoUrl.length() > 0) {
      playButton.setVisibility(View.VISIBLE);
    }
    if (showLastUpdated)
      lastUpdatedSection.setVisibility(View.VISIBLE);

    if (fabMenu != null) {
      fabMenu.setVisibility(View.VISIBLE);
    }
    expandShrinkText.setText("\u25B2");
  }

  /**
   * Collapsing stops playback and clears videoPlaying, so a later expand starts with the play
   * icon; the down-arrow glyph marks the collapsed state.
   */
  public final void collapse() {
    camImage.setVisibility(View.GONE);
    playButton.setVisibility(View.GONE);
    videoProgress.setVisibility(View.GONE);
    stopVideoPlayback();
    videoPlaying = false;
    if (showLastUpdated)
      lastUpdatedSection.setVisibility(View.GONE);

    if (fabMenu != null) {
      fabMenu.setVisibility(View.GONE);
    }
    expandShrinkText.setText("\u25BC");
  }

  /**
   * In the layout editor nothing is inflated, so every view field stays null.
   */
  public final void initViews(Context ctx) {
    // Ignore in edit mode
    if (isInEditMode())
      return;

    LayoutInflater inflater = LayoutInflater.from(getContext());
    // With attachToRoot true, inflate returns this container, so lookups on v and on this search
    // the same tree.
    View v = inflater.inflate(R.layout.cam_image_view, this, true);
    lastUpdatedText = AppHelper.findById(v, R.id.last_updated);
    camImage = AppHelper.findById(v, R.id.cam_view);
    videoView = AppHelper.findById(v, R.id.video_view);
    View descSection = AppHelper.findById(v, R.id.desc_section);
    descSection.setOnClickListener(view -> {
      if (expandShrinkSupported())
        toggleExpandShrink();
    });
    videoProgress = AppHelper.findById(v, R.id.load_video_progress);
    descriptionText = AppHelper.findById(v, R.id.imageDesc);
    lastUpdatedSection = AppHelper.findById(v, R.id.last_updated_section);
    showLastUpdated = TrafficCamUtil.getCamApp(ctx).showCamViewLastUpdated();
    expandShrinkEnabled = TrafficCamUtil.getCamApp(ctx).camImageViewSupportExpandShrink();
    if (!showLastUpdated)
      lastUpdatedSection.setVisibility(View.GONE);

    progressWheel = AppHelper.findById(v, R.id.progress_wheel);

    // The add-favourite and locate buttons post events carrying the camera loaded at click time,
    // then close the menu.
    if (fabEnabled) {
      fabMenu = AppHelper.findById(this, R.id.fab);
      addFavButton = AppHelper.findById(this, R.id.add_fav);
      addFavButton.setOnClickListener(view -> {
        AddFavouriteEvent event = new AddFavouriteEvent(camera);
        EventBus.getDefault().post(event);
        fabMenu.close(false);
      });

      FloatingActionButton locationButton = AppHelper.findById(this, R.id.locate);
      locationButton.setOnClickListener(view -> {
        LocateCameraOnMapEvent event = new LocateCameraOnMapEvent(camera);
        EventBus.getDefault().post(event);
        fabMenu.close(false);
      });
    }
    playButton = AppHelper.findById(this, R.id.play_video);
    playButton.setOnClickListener(view -> toggleVideo());

    expandShrinkText = AppHelper.findById(v, R.id.expand_shrink);
    // expandShrinkSupported is overridable, so a subclass returning false also hides the arrow
    // here.
    if (!expandShrinkSupported())
      expandShrinkText.setVisibility(View.GONE);

    initSwipeHelper(this);
  }

  /**
   * videoPlaying flips after either branch: stopping sets it false and starting sets it true.
   * While a video starts, the spinner replaces the play button. The first callback given to
   * playVideo swaps them back with a stop icon, and the second restores the play icon and clears
   * the flag.
   */
  public final void toggleVideo() {
    if (camera == null)
      return;
    if (videoPlaying) {
      // Stop video
      stopVideoPlayback();
    } else {
      // Start video
      videoProgress.setVisibility(VISIBLE);
      playButton.setVisibility(GONE);
      videoView.playVideo(camera, () -> {
        videoProgress.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        // Show stop image
        setPlayButtonIcon(false);
      }, () -> {
        setPlayButtonIcon(true);
        videoPlaying = false;
      });
    }

    videoPlaying = !videoPlaying;
  }

  /**
   * Runs as the image-load callback from refresh: it stamps the current time as last-updated and
   * resets the play button to its play state, shown only for a non-empty video URL.
   */
  public final void updateVideoUi() {
    // Show last updated
    if (showLastUpdated) {
      if (lastUpdatedSection != null) {
        lastUpdatedSection.setVisibility(View.VISIBLE);
        updateLastUpdated();
      }
    }

    // Play
    if (camera != null) {
      videoPlaying = false;
      // UI element might have been unbinded and images being loaded are finally returning to below callback
      if (camera.videoUrl != null && camera.videoUrl.length() > 0) {
        if (playButton != null) {
          playButton.setVisibility(VISIBLE);
        }
        setPlayButtonIcon(true);
      } else {
        if (playButton != null) {
          playButton.setVisibility(GONE);
        }
      }
    }
  }

  /**
   * The play button and video spinner stay hidden until refresh's image-load callback decides on
   * them; the favourite icon is updated for the new camera before loading.
   */
  public void loadCamera(Camera cam) {
    this.camera = cam;
    playButton.setVisibility(GONE);
    videoProgress.setVisibility(GONE);
    refreshAddFavButton();
    refresh();
  }

  /**
   * The time shown is when this runs, not a timestamp taken from the camera.
   */
  public final void updateLastUpdated() {
    Calendar now = Calendar.getInstance();
    String date = dateFormat.get().format(now.getTime());
    lastUpdatedText.setText(date);
  }

  public final SwipeHelper initSwipeHelper(View targetView) {
    swipeHelper = new SwipeHelper(getContext(), targetView, this);
    return swipeHelper;
  }

  /**
   * A swipe up collapses only when expand/shrink is allowed; a swipe down (onUpToDown) reloads the
   * image.
   */
  @Override
  public void onDownToUp() {
    if(expandShrinkSupported()) {
      collapse();
    }
  }

  @Override
  public void onLeftToRight() {
    // With no camera loaded the event still posts, carrying an empty id.
    ShowPreviousCameraEvent event = new ShowPreviousCameraEvent(camera == null ? "" : camera.id);
    EventBus.getDefault().post(event);
  }

  @Override
  public void onRightToLeft() {
    ShowNextCameraEvent event = new ShowNextCameraEvent(camera == null ? "" : camera.id);
    EventBus.getDefault().post(event);
  }

  @Override
  public void onUpToDown() {
    refresh();
  }

  /**
   * Only resets the icon and stops the video view; callers set videoPlaying themselves.
   */
  public final void stopVideoPlayback() {
    setPlayButtonIcon(true);
    videoView.stopVideo();
  }

  /**
   * true shows the play arrow and false the stop icon; either way the button is re-enabled.
   */
  public final void setPlayButtonIcon(boolean playArrow) {
    if (playArrow) {
      playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_play_arrow_black_24dp));
    } else {
      playButton.setImageDrawable(CompatHelper.getDrawable(getContext(), R.drawable.ic_stop_black_24dp));
    }
    playButton.setEnabled(true);
  }

  /**
   * Stops any video and hides the last-updated row before loading, so the old time is not shown
   * beside a new image; updateVideoUi shows the row again when the load callback fires. The
   * description row hides for a null or empty location.
   */
  @Override
  public void refresh() {
    if (camera == null)
      return;

    setRefreshing(true);

    CamApplication app = (CamApplication) getContext().getApplicationContext();

    if (videoView != null) {
      stopVideoPlayback();
    }
    videoPlaying = false;
    lastUpdatedSection.setVisibility(View.GONE);
    app.loadCameraImage(camImage, camera, null, progressWheel, () -> updateVideoUi());

    if (camera.location == null || camera.location.length() == 0) {
      descriptionText.setVisibility(View.GONE);
    } else {
      descriptionText.setVisibility(View.VISIBLE);
      descriptionText.setText(camera.location);
    }
    if (fabMenu != null) {
      fabMenu.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows an outlined heart when no camera is loaded or it is not a favourite, and a filled heart
   * otherwise; does nothing when the floating menu is disabled.
   */
  public void refreshAddFavButton() {
    if (addFavButton != null) {
      FavCameraManager favCameraManager = new FavCameraManager();
      int iconId;
      if (camera == null || !favCameraManager.isCamInFav(camera.id)) {
        iconId = R.drawable.ic_favorite_border_white_24dp;
      } else {
        iconId = R.drawable.ic_favorite_white_24dp;
      }
      addFavButton.setImageDrawable(ContextCompat.getDrawable(getContext(), iconId));
    }
  }

  /**
   * The view stays hidden while no camera is loaded, even when visible is requested.
   */
  public void setVisible(boolean visible) {
    if (visible && camera != null) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }
}
