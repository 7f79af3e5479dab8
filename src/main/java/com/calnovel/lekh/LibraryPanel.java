/*
 * Serves the native shape library to an ExpandableListView. Counts, names and thumbnails are read
 * from LibraryStoreNative on each call. setup initializes the native store, installs this adapter
 * and routes child clicks to addShape. addShape adds the shape at the centre of the canvas
 * viewport, or at the origin when no viewport was attached, and then asks the listener to close.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovel.lekh.drawing.DrawingPlatform;

import cpp.calnovel.lekh.LibraryObjectStore;

/**
 * The shape library as an expandable list: a group of the library per heading, one shape per
 * row, its thumbnail drawn by the engine. A tapped shape is added to the canvas and the library
 * is asked to close.
 */
public class LibraryPanel extends BaseExpandableListAdapter {
    private static final int THUMBNAIL_DP = 48;
    private final Context context;
    /**
     * The thumbnail size in pixels. For example, 48 dp at density 2 gives 96.
     */
    private final int thumbnailPx;
    private LibraryCloseListener closeListener;
    /**
     * Set only by attach; when it is null, addShape places shapes at (0, 0).
     */
    private CanvasViewport canvasViewport;

    public LibraryPanel(Context context) {
        this.context = context;
        thumbnailPx = (int) (THUMBNAIL_DP * context.getResources().getDisplayMetrics().density);
    }

    /** The library docked beside the canvas, which places shapes at the visible centre. */
    public void attach(ExpandableListView list, LibraryCloseListener listener, CanvasViewport viewport) {
        canvasViewport = viewport;
        setup(list, listener, AppState.getInstance().getLibrary());
    }

    public void setup(ExpandableListView list, LibraryCloseListener listener, LibraryObjectStore source) {
        closeListener = listener;
        // The native store is initialized before the adapter is installed, so the count and name
        // calls that follow find it ready.
        LibraryStoreNative.init(1, THUMBNAIL_DP, THUMBNAIL_DP);
        list.setAdapter(this);
        // Returning true from addShape consumes the click.
        list.setOnChildClickListener((parent, v, group, row, id) -> addShape(group, row));
    }

    private boolean addShape(int group, int row) {
        // new Point() is (0, 0).
        Point at = canvasViewport == null ? new Point() : canvasViewport.getCenterPoint();
        LibraryStoreNative.addObjectToCanvas(group, row, at.x, at.y);
        // setup must have run so that closeListener is set. The row is passed as itemId, with
        // flags 0.
        closeListener.onRequestClose(0, row);
        return true;
    }

    @Override public int getGroupCount() { return LibraryStoreNative.getGroupCount(); }
    @Override public int getChildrenCount(int group) { return LibraryStoreNative.getRowCount(group); }
    @Override public Object getGroup(int group) { return LibraryStoreNative.getGroupName(group); }
    @Override public Object getChild(int group, int row) { return LibraryStoreNative.getObjectName(group, row, 0); }
    /**
     * Positions double as ids, which is why hasStableIds reports false.
     */
    @Override public long getGroupId(int group) { return group; }
    @Override public long getChildId(int group, int row) { return row; }
    @Override public boolean hasStableIds() { return false; }
    /**
     * A row can be picked only when the native store reports an object there.
     */
    @Override public boolean isChildSelectable(int group, int row) { return LibraryStoreNative.hasObject(group, row, 0); }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        TextView title = new TextView(context);
        // The heading is indented by one thumbnail width, with a quarter of it above and below. At
        // 96 px that gives 24 px.
        title.setPadding(thumbnailPx, thumbnailPx / 4, 0, thumbnailPx / 4);
        title.setText((String) getGroup(group));
        return title;
    }

    @Override
    public View getChildView(int group, int row, boolean last, View convertView, ViewGroup parent) {
        // A new bitmap is drawn for each call. The engine draws onto the canvas set on
        // DrawingPlatform just before, so that order is needed.
        Bitmap thumbnail = Bitmap.createBitmap(thumbnailPx, thumbnailPx, Bitmap.Config.ARGB_8888);
        DrawingPlatform.instance().setCanvas(new Canvas(thumbnail));
        LibraryStoreNative.drawCell(DrawingPlatform.instance(), group, row, 0, 0, 0, THUMBNAIL_DP);
        ImageView image = new ImageView(context);
        image.setImageBitmap(thumbnail);
        TextView name = new TextView(context);
        name.setText((String) getChild(group, row));
        LinearLayout cell = new LinearLayout(context);
        cell.addView(image, thumbnailPx, thumbnailPx);
        cell.addView(name);
        return cell;
    }
}
