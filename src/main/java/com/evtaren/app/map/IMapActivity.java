package com.evtaren.app.map;

import com.google.android.material.snackbar.Snackbar;

/**
 * A map activity that MapHelper can report to: its messages go to a snackbar on the activity.
 */
public interface IMapActivity {

    Snackbar showSnackbar(String text);
}
