package com.valrovan.sdk.exception;

public class ServerFusionException
  extends ValroVanFusionException
{
  private static final long serialVersionUID = -4677002177777447479L;
  
  public ServerFusionException(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  public ServerFusionException(int paramInt, String paramString, Throwable paramThrowable)
  {
    super(paramInt, paramString, paramThrowable);
  }
  
  public ServerFusionException(int paramInt, String paramString1, String paramString2, Throwable paramThrowable)
  {
    super(paramInt, paramString1, paramString2, paramThrowable);
  }
  
  public String toString()
  {
    // Same format as the base class, for example "errorCode:-103\nerrorMessage:timeout". The stack
    // trace text is left out.
    return "errorCode:" + this.errorCode + "\nerrorMessage:" + getMessage();
  }
}
