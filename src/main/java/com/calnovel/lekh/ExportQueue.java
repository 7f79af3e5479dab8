package com.calnovel.lekh;

import com.calnovel.lekh.activity.EntryCapActivity;
import com.calnovel.lekh.activity.ViewPortActivity;

import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.app.CoreIO;
import cpp.gentypes.VoidFuncBoolean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;

public class ExportQueue {
    private static ExportQueue instance;
    private ExportManager exporter;
    private ArrayList<ExportManager.ExportedFile> pending = new ArrayList<>();

    private ExportQueue() {
    }

    public static ExportQueue getInstance() {
        if (instance == null) {
            instance = new ExportQueue();
        }
        return instance;
    }

    // Queued file exports are flushed once the final export session completes,
    // or cleared when a new session starts.
    public void addPending(ArrayList<ExportManager.ExportedFile> files) {
        pending.addAll(files);
    }

    /**
     * Exports through the view port if it is alive, otherwise through the entry activity.
     */
    public void export(ExportInput input) {
        ViewPortActivity l = AppState.getInstance().getViewPortActivity();
        // If there is neither a live view port nor an entry activity, nothing is exported.
        if (l == null || !l.isActivityAlive()) {
            EntryCapActivity ep = (EntryCapActivity) AppState.getInstance().getActivity();
            if (ep != null) {
                exporter = new ExportManager();
                exporter.export(ep, ep.getViewManager(), input);
            }
        } else // viewport exist export here
            l.startExport(input);
    }

    /*
     * Flush pending file exports.
     */
    void flushPending() {
        if (pending.size() == 0)
            return;
        EntryCapActivity ep = (EntryCapActivity) AppState.getInstance().getActivity();
        if (ep != null) {
            exporter = new ExportManager();
            try {
                exporter.resumeExport(ep, ep.getViewManager(), pending, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The queue is emptied even when no entry activity was found, so those files are not
        // retried.
        pending = new ArrayList<>();
    }

    // callback receives the export result
    public void exportDocument(CoreIO.ExportParam param, Consumer<Boolean> callback) {
        // Start begins a new export, so files queued by an earlier run are dropped rather than
        // flushed with this one.
        if (param.session == CoreIO.ExportParam.Session.Start) {
            clearPending();
        }
        AppState.getInstance().getCoreIO().exportDoc(param, new VoidFuncBoolean() {
            @Override
            public void run(boolean b) {
                callback.accept(b);
                // End is the final session, so pending files are flushed after the caller sees
                // the result, whether it succeeded or not.
                if (param.session == CoreIO.ExportParam.Session.End) {
                    flushPending();
                }
            }
        });
    }

    /**
     * Discard pending file exports.
     */
    void clearPending() {
        pending = new ArrayList<>();
    }

}
