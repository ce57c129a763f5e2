/*
 * Holds one question row as the list request returns it, with getters, setters, a full
 * constructor, a no-argument constructor and a toString naming every field. Ids and counts are
 * kept as strings and parsed where used; IsPoint and the two voice fields are ints.
 */
package com.vellania.doctor.activity.answer;

/**
 * 问题实体
 */
public class QuestionEntity {

    private String Qaskpeople;

    private String QID;

    private String UserID;

    /**
     * For text questions the question text; for voice questions (type 1) the audio path passed to
     * play().
     */
    private String QProblem;

    private String Index;

    private String QTime;

    /**
     * Reply count as a string; the details screen can send back a new value that replaces it.
     */
    private String QAnswerCount;

    /**
     * Like count as a string; click() parses it with Integer.parseInt and stores the result plus
     * or minus one, so it must hold digits.
     */
    private String QThumbUpCount;

    private String QPhone;

    private String Imgl;

    /**
     * Like flag: 0 not liked, 1 liked, which click() branches on; the -1 default from the details
     * screen is never stored.
     */
    private int IsPoint;

    /**
     * Shown beside the play icon of voice rows, followed by a quote mark.
     */
    private int Questions_VoiceLength;

    private int Questions_ProblemType;// '问题的类型 0文字1语音'

    public int getQuestions_VoiceLength() {
        return Questions_VoiceLength;
    }

    public void setQuestions_VoiceLength(int questions_VoiceLength) {
        Questions_VoiceLength = questions_VoiceLength;
    }

    public int getQuestions_ProblemType() {
        return Questions_ProblemType;
    }

    public void setQuestions_ProblemType(int questions_ProblemType) {
        Questions_ProblemType = questions_ProblemType;
    }

    public int getIsPoint() {
        return IsPoint;
    }

    public void setIsPoint(int isPoint) {
        IsPoint = isPoint;
    }

    public String getQID() {
        return QID;
    }

    public void setQID(String qID) {
        QID = qID;
    }

    public String getQaskpeople() {
        return Qaskpeople;
    }

    public void setQaskpeople(String qaskpeople) {
        Qaskpeople = qaskpeople;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getQProblem() {
        return QProblem;
    }

    public void setQProblem(String qProblem) {
        QProblem = qProblem;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getQTime() {
        return QTime;
    }

    public void setQTime(String qTime) {
        QTime = qTime;
    }

    public String getQAnswerCount() {
        return QAnswerCount;
    }

    public void setQAnswerCount(String qAnswerCount) {
        QAnswerCount = qAnswerCount;
    }

    public String getQThumbUpCount() {
        return QThumbUpCount;
    }

    public void setQThumbUpCount(String qThumbUpCount) {
        QThumbUpCount = qThumbUpCount;
    }

    public String getQPhone() {
        return QPhone;
    }

    public void setQPhone(String qPhone) {
        QPhone = qPhone;
    }

    public String getImgl() {
        return Imgl;
    }

    public void setImgl(String imgl) {
        Imgl = imgl;
    }

    /**
     * Arguments follow the field order, not the getter order; since most are strings, swapping two
     * of them still compiles.
     */
    public QuestionEntity(String qaskpeople, String qID, String userID, String qProblem,
                          String index, String qTime, String qAnswerCount, String qThumbUpCount,
                          String qPhone, String imgl, int isPoint, int Questions_VoiceLength, int Questions_ProblemType) {
        super();
        Qaskpeople = qaskpeople;
        QID = qID;
        UserID = userID;
        QProblem = qProblem;
        Index = index;
        QTime = qTime;
        QAnswerCount = qAnswerCount;
        QThumbUpCount = qThumbUpCount;
        QPhone = qPhone;
        Imgl = imgl;
        IsPoint = isPoint;
        this.Questions_VoiceLength = Questions_VoiceLength;
        this.Questions_ProblemType = Questions_ProblemType;
    }

    @Override
    public String toString() {
        return "QuestionEntity [Qaskpeople=" + Qaskpeople + ", QID=" + QID
                + ", UserID=" + UserID + ", QProblem=" + QProblem + ", Index="
                + Index + ", QTime=" + QTime + ", QAnswerCount="
                + QAnswerCount + ", QThumbUpCount=" + QThumbUpCount
                + ", QPhone=" + QPhone + ", Imgl=" + Imgl + ", IsPoint="
                + IsPoint + ", Questions_VoiceLength=" + Questions_VoiceLength
                + ", Questions_ProblemType=" + Questions_ProblemType + "]";
    }

    public QuestionEntity() {
        super();
    }

}
