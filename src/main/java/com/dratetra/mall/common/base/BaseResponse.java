/*
 * Plain holder for one server reply: a status code, a success flag, three text fields, error data
 * and the typed payload. It has no setters and no constructor taking values, so its fields are set
 * only by reflection, as a JSON parser does. Any field missing from the reply keeps its default of
 * 0, false or null.
 */
package com.dratetra.mall.common.base;

/**
 * 接口统一返回体：{"code":200,"success":true,"message":"","msg":"","describe":"","errorData":null,"data":{}}
 * 各接口用 message 或 msg 其中之一放提示文字，调用方按接口读取对应字段。
 *
 * @param <T> data 的类型
 */
public class BaseResponse<T> {

    private int code;
    private boolean success;
    private String message;
    private String msg;
    private String describe;
    private Object errorData;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getDescribe() {
        return describe;
    }

    public Object getErrorData() {
        return errorData;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", msg='" + msg + '\'' +
                ", describe='" + describe + '\'' +
                ", errorData=" + errorData +
                ", data=" + data +
                '}';
    }
}
