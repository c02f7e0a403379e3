/*
 * Defines the five stages of a house deal, each with a code, display name and stage-result label.
 * getByCode matches the code exactly and returns null for null or unknown input.
 */
package com.talrilia.fangmengbao.enums;

public enum HouseBigStatus {
    FILING("FILING","报备", "(已通过)"),
    WITHLOOK("WITHLOOK","到访", "(已完成)"),
    SUBSCRIBE("SUBSCRIBE","认购", "(已完成)"),
    SETTLEMENT("SETTLEMENT","结佣", "(已结佣)"),
    FINISHED("FINISHED","完成", "(完成)");

    String code;
    String name;
    String smallStatus;

    HouseBigStatus(String code, String name, String smallStatus) {
        this.code = code;
        this.name = name;
        this.smallStatus = smallStatus;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSmallStatus() {
        return smallStatus;
    }

    /**
     * This changes a shared enum constant, so the new label is seen by every user of that stage
     * for the rest of the process.
     */
    public void setSmallStatus(String smallStatus) {
        this.smallStatus = smallStatus;
    }

    public static HouseBigStatus getByCode(String code) {
        if(code != null) {
            for(HouseBigStatus status : HouseBigStatus.values()) {
                if(status.getCode().equals(code)) {
                    return status;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
