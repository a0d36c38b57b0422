/*
 * Holds the text fields of one training detail record: a time, a time label, content, certificate,
 * length, level and a number. Every field is a String with a plain getter and setter and no
 * @SerializedName, so any JSON mapping relies on the field names exactly as spelled, lowercase
 * ones included. toString lists all seven for logging.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine;

import java.io.Serializable;

/**
 * Description: 详情内容
 */

public class TraceEntirty implements Serializable {

    /**
     * trainTimeText sits beside trainTime as a separate field; nothing here derives one from the
     * other.
     */
    private String trainTimeText;
    private String traincontent;
    private String trainTime;
    private String traincertificate;
    private String trainlength;
    private String trainlevel;
    /**
     * The spelling trainnmber is also the accessor name and, with no annotation, the key any
     * name-based mapping expects, so renaming the field changes that key.
     */
    private String trainnmber;

    @Override
    public String toString() {
        return "TraceEntirty{" +
                "trainTimeText='" + trainTimeText + '\'' +
                ", traincontent='" + traincontent + '\'' +
                ", trainTime='" + trainTime + '\'' +
                ", traincertificate='" + traincertificate + '\'' +
                ", trainlength='" + trainlength + '\'' +
                ", trainlevel='" + trainlevel + '\'' +
                ", trainnmber='" + trainnmber + '\'' +
                '}';
    }

    public String getTrainTimeText() {
        return trainTimeText;
    }

    public void setTrainTimeText(String trainTimeText) {
        this.trainTimeText = trainTimeText;
    }

    public String getTraincontent() {
        return traincontent;
    }

    public void setTraincontent(String traincontent) {
        this.traincontent = traincontent;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getTraincertificate() {
        return traincertificate;
    }

    public void setTraincertificate(String traincertificate) {
        this.traincertificate = traincertificate;
    }

    public String getTrainlength() {
        return trainlength;
    }

    public void setTrainlength(String trainlength) {
        this.trainlength = trainlength;
    }

    public String getTrainlevel() {
        return trainlevel;
    }

    public void setTrainlevel(String trainlevel) {
        this.trainlevel = trainlevel;
    }

    public String getTrainnmber() {
        return trainnmber;
    }

    public void setTrainnmber(String trainnmber) {
        this.trainnmber = trainnmber;
    }


}
