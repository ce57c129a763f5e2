/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the chat input box, a plain EditText. An emoticon
 * is inserted as its name at the cursor; the plain and the rich text are both the typed text.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void insertAvatar(String avatar, int position) {
		getText().insert(Math.max(getSelectionStart(), 0), avatar);
	}

	public String getChatText() {
		return getText().toString();
	}

	public String getRichText() {
		return getText().toString();
	}
}
