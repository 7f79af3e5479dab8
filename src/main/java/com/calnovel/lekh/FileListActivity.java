/*
 * Lists the diagrams held by a FileStore in a ListView through an ArrayAdapter. Tapping a row
 * opens MainActivity on that file, and a long press offers duplicate, rename and delete. The
 * options menu adds an empty diagram or imports one picked with the Dropbox chooser. Content
 * arriving through an intent's data URI is imported and then opened. On first use with an empty
 * store, a sample diagram is created once. fileStore and adapter are shared with the Dropbox
 * callbacks. AppState and LekhNative must be initialised in onCreate before any of this runs.
 */
package com.calnovel.lekh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dropbox.chooser.android.DbxChooser;

import java.io.InputStream;
import java.util.List;

public class FileListActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Package-visible because DropboxContentCallback imports into this store and refreshes the
     * adapter.
     */
    FileStore fileStore;
    /**
     * Wraps the list returned by fileStore.getFileNames(). Each change to the store is followed by
     * notifyDataSetChanged so the rows are redrawn.
     */
    ArrayAdapter adapter;

    private void confirmDelete(final String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteFile returns false on failure; the list is then left alone and a message
                // is shown instead.
                if (fileStore.deleteFile(fileName)) {
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage("Unable to delete " + fileName);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete " + fileName + " ?");
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openDiagram(String name) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("file_name", name);
        // Request code 127 falls into the default branch of onActivityResult, which reloads the
        // store when the editor returns.
        this.startActivityForResult(intent, 127);
    }

    /**
     * Imports content handed over through an intent's data URI. It runs both from onCreate and
     * from onNewIntent, and does nothing when there is no URI or the URI has no path segments.
     */
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 0) {
            return;
        }

        // The last path segment becomes the file name: the segments docs and plan.lekh give
        // plan.lekh.
        String fileName = segments.get(segments.size() - 1);
        ContentResolver contentResolver = getContentResolver();

        try {
            InputStream stream = contentResolver.openInputStream(uri);
            if (stream == null) {
                return;
            }

            // A failed import still refreshes the list, but no diagram is opened and no message is
            // shown.
            if( fileStore.importStream(stream, fileName) == false) {
                adapter.notifyDataSetChanged();
                return;
            }
            adapter.notifyDataSetChanged();
            // The editor opens on the name the store derives for the imported file, not on the raw
            // segment.
            openDiagram(fileStore.getDiagramName(fileName));
        } catch (SecurityException e) {
            // The permission alert is posted to the main looper rather than shown inline. Every
            // other failure shows a toast.
            Handler mainLoopHandler = new Handler(getMainLooper());
            mainLoopHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FileListActivity.this);
                    builder.setMessage("Permission denied to read requested content.");
                    builder.setTitle("Error!");
                    builder.setPositiveButton("OK", null);
                    builder.setCancelable(true);
                    builder.create().show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Unable to import the file.", Toast.LENGTH_LONG).show();
        }
    }

    static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
    /**
     * Must match the case label in onActivityResult that handles the chooser result.
     */
    static final int DROPBOX_REQUEST_CODE = 0;


    private DbxChooser dropbox;

    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setMessage(message);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Prefills the rename field with the current name and puts the cursor at its end. Unlike the
     * add dialog, OK starts enabled because the field is not empty.
     */
    private void showRenameDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();

        final EditText text = (EditText) layoutInflater.inflate(R.layout.file_name_text_edit, null);
        text.setText((String) adapter.getItem(position));
        text.setSelection(text.getText().length());

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The old name is read from the adapter again when OK is pressed, using the
                // position captured when the dialog opened.
                String from = (String) adapter.getItem(position);
                String to = text.getText().toString();
                // renameFile returns false when the new name is taken or the rename otherwise
                // fails.
                if (fileStore.renameFile(from, to) == true) {
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage("Unable to rename to " + to + ". Please check name already exists.");
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setTitle("Rename");
        builder.setView(text);
        AlertDialog alertDialog = builder.create();

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps OK disabled whenever the field is empty, so an empty name cannot be
                // submitted.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!text.getText().toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alertDialog.show();
    }

    final void openItem(int position) {
        String fileName = (String) adapter.getItem(position);
        openDiagram(fileName);
    }

    /**
     * Creates the file "sample diagram" from the default document, centred horizontally for this
     * screen, and refreshes the list.
     */
    final void loadSampleDiagram() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display metrics must reach DrawingController before its scale is read, so the scale
        // matches this screen.
        DrawingController.getInstance().setDisplayMetrics(displayMetrics);
        float zoom = DrawingController.getInstance().getScale();

        // Uses the shorter screen side times the scale, so the same width applies in either
        // orientation: 1080 by 1920 pixels at scale 1.5 gives 1620.
        float width = Math.min(displayMetrics.widthPixels * zoom, displayMetrics.heightPixels * zoom);
        String documentStr = DefaultDocs.defaultDoc;

        try {
            // If centring throws, documentStr still holds the default document unchanged.
            documentStr = AppState.getInstance().getCore().makeDocInCenterHorizontally(documentStr, width);
        }
        catch (Exception e) {

        }
        finally {
            // Runs in finally, so the sample is created whether or not centring succeeded.
            fileStore.createFile("sample diagram", documentStr);
            adapter.notifyDataSetChanged();
        }
    }

    private void startDropboxChooser() {
        dropbox = new DbxChooser(DROPBOX_APP_KEY);
        // Asks for a direct link, which onActivityResult then downloads with Volley.
        dropbox.forResultType(DbxChooser.ResultType.DIRECT_LINK).launch(this, DROPBOX_REQUEST_CODE);

    }

    private void afterStartup() {
    }

    /**
     * Creates the sample only when the store is empty and the preference flag is unset, so it
     * happens at most once per install.
     */
    private void createSampleIfNeeded() {
        if (fileStore.getFileNames().size() != 0) {
            return;
        }
        SharedPreferences settings = getSharedPreferences("FileListActivity", MODE_PRIVATE);
        boolean created = settings.getBoolean("sample_created", false);
        if (created == true) {
            return;
        }

        // The sample is created in a posted task that runs after onCreate returns, while the flag
        // below is written right away.
        Handler mainLoopHandler = new Handler(getMainLooper());
        mainLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                loadSampleDiagram();
           }
        });

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sample_created", true);
        // commit writes synchronously, so the flag is stored before the posted task runs. Emptying
        // the list later will not bring the sample back.
        editor.commit();
    }

    /**
     * Dialog for a new diagram, whose content is the empty document from the core I/O.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();

        final EditText text = (EditText) layoutInflater.inflate(R.layout.file_name_text_edit, null);
        text.setHint("File Name");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fileName = text.getText().toString();
                String content = AppState.getInstance().getCoreIO().getEmptyDoc();

                // createFile returns false when the name already exists or creation fails.
                if (fileStore.createFile(fileName, content) == true) {
                    adapter.notifyDataSetChanged();
                } else {
                    showMessage("Unable to create " + fileName + ". Please check name already exists.");
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setTitle("Add new diagram");
        builder.setView(text);
        AlertDialog alertDialog = builder.create();

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!text.getText().toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // OK starts disabled because the field starts empty; the text watcher enables it
                // once a character is typed.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes results by request code: the Dropbox chooser, a code that is consumed with no
        // action, and all others.
        switch (requestCode) {
            case DROPBOX_REQUEST_CODE:
                // Chooser results that are not RESULT_OK are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        DbxChooser.Result result = new DbxChooser.Result(intent);
                        // Only names ending exactly in .lekh are downloaded, and the check is
                        // case-sensitive.
                        if (result.getName().endsWith(".lekh") == false) {
                            AppState.getInstance().showAlert(this,"Error!", "Not a valid Lekh Diagram file");
                            return;
                        }

                        // request method 0 is GET
                        StringRequest request = new StringRequest(0, result.getLink().toString(), new DropboxContentCallback(this, result), new DropboxErrorCallback(this));
                        // The request runs asynchronously. DropboxContentCallback or
                        // DropboxErrorCallback receives the outcome, and each of them clears the
                        // touch block set below.
                        Volley.newRequestQueue(this).add(request);
                        // block touches until the download finishes
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    } catch (Exception e) {
                        AppState.getInstance().showAlert(this,"Error!", "Error while reading content");
                    }
                }
                break;
            case 923576:
                break;
            default:
                // Any other code, including 127 from openDiagram, reloads the store so changes
                // made in the editor appear, then passes the result on to the superclass.
                fileStore.reload();
                adapter.notifyDataSetChanged();
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context menu is registered on listView, so the menu info is adapter info carrying
        // the long-pressed row's position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int id = item.getItemId();
        String fileName = (String) adapter.getItem(info.position);
        switch (id) {
            // Item ids 0, 1 and 2 match the ones added in onCreateContextMenu.
            case 0:
                // Duplication happens at once, while rename and delete wait for their dialogs.
                fileStore.duplicateFile(fileName);
                break;
            case 1:
                showRenameDialog(info.position);
                break;
            case 2:
                confirmDelete(fileName);
                break;
            default:
                break;
        }
        // Runs for every item, so a duplicate shows immediately; rename and delete refresh again
        // from their dialogs.
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppState and LekhNative are set up before any view or file use.
        AppState.getInstance().init(this);
        LekhNative.getInstance().initialize(this);

        setContentView(R.layout.activity_filelist);

        listView = (ListView) this.findViewById(R.id.mainListView);
        // The store is built on the application context rather than on the activity.
        fileStore = new FileStore(this.getApplicationContext());

        // The rows are the names from the store, each shown with the file_list_row layout.
        adapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.file_list_row, fileStore.getFileNames());
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileListActivity.this.openItem(position);
            }
        });

        Intent intent = this.getIntent();
        // The launching intent is handled before the sample check runs.
        handleIntent(intent);
        createSampleIfNeeded();
        try {
            afterStartup();
        } catch (Exception e) {
            // Purposely Ignored.
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The header shows the long-pressed file's name, and the three items below use ids 0 to 2
        // in that order.
        menu.setHeaderTitle((String)adapter.getItem(info.position));
        menu.add(0, 0, 0, "Duplicate");
        menu.add(0, 1, 1, "Rename");
        menu.add(0, 2, 2, "Delete");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.file_list_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered while the activity is running goes through the same import path as
        // the launching one.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add:
                showAddDialog();
                return true;
            case R.id.action_add__from_dropbox:
                startDropboxChooser();
                return true;
            case R.id.action_remove_ad:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
