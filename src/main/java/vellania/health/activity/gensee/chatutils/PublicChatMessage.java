/*
 * Mutable holder for one chat message's text, rich text, sender name and time, filled through
 * setters; the chat list reads the sender, time and text.
 */
package vellania.health.activity.gensee.chatutils;

/**
 * 直播间的一条公聊消息
 */
public class PublicChatMessage {

	private String text; // 文字
	private String rich; // 富文本(带表情)
	private String sendUserName; // 发送人
	private long time; // 收到时间

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setRich(String rich) {
		this.rich = rich;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
