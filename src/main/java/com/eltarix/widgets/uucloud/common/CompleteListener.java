/*
 * Single-method callback; DoughnutDialog implements it to react to completion.
 */
package com.eltarix.widgets.uucloud.common;

interface CompleteListener {
	void onComplete();
}
