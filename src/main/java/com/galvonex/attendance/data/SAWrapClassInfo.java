package com.galvonex.attendance.data;

/**
 * A chosen shift with the attendance group (id and rule version) it belongs to.
 */
public class SAWrapClassInfo {

    private final SAClassInfo classInfo;
    private String groupId;
    private int groupVersion;

    public SAWrapClassInfo(SAClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupVersion(int groupVersion) {
        this.groupVersion = groupVersion;
    }

    public SAClassInfo getClassInfo() {
        return classInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupVersion() {
        return groupVersion;
    }
}
