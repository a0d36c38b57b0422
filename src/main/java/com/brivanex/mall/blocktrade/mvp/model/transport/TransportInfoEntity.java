package com.brivanex.mall.blocktrade.mvp.model.transport;

import java.io.Serializable;

/**
 * One fixed cell of the transport, traceability and finance pages, built in code. num holds an
 * image resource id where the cell shows a picture.
 */
public class TransportInfoEntity implements Serializable {

    private int num;
    private String title;
    private String content;

    public TransportInfoEntity(int num, String title, String content) {
        this.num = num;
        this.title = title;
        this.content = content;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }
}
