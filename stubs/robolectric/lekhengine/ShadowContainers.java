// Stand-in for the absent native engine (library "lekh") under Robolectric: the engine's
// containers, which really store their items.
package lekhengine;

import cpp.calnovel.geometry.PathStep;
import cpp.calnovel.geometry.Point;
import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.FileInfo;
import cpp.calnovel.lekh.HttpMultipart;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.calnovel.lekh.event.EventPoint;
import cpp.gentypes.ListEventPoint;
import cpp.gentypes.ListFileInfo;
import cpp.gentypes.ListFloat;
import cpp.gentypes.ListHttpMultipart;
import cpp.gentypes.ListPageInput;
import cpp.gentypes.ListPathStep;
import cpp.gentypes.ListPoint;
import cpp.gentypes.ListRemoteDoc;
import cpp.gentypes.ListString;
import cpp.gentypes.MapStringString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each nested shadow backs one engine list or map type with a Java collection held by that shadow
 * instance, so items added through the engine type are read back in order. Indices follow
 * ArrayList, so get, set or remove outside 0 to size minus 1 throws IndexOutOfBoundsException.
 * ShadowMapStringString keeps insertion order in a LinkedHashMap: a put with an existing key
 * replaces the value without moving it, and get gives null for an absent key. Its keys method
 * builds a new ListString on each call, so changing that list leaves the map untouched.
 */
public class ShadowContainers {
    @Implements(ListString.class)
    public static class ShadowListString {
        private final List<String> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected String get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, String e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(String e) { items.add(e); }
    }

    @Implements(ListEventPoint.class)
    public static class ShadowListEventPoint {
        private final List<EventPoint> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected EventPoint get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, EventPoint e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(EventPoint e) { items.add(e); }
    }

    @Implements(ListHttpMultipart.class)
    public static class ShadowListHttpMultipart {
        private final List<HttpMultipart> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected HttpMultipart get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, HttpMultipart e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(HttpMultipart e) { items.add(e); }
    }

    @Implements(ListFileInfo.class)
    public static class ShadowListFileInfo {
        private final List<FileInfo> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected FileInfo get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, FileInfo e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(FileInfo e) { items.add(e); }
    }

    @Implements(ListFloat.class)
    public static class ShadowListFloat {
        private final List<Float> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected float get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, float e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(float e) { items.add(e); }
    }

    @Implements(ListPathStep.class)
    public static class ShadowListPathStep {
        private final List<PathStep> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected PathStep get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, PathStep e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(PathStep e) { items.add(e); }
    }

    @Implements(ListPageInput.class)
    public static class ShadowListPageInput {
        private final List<ExportInput.PageInput> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected ExportInput.PageInput get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, ExportInput.PageInput e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(ExportInput.PageInput e) { items.add(e); }
    }

    @Implements(ListPoint.class)
    public static class ShadowListPoint {
        private final List<Point> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected Point get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, Point e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(Point e) { items.add(e); }
    }

    @Implements(ListRemoteDoc.class)
    public static class ShadowListRemoteDoc {
        private final List<RemoteDoc> items = new ArrayList<>();

        @Implementation protected int size() { return items.size(); }
        @Implementation protected RemoteDoc get(int idx) { return items.get(idx); }
        @Implementation protected void set(int idx, RemoteDoc e) { items.set(idx, e); }
        @Implementation protected void remove(int idx) { items.remove(idx); }
        @Implementation protected void clear() { items.clear(); }
        @Implementation protected void add(RemoteDoc e) { items.add(e); }
    }

    @Implements(MapStringString.class)
    public static class ShadowMapStringString {
        private final Map<String, String> entries = new LinkedHashMap<>();

        @Implementation protected int size() { return entries.size(); }
        @Implementation protected String get(String key) { return entries.get(key); }
        @Implementation protected boolean contains(String key) { return entries.containsKey(key); }
        @Implementation protected void put(String key, String val) { entries.put(key, val); }
        @Implementation protected void clear() { entries.clear(); }

        @Implementation
        protected ListString keys() {
            ListString keys = new ListString();
            for (String key : entries.keySet()) {
                keys.add(key);
            }
            return keys;
        }
    }
}
