/*
 * Native-backed editor for a document's pages; the Java object holds only cppPtr_, and every
 * operation is native. Pages are addressed by int index in calls such as activePageIndex, select,
 * reorder, deletePage and duplicatePage. Sizes and margins are exchanged as Page.Size, Page.Margin
 * and Page.CanvasSize values. Its Orientation codes differ from Page.Orientation: here None is 0,
 * Landscape 1 and Portrait 2, while Page uses Portrait 0 and Landscape 1, so a value cannot be
 * passed between them unchanged.
 */
package cpp.calnovel.lekh;

public class PageEditor	{
  public static class Orientation {
     public static final int None = 0;
     public static final int Landscape = 1;
     public static final int Portrait = 2;
  }
  public native int activePageIndex();
  public native void addPage(String refPageId);
  public native void deletePage(int pageIdx);
  public native void duplicatePage(int pageIdx);
  public native String getCanvasName();
  public native int getCanvasType();
  public native int getCanvasTypeOfPage(int pageIdx);
  public native Page.CanvasSize getExportPageSize(int pageIdx, boolean forPdf);
  public native Page.Margin getMarginSize();
  public native String getPageId(int page);
  public native String getPageName(int page);
  public native Page.Size getSize();
  public native int numPages();
  public native int orientation();
  public native void reorder(int from, int to);
  public native void select(int index);
  public native void setBackground(LekhBackground bg);
  public native void setGrid(boolean grid);
  public native void setMarginSize(Page.Size size);
  public native void setOrientation(int orientation);
  public native void setPageName(int page, String name);
  public native void setSize(int pageIndex, Page.Size pageSize, String gridPageId);
  public native void start();

  private native long init1();
  private long cppPtr_;
  public PageEditor(){
      super();
      cppPtr_ = init1();
  }

  public PageEditor(long ptr){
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
