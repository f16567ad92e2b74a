package com.dorvidor.ratan.matka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Opens screens as their starters do and reads what the history lists show. */
abstract class HistoryTestSupport extends AppTestSupport {

    /** Clicks the view with clickId on from, checks the screen it starts and builds it with that Intent. */
    static <T extends Activity> T open(Activity from, int clickId, Class<T> target) {
        from.findViewById(clickId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(target, started).setup().get();
    }

    /** Waits for the list's first (or next) adapter, i.e. the server's answer. */
    static RecyclerView loaded(Activity a, int listId, RecyclerView.Adapter<?> previous) {
        RecyclerView rv = a.findViewById(listId);
        if (!idleUntil(() -> rv.getAdapter() != null && rv.getAdapter() != previous))
            throw new AssertionError("list not loaded");
        return rv;
    }

    /** The text of view id in every row (all rows laid out on a tall list). */
    static List<String> rows(RecyclerView rv, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Picks a date (month zero-based) in the date picker the screen just showed and taps OK. */
    static DatePickerDialog pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        return dialog;
    }
}
