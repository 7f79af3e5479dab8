/*
 * Builds a scrolling view of the core's property editor. It shows the help text, then for each
 * property its name and an edit field holding the current string value. Each field calls
 * setStringVal for its property after every text change, so values reach the core keystroke by
 * keystroke with no confirm step. Each getView call builds a fresh view.
 */
package com.calnovel.lekh.viewmanager;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnovel.lekh.AppState;

import cpp.calnovel.lekh.PropertyEditor;

/**
 * The core's property editor as a popup: its help text, then each property's name with an
 * editable value that is handed back to the core on every change.
 */
public class PropertyEditorPopup implements PopupContent {
    private final Activity activity;

    public PropertyEditorPopup(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        PropertyEditor editor = AppState.getInstance().getCore().propertyEditor();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        TextView help = new TextView(activity);
        help.setText(editor.getHelpText());
        list.addView(help);
        for (int i = 0; i < editor.propsCount(); i++) {
            // index is captured per pass so that each watcher writes its own property; for
            // example, the third row's field always writes index 2.
            final int index = i;
            TextView name = new TextView(activity);
            name.setText(editor.getName(index));
            list.addView(name);
            EditText value = new EditText(activity);
            // setText runs before the watcher is added, so filling in the current value does not
            // write it back to the core.
            value.setText(editor.getStringVal(index));
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    editor.setStringVal(index, s.toString());
                }
            });
            list.addView(value);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }
}
