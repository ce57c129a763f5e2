/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): desktop-sharing events. The stand-in never shares a desktop,
 * so none of these is called.
 */
package com.gensee.callback;

public interface IAsCallBack {

	void onAsJoinConfirm(boolean result);

	void onAsBegin(long ownerId);

	void onAsData(byte[] data, int width, int height);

	void onAsEnd();
}
