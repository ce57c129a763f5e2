/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): microphone and speaker events. The stand-in RtSdk reports
 * onAudioMicOpened when a hand-up is granted and onAudioMicClosed when the mic is closed.
 */
package com.gensee.callback;

public interface IAudioCallBack {

	void onAudioJoinConfirm(boolean result);

	void onAudioLevel(int level, long userId);

	void onAudioMicAvailable(boolean available);

	void onAudioMicOpened();

	void onAudioMicClosed();

	void onAudioSpeakerOpened();

	void onAudioSpeakerClosed();
}
