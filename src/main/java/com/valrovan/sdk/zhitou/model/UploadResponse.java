/*
 * Parses a JSON upload reply into code, msg and a nested data object whose four lists come from
 * JsonListParser. A JSONException in the outer object makes parse return null. A JSONException
 * inside "data" only leaves data null, and code and msg are kept.
 */
package com.valrovan.sdk.zhitou.model;

import com.valrovan.sdk.zhitou.JsonListParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResponse {
  public int code;
  public String msg;
  public UploadData data;

  public static UploadResponse parse(String json) {
    UploadResponse response = new UploadResponse();
    try {
      JSONObject jo = new JSONObject(json);
      // code is read through toString and then parseInt, so both the number 0 and the string "0"
      // give 0; a non-numeric value throws NumberFormatException, which neither catch handles.
      response.code = Integer.parseInt(jo.get("code").toString());
      response.msg = jo.get("msg").toString();
      try {
        UploadData uploadData = new UploadData();
        // "data" is re-parsed from its string form, so a missing "data" key makes get throw and
        // lands in the inner catch.
        JSONObject jod = new JSONObject(jo.get("data").toString());
        uploadData.uploadFlag = Integer.parseInt(jod.get("upload_flag").toString());
        uploadData.num = Integer.parseInt(jod.get("num").toString());
        uploadData.moneyList = JsonListParser.parseIntList(jod.get("money").toString());
        uploadData.waitSecondsList = JsonListParser.parseIntList(jod.get("wait_seconds_list").toString());
        uploadData.orderIdList = JsonListParser.parseStringList(jod.get("order_id_list").toString());
        uploadData.orderNameList = JsonListParser.parseStringList(jod.get("order_name_list").toString());
        // data is assigned only after all six keys parse; if any key is missing, response.data
        // stays null.
        response.data = uploadData;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
    return response;
  }

  public static class UploadData {
    public int uploadFlag;
    public int num;
    public List<Integer> moneyList;
    public List<Integer> waitSecondsList;
    public List<String> orderIdList;
    public List<String> orderNameList;
  }
}
