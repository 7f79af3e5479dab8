// Stand-in for the absent native engine (library "lekh") under Robolectric: the value objects that
// the engine fills in. init2/init3 store their arguments; init1 gives the non-null strings and
// lists that callers use.
package lekhengine;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.DialogInput;
import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.HttpMultipart;
import cpp.calnovel.lekh.HttpRequest;
import cpp.calnovel.lekh.HttpResponse;
import cpp.calnovel.lekh.ListFilesResponse;
import cpp.calnovel.lekh.OpenViewInput;
import cpp.calnovel.lekh.TextDrawParam;
import cpp.calnovel.lekh.TextEditParam;
import cpp.calnovel.lekh.app.DocsState;
import cpp.color_t;
import cpp.gentypes.ListFileInfo;
import cpp.gentypes.ListHttpMultipart;
import cpp.gentypes.ListPageInput;
import cpp.gentypes.ListRemoteDoc;
import cpp.gentypes.MapStringString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public class ShadowStructs {
    @Implements(Point.class)
    public static class ShadowPoint {
        @RealObject Point real;

        @Implementation
        protected void init2(float x, float y) {
            real.x = x;
            real.y = y;
        }
    }

    @Implements(Size.class)
    public static class ShadowSize {
        @RealObject Size real;

        @Implementation
        protected void init2(float width, float height) {
            real.width = width;
            real.height = height;
        }
    }

    @Implements(Rectangle.class)
    public static class ShadowRectangle {
        @RealObject Rectangle real;

        @Implementation
        protected void init2(float x, float y, float width, float height) {
            real.x = x;
            real.y = y;
            real.width = width;
            real.height = height;
        }

        @Implementation
        protected void init3(Point p1, float width, float height) {
            init2(p1.x, p1.y, width, height);
        }

        @Implementation
        protected Point p1() {
            return new Point(real.x, real.y);
        }
    }

    @Implements(color_t.class)
    public static class ShadowColor {
        @RealObject color_t real;

        @Implementation
        protected void init2(long red, long green, long blue, long alpha) {
            real.red = red;
            real.green = green;
            real.blue = blue;
            real.alpha = alpha;
        }

        @Implementation
        protected void init3(long argb) {
            init2((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >> 24) & 0xff);
        }
    }

    @Implements(TextDrawParam.class)
    public static class ShadowTextDrawParam {
        @RealObject TextDrawParam real;

        @Implementation
        protected void init2(String text, float angle, Rectangle rect) {
            real.text = text;
            real.angle = angle;
            real.inRect = new Rectangle(rect.x, rect.y, rect.width, rect.height);
        }
    }

    @Implements(ExportInput.class)
    public static class ShadowExportInput {
        @RealObject ExportInput real;

        @Implementation
        protected void init1() {
            real.content = "";
            real.fileName = "";
            real.pages = new ListPageInput();
        }
    }

    @Implements(ExportInput.PageInput.class)
    public static class ShadowPageInput {
        @RealObject ExportInput.PageInput real;

        @Implementation
        protected void init1() {
            real.content = "";
            real.fileName = "";
        }
    }

    @Implements(ListFilesResponse.class)
    public static class ShadowListFilesResponse {
        @RealObject ListFilesResponse real;

        @Implementation
        protected void init1() {
            real.files = new ListFileInfo();
        }
    }

    @Implements(HttpRequest.class)
    public static class ShadowHttpRequest {
        @RealObject HttpRequest real;

        @Implementation
        protected void init1() {
            real.url = "";
            real.method = "GET";
            real.body = "";
            real.headers = new MapStringString();
            real.multiPart = new ListHttpMultipart();
        }
    }

    @Implements(HttpMultipart.class)
    public static class ShadowHttpMultipart {
        @RealObject HttpMultipart real;

        @Implementation
        protected void init1() {
            real.name = "";
            real.value = "";
            real.fileName = "";
            real.filePath = "";
            real.mime = "";
        }
    }

    @Implements(HttpResponse.class)
    public static class ShadowHttpResponse {
        @RealObject HttpResponse real;

        @Implementation
        protected void init1() {
            real.body = "";
            real.headers = new MapStringString();
        }
    }

    @Implements(DialogInput.class)
    public static class ShadowDialogInput {
        @RealObject DialogInput real;

        @Implementation
        protected void init1() {
            real.title = "";
            real.message = "";
            real.hint = "";
            real.value = "";
            real.okText = "OK";
            real.cancelText = "Cancel";
        }
    }

    @Implements(OpenViewInput.class)
    public static class ShadowOpenViewInput {
        @RealObject OpenViewInput real;

        @Implementation
        protected void init1() {
            real.arg = "";
            real.content = "";
            real.title = "";
        }
    }

    @Implements(DocsState.class)
    public static class ShadowDocsState {
        @RealObject DocsState real;

        @Implementation
        protected void init1() {
            real.items = new ListRemoteDoc();
            real.path = new ListRemoteDoc();
        }
    }

    @Implements(TextEditParam.class)
    public static class ShadowTextEditParam {
        @RealObject TextEditParam real;

        @Implementation
        protected void init1() {
            real.text = "";
        }
    }
}
