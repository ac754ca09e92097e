/*
 * Holds one article comment as four strings, with a no-argument constructor and plain getters and
 * setters. Callers can fill it field by field and pass it on through Java serialization.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 文章的一条评论。
 */
public class CommentEntity implements Serializable {
    private String customerNickName;
    /**
     * Stored as plain text: this class does no date parsing or formatting.
     */
    private String commentTime;
    private String commentContent;
    private String headImgUrl;

    public CommentEntity() {
    }

    public String getCustomerNickName() {
        return customerNickName;
    }

    public void setCustomerNickName(String customerNickName) {
        this.customerNickName = customerNickName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

}
