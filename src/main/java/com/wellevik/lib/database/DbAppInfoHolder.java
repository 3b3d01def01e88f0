/*
 * Holds the DbAppInfo instance, created when this class first loads.
 */
package com.wellevik.lib.database;

final class DbAppInfoHolder {
    static final DbAppInfo instance = new DbAppInfo();
}
