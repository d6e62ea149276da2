/*
 * Stand-in for the suite's web service API (com.epb.ap), which is not part of this project: the
 * service's reply to a call.
 */
package com.epb.ap;

import java.util.List;

public class ReturnValueManager {

    /**
     * "OK", or the id of the error that msg describes.
     */
    private String msgID;
    private String msg;
    private String recKey;
    private String timestamp;
    private List<String> manyRecKey;
    /**
     * Dates as the service sends them, in ReturnValueManagerFormatter.DATE_FORMAT.
     */
    private String createDate;
    private String lastupdate;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRecKey() {
        return recKey;
    }

    public void setRecKey(String recKey) {
        this.recKey = recKey;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getManyRecKey() {
        return manyRecKey;
    }

    public void setManyRecKey(List<String> manyRecKey) {
        this.manyRecKey = manyRecKey;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }
}
