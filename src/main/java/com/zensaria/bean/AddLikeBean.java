/*
 * Serializable holder of four public String fields, with no behaviour.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class AddLikeBean implements Serializable {

    public String userCode;

    public String zensariaId;

    public String userImgUrl;

    public String timeStamp;
}
