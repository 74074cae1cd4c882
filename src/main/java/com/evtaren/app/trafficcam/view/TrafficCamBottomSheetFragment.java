/*
 * A bottom sheet dialog that lays its action buttons out in a table grid whose column count comes
 * from an integer resource. onCreateView takes the array from bottomButtons and, before adding
 * each button, calls ensureRow, which opens a new row whenever the running button count is a
 * multiple of the column count. The current row and the count are fields that onCreateView resets,
 * so each view creation builds its grid from scratch. The one button posts an event for showing
 * more apps and then closes the sheet.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class TrafficCamBottomSheetFragment extends BottomSheetDialogFragment
{
	public TableLayout tableLayout;
	public int columns;
	/**
	 * Row that receives the next button; null until ensureRow first runs.
	 */
	public AtomicReference<TableRow> currentRow;
	/**
	 * Buttons placed so far, used to decide where rows break.
	 */
	public AtomicInteger buttonCount;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.bottom_sheet, container, false);
		// Must be at least 1, because ensureRow takes the button count modulo this value.
		this.columns = getContext().getResources().getInteger(R.integer.bottom_sheet_columns);

		this.tableLayout = AppHelper.findById(v, R.id.tableLayout);
		this.currentRow = new AtomicReference<>();
		this.buttonCount = new AtomicInteger(0);

		for (Button button : bottomButtons())
		{
			// Must run before reading currentRow, since it may replace the row this button goes
			// into.
			ensureRow();
			TableRow row = this.currentRow.get();
			row.addView(button);
		}

		return v;
	}

	public Button[] bottomButtons()
	{
		return new Button[]{
			BottomSheetButton.create(getContext(), R.string.more_apps, R.drawable.ic_apps_black_24dp, v -> {
				EventBus.getDefault().post(new ShowMoreAppsEvent());
				this.dismiss();
			}),
		};
	}

	// starts a new table row when there is none yet or the current one is full
	public final void ensureRow()
	{
		// Reads before incrementing, so the test uses this button's zero-based index: with 3
		// columns, indices 0, 3 and 6 start new rows.
		int buttons = this.buttonCount.getAndIncrement();

		// The null test covers the first button; index 0 also matches the modulo test.
		if (this.currentRow.get() == null || buttons % this.columns == 0)
		{
			TableRow row = new TableRow(getContext());
			row.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT
			));
			this.tableLayout.addView(row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT
			));
			this.currentRow.set(row);
		}
	}
}
