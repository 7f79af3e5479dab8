/*
 * Keeps the app's .lekh documents in the app files directory and mirrors them in two in-memory
 * lists, fileNames and entries, which reload rebuilds from disk. Name-based operations (import,
 * create, delete, duplicate, rename) turn a bare name into "<name>.lekh" through fileFor and call
 * reload after a successful change, so hasFile and uniqueName see the new state. Path-based
 * primitives take a root type from FileInfo.RootType and report 0 for success or -1 for failure
 * instead of a boolean. The constructor runs reload, so the lists match the directory from
 * creation on.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.content.ContextWrapper;

import cpp.calnovel.lekh.FileInfo;
import cpp.calnovel.lekh.ListFilesResponse;
import cpp.calnovel.lekh.ReadFileResponse;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileStore {
    /**
     * Supplies the internal files directory and the external cache directory for every path built
     * here.
     */
    ContextWrapper wrapper;

    /**
     * One entry per .lekh file found by the last reload, kept for sorting by name or date.
     */
    private ArrayList<FileEntry> entries;

    /**
     * Holds a document name without its extension and its modification time in milliseconds.
     */
    public static class FileEntry {
        public String name;
        public long lastModified;
    }

    public FileStore(Context ctx) {
        wrapper = new ContextWrapper(ctx);
        entries = new ArrayList<>();
        reload();
    }

    /**
     * Bare document names from the last reload, used by hasFile and uniqueName.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    /**
     * Set only by importStream, so it stays null until that method runs.
     */
    private String lastImportName;

    /**
     * The name under which the last import of fname was stored, which may carry a number when
     * the name was taken.
     */
    public String getDiagramName(String fname) {
        return lastImportName;
    }

    private String addExtension(String name) {
        return name + ".lekh";
    }

    public String stripExtension(String name) {
        if (!name.contains("."))
            return name;
        // Cuts at the last dot, so "notes.v2.lekh" becomes "notes.v2" and ".lekh" becomes an empty
        // string.
        return name.substring(0, name.lastIndexOf('.'));
    }

    // ===== Internal helpers =====

    private boolean copyFile(File src, File dst) {
        FileInputStream fin = null;
        FileOutputStream fout;
        try {
            fin = new FileInputStream(src);
            fout = new FileOutputStream(dst);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The output stream was never opened here, so only the input needs closing.
            closeQuietly(fin);
            return false;
        }
        // copyStream takes over both streams and closes them on success and on failure.
        return copyStream(fin, fout);
    }

    private boolean copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failed copy closes both streams too.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Null-safe and swallows close errors, so the second close in copyStream's finally block is
     * harmless.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (IOException ignored) {
        }
    }

    private void deleteRecursive(File f) {
        if (f.isDirectory()) {
            // Children are deleted first, since a directory can only be deleted once it is empty.
            for (File child : f.listFiles()) {
                deleteRecursive(child);
            }
        }
        f.delete();
    }

    /**
     * Resolve a path under a given root type.
     * Root uses the path as given, Document resolves it in the app's files dir.
     */
    private File resolve(int rootType, String relpath) {
        // Root ignores the app root, and any other type yields null.
        File root = null;
        if (rootType == FileInfo.RootType.Document)
            root = wrapper.getFilesDir();
        else if (rootType == FileInfo.RootType.Root) {
            return new File(relpath);
        }
        // Any root type other than Document or Root ends here with null.
        if (root == null)
            return null;
        return new File(root, relpath);
    }

    private static boolean isLekhFile(File dir, String name) {
        File f = new File(dir, name);
        return f.isFile() && name.endsWith(".lekh");
    }

    // ===== Path based primitives =====

    public int renameAt(int rootType, String from, String to) {
        File src = resolve(rootType, from);
        File dst = resolve(rootType, to);
        // Both names are resolved under the same root type.
        return src.renameTo(dst) ? 0 : -1;
    }

    public int writeTextAt(int rootType, String relpath, String content) {
        File target = resolve(rootType, relpath);
        if (target == null)
            return -1;
        File parent = target.getParentFile();
        if (!parent.exists()) {
            try {
                // mkdirs also creates any missing ancestors of the parent.
                parent.mkdirs();
            } catch (SecurityException e) {
                return -1;
            }
        }
        FileWriter fw = null;
        try {
            fw = new FileWriter(target);
            fw.write(content);
        } catch (IOException e) {
            return -1;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    // A failure while closing also reports -1, because the write may not have been
                    // flushed.
                    return -1;
                }
            }
        }
        return 0;
    }


    public int deleteAt(int rootType, String relpath) {
        File target = resolve(rootType, relpath);
        // A missing target counts as success.
        if (!target.exists())
            return 0; // idempotent
        deleteRecursive(target);
        return 0;
    }

    public ReadFileResponse readAt(int rootType, String relpath) {
        ReadFileResponse res = new ReadFileResponse();
        // Preset to failure so every early return reports -1; only a complete read sets 0.
        res.errorCode = -1;
        File target = resolve(rootType, relpath);
        if (target == null || !target.exists())
            return res;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(target);
            byte[] buf = new byte[10240];
            int len;
            while ((len = fin.read(buf)) != -1) {
                buffer.write(buf, 0, len);
            }
        } catch (IOException e) {
            return res;
        } finally {
            try {
                if (fin != null)
                    fin.close();
            } catch (IOException e) {
                return res;
            }
        }
        // The bytes are decoded with the platform default charset.
        res.content = buffer.toString();
        res.errorCode = 0;
        return res;
    }

    public ListFilesResponse listAt(int rootType, String relpath) {
        ListFilesResponse ret = new ListFilesResponse();
        // errorCode is 0 unless the folder cannot be listed, e.g. because it does not exist.
        ret.errorCode = 0;
        File dir = resolve(rootType, relpath);
        String[] names = dir.list();
        // list returns null when the path is not a directory or cannot be read.
        if (names == null) {
            ret.errorCode = -1;
            return ret;
        }
        for (int i = 0; i < names.length; ++i) {
            File file = new File(dir, names[i]);
            FileInfo info = new FileInfo();
            info.name = names[i];
            // Reads 0 if the entry vanished between the listing and this call.
            info.lastModified = file.lastModified();
            ret.files.add(info);
        }
        return ret;
    }

    // ===== Name resolution =====

    /** Returns {@code name} unchanged if free, else {@code name1}, {@code name2}, ... */
    public String uniqueName(String name) {
        String candidate = name;
        int num = 0;
        // Only checks the cached names, so it relies on reload having run; with "notes" and
        // "notes1" present, "notes" gives "notes2". The check is case-sensitive.
        while (fileNames.contains(candidate)) {
            num++;
            candidate = name + num;
        }
        return candidate;
    }

    // ===== Public file ops =====

    public boolean importStream(InputStream stream, String fname) {
        if (fname == null)
            return false;
        // Drops the directory and extension, so "drafts/Plot.lekh" becomes "Plot" before the
        // uniqueness check.
        String name = stripExtension(new File(fname).getName());
        name = uniqueName(name);
        // Recorded before the copy, so it holds the chosen name even if the copy fails.
        lastImportName = name;
        File dst = fileFor(name);
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(dst);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (copyStream(stream, fout)) {
            // The lists are refreshed only after the copy has succeeded.
            reload();
            return true;
        }
        return false;
    }

    public boolean importFile(File uri, String name) {
        // A supplied name overrides the source file's own name; only its last path part is used.
        String fname = name != null ? new File(name).getName() : uri.getName();
        fname = stripExtension(fname);
        fname = uniqueName(fname);
        File dst = fileFor(fname);
        if (copyFile(uri, dst)) {
            reload();
            return true;
        }
        return false;
    }

    public boolean createFile(String name, String content) {
        File f = fileFor(name);
        try {
            // createNewFile returns false for an existing file, so an existing document is never
            // overwritten and the method returns false.
            if (f.createNewFile()) {
                // Reloads before writing, so the new name is listed even if writing the content
                // then fails.
                reload();
                if (content != null)
                    return writeText(f, content);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteFile(String name) {
        File f = fileFor(name);
        if (f.delete()) {
            reload();
            return true;
        }
        return false;
    }

    public boolean writeText(File f, String content) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(f);
            fw.write(content);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }


    public boolean duplicateFile(String name) {
        if (!hasFile(name))
            return false;
        // For "Plot" this tries "Plot-copy", then "Plot-copy1", "Plot-copy2" and so on.
        String newName = uniqueName(name + "-copy");
        File dst = fileFor(newName);
        if (copyFile(fileFor(name), dst)) {
            reload();
            return true;
        }
        return false;
    }

    public boolean hasFile(String path) {
        // Compares bare names without the .lekh extension, against the list from the last reload.
        return fileNames.contains(path);
    }

    public File getRootDir() {
        return wrapper.getFilesDir();
    }

    public File fileFor(String name) {
        name = addExtension(name);
        File root = wrapper.getFilesDir();
        return new File(root, name);
    }

    public ArrayList<String> getFileNames() {
        // Returns the live list, which each reload clears and refills.
        return fileNames;
    }

    /** Sort modes for getSortedEntries: SORT_BY_NAME by name, anything else by date */
    public static int SORT_BY_NAME = 1;
    /**
     * Any value other than SORT_BY_NAME, this one included, sorts by date.
     */
    public static int SORT_BY_DATE = 2;

    public ArrayList<FileEntry> getSortedEntries(int sortMode) {
        // Sorts the shared entries list in place and returns that same list.
        Collections.sort(entries, new Comparator<FileEntry>() {
            @Override
            public int compare(final FileEntry x, final FileEntry y) {
                if (sortMode == SORT_BY_NAME) {
                    // Name order ignores case, so "apple" and "Apple" compare as equal.
                    return x.name.compareToIgnoreCase(y.name);
                } else { // sort by date
                    // Date order is ascending, so the oldest document comes first.
                    return Long.compare(x.lastModified, y.lastModified);
                }
            }
        });
        return entries;
    }

    public File getStencilsDir() {
        File root = wrapper.getFilesDir();
        return new File(root, "stencils");
    }

    public File getExportTempFile(String fname) {
        File root = wrapper.getExternalCacheDir();
        // Returns null when external storage has no cache directory available.
        if (root == null || !root.exists())
            return null;
        File dir = new File(root, "export_temp");
        // A plain file occupying the folder's name is removed so the folder can be created.
        if (dir.exists() && !dir.isDirectory())
            dir.delete();
        if (!dir.exists())
            dir.mkdir();
        File f = new File(dir, fname);
        // An old file of the same name is removed so the caller gets a fresh path; the file itself
        // is not created.
        if (f.exists())
            f.delete();
        return f;
    }

    public void reload() {
        fileNames.clear();
        File folder = wrapper.getFilesDir();
        // Accepts only regular files whose names end in .lekh, so folders such as stencils are
        // skipped.
        FilenameFilter lekh_filter = (dir, name) -> isLekhFile(dir, name);
        entries.clear();
        String[] alist = folder.list(lekh_filter);

        // entries and fileNames are filled in the same order, one item per file.
        for (int i = 0; i < alist.length; i++) {
            File file = new File(folder, alist[i]);
            FileEntry entry = new FileEntry();
            entry.name = stripExtension(alist[i]);
            entry.lastModified = file.lastModified();
            entries.add(entry);
            fileNames.add(stripExtension(alist[i]));
        }
    }

    /** Read entire text file; returns an empty string on failure */
    public String readFile(File textFile) {
        // A missing file, a read error and an empty file all give an empty string, so callers
        // cannot tell them apart.
        if (!textFile.exists())
            return "";
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(textFile);
            byte[] buf = new byte[10240];
            int len;
            while ((len = fin.read(buf)) != -1) {
                buffer.write(buf, 0, len);
            }
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (fin != null)
                    fin.close();
            } catch (IOException e) {
                return "";
            }
        }
        return buffer.toString();
    }

    /** Read entire text of the named document */
    public String readText(String fname) {
        File textFile = fileFor(fname);
        return readFile(textFile);
    }

    public boolean renameFile(String oldFile, String newFile) {
        // Both checks use the cached names, so the rename is refused if the source is unknown or
        // the target name is already taken.
        if (!hasFile(oldFile))
            return false;
        if (hasFile(newFile))
            return false;
        if (fileFor(oldFile).renameTo(fileFor(newFile))) {
            reload();
            return true;
        }
        return false;
    }
}
