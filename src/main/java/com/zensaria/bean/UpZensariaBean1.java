/*
 * Holds a post to be sent: author code, text, Double coordinates, place name, timestamp, level,
 * nick name, status, share comment and a list of images.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class UpZensariaBean1 {

    public String userCode;
    public String content;
    /**
     * Coordinates are Double wrappers and may be null.
     */
    public Double latitude;
    public Double longitude;
    public String addrName;
    public String timeStamp;
    /**
     * level and status are Strings here, while ZensariaBean.TList keeps status and userLevel as
     * ints.
     */
    public String level;

    public String userNickName;
    public String status;
    public String shareComment;

    public List<ImgList> imgList;

    /**
     * ImgList carries only a timestamp, user code and image URL per image.
     */
    public class ImgList implements Serializable {
        public String timeStamp;
        public String userCode;
        public String imageUrl;

    }
}
