/*
 * Host contract that map code casts activities to: snackbar messages and the map-ready callback,
 * all implemented by AbstractMapActivity2.
 */
package com.evtaren.app.map;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.Snackbar;

public interface MapActivity {

  public com.google.android.material.snackbar.Snackbar showSnackbar(String text);

  public com.google.android.material.snackbar.Snackbar showSnackbar(String text, int duration, @StringRes int actionRes, View.OnClickListener onClickListener);

  public void onMapReady(GoogleMap googleMap);
}
