/*
 * Holds the single DbMsgLog, created when this class is first initialized, which the first
 * getInstance call triggers.
 */
package com.wellevik.lib.database;

final class DbMsgLogHolder {

	static final DbMsgLog instance = new DbMsgLog();

}
