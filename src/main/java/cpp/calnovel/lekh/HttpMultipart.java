/*
 * One multipart part: name, value, file name and path, MIME type and a base64 flag for value.
 */
package cpp.calnovel.lekh;

public class HttpMultipart	{
   public boolean decodeValueBase64;
   public String fileName;
   public String filePath;
   public String mime;
   public String name;
   public String value;
  private native void init1();
  public HttpMultipart(){
      super();
      init1();
  }
};
