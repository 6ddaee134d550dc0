/*
 * Holds a request code and a list of items. PermissionHelper uses the code as the key of its
 * listener map and as the code passed to the system. Each item pairs a permission name with a
 * description shown in the rationale dialog and a tip.
 */
package com.valrovan.sdk.permission;

import java.util.ArrayList;

/**
 * 权限请求对象
 */
public class PermissionRequest {
    /**
     * Starts as null, so setItems must be called before PermissionHelper iterates over the list or
     * appends to it.
     */
    private ArrayList<PermissionItem> items;
    private int requestCode;

    public ArrayList<PermissionItem> getItems(){
        return items;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setItems(ArrayList<PermissionItem> items) {
        this.items = items;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public static class PermissionItem{
        private String permission;
        private String tip;
        private String description;

        public String getPermission(){
            return permission;
        }
        public String getTip(){
            return tip;
        }
        public String getDescription(){
            return description;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setDescription(String description) {
            this.description = description;
        }


    }
}
