package com.wellevik.lib.database;

/**
 * Singleton instance 관리를 위한 Holder
 */
final class InstanceHolder {
	/** 시스템에서 유일하게 사용될 싱글톤 instance */
	static final DbPushMsg INSTANCE = new DbPushMsg();
}
