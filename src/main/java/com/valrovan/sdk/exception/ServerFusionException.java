/*
 * Server-side counterpart of ClientFusionException, with the same three constructor forms passed
 * to ValroVanFusionException, so the same logging and error-log rules apply, and the same two-line
 * toString.
 */
package com.valrovan.sdk.exception;

public class ServerFusionException
  extends ValroVanFusionException
{
  private static final long serialVersionUID = -4677002177777447479L;
  
  public ServerFusionException(int code, String message)
  {
    super(code, message);
  }
  
  public ServerFusionException(int code, String message, Throwable cause)
  {
    super(code, message, cause);
  }
  
  public ServerFusionException(int code, String message, String detail, Throwable cause)
  {
    super(code, message, detail, cause);
  }
  
  public String toString()
  {
    return "errorCode:" + this.errorCode + "\nerrorMessage:" + getMessage();
  }
}
