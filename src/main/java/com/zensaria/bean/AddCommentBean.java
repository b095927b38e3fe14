package com.zensaria.bean;

/**
 * Plain data holder for a comment. zensariaId is a string here but an int in AllCommentBean.
 */
public class AddCommentBean {
    public String zensariaId;

    public String nickName;

    public String content;

    public String userCode;

    public String timeStamp;
}
