// Stand-in for the absent native engine (library "lekh") under Robolectric: a callback called
// through the engine runs its Java run(...).
package lekhengine;

import cpp.calnovel.lekh.DialogResponse;
import cpp.calnovel.lekh.HttpResponse;
import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.DocDetail;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.gentypes.VoidFunc;
import cpp.gentypes.VoidFuncBackendCallResult;
import cpp.gentypes.VoidFuncBackendCallResultDocDetail;
import cpp.gentypes.VoidFuncBackendCallResultListShareInfo;
import cpp.gentypes.VoidFuncBackendCallResultRemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResultString;
import cpp.gentypes.VoidFuncBoolean;
import cpp.gentypes.VoidFuncBooleanObject;
import cpp.gentypes.VoidFuncDialogResponse;
import cpp.gentypes.VoidFuncHttpResponse;
import cpp.gentypes.VoidFuncInt;
import cpp.gentypes.ListShareInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

public class ShadowCallbacks {
    @Implements(VoidFunc.class)
    public static class ShadowVoidFunc {
        @RealObject VoidFunc real;

        @Implementation
        protected void call() {
            real.run();
        }
    }

    @Implements(VoidFuncBackendCallResult.class)
    public static class ShadowVoidFuncBackendCallResult {
        @RealObject VoidFuncBackendCallResult real;

        @Implementation
        protected void call(BackendFlow.BackendCallResult request) {
            real.run(request);
        }
    }

    @Implements(VoidFuncBackendCallResultDocDetail.class)
    public static class ShadowVoidFuncBackendCallResultDocDetail {
        @RealObject VoidFuncBackendCallResultDocDetail real;

        @Implementation
        protected void call(BackendFlow.BackendCallResult request, DocDetail output) {
            real.run(request, output);
        }
    }

    @Implements(VoidFuncBackendCallResultListShareInfo.class)
    public static class ShadowVoidFuncBackendCallResultListShareInfo {
        @RealObject VoidFuncBackendCallResultListShareInfo real;

        @Implementation
        protected void call(BackendFlow.BackendCallResult request, ListShareInfo output) {
            real.run(request, output);
        }
    }

    @Implements(VoidFuncBackendCallResultRemoteDoc.class)
    public static class ShadowVoidFuncBackendCallResultRemoteDoc {
        @RealObject VoidFuncBackendCallResultRemoteDoc real;

        @Implementation
        protected void call(BackendFlow.BackendCallResult request, RemoteDoc doc) {
            real.run(request, doc);
        }
    }

    @Implements(VoidFuncBackendCallResultString.class)
    public static class ShadowVoidFuncBackendCallResultString {
        @RealObject VoidFuncBackendCallResultString real;

        @Implementation
        protected void call(BackendFlow.BackendCallResult request, String value) {
            real.run(request, value);
        }
    }

    @Implements(VoidFuncBoolean.class)
    public static class ShadowVoidFuncBoolean {
        @RealObject VoidFuncBoolean real;

        @Implementation
        protected void call(boolean arg1) {
            real.run(arg1);
        }
    }

    @Implements(VoidFuncBooleanObject.class)
    public static class ShadowVoidFuncBooleanObject {
        @RealObject VoidFuncBooleanObject real;

        @Implementation
        protected void call(boolean arg1, Object arg2) {
            real.run(arg1, arg2);
        }
    }

    @Implements(VoidFuncDialogResponse.class)
    public static class ShadowVoidFuncDialogResponse {
        @RealObject VoidFuncDialogResponse real;

        @Implementation
        protected void call(DialogResponse arg1) {
            real.run(arg1);
        }
    }

    @Implements(VoidFuncHttpResponse.class)
    public static class ShadowVoidFuncHttpResponse {
        @RealObject VoidFuncHttpResponse real;

        @Implementation
        protected void call(HttpResponse arg1) {
            real.run(arg1);
        }
    }

    @Implements(VoidFuncInt.class)
    public static class ShadowVoidFuncInt {
        @RealObject VoidFuncInt real;

        @Implementation
        protected void call(int arg1) {
            real.run(arg1);
        }
    }
}
