/*
 * Plain holder of six public String fields, with no behaviour or validation.
 */
package com.zensaria.bean;

public class AddCommenReplytBean {
    public String commentId;

    public String toNickName;

    public String nickName;

    public String content;

    public String userCode;

    public String timeStamp;
}
