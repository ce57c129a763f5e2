/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the chat emoticon resources. The stand-in has no
 * emoticon pictures, so initialising them does nothing.
 */
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {

	public static void initChatResource(Context context) {
	}
}
