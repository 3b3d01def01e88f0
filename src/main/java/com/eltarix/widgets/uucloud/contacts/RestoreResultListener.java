package com.eltarix.widgets.uucloud.contacts;

/**
 * Receives the final restore outcome exactly once per flow.
 */
public interface RestoreResultListener {
    /**
     * @param result 1: 복원 성공 0: 복원할 데이터 없음 -1: 오류 2: 취소
     */
    void onResult(int result);
}
