package com.vellania.doctor.model;

/**
 * 未读信息类
 *
 */
public class UnreadCount {
    private int noticeCount;// 通知未读数
    private int remindCount;// 提醒未读数
    // 用户类型
    private String UType;

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public String getUType() {
        return UType;
    }

    public void setUType(String UType) {
        this.UType = UType;
    }

    /**
     * Counts are stored as given, with no lower bound, so a negative value is kept.
     */
    public UnreadCount(int noticeCount, int remindCount, String uType) {
        super();
        this.noticeCount = noticeCount;
        this.remindCount = remindCount;
        this.UType = uType;
    }

    /**
     * Both counts start at 0 and UType starts null.
     */
    public UnreadCount() {
    }
}
