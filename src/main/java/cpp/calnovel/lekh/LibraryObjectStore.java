/*
 * Native-backed catalog of library objects addressed by category, group and row indices, passed as
 * long. Java keeps only cppPtr_. Names come back through StringBuilder out-parameters, and
 * drawCell is given a DrawingPlatform, the three indices, a rotation and a point. Expansion per
 * category and display settings are set through native calls such as setExpanded,
 * addDisplaySetting and resetDispSetting.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Point;

public class LibraryObjectStore	{
  public native void addDisplaySetting(String key, boolean show);
  public native long categoryCount();
  public native void drawCell(DrawingPlatform dp, long categ, long group, long row, float rotation, Point p);
  public native void filterObjects(String filter);
  public native void getCategoryName(long categ, StringBuilder out);
  public native void getObjectName(long categ, long group, long row, StringBuilder out);
  public native boolean hasObject(long categ, long groupIdx, long rowIdx);
  public native void init(long cStore);
  public native void initEmptyCateg(String name, String id, String contentUrl, String group, String version);
  public native void initNames(String names);
  public native void initObjects(String url);
  public native boolean isExpanded(long categ);
  public native long objectCountInCategory(long categIdx);
  public native void onDisplaySettingChange();
  public native void resetDispSetting();
  public native long rowCount(long categ);
  public native void setExpanded(long categ, boolean expanded);
    /**
     * Plain record of one category's name, id, group, category and content URL strings, with setup
     * done by native init1.
     */
    public static class ObjectCategory	{
       public String category;
       public String contentUrl;
       public String group;
       public String id;
       public String name;
      private native void init1();

      public ObjectCategory(){
          super();
          init1();
      }
    };

  private native long init1();

  private long cppPtr_;
  public LibraryObjectStore(){
      super();
      cppPtr_ = init1();
  }

  public LibraryObjectStore(long ptr){
      super();
      cppPtr_ = ptr;
  }

  public long getCppPtr(){
      return cppPtr_;
  }

  public void setCppPtr(long ptr){
      cppPtr_= ptr;
  }

  public native void deleteCpp();
};
