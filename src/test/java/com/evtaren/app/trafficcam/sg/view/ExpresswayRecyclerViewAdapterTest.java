/*
 * Checks that the adapter derives one area from each location's text before the first comma,
 * trimmed, with duplicates removed and the areas sorted. "PIE " becomes PIE and is counted once; a
 * location without a comma is its own area.
 */
package com.evtaren.app.trafficcam.sg.view;

import static org.junit.Assert.assertEquals;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.Arrays;

import org.junit.Test;

public class ExpresswayRecyclerViewAdapterTest {

    @Test
    public void oneSortedAreaPerTextBeforeTheFirstComma() {
        ExpresswayRecyclerViewAdapter adapter = new ExpresswayRecyclerViewAdapter(null, Arrays.asList(
                new Camera("1", "PIE , Adam Rd Exit"), new Camera("2", "Woodlands Checkpoint"),
                new Camera("3", "AYE, Clementi Rd, Exit"), new Camera("4", "PIE, Eunos Flyover")));
        assertEquals(Arrays.asList("AYE", "PIE", "Woodlands Checkpoint"), adapter.areas);
        assertEquals(3, adapter.getItemCount());
    }
}
