package com.valrovan.sdk.exception;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.logic.RoleReporter;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base SDK exception with an int error code. When a cause is given, its stack trace is kept as
 * text and the failure is logged, and uploaded when full logging is on.
 */
public class ValroVanFusionException
  extends Exception
{
  private static final String TAG = "ValroVanFusionException";
  private static final long serialVersionUID = 7464984620424861154L;
  protected int errorCode;
  protected String stackTrace = "";
  
  public ValroVanFusionException(int paramInt, String paramString)
  {
    super(paramString);
    this.errorCode = paramInt;
  }
  
  public ValroVanFusionException(int paramInt, String paramString, Throwable paramThrowable)
  {
    super(paramString);
    this.errorCode = paramInt;
    // paramThrowable must not be null, because stackTraceToString calls printStackTrace on it.
    this.stackTrace = stackTraceToString(paramThrowable);
    paramString = "errorCode:" + paramInt + ", " + paramString + ", " + this.stackTrace;
    DebugLog.InfoLog.error("ValroVanFusionException", paramString);
    // Uploads only after init and only when the init result enables full logging. Before init, the
    // failure is just written to the local log.
    if ((DeviceState.isInitialized()) && (DeviceState.initResult.isAllLog())) {
      RoleReporter.getInstance().saveErrorLog(DeviceState.currentActivity, paramString, String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtil.getNetworkTypeName(DeviceState.currentActivity)));
    }
  }
  
  public ValroVanFusionException(int paramInt, String paramString1, String paramString2, Throwable paramThrowable)
  {
    super(paramString1);
    this.errorCode = paramInt;
    this.stackTrace = stackTraceToString(paramThrowable);
    String str1 = "";
    // A missing or broken init result must not stop the exception from being built, so the token
    // falls back to "".
    try
    {
      String str2 = DeviceState.initResult.getAccessToken();
      str1 = str2;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // The access token is part of the logged text, so anything reading the error log sees it.
    paramString1 = "errorCode:" + paramInt + ", " + paramString1 + ", " + paramString2 + ", " + str1 + ", " + this.stackTrace;
    DebugLog.InfoLog.info("ValroVanFusionException", paramString1);
    if ((DeviceState.isInitialized()) && (DeviceState.initResult.isAllLog()))
    {
      // -103 errors are only reported for the core APIs
      if ((paramInt == -103) && (!paramString2.contains("/sdk/app/initialize")) && (!paramString2.contains("/sdk/user/login"))
          && (!paramString2.contains("/sdk/pay/request")) && (!paramString2.contains("/sdk/ysdk/notify"))) {
        return;
      }
      // Failures of the bug-report call are never uploaded, so a failing upload cannot report
      // itself again.
      if (paramString2.contains("/sdk/report/bug")) {
        return;
      }
      RoleReporter.getInstance().saveErrorLog(DeviceState.currentActivity, paramString1, String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtil.getNetworkTypeName(DeviceState.currentActivity)));
    }
  }
  
  public int getErrorCode()
  {
    return this.errorCode;
  }
  
  public String getStackTraceText()
  {
    return this.stackTrace;
  }
  
  /**
   * Turns the full stack trace, including causes, into one string.
   */
  public String stackTraceToString(Throwable paramThrowable)
  {
    StringWriter localStringWriter = new StringWriter();
    paramThrowable.printStackTrace(new PrintWriter(localStringWriter));
    return localStringWriter.toString();
  }
  
  public String toString()
  {
    return "errorCode:" + this.errorCode + "\nerrorMessage:" + getMessage();
  }
}
