/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the answer to one RtSdk request (done or not, code, text).
 */
package com.gensee.taskret;

public interface OnTaskRet {

	void onTaskRet(boolean ret, int code, String desc);
}
