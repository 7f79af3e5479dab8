/*
 * A full-screen shape library. A LibraryPanel fills an ExpandableListView from the app's library,
 * and the activity closes when the panel asks or when Up is pressed.
 */
package com.calnovel.lekh;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class LibraryActivity extends AppCompatActivity implements LibraryCloseListener {
    private LibraryPanel libraryPanel;

    @Override
    public void onRequestClose(int flags, int itemId)
    {
        // flags and itemId are ignored here, so any close request simply ends the activity.
        finish();
    }

    @Override
    public void finish()
    {
        // Every exit that goes through finish, whether from the panel or from Up, reports
        // RESULT_OK with an intent that carries no extras.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ExpandableListView elv = new ExpandableListView(this);
        libraryPanel = new LibraryPanel(this);
        // The activity passes itself as the close listener, so the panel's close requests reach
        // onRequestClose.
        libraryPanel.setup(elv, this, AppState.getInstance().getLibrary());

        layout.addView(elv, params);

        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toast.makeText(this, "Tap on shapes to add them to canvas", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
