package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What the person selection screen hands back when it closes, passed to it as the
 * "personcontactselect_needresult_type" extra: the chosen person list, their ids, the business
 * (create-group) result, or a personal card share.
 */
public class PersonContactResultBackType implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean needPersonListBack;
    private boolean needSelectPersonId;
    private boolean needOperateBusinessBack;
    private boolean needOperatePersonalCardShare;

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public void setNeedOperatePersonalCardShare(boolean needOperatePersonalCardShare) {
        this.needOperatePersonalCardShare = needOperatePersonalCardShare;
    }
}
