/*
 * Class with no members that cannot be instantiated, because its constructor is private.
 */
package com.valrovan.sdk.common;

public final class UtilityHolder {
   private UtilityHolder() {
   }
}
