package com.brivanex.mall.blocktrade.mvp.model.transport;

import java.io.Serializable;

/**
 * One service card of the travel page, built in code: num is the image resource of the top
 * picture, index that of the bottom one.
 */
public class WalkInfoEntity implements Serializable {

    private int num;
    private String title;
    private String content;
    private int index;

    public WalkInfoEntity(int num, String title, String content, int index) {
        this.num = num;
        this.title = title;
        this.content = content;
        this.index = index;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }
}
