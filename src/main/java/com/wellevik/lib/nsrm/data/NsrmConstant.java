/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.wellevik.lib.nsrm.data;

public class NsrmConstant {

}
