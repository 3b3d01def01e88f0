/*
 * Public class whose members all come from PeriodType.
 */
package com.kt.SimpleLogin.simplelogin_lib;

public class SimpleLoginClient extends PeriodType {
}
