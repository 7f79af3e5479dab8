/*
 * HTTP result fields (status, headers, body and an error flag), set up by native init1.
 */
package cpp.calnovel.lekh;

import cpp.gentypes.MapStringString;

public class HttpResponse	{
   public String body;
   public boolean error;
   public MapStringString headers;
   public int status;
  private native void init1();

  public HttpResponse(){
      super();
      init1();
  }
};
