/*
 * Builds TraceActionStamp records for the registration and login trace log, turning the enum
 * choices below into the string fields that the stamp constructors expect. Every builder puts
 * GroupType.AUTH in the group and fills the fields it does not use with empty strings, so each
 * stamp carries either an entry, a process or an action. Each enum constant starts with a value
 * equal to its own name.
 */
package com.dormevio.zhiyue.android.utils.DataStatistics;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class TraceActionCommiterBuilder {
    /**
     * These three strings are public and non-final, so reassigning one anywhere changes what every
     * later reader gets.
     */
    public static String ERROR_CODE_OK = "0";
    public static String ERROR_CODE_UNKNOWN = "-99999";
    public static String ERROR_CODE_USER_OPERATION = "-99998";

    public enum GroupType {
        REG("REG"),
        AUTH("AUTH");

        private String value;

        GroupType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so setValue changes the string that every
         * later getValue returns for that constant across the app; the same holds for the other
         * enums here.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    public enum RegProcessType {
        CONNREG("CONNREG"),
        MOBIREG("MOBIREG");

        private String value;

        RegProcessType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public enum RegActionType {
        QQ("QQ"),
        WEIBO("WEIBO"),
        WECHAT("WECHAT"),
        TWEIBO("TWEIBO"),
        RENREN("RENREN"),
        AUTHRES("AUTHRES"),
        GETIDENTIFY("GETIDENTIFY"),
        CHECKIDENTIFY("CHECKIDENTIFY"),
        SETPASSWD("SETPASSWD"),
        SETUSERPROFILE("SETUSERPROFILE");

        private String value;

        RegActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    public enum RegEntryType {
        POST("POST"),
        COMMENT("COMMENT"),
        MESSAGE("MESSAGE"),
        MESSAGELIST("MESSAGELIST"),
        NEIGHBOR("NEIGHBOR"),
        ME("ME"),
        BLACKLIST("BLACKLIST"),
        CALLSERVICEPOST("CALLSERVICEPOST"),
        CALLSERVICEORDER("CALLSERVICEORDER"),
        OTHER("OTHER");

        private String value;

        RegEntryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * The seven String arguments resolve to the single-id constructor, so idLists becomes [[""]]
     * and the id slot logs empty. With POST and entry id "42", getLogData gives
     * AUTH_POST_42___<ts>__.
     */
    public static TraceActionStamp buildRegEntryStamp(RegEntryType entryType, String entryId) {
        return new TraceActionStamp(TraceActionCommiterBuilder.GroupType.AUTH.getValue(), entryType.getValue(), entryId, "", "", "", "");
    }

    /**
     * Only the process field is set, for example MOBIREG, and the stamp has the same empty id slot
     * as the entry stamp.
     */
    public static TraceActionStamp buildRegEntryStamp(RegProcessType processType) {
        return new TraceActionStamp(TraceActionCommiterBuilder.GroupType.AUTH.getValue(), "", "", processType.getValue(), "", "", "");
    }

    public static TraceActionStamp buildRegActionStamp(RegActionType actionType, String id, String code) {
        // A blank id is logged as "0" so the id slot is never empty. For example, QQ with id ""
        // and code "0" logs as AUTH____QQ_<ts>_0_0.
        id = (StringUtils.isBlank(id)) ? "0" : id;
        return new TraceActionStamp(TraceActionCommiterBuilder.GroupType.AUTH.getValue(), "", "", "", actionType.getValue(), id, code);
    }

    /**
     * Unlike the single-id overload, blank ids in the list pass through unchanged. The list
     * becomes the only inner list of idLists.
     */
    public static TraceActionStamp buildRegActionStamp(RegActionType actionType, List<String> ids, String code) {
        return new TraceActionStamp(TraceActionCommiterBuilder.GroupType.AUTH.getValue(), "", "", "", actionType.getValue(), ids, code);
    }

}
