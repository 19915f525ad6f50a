package com.quatatec.utils.responseinfo;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Stand-in for the maker's response library: a result code, a message and the data.
 * Code 0 is success, any other code a failure.
 */
@Data
@NoArgsConstructor
public class ResponseData<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;

    private String msg;

    private T data;

    public ResponseData(T data) {
        this.code = 0;
        this.msg = "success";
        this.data = data;
    }

    public ResponseData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
