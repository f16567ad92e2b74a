/*
 * Mutable record of one conversation. The constructor fills the ids, department and status. Every
 * other field starts at its Java default (null, 0 or false), except type, which starts as Chat,
 * and is filled through the setters. canShowQueue and isOpen read only status and queuePosition,
 * so changing either through its setter changes their answers at once.
 */
package com.zoho.livechat.android.models;

/**
 * A conversation as the module keeps it on the device.
 *
 * convID is the id the device gives the conversation before the service knows it (its
 * acknowledgement key), chid the service's chat id, rchatid the chat id used by the messaging
 * socket. status: 1 waiting for an operator, 2 ongoing, 3 missed, 4 closed, 5 triggered (started
 * by a bot or operator, awaiting the visitor), 7 ended; 1, 2 and 5 are open.
 */
public class SalesIQChat {

    /**
     * Whether the conversation is a text chat or a call; new objects start as Chat.
     */
    public enum Type {
        Chat,
        Call,
    }

    /**
     * Details of a conversation kept beside its main fields.
     */
    public static class Extras {
        /**
         * An Integer, so it can be null, unlike the chat's own int queuePosition, which cannot be
         * null and starts at 0.
         */
        private Integer queuePosition;

        public Extras(Integer queuePosition) {
            this.queuePosition = queuePosition;
        }

        public Integer getQueuePosition() {
            return queuePosition;
        }
    }

    private String convID;
    private String chid;
    private String rchatid;
    private String visitorid;
    private String deptid;
    private String deptname;
    private String question;
    private Type type = Type.Chat;
    /**
     * One of the codes in the class comment. No check is made, so any int can be stored, and
     * unlisted codes count as neither open nor queued.
     */
    private int status;
    private boolean isBotAttender;
    private boolean isTriggeredChat;
    private String attenderName;
    private String attenderid;
    private String attenderEmail;
    private int unreadCount;
    /**
     * Place in the waiting queue; 0, the default, makes canShowQueue return false.
     */
    private int queuePosition;
    private long waitingTimerStartTime;
    private long timerStartTime;
    private long timerEndTime;
    private long lastModifiedTime;

    /**
     * Sets only these five fields. rchatid, department name, question, attender details, counts
     * and times stay null, false or 0 until their setters run.
     */
    public SalesIQChat(String convID, String chid, String visitorid, String deptid, int status) {
        this.convID = convID;
        this.chid = chid;
        this.visitorid = visitorid;
        this.deptid = deptid;
        this.status = status;
    }

    public String getConvID() {
        return convID;
    }

    public void setConvID(String convID) {
        this.convID = convID;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getRchatid() {
        return rchatid;
    }

    public void setRchatid(String rchatid) {
        this.rchatid = rchatid;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public void setVisitorid(String visitorid) {
        this.visitorid = visitorid;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Setting a status such as 4 makes isOpen false right away, and any status other than 1 makes
     * canShowQueue false whatever queuePosition holds.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBotAttender() {
        return isBotAttender;
    }

    public void setBotAttender(boolean botAttender) {
        isBotAttender = botAttender;
    }

    public boolean isTriggeredChat() {
        return isTriggeredChat;
    }

    public void setTriggeredChat(boolean triggeredChat) {
        isTriggeredChat = triggeredChat;
    }

    public String getAttenderName() {
        return attenderName;
    }

    public void setAttenderName(String attenderName) {
        this.attenderName = attenderName;
    }

    public String getAttenderid() {
        return attenderid;
    }

    public void setAttenderid(String attenderid) {
        this.attenderid = attenderid;
    }

    public String getAttenderEmail() {
        return attenderEmail;
    }

    public void setAttenderEmail(String attenderEmail) {
        this.attenderEmail = attenderEmail;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    /**
     * Only a value above 0 lets canShowQueue return true.
     */
    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    public long getWaitingTimerStartTime() {
        return waitingTimerStartTime;
    }

    public void setWaitingTimerStartTime(long waitingTimerStartTime) {
        this.waitingTimerStartTime = waitingTimerStartTime;
    }

    public long getTimerStartTime() {
        return timerStartTime;
    }

    public void setTimerStartTime(long timerStartTime) {
        this.timerStartTime = timerStartTime;
    }

    public long getTimerEndTime() {
        return timerEndTime;
    }

    public void setTimerEndTime(long timerEndTime) {
        this.timerEndTime = timerEndTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * The queue is shown while the visitor waits for an operator with a known place in line.
     */
    public boolean canShowQueue() {
        // Both must hold: status 1 with position 3 gives true, while status 1 with position 0, or
        // status 2 with position 3, gives false.
        return status == 1 && queuePosition > 0;
    }

    /**
     * Open chats are waiting (1), ongoing (2) or triggered (5).
     */
    public boolean isOpen() {
        // Missed (3), closed (4) and ended (7) give false, as does any code not listed, such as 6.
        return status == 1 || status == 2 || status == 5;
    }
}
