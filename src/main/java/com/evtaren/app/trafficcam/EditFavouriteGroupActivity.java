/*
 * Lets the user rename or delete one favourite camera group, received as a parcelable extra under
 * PARAM_GROUP. Rename checks the trimmed name for emptiness and clashes before saving through
 * FavCameraManager, and delete goes through a confirmation dialog. Both finish with RESULT_OK and
 * a message under OUT_MESSAGE for the calling screen to show; cancel finishes without setting a
 * result.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

public class EditFavouriteGroupActivity extends AppCompatActivity {
    /**
     * Result extra key holding the message for the caller.
     */
    public static final String OUT_MESSAGE = "m";

    /**
     * Intent extra key for the FavGroup being edited.
     */
    public static final String PARAM_GROUP = "g";

    public FavGroup group;
    public EditText nameEditText;

    public RelativeLayout rootLayout;
    public FavCameraManager favCamManager;
    public TextInputLayout nameInputLayout;

    private void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(EditFavouriteGroupActivity.this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void readGroupFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the intent lacks the extra; rename and delete then pass null to the
            // manager.
            group = intent.getParcelableExtra(PARAM_GROUP);
        }
    }

    public final void setupClickListeners() {
        TextView cancelText = findViewById(R.id.cancel);
        cancelText.setOnClickListener(v -> finish());

        // Rename
        TextView renameText = findViewById(R.id.rename);
        renameText.setOnClickListener(v -> renameGroup());

        // Delete group
        TextView deleteText = findViewById(R.id.delete);
        deleteText.setOnClickListener(v -> confirmDeleteGroup());
    }

    public final void renameGroup() {
        // Surrounding spaces are dropped, so "  Home " is checked and saved as "Home", and a name
        // of only spaces counts as empty.
        String name = String.valueOf(nameEditText.getText()).trim();
        if (name.length() == 0) {
            nameInputLayout.setError(getString(R.string.error_empty_group_name));
        } else {
            // The clash test builds a throwaway FavGroup from the new name; with no manager it
            // counts as no clash.
            final boolean groupExists = favCamManager != null ?
                    favCamManager.groupExists(new FavGroup(name)) :
                    false;

            if (groupExists) {
                nameInputLayout.setError(getString(R.string.error_group_exists));
            } else {
                // OK, save it
                if (favCamManager != null) {
                    favCamManager.renameFavGroup(group, name);
                }

                Intent data = new Intent();
                data.putExtra(OUT_MESSAGE, getString(R.string.msg_group_renamed));
                // The result is set before finish so the caller receives it.
                setResult(RESULT_OK, data);

                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflates with it.
        TrafficCamUtil.setTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_group);

        TrafficCamUtil.enableEdgeToEdge(this, findViewById(R.id.edit_group_root));

        setTitle(getString(R.string.edit_group_title));
        initSupportToolbar();

        // The group must be read before the name field is filled from it below.
        readGroupFromIntent();

        favCamManager = new FavCameraManager();
        rootLayout = findViewById(R.id.edit_group_root);
        nameEditText = findViewById(R.id.fav_group_text);
        if (group != null && group.name != null) {
            nameEditText.setText(group.name);
            // Puts the cursor after the pre-filled name.
            nameEditText.setSelection(nameEditText.getText().length());
        }

        nameInputLayout = findViewById(R.id.group_name_input_layout);

        setupClickListeners();
    }

    @Override
    public void onDestroy() {
        this.group = null;
        this.favCamManager = null;

        this.rootLayout = null;
        this.nameInputLayout = null;
        this.nameEditText = null;

        super.onDestroy();
    }

    public void showSnackbar(String message) {
        // Does nothing once onDestroy has cleared rootLayout.
        if (rootLayout != null) {
            Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    public final void confirmDeleteGroup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditFavouriteGroupActivity.this);

        alertDialogBuilder.setTitle(getString(R.string.delete));
        // Not cancelable, so only the two buttons close the dialog: yes deletes and finishes,
        // cancel just dismisses it.
        alertDialogBuilder
                .setMessage(getString(R.string.warn_delete_group))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes),
                        (dialog, id) -> deleteGroup())
                .setNegativeButton(getString(android.R.string.cancel),
                        (dialog, id) -> dialog.cancel());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Deletes through the manager if one exists, then returns RESULT_OK with the deleted message
     * and finishes.
     */
    public final void deleteGroup() {
        if (favCamManager != null) {
            favCamManager.deleteFavouriteGroup(group);
        }

        Intent data = new Intent();
        data.putExtra(OUT_MESSAGE, getString(R.string.msg_group_deleted));
        setResult(RESULT_OK, data);

        finish();
    }
}
