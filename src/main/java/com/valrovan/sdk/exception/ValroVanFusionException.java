/*
 * Base checked exception carrying an integer error code. When built with a cause, it also captures
 * a stack trace, logs it through DebugLog and may save it via RoleReporter. The two-argument form
 * only stores the code and message. Saving happens only when DeviceState is initialized and its
 * init result enables all logs.
 */
package com.valrovan.sdk.exception;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.logic.RoleReporter;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanFusionException
  extends Exception
{
  private static final String TAG = "ValroVanFusionException";
  private static final long serialVersionUID = 7464984620424861154L;
  protected int errorCode;
  /**
   * Stays empty for the two-argument constructor.
   */
  protected String stackTrace = "";
  
  public ValroVanFusionException(int code, String message)
  {
    super(message);
    this.errorCode = code;
  }
  
  public ValroVanFusionException(int code, String message, Throwable cause)
  {
    super(message);
    this.errorCode = code;
    // cause must not be null, because stackTraceToString calls printStackTrace on it.
    this.stackTrace = stackTraceToString(cause);
    // Reassigning the parameter after super(message) leaves getMessage as the plain message; the
    // code and stack trace go only to the log.
    message = "errorCode:" + code + ", " + message + ", " + this.stackTrace;
    DebugLog.InfoLog.error("ValroVanFusionException", message);
    if ((DeviceState.isInitialized()) && (DeviceState.initResult.isAllLog())) {
      RoleReporter.getInstance().saveErrorLog(DeviceState.currentActivity, message, String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtil.getNetworkTypeName(DeviceState.currentActivity)));
    }
  }
  
  public ValroVanFusionException(int code, String message, String detail, Throwable cause)
  {
    super(message);
    this.errorCode = code;
    this.stackTrace = stackTraceToString(cause);
    // Any failure reading the token, such as an uninitialized init result, leaves it empty instead
    // of escaping the constructor.
    String accessToken = "";
    try
    {
      accessToken = DeviceState.initResult.getAccessToken();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    message = "errorCode:" + code + ", " + message + ", " + detail + ", " + accessToken + ", " + this.stackTrace;
    DebugLog.InfoLog.info("ValroVanFusionException", message);
    if ((DeviceState.isInitialized()) && (DeviceState.initResult.isAllLog()))
    {
      // -103 errors are only reported for the core APIs
      if ((code == -103) && (!detail.contains("/sdk/app/initialize")) && (!detail.contains("/sdk/user/login"))
          && (!detail.contains("/sdk/pay/request")) && (!detail.contains("/sdk/ysdk/notify"))) {
        // Example: code -103 with detail "/sdk/pay/request" is saved, while -103 with any unlisted
        // path returns here unsaved. detail must be non-null once logging is enabled.
        return;
      }
      // Errors whose detail names the bug-report path are never saved, whatever the code.
      if (detail.contains("/sdk/report/bug")) {
        return;
      }
      RoleReporter.getInstance().saveErrorLog(DeviceState.currentActivity, message, String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtil.getNetworkTypeName(DeviceState.currentActivity)));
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
  
  public String stackTraceToString(Throwable cause)
  {
    StringWriter localStringWriter = new StringWriter();
    cause.printStackTrace(new PrintWriter(localStringWriter));
    return localStringWriter.toString();
  }
  
  public String toString()
  {
    return "errorCode:" + this.errorCode + "\nerrorMessage:" + getMessage();
  }
}
