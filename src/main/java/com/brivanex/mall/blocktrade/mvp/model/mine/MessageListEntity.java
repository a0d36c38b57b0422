/*
 * Gson turns one page of notices into a list of ListDTO entries. Each entry holds its id, title,
 * content, creation time, the related order id and a read flag. Both classes are Serializable, so
 * a page or a notice can travel in an Intent or Bundle.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's notices (notice/getAll).
 */
public class MessageListEntity implements Serializable {

    /**
     * Null when the response lacks a list key, so check it before iterating.
     */
    @SerializedName("list")
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "MessageListEntity{" +
                "list=" + list +
                '}';
    }

    /**
     * One notice. only is the id of the order the notice is about.
     */
    public static class ListDTO implements Serializable {
        @SerializedName("noticeId")
        private String noticeId;
        @SerializedName("noticeTitle")
        private String noticeTitle;
        @SerializedName("noticeContent")
        private String noticeContent;
        @SerializedName("createTime")
        private String createTime;
        /**
         * A primitive int, so a notice whose JSON has no only key reads as 0.
         */
        @SerializedName("only")
        private int only;
        /**
         * 0 while the notice is unread.
         */
        @SerializedName("ifRead")
        public int ifRead;

        /**
         * ifRead has no getter and is public, so it is read and written directly on the field,
         * unlike the other fields.
         */
        public String getNoticeId() {
            return noticeId;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        /**
         * Kept as the server's text; no date parsing happens in this class.
         */
        public String getCreateTime() {
            return createTime;
        }

        public int getOnly() {
            return only;
        }

        @Override
        public String toString() {
            return "ListDTO{" +
                    "noticeId='" + noticeId + '\'' +
                    ", noticeTitle='" + noticeTitle + '\'' +
                    ", noticeContent='" + noticeContent + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", only=" + only +
                    ", ifRead=" + ifRead +
                    '}';
        }
    }
}
