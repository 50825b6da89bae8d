/*
 * Serializable holder pairing a feedback id, such as the constants 101 to 107 declared here, with
 * an int naming its display text resource. Both values can be changed through setters and neither
 * is checked against the constants.
 */
package com.pellenex.data.request;

import java.io.Serializable;

public class FeedbackChannelBean implements Serializable{

    public static final int FEEDBACK_CHANGE_CHANNEL_SLOW = 101;
    public static final int FEEDBACK_VIDEO_VOICE_ERROR = 102;
    public static final int FEEDBACK_VIDEO_SLOW = 103;
    public static final int FEEDBACK_VIDEO_STATIC = 104;
    public static final int FEEDBACK_VIDEO_CAN_NOT_PLAY = 105;
    public static final int FEEDBACK_SCREEN_BLACK = 106;
    public static final int FEEDBACK_VIDEO_EXCEPTION = 107;

    private int feedbackId;
    /**
     * Plain int with no range check; it is stored as given.
     */
    private int feedbackNameRes;

    public FeedbackChannelBean(int feedbackId, int feedbackNameRes) {
        this.feedbackId = feedbackId;
        this.feedbackNameRes = feedbackNameRes;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public int getFeedbackNameRes() {
        return feedbackNameRes;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedbackNameRes(int feedbackNameRes) {
        this.feedbackNameRes = feedbackNameRes;
    }
}
