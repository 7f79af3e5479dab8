/*
 * Field bag for an HTTP call: URL, method, headers, body, multipart parts, timeoutSec, a retry
 * flag and two base64 flags. Setup is done by native init1.
 */
package cpp.calnovel.lekh;

import cpp.gentypes.ListHttpMultipart;
import cpp.gentypes.MapStringString;

public class HttpRequest	{
   public String body;
   public boolean decodeRequestBase64;
   public boolean encodeResponseBase64;
   public MapStringString headers;
   public String method;
   public ListHttpMultipart multiPart;
   public boolean retry;
   public int timeoutSec;
   public String url;
  private native void init1();
  public HttpRequest(){
      super();
      init1();
  }
};
