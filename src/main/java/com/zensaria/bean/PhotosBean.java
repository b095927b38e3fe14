/*
 * Holds a meta status block and a list of photo records; entity and data stay untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class PhotosBean implements Serializable {

    public Object entity;
    public Meta meta;
    public Object data;
    public List<TList> tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class TList implements Serializable {
        /**
         * commentCount, likeCount and zensariaId are Strings here, while imageId and isDel are
         * ints, so the counts need parsing before any arithmetic.
         */
        public String commentCount;
        public String createTime;
        public String userCode;
        public String imageUrl;
        public String zensariaCode;
        public String zensariaId;
        public String likeCount;
        public String lastUpdTime;
        public String timeStamp;
        public int imageId;
        public int isDel;
    }
}
